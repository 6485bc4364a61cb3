/*
 * Lays out a collapsible grid of design buttons, four to a row, inside an inflated table layout
 * that subclasses fill and style. Each constructor calls setUp, which subclasses override to set
 * resourcePrefix and then call inflateItems. inflateItems turns numbered drawables into buttons
 * and records them in tableItems and iconIds in matching order. bindToggleClick wires the header
 * toggle, which switches between collapse, hiding every row but the first, and expand, showing all
 * rows, while rotating the toggle icon.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view;

import app.config.AnalyticsManager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.LocaleUtils;
import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;

import java.util.ArrayList;
import java.util.Locale;

public class QrCodeDesignBaseTable extends LinearLayout {

    /**
     * Name stem for the drawables that inflateItems looks up; it must be set before that call.
     */
    public String resourcePrefix;
    /**
     * Buttons in creation order, with index i matching iconIds index i when filled by
     * inflateItems; initialized here, so it already exists when the constructor calls setUp.
     */
    public ArrayList<ConstraintLayout> tableItems = new ArrayList<>();
    public ArrayList<Integer> iconIds = new ArrayList<>();

    /**
     * Row that receives new buttons; subclasses read it afterwards to append extra buttons to the
     * last row.
     */
    public TableRow currentRow = null;
    public ImageView toggleImage = null;
    public boolean expanded = true;

    public QrCodeDesignBaseTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp(context);
    }

    public QrCodeDesignBaseTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp(context);
    }

    /**
     * Runs from the constructor before any subclass field initializer, so a subclass field
     * assigned here must have no initializer, or the initializer would overwrite it.
     */
    public void setUp(Context context) {
    }

    public ArrayList<ConstraintLayout> getTableItems() {
        return tableItems;
    }

    public void bindToggleClick(){
        findViewById(R.id.toggle_show_table).setOnClickListener(view -> onToggleClicked(view));
    }

    private void onToggleClicked(View view) {
        if (AppUtils.isClickAllowed()) {
            AnalyticsManager.getInstance().logButtonClick("QrCodeDesignTemplateTable_" + this.getResources().getResourceEntryName(view.getId()));
            if (expanded) {
                collapse();
            }else{
                expand();
            }
        }
    }

    public Integer getIconId(int index){
        if(index<iconIds.size()) return iconIds.get(index);
        return null;
    }

    public void inflateItems(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.misc_qrcode_design_table, this, true);

        int i = 0;
        int iconId;
        currentRow = null;
        // Looks up prefix000, prefix001 and so on, stopping at the first index with no drawable,
        // so a gap in the numbering ends the list; the US locale keeps the digits Latin.
        while ((iconId = AppUtils.getDrawableId(this.getContext(), resourcePrefix + String.format(new Locale("en", "US"), "%03d", i))) > 0) {

            // Items 0 to 3 go in the first row, 4 to 7 in the second, and so on.
            if (i % 4 == 0) {
                TableLayout tableLayout = findViewById(R.id.tablelyt_bttn);
                currentRow = new TableRow(context);
                tableLayout.addView(currentRow);
            }

            ConstraintLayout buttonItem = (ConstraintLayout) inflater.inflate(R.layout.item_qrcode_design_bttn, null, true);
            tableItems.add(buttonItem);

            ImageView iconView = buttonItem.findViewById(R.id.imgv_qrcode_design);
            iconView.setImageResource(iconId);
            iconIds.add(iconId);
            currentRow.addView(buttonItem);
            i++;
        }

        toggleImage = findViewById(R.id.imgv_toggle_table);
        // Sets the toggle icon's resting rotation: 90 degrees for left-to-right and -90 for
        // right-to-left.
        if(!LocaleUtils.isLayoutRtl()){
            toggleImage.setRotation(90f);
        }else{
            toggleImage.setRotation(-90f);
        }

    }

    /**
     * The rotation animation adds to the resting rotation, so in left-to-right layout 90 + (-90)
     * leaves the icon at 0 degrees while collapsed.
     */
    public void collapse() {
        expanded = false;
        if(!LocaleUtils.isLayoutRtl()){
            animateToggle(0.f, -90f);
        }else{
            animateToggle(0.f, 90f);
        }

        TableLayout tableLayout = (TableLayout)(findViewById(R.id.tablelyt_bttn));
        int numberOfChild = tableLayout.getChildCount();
        for(int i=0; i<numberOfChild; ++i){
            View view = tableLayout.getChildAt(i);
            // Skipping index 0 keeps the first row of four buttons visible.
            if(view instanceof TableRow && i != 0){
                view.setVisibility(View.GONE);
            }
        }
    }

    public void animateToggle(float from, float to){
        Animation rotation = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(100);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setFillAfter(true);
        findViewById(R.id.imgv_toggle_table).startAnimation(rotation);
    }

    /**
     * Animates back to 0 added rotation, returning the icon to its resting 90 or -90 degrees.
     */
    public void expand() {
        expanded = true;
        if(!LocaleUtils.isLayoutRtl()){
            animateToggle(-90.f, 0f);
        }else{
            animateToggle(90.f, 0f);
        }

        TableLayout tableLayout = (TableLayout)(findViewById(R.id.tablelyt_bttn));
        int numberOfChild = tableLayout.getChildCount();
        for(int i=0; i<numberOfChild; ++i){
            View view = tableLayout.getChildAt(i);
            if(view instanceof TableRow){
                view.setVisibility(View.VISIBLE);
            }
        }

    }
}
