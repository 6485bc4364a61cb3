/*
 * A text view that narrows its measured width to its widest laid-out line plus compound padding,
 * removing the empty space a wrapped line would otherwise leave on the right.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class WrapWidthTextView extends AppCompatTextView {
    public WrapWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the maximum line width, or 0 for a layout with no lines.
     */
    public final float measureLongestLine(Layout layout) {
        float result = 0f;
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            if (layout.getLineWidth(i) > result) {
                result = layout.getLineWidth(i);
            }
        }
        return result;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super must run first, because it builds the layout read next. The height is kept from
        // super and only the width is replaced; with no layout, super's size stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        if (layout != null) {
            int width = (int) Math.ceil(measureLongestLine(layout)) +
                    getCompoundPaddingLeft() + getCompoundPaddingRight();
            int height = getMeasuredHeight();
            setMeasuredDimension(width, height);
        }
    }
}
