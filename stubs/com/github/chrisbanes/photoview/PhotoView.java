/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, not served): the zoom dialog's image,
 * an ImageView under the same name.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * No zoom, pan or scale, unlike PhotoView.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
