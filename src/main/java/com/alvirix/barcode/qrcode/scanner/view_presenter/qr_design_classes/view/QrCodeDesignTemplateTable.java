/*
 * Builds a template grid with one large button per entry of LayoutBounds.layoutBounds, padded with
 * invisible buttons so that every row holds four, and sets each button's pro tag.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view;

import app.config.LayoutBounds;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.AppSettings;

import com.alvirix.barcode.qrcode.scanner.R;

import java.util.List;

import app.model.LogoPosition;

public class QrCodeDesignTemplateTable extends QrCodeDesignBaseTable {

    public QrCodeDesignTemplateTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeDesignTemplateTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUp(Context context) {
        // The base setUp is empty, and this table skips inflateItems, so no icons are loaded,
        // iconIds stays empty and no toggle click is bound.
        super.setUp(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.misc_qrcode_design_table, this, true);
        ((TextView) (findViewById(R.id.txtv_header))).setText(R.string.new_txtid_template);

        ViewGroup tableRow = null;
        List<LogoPosition> logoPositions = LayoutBounds.layoutBounds;
        // Rounds the count up to a multiple of 4: 6 positions give ceil(1.5)*4 = 8 buttons, and an
        // empty list gives none.
        for (int i = 0; i < Math.ceil(logoPositions.size() / 4.0) * 4; i++) {
            if (i % 4 == 0) {
                TableLayout table = findViewById(R.id.tablelyt_bttn);
                tableRow = new TableRow(context);
                table.addView(tableRow);
            }

            ConstraintLayout buttonItem = (ConstraintLayout) inflater.inflate(R.layout.item_qrcode_design_big_content_bttn, null, true);
            // Padding buttons are added to tableItems too, so its size is the padded count.
            tableItems.add(buttonItem);

            tableRow.addView(buttonItem);
            if (i < 3) {
                buttonItem.findViewById(R.id.imgv_design_protags).setVisibility(View.INVISIBLE);
            } else {
                if (AppSettings.isProPurchased(getContext())) {
                    buttonItem.findViewById(R.id.imgv_design_protags).setVisibility(View.INVISIBLE);
                } else {
                    buttonItem.findViewById(R.id.imgv_design_protags).setVisibility(View.VISIBLE);
                }
            }

            // INVISIBLE keeps the padding button's space, so the last row still takes four cells.
            if (i >= logoPositions.size()) {
                buttonItem.setVisibility(INVISIBLE);
            }
        }
    }

}
