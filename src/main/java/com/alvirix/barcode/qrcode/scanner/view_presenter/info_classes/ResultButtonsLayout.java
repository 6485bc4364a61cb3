/*
 * Compound result button that inflates its icon-and-label layout into itself through view binding.
 * When XML attributes are given, it applies an icon resource and a label text from the
 * ResultButtonsLayout styleable.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import res.ResultButtonsStyles;

import databinding.ResultButtonsLayoutBinding;

public class ResultButtonsLayout extends LinearLayout {

    public ImageView iconView;
    public TextView labelView;

    public ResultButtonsLayoutBinding binding;

    public ResultButtonsLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ResultButtonsLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, @Nullable AttributeSet attrs){
        // Passing true attaches the inflated views as children of this LinearLayout, so iconView
        // and labelView are live from here on.
        binding = ResultButtonsLayoutBinding.inflate(LayoutInflater.from(context), this, true);
        iconView = binding.iconView;
        labelView = binding.labelView;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ResultButtonsStyles.ResultButtonsLayout);
            // index 0: icon resource, index 1: label text
            int icon_id = a.getResourceId(0, -1);
            // -1 is the fallback for a missing icon attribute, and in that case the icon view
            // keeps whatever visibility the layout gives it.
            if (icon_id != -1) {
                iconView.setVisibility(VISIBLE);
                iconView.setImageResource(icon_id);
            }
            // getString returns null when the label attribute is absent, which leaves the label
            // empty.
            String text = a.getString(1);
            labelView.setText(text);

            // Recycling hands the TypedArray back to the framework, so it must not be read after
            // this.
            a.recycle();
        }
    }

}
