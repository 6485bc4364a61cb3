/*
 * Builds a colour grid with one button per entry of ColorPalette.colorPairs, four to a row, under
 * a colours header, and sets each button's pro tag.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view;

import app.config.ColorPalette;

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

public class QrCodeDesignColorsTable extends QrCodeDesignBaseTable {

    public QrCodeDesignColorsTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeDesignColorsTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUp(Context context) {
        // The base setUp is empty, and this table uses neither resourcePrefix nor inflateItems, so
        // iconIds stays empty, getIconId returns null for every index, and no toggle click is
        // bound.
        super.setUp(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.misc_qrcode_design_table, this, true);
        ((TextView) (findViewById(R.id.txtv_header))).setText(R.string.new_txtid_colors);

        ViewGroup tableRow = null;
        // Only the list's size is read; no icon is set on the buttons here.
        List<?> pairColors = ColorPalette.colorPairs;
        for (int i = 0; i < pairColors.size(); i++) {
            if (i % 4 == 0) {
                TableLayout table = findViewById(R.id.tablelyt_bttn);
                tableRow = new TableRow(context);
                table.addView(tableRow);
            }

            ConstraintLayout buttonItem = (ConstraintLayout) inflater.inflate(R.layout.item_qrcode_design_bttn, null, true);
            tableItems.add(buttonItem);

            // The first three buttons are free; from index 3 on, the pro tag shows only while
            // AppSettings.isProPurchased is false.
            if (i < 3) {
                buttonItem.findViewById(R.id.imgv_design_protags).setVisibility(View.INVISIBLE);
            } else {
                if (AppSettings.isProPurchased(getContext())) {
                    buttonItem.findViewById(R.id.imgv_design_protags).setVisibility(View.INVISIBLE);
                } else {
                    buttonItem.findViewById(R.id.imgv_design_protags).setVisibility(View.VISIBLE);
                }
            }

            tableRow.addView(buttonItem);
        }
    }
}
