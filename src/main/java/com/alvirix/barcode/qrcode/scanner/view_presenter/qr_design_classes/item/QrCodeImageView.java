/*
 * Measures an image view as a square whose side is six tenths of its parent's measured width,
 * replacing the size the normal measure pass chose.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class QrCodeImageView extends AppCompatImageView {
    public QrCodeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrCodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // Example: a 1000 px wide parent gives 600 by 600, and the height ignores
            // heightMeasureSpec.
            int width = (int) Math.round(parent.getMeasuredWidth()*0.6);
            int height = width;

            setMeasuredDimension(width, height);
        }
    }
}
