/*
 * Builds a fixed grid of fifteen tiles, three per table row, each showing an icon and a label and
 * opening the activity that creates one kind of QR code. init inflates the container layout, then
 * for each index 0 to 14 asks createTableItem for a tile. createTableItem picks the icon, label
 * and click handler, and leaves the view work to createItem. Every click handler first checks
 * AppUtils.isClickAllowed, logs an analytics button name, then goes through startActivity and
 * startActivityWithFormat to launch its class from the host activity. The activity field is used
 * both by init and by that launch path, so it has to be set before init runs.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.fragments;

import app.config.AnalyticsManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.BarcodeLogoIds;
import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateMyQrActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrContactActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrEventActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrLocationActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrMessageActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrNewFacebookActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrNewInstagramActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrNewPaypalActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrNewViberActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrNewWhatsAppActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrNewYoutubeActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrTelephoneActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrTextActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrUrlActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrWifiActivity;

import java.util.ArrayList;

/**
 * A LinearLayout that both contains the tile table and owns the click logic for every tile in it.
 */
public class CreateQrCodeTable extends LinearLayout {

    /**
     * Host whose inflater builds the tiles in init and which serves as the Intent context and
     * launcher in startActivityWithFormat; only the (Context, Activity) constructor assigns it.
     */
    public Activity activity;

    /**
     * Tiles in creation order, filled by init; getTableItems hands out this same list object.
     */
    public ArrayList<ConstraintLayout> items;

    /**
     * Assigns activity before calling init, because init dereferences it to get the tile inflater.
     */
    public CreateQrCodeTable(Context context, Activity activity) {
        super(context);
        this.items = new ArrayList<>();
        this.activity = activity;
        init(context);
    }

