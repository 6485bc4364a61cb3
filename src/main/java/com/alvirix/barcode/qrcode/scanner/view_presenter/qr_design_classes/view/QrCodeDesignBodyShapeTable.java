/*
 * Fills the base grid with the qr_body_demo_ drawables under a body-shape header, wires the
 * collapse toggle, and sets which buttons carry the pro tag.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.AppSettings;

import com.alvirix.barcode.qrcode.scanner.R;

public class QrCodeDesignBodyShapeTable extends QrCodeDesignBaseTable {

    public QrCodeDesignBodyShapeTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeDesignBodyShapeTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUp(Context context) {
        this.resourcePrefix = "qr_body_demo_";
        super.inflateItems(context);
        ((TextView)(findViewById(R.id.txtv_header))).setText(R.string.new_txtid_body_shape);
        bindToggleClick();


        for (int i = 0; i < tableItems.size(); i++) {
            ConstraintLayout tableItem = tableItems.get(i);
            // Indices 0 to 2 never show the pro tag; from index 3 on it shows only while
            // AppSettings.isProPurchased is false, so with five items a user without the purchase
            // sees the tag on items 3 and 4.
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
