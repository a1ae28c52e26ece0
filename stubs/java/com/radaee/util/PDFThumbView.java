// Stand-in for the Radaee PDF SDK's PDFThumbView (not served; no renderer here): a horizontal strip with
// one numbered button per page. Tapping one tells the listener; thumbGotoPage marks the current page.
package com.radaee.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.radaee.pdf.Document;
import com.radaee.view.PDFViewThumb;

public class PDFThumbView extends HorizontalScrollView {

    private final LinearLayout strip;

    public PDFThumbView(Context context) {
        this(context, null);
    }

    public PDFThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
    }

    public void thumbOpen(Document doc, final PDFViewThumb.PDFThumbListener listener) {
        strip.removeAllViews();
        for (int i = 0; i < doc.GetPageCount(); i++) {
            final int pageno = i;
            Button thumb = new Button(getContext());
            thumb.setText(String.valueOf(i + 1));
            thumb.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    thumbGotoPage(pageno);
                    if (listener != null) {
                        listener.OnPageClicked(pageno);
                    }
                }
            });
            strip.addView(thumb);
        }
        thumbGotoPage(0);
    }

    public void thumbGotoPage(int pageno) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            strip.getChildAt(i).setSelected(i == pageno);
        }
        if (pageno >= 0 && pageno < strip.getChildCount()) {
            final View thumb = strip.getChildAt(pageno);
            post(new Runnable() {
                public void run() {
                    smoothScrollTo(thumb.getLeft(), 0);
                }
            });
        }
    }
}
