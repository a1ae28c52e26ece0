/*
 * Draws a row of page-indicator dots, one per page, with the current page's dot white and the rest
 * gray. SetTotalPage and SetCurrentPage store the state and post a redraw of the inner BitmapView,
 * whose onDraw reads those fields.
 */
package com.evrorex.viewtron.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

public class PageControlView extends LinearLayout {
	public class BitmapView extends View {
		public BitmapView(Context context) {
			super(context);
		}
		@Override
		public void onDraw(Canvas canvas) {
			if(m_nTotalPage > 0)
			{
				// Each dot counts as 6 pixels plus 10 between dots. For 3 pages the width is
				// 18+20=38, so the row starts at half the view width minus 19, and the gap is
				// 38/3=12, which puts the centres at offsets 0, 12 and 24.
				final int iTotalWidth = m_nTotalPage*3*2 + (m_nTotalPage-1)*DF_BETWEEN_WIDTH;
				final int iStartX = getWidth()/2 - iTotalWidth/2;
				final int iCenterY = getHeight()/2;
				final int iGapX = iTotalWidth /m_nTotalPage;		
				for(int i=0;i<m_nTotalPage;i++)
				{
					if(m_nCurrentPage == i)
						canvas.drawCircle(iStartX+i*iGapX, iCenterY, DF_RADIUS, m_Paint_White);
					else
						canvas.drawCircle(iStartX+i*iGapX, iCenterY, DF_RADIUS, m_Paint_Gray);
				}	
			}
	     }
	};
	private final int DF_BETWEEN_WIDTH = 10;
	private final int DF_RADIUS = 3;
	private Paint m_Paint_Gray = new Paint();
	private Paint m_Paint_White = new Paint();
	private BitmapView m_BitmapView;
	private int m_nTotalPage = 0;
	private int m_nCurrentPage = 0;
	public PageControlView(Context context)
	{
		super(context);
		m_Paint_Gray.setColor(0xFF4D4C4D);
		m_Paint_White.setColor(Color.WHITE);
		m_BitmapView = new BitmapView(context);
		addView(m_BitmapView);
		m_BitmapView.postInvalidate();
	}
	public void SetTotalPage(int nPageCnt)
	{
		m_nTotalPage = nPageCnt;
		m_BitmapView.postInvalidate();
	}
	public void SetCurrentPage(int nCurrentPage)
	{
		m_nCurrentPage = nCurrentPage;
		// Out-of-range pages wrap: with 4 pages, -1 becomes 3, and 4 or more becomes 0.
		if(m_nCurrentPage < 0)
			m_nCurrentPage = m_nTotalPage-1;
		else if(m_nCurrentPage > m_nTotalPage-1)
			m_nCurrentPage = 0;
		m_BitmapView.postInvalidate();
	}
	public int GetCurrentPage()
	{
		return m_nCurrentPage;
	}
	public int GetTotalPage()
	{
			return m_nTotalPage;
	}
}