    /**
     * Creates the items list before init in every constructor, because init appends each tile to
     * it.
     */
    public CreateQrCodeTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.items = new ArrayList<>();
        init(context);
    }

    public CreateQrCodeTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.items = new ArrayList<>();
        init(context);
    }

    /**
     * Returns the list init filled, in grid order: left to right, then top to bottom.
     */
    public ArrayList<ConstraintLayout> getTableItems() {
        return this.items;
    }

    /**
     * Launches constClass with no format extra by passing a null format to
     * startActivityWithFormat.
     */
    public void startActivity(Class constClass) {
        startActivityWithFormat(constClass, null);
    }

    /**
     * Builds an explicit Intent from the host activity; the format is stored under
     * intent_extras_barcode_format_type only when non-null, so in the null case the receiving
     * activity gets no such extra at all.
     */
    public void startActivityWithFormat(Class constClass, Integer formatTypeValue) {
        Intent intent = new Intent(this.activity, constClass);
        if (formatTypeValue != null)
            intent.putExtra("intent_extras_barcode_format_type", formatTypeValue);
        this.activity.startActivity(intent);
    }

    private void onWifiClick(View view) {
        // Returns without logging or launching when AppUtils.isClickAllowed reports false; every
        // handler below follows the same guard, log, launch order.
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrWifiActivity");
        startActivity(CreateQrWifiActivity.class);
    }

    private void onUrlClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrUrlActivity");
        startActivity(CreateQrUrlActivity.class);
    }

    private void onFacebookClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrUrlActivity");
        startActivity(CreateQrNewFacebookActivity.class);
    }

    private void onWhatsAppClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrUrlActivity");
        startActivity(CreateQrNewWhatsAppActivity.class);
    }

    private void onMyQrClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createMyQrActivity");
        startActivity(CreateMyQrActivity.class);
    }

    private void onTelephoneClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrTelephoneActivity");
        startActivity(CreateQrTelephoneActivity.class);
    }

    private void onContactClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrContactActivity");
        startActivity(CreateQrContactActivity.class);
    }

    private void onTextClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrTextActivity");
        startActivity(CreateQrTextActivity.class);
    }

    private void onLocationClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrLocationActivity");
        startActivity(CreateQrLocationActivity.class);
    }

    private void onMessageClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrMessageActivity");
        startActivity(CreateQrMessageActivity.class);
    }

    private void onEventClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrEventActivity");
        startActivity(CreateQrEventActivity.class);
    }

    private void onYoutubeClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrUrlActivity");
        startActivity(CreateQrNewYoutubeActivity.class);
    }

    private void onPaypalClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrUrlActivity");
        startActivity(CreateQrNewPaypalActivity.class);
    }

    private void onInstagramClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrUrlActivity");
        startActivity(CreateQrNewInstagramActivity.class);
    }

    private void onViberClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_createQrUrlActivity");
        startActivity(CreateQrNewViberActivity.class);
    }

    /**
     * Sets this view's own wrap-content params with 50-pixel left and right margins, inflates the
     * container layout into this view, then fills its table with fifteen tiles. With COLUMN_COUNT
     * 3, indices 0, 3, 6, 9 and 12 each open a new TableRow, giving five rows of three.
     */
    public void init(Context context) {
        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(50, 0, 50, 0);
        setLayoutParams(layoutParams);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching the inflated layout to this view with attachToRoot true is what lets
        // findViewById below find tablelyt_bttn.
        inflater.inflate(R.layout.misc_qrcode_create_table, this, true);

        // Tile layouts come from the host activity's inflater, so activity must be non-null at
        // this point.
        LayoutInflater inflaterInner = this.activity.getLayoutInflater();

        // Starts null, but index 0 satisfies i % COLUMN_COUNT == 0, so a row always exists before
        // the first addView.
        LinearLayout rowLayout = null;
        final int COLUMN_COUNT = 3;
        // Matches the fifteen distinct results createTableItem gives for indices 0 to 14; a larger
        // size would only repeat the text tile from its default branch.
        int size = 15;

        // Lay out the items as a grid, starting a new table row every COLUMN_COUNT items
        for (int i = 0; i < size; i++) {
            if (i % COLUMN_COUNT == 0) {
                TableLayout tableLayout = findViewById(R.id.tablelyt_bttn);
                rowLayout = new TableRow(context);
                tableLayout.addView(rowLayout);
            }
            ConstraintLayout tableItem = createTableItem(i, inflaterInner);
            // Appending in loop order keeps items in the same order as the grid cells.
            items.add(tableItem);
            rowLayout.addView(tableItem);
        }
    }

    /**
     * Maps a grid index to one tile. Index 0, and any value outside 1 to 14, falls to the default
     * text tile, so the first row reads text, wifi, website and the last reads location, message,
     * calendar event. The boolean passed to createItem picks which of the two image views shows
     * the icon: true for the svg_ic drawables, false for the Facebook logo and the qr_logo
     * drawables.
     */
    public ConstraintLayout createTableItem(int type, LayoutInflater layoutInflater) {
        ConstraintLayout constraintLayout;
        switch (type) {
            case 1:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_wifi, R.string.label_wifi, true);
                    constraintLayout.setOnClickListener(view -> onWifiClick(view));
                    break;
                }
            case 2:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_website, R.string.txtid_website, true);
                    constraintLayout.setOnClickListener(view -> onUrlClick(view));
                    break;
                }
            case 3:
                {
                    // The Facebook icon id is fetched from BarcodeLogoIds at runtime instead of
                    // being a fixed drawable reference.
                    constraintLayout = createItem(layoutInflater, BarcodeLogoIds.getFacebookLogoId(), R.string.new_txtid_facebook, false);
                    constraintLayout.setOnClickListener(view -> onFacebookClick(view));
                    break;
                }
            case 4:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.qr_logo_012, R.string.new_txtid_youtube, false);
                    constraintLayout.setOnClickListener(view -> onYoutubeClick(view));
                    break;
                }
            case 5:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.qr_logo_022, R.string.new_txtid_whatsapp, false);
                    constraintLayout.setOnClickListener(view -> onWhatsAppClick(view));
                    break;
                }
            case 6:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_my_qr, R.string.new_txtid_my_qr, true);
                    constraintLayout.setOnClickListener(view -> onMyQrClick(view));
                    break;
                }
            case 7:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_phone, R.string.label_telephone, true);
                    constraintLayout.setOnClickListener(view -> onTelephoneClick(view));
                    break;
                }
            case 8:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_contact, R.string.label_contact, true);
                    constraintLayout.setOnClickListener(view -> onContactClick(view));
                    break;
                }
            case 9:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.qr_logo_023, R.string.new_txtid_paypal, false);
                    constraintLayout.setOnClickListener(view -> onPaypalClick(view));
                    break;
                }
            case 10:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.qr_logo_005, R.string.new_txtid_instagram, false);
                    constraintLayout.setOnClickListener(view -> onInstagramClick(view));
                    break;
                }
            case 11:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.qr_logo_024, R.string.new_txtid_viber, false);
                    constraintLayout.setOnClickListener(view -> onViberClick(view));
                    break;
                }
            case 12:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_location, R.string.label_location, true);
                    constraintLayout.setOnClickListener(view -> onLocationClick(view));
                    break;
                }
            case 13:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_message, R.string.label_message, true);
                    constraintLayout.setOnClickListener(view -> onMessageClick(view));
                    break;
                }
            case 14:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_calendar, R.string.new_txtid_calendar_event, true);
                    constraintLayout.setOnClickListener(view -> onEventClick(view));
                    break;
                }

            // Reached by index 0 from init, which makes the text tile the top-left cell.
            default:
                {
                    constraintLayout = createItem(layoutInflater, R.drawable.svg_ic_text, R.string.label_text, true);
                    constraintLayout.setOnClickListener(view -> onTextClick(view));
                    break;
                }

        }
        return constraintLayout;
    }

    /**
     * Inflates one item_create_bttn tile and shows the icon in exactly one of its two image views,
     * chosen by hasColor. The other view is set to GONE so it takes no space. Finally it sets the
     * label from textId using this view's context.
     */
    public ConstraintLayout createItem(LayoutInflater layoutInflater, int iconId, int textId, boolean hasColor) {
        // With a null root the inflater attaches nothing and returns the tile's root view, which
        // init then adds to a TableRow itself.
        ConstraintLayout constraintLayout = (ConstraintLayout) layoutInflater.inflate(R.layout.item_create_bttn, null, true);
        ImageView imageView = constraintLayout.findViewById(R.id.imgv_qrcode_create);
        ImageView tintBttnImgView = constraintLayout.findViewById(R.id.imgv_qrcode_create_no_tint);
        if(hasColor){
            imageView.setVisibility(View.VISIBLE);
            tintBttnImgView.setVisibility(View.GONE);
            imageView.setImageResource(iconId);
        } else {
            imageView.setVisibility(View.GONE);
            tintBttnImgView.setVisibility(View.VISIBLE);
            tintBttnImgView.setImageResource(iconId);
        }
        // Clears any color filter on imgv_qrcode_create in both branches, including when that view
        // is hidden.
        imageView.setColorFilter(null);

        TextView textView = constraintLayout.findViewById(R.id.txtv_content);
        // Resolved through this view's context, not the activity field, so the string comes from
        // the context given at construction.
        String content = this.getContext().getString(textId);
        textView.setText(content);
        return constraintLayout;
    }
}
