/*
 * Builds a colour-picker grid with no toggle: setUp inflates the shared table layout itself
 * instead of calling inflateItems, hides the toggle icon, and fills rows of four from the
 * qr_color_picker_ drawables, each button with a coloured circle. A reset button follows the
 * picker buttons. setCircleColor later recolours one button's circle, found by its position in
 * tableItems.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;

import java.util.Locale;

public class QrCodeDesignColorsPickerTable extends QrCodeDesignBaseTable {

    /**
     * Last cell of the grid; it is assigned in setUp and has no initializer, so the subclass's own
     * field setup leaves it intact.
     */
    public ConstraintLayout resetButton;

    public QrCodeDesignColorsPickerTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QrCodeDesignColorsPickerTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUp(Context context) {
        this.resourcePrefix = "qr_color_picker_";
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.misc_qrcode_design_table, this, true);
        // The toggle icon is hidden and bindToggleClick is never called, so every row stays shown.
        findViewById(R.id.imgv_toggle_table).setVisibility(GONE);

        int i = 0;
        int iconId;
        currentRow = null;
        while ((iconId = AppUtils.getDrawableId(this.getContext(), resourcePrefix + String.format(new Locale("en", "US"), "%03d", i))) > 0) {

            if (i % 4 == 0) {
                TableLayout tableLayout = findViewById(R.id.tablelyt_bttn);
                currentRow = new TableRow(context);
                tableLayout.addView(currentRow);
            }

            ConstraintLayout buttonItem = (ConstraintLayout) inflater.inflate(R.layout.item_qrcode_design_color_picker_bttn, null, true);
            tableItems.add(buttonItem);

            ImageView iconView = buttonItem.findViewById(R.id.imgv_qrcode_design);
            iconView.setImageResource(iconId);
            iconIds.add(iconId);
            currentRow.addView(buttonItem);

            LinearLayout circle = buttonItem.findViewById(R.id.circle_color_state);
            circle.setVisibility(VISIBLE);
            // Assumes the circle's background is a GradientDrawable; any other type throws
            // ClassCastException. Mutated, so that each circle keeps a colour of its own.
            GradientDrawable gradientDrawable = (GradientDrawable) circle.getBackground().mutate();
            // The first circle starts white and every later one starts black.
            if(i==0){
                gradientDrawable.setColor(getResources().getColor(R.color.clr_white));
            }else{
                gradientDrawable.setColor(getResources().getColor(R.color.clr_black));
            }

            i++;
        }

        ((TextView)(findViewById(R.id.txtv_header))).setText(R.string.new_txtid_colors);
        // If the buttons exactly fill their rows, including when there are none, a new row is
        // opened, so currentRow is not null below.
        if (tableItems.size() % 4 == 0) {
            TableLayout tableLayout = findViewById(R.id.tablelyt_bttn);
            currentRow = new TableRow(context);
            tableLayout.addView(currentRow);
        }
        // Three empty views push the reset button along; with 5 picker buttons, the second row
        // holds 1 button, 3 spacers and the reset button.
        for(int j=0; j<3; ++j) {
            currentRow.addView(new View(context));
        }

        resetButton = (ConstraintLayout) inflater.inflate(R.layout.item_qrcode_design_del_bttn, null, true);

        ImageView iconView = resetButton.findViewById(R.id.imgv_icon);
        iconView.setImageResource(R.drawable.svg_ic_restart);

        currentRow.addView(resetButton);
    }

    /**
     * A position outside tableItems throws IndexOutOfBoundsException; the background was mutated
     * in setUp, so only this circle changes colour.
     */
    public void setCircleColor(int position, int color) {
        ConstraintLayout tableItem = (ConstraintLayout) tableItems.get(position);
        LinearLayout circle = tableItem.findViewById(R.id.circle_color_state);
        GradientDrawable gradientDrawable = (GradientDrawable) circle.getBackground();
        gradientDrawable.setColor(color);
    }
}
