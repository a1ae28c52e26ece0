/*
 * Draws ruled note paper behind the text. The constructor sets up two stroke paints, a 30 px left
 * padding that keeps text to the right of the margin lines, and the background. onDraw paints one
 * horizontal rule 1 px below each line baseline and two vertical margin lines at x 19 and 22, then
 * lets EditText draw the text on top.
 */
package com.evrorex.ui.notes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Extends EditText to provide the line symbols
 * 
 */
public class LinedEditText
        extends EditText
{
    private Rect mRect;
    private Paint mPaint;
    private Paint vPaint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setTextColor(Color.BLACK);
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFFC3C8A6);
        vPaint = new Paint();
        vPaint.setStyle(Paint.Style.STROKE);
        vPaint.setColor(0xFFA67759);
        this.setPadding(30, 0, 0, 0);
        this.setBackgroundColor(0xFFFCFAA6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = this.getHeight();
        int line_height = this.getLineHeight();

        // Rules fill the visible height even when there is little text, and cover every text line
        // when there is more text. For example, a 400 px view with 40 px lines gives 10 rules, but
        // 14 lines of text give 14 rules.
        int count = height / line_height;

        if (this.getLineCount() > count) {
            count = this.getLineCount();
        }

        int baseline = this.getLineBounds(0, mRect);

        for (int i = 0; i < count; i++) {
            canvas.drawLine(0, baseline + 1, this.getWidth(), baseline + 1, mPaint);
            baseline += this.getLineHeight();
        }
        canvas.drawLine(19, this.getScrollY(), 19, this.getHeight() + this.getScrollY(), vPaint);
        canvas.drawLine(22, this.getScrollY(), 22, this.getHeight() + this.getScrollY(), vPaint);
        super.onDraw(canvas);
    }
}
