/*
 * Image view whose measured size is replaced by a square derived from its parent's measured width;
 * without a parent the size from the normal measurement stands.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class CreateBttnImageView extends AppCompatImageView {
    public CreateBttnImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateBttnImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Square image sized to 60% of the parent's measured width
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            int parentWidth = parent.getMeasuredWidth();
            // For example, a parent measured at 300 pixels gives a 180 by 180 image; Math.round
            // rounds before the int cast.
            int desiredWidth = (int) Math.round(parentWidth * 0.6);

            setMeasuredDimension(desiredWidth, desiredWidth);
        }
    }
}
