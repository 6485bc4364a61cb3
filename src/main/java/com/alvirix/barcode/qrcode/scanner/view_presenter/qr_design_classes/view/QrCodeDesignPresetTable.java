/*
 * Fills the base grid with the qr_preset_ drawables under a template header, wires the collapse
 * toggle, and sets each button's pro tag.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.AppSettings;

import com.alvirix.barcode.qrcode.scanner.R;

public class QrCodeDesignPresetTable extends QrCodeDesignBaseTable {

    public QrCodeDesignPresetTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeDesignPresetTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUp(Context context) {
        this.resourcePrefix = "qr_preset_";
        super.inflateItems(context);
        ((TextView)(findViewById(R.id.txtv_header))).setText(R.string.new_txtid_template);
        bindToggleClick();
        // Starts collapsed, so only the first row of four presets shows and expanded stays false
        // until the toggle is clicked.
        collapse();

        for (int i = 0; i < tableItems.size(); i++) {
            ConstraintLayout tableItem = tableItems.get(i);
            // Indices 0 to 2 are free; from index 3 on, the pro tag shows only while
            // AppSettings.isProPurchased is false.
            if(i<3){
                tableItem.findViewById(R.id.imgv_design_protags).setVisibility(INVISIBLE);
            }else {
                if(AppSettings.isProPurchased(getContext())) {
                    tableItem.findViewById(R.id.imgv_design_protags).setVisibility(INVISIBLE);
                }else{
                    tableItem.findViewById(R.id.imgv_design_protags).setVisibility(VISIBLE);
                }
            }
        }
    }

}
