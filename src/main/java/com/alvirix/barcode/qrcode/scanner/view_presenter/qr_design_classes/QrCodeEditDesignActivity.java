/*
 * Runs a screen where the user restyles a QR code by picking a preset, body shape, finder marker,
 * logo, four colors and an optional caption, and saves the result. Every picker handler writes its
 * choice into the shared barcodeEntity, tells the QrCodeRenderer built from that entity about it,
 * then calls refreshQrCode, which re-renders previewBitmap, sets hasChanges and shows a scaled
 * copy. Custom logos are picked from the gallery, shrunk and stored in the logo table, after which
 * the screen relaunches itself with the current entity so the tables are rebuilt. Done stores the
 * rendered bytes with the entity in the database, broadcasts an insert or an update, and opens the
 * advanced info screen; back with unsaved changes asks first.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.InterstitialManager;

import app.barcode.BarcodeGenerator;
import app.barcode.BarcodeUtils;
import app.barcode.QrCodeRenderer;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.ImageFileUtils;
import app.barcode.util.LocaleUtils;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;
import dialog.ResultDialog;
import app.ratedialog.PermissionDeniedDialog;
import app.ui.ThemedActivity;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.LogoDAO;
import com.alvirix.barcode.qrcode.scanner.models.room.LogoEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.activities.PremiumActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes.BaseActionBar;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view.QrCodeDesignBodyShapeTable;
import com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view.QrCodeDesignColorsPickerTable;
import com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view.QrCodeDesignLogoTable;
import com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view.QrCodeDesignMarkerTable;
import com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.view.QrCodeDesignPresetTable;
import com.kyleduo.switchbutton.SwitchButton;

import eltos.simpledialogfragment.color.SimpleColorDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the action bar's back, done and other callbacks, and receives the color dialog's
 * result through onResult.
 */
public class QrCodeEditDesignActivity extends ThemedActivity implements BaseActionBar.ActionBarListener, ResultDialog.OnResultListener{

    public ImageView previewImage;
    /**
     * Full-size bitmap from the last render or decode; showPreview displays it, and
     * saveAndOpenAdvancedInfo stores its bytes, so it must be current before Done runs.
     */
    public Bitmap previewBitmap;
    /**
     * Working copy of the code being designed. Every handler mutates it in place, and the renderer
     * below was built from this same object.
     */
    public BarcodeEntity barcodeEntity;
    /**
     * Created once in onLayoutReady from barcodeEntity; the set and apply calls prepare it, and
     * renderFromEntity produces the bitmap.
     */
    public QrCodeRenderer qrCodeBuilder;
    public QrCodeDesignColorsPickerTable colorsPickerTable;
    public QrCodeDesignPresetTable presetTable;
    public QrCodeDesignBodyShapeTable bodyShapeTable;
    public QrCodeDesignMarkerTable markerTable;
    public QrCodeDesignLogoTable logoTable;
    public Dialog waitDialog;
    /**
     * Read from AppSettings; while false, any table item whose pro-tag image is visible opens the
     * premium screen instead of applying.
     */
    public boolean isPremium = false;
    /**
     * Set by every render and by note edits; decides whether Done may show an interstitial and
     * whether back asks to save.
     */
    public boolean hasChanges = false;
    public Dialog saveChangesDialog;
    public Dialog deleteLogosDialog;
    /**
     * Color dialogs are shown under this prefix plus the picker index 0 to 3, and onResult matches
     * the tag the same way.
     */
    public static String dialogTagColorPrefix = "dialogTagColor_";
    /**
     * Set in onCreate and cleared in onDestroy, so other code only sees a live screen or null.
     */
    public static QrCodeEditDesignActivity instance;
    /**
     * Choices collected for the design-success event: slot 0 preset, 1 body, 2 marker, 3 logo, 4
     * to 7 the four colors.
     */
    public String[] analyticsTags = new String[9];

    /**
     * Returns null when no instance of this screen exists.
     */
    public static QrCodeEditDesignActivity getInstance(){
        return instance;
    }

    /**
     * Called by onCreate right after setContentView, so every findViewById here sees the inflated
     * layout. It builds barcodeEntity before anything that reads it, then wires each design table.
     */
    @Override
    public void onLayoutReady() {
        bannerContainer = findViewById(R.id.llyt_adverts_container);
        super.onLayoutReady();

        previewImage = (ImageView) findViewById(R.id.imgv_preview);
        final LinearLayout previewLayout  = (LinearLayout) findViewById(R.id.llyt_preview);

        // The preview starts square at this maximum edge; resizePreviewOnScroll shrinks it from
        // here.
        float MyDesignPreviewMaxHeight = (float) getResources().getDimensionPixelSize(R.dimen.imgv_edit_preview_height);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                (int) (MyDesignPreviewMaxHeight),
                (int) (MyDesignPreviewMaxHeight));
        previewImage.setLayoutParams(imgLayoutParams);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Re-sizes the preview on every scroll change of the page.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> resizePreviewOnScroll(scrollView, MyDesignPreviewMaxHeight, previewLayout));

        findViewById(R.id.llyt_qrcode_preview).setOnClickListener(this::onPreviewClicked);
        findViewById(R.id.bttn_done).setOnClickListener(this::onDoneClicked);

        // A code passed in the extras is the starting point; without extras a sample text code is
        // made instead.
        if(getIntent().getExtras() != null && getIntent().getExtras().get("intent_extras_base_qr_code") != null){
            BarcodeEntity baseCode = (BarcodeEntity) getIntent().getExtras().get("intent_extras_base_qr_code");
            barcodeEntity = baseCode;
            // When sourceCreated is 0 a new entity is built from the passed raw data and type, so
            // the stored original is not edited; otherwise the passed entity itself is edited.
            if(baseCode.sourceCreated == 0){
                barcodeEntity = BarcodeUtils.createEntity(baseCode.rawData, baseCode.qrCodeType, 11, null);
                previewBitmap = BitmapUtils.decodeBytes(barcodeEntity.imageBytesArray);
            }
        }else{
            barcodeEntity = BarcodeUtils.createEntity("Hello world", "QR_TEXT", 11, null);
            previewBitmap = BitmapUtils.decodeBytes(barcodeEntity.imageBytesArray);
        }

        BaseActionBar actionBar = (BaseActionBar) findViewById(R.id.my_action_bar);
        actionBar.setActionListener(this, "QrCodeEditDesignActivity");
        // Picks the action bar title and icon from the code type; unknown types get only the
        // generic edit-design title.
        switch (barcodeEntity.qrCodeType){
            case "QR_URL":
                actionBar.setTitleByString(getString(R.string.txtid_website));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_website);
                break;
            case "QR_TELEPHONE":
                actionBar.setTitleByString(getString(R.string.label_telephone));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_phone);
                break;
            case "QR_CONTACT":
                actionBar.setTitleByString(getString(R.string.label_contact));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_contact);
                break;
            case "QR_MESSAGE":
                actionBar.setTitleByString(getString(R.string.label_message));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_message);
                break;
            case "QR_LOCATION":
                actionBar.setTitleByString(getString(R.string.label_location));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_location);
                break;
            case "QR_TEXT":
                actionBar.setTitleByString(getString(R.string.txtid_text));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_text);
                break;
            case "QR_WIFI":
                actionBar.setTitleByString(getString(R.string.label_wifi));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_wifi);
                break;
            case "QR_EMAIL":
                actionBar.setTitleByString(getString(R.string.label_email));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_email);
                break;
            case "QR_EVENT":
                actionBar.setTitleByString(getString(R.string.new_txtid_calendar_event));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_calendar);
                break;
            case "QR_MY_QR":
                actionBar.setTitleByString(getString(R.string.new_txtid_my_qr));
                actionBar.setLogoTitleByRes(R.drawable.svg_ic_my_qr);
                break;
            default:
                actionBar.setTitleByString(getString(R.string.new_txtid_edit_design));
                break;
        }
        // The renderer must exist before the first preview and before any table handler runs.
        qrCodeBuilder = new QrCodeRenderer(barcodeEntity);

        // A first open without extras, or a relaunch marked with RECREATE_DATA, re-renders from
        // the entity's design fields, which also sets hasChanges; otherwise the stored image bytes
        // are shown as they are.
        if(getIntent().getExtras() == null || getIntent().getExtras().get("RECREATE_DATA") != null){
            refreshQrCode();
        }else{
            try {
                // If decoding the stored bytes throws, the catch below draws a plain code of the
                // entity's format instead; if that also yields null, an error image is shown and
                // previewBitmap is left as it was.
                previewBitmap = BitmapUtils.decodeBytes(barcodeEntity.imageBytesArray);
                showPreview();
            }catch (Exception e){
                e.printStackTrace();
                BarcodeGenerator barcodeGenerator = BarcodeGenerator.getInstance();
                barcodeGenerator.setContent(barcodeEntity.rawData);
                final Bitmap bitmap = barcodeGenerator.createBarcodeBitmap(barcodeEntity.barcodeFormat);
                if (bitmap != null){
                    previewBitmap = bitmap;
                    showPreview();
                }else{
                    ToastUtils.makeToast(this, R.string.txtid_invalid_data_to_generate_image, Toast.LENGTH_SHORT).show();
                    previewImage.setImageResource(R.drawable.svg_qr_code_prop_error);
                }
            }
        }

        isPremium = AppSettings.isProPurchased(this);

        // The theme's text color is resolved once here and later used as the outline color of
        // every color dialog.
        final TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.themeTextColor, typedValue, true);

        colorsPickerTable = (QrCodeDesignColorsPickerTable) findViewById(R.id.llyt_design_colors_picker);

        // Only values that start with "#" are parsed, so a null or other stored value leaves that
        // circle at its default. Circles 0 to 3 hold background, body, eye ball and eye frame.
        if(barcodeEntity.qrDesignBgColor != null && barcodeEntity.qrDesignBgColor.startsWith("#"))
            colorsPickerTable.setCircleColor(0, Color.parseColor(barcodeEntity.qrDesignBgColor));
        if(barcodeEntity.qrDesignBodyColor != null && barcodeEntity.qrDesignBodyColor.startsWith("#"))
            colorsPickerTable.setCircleColor(1, Color.parseColor(barcodeEntity.qrDesignBodyColor));
        if(barcodeEntity.qrDesignEyeBallColor != null && barcodeEntity.qrDesignEyeBallColor.startsWith("#"))
            colorsPickerTable.setCircleColor(2, Color.parseColor(barcodeEntity.qrDesignEyeBallColor));
        if(barcodeEntity.qrDesignEyeFrameColor != null && barcodeEntity.qrDesignEyeFrameColor.startsWith("#"))
            colorsPickerTable.setCircleColor(3, Color.parseColor(barcodeEntity.qrDesignEyeFrameColor));

        // Each item's tag is its index as a string; pickColor parses it back to choose which
        // entity color to read.
        ArrayList<ConstraintLayout> tableItems = colorsPickerTable.getTableItems();
        for (int i = 0; i < tableItems.size(); i++){
            tableItems.get(i).setTag( i + "");
            tableItems.get(i).setContentDescription(getString(R.string.new_txtid_pick_a_color) + " " + i);
            tableItems.get(i).setOnClickListener(v -> pickColor(typedValue, v));
        }

        // The reset and delete buttons are null-checked because the tables may not provide them.
        if(colorsPickerTable.resetButton != null){
            colorsPickerTable.resetButton.setContentDescription(getString(R.string.label_delete));
            colorsPickerTable.resetButton.setOnClickListener(this::resetColors);
        }

        setupPresetTable();

        // Body shape items are tagged 0, 1, 2 and so on; the tag becomes qrDesignBodyId when
        // clicked.
        bodyShapeTable = (QrCodeDesignBodyShapeTable) findViewById(R.id.llyt_design_body_shape);
        tableItems = bodyShapeTable.getTableItems();
        for (int i = 0; i < tableItems.size(); i++) {
            tableItems.get(i).setTag( i + "");
            tableItems.get(i).setContentDescription(getString(R.string.new_txtid_body_shape) + " " + i);
            tableItems.get(i).setOnClickListener(this::onBodyShapeClicked);
        }

        markerTable = (QrCodeDesignMarkerTable) findViewById(R.id.llyt_design_qr_marker);
        tableItems = markerTable.getTableItems();
        for (int i = 0; i < tableItems.size(); i++) {
            tableItems.get(i).setTag( i + "");
            tableItems.get(i).setContentDescription(getString(R.string.new_txtid_qr_marker) + " " + i);
            tableItems.get(i).setOnClickListener(this::onMarkerClicked);
        }

        // Built-in logo items are tagged by their index, which onLogoItemClicked stores as
        // qrDesignLogoId.
        logoTable = (QrCodeDesignLogoTable) findViewById(R.id.llyt_design_logo);
        logoTable.addButton.setContentDescription(getString(R.string.new_txtid_add));
        logoTable.addButton.setOnClickListener(this::onAddLogoClicked);

        if(logoTable.deleteButton != null){
            logoTable.deleteButton.setContentDescription(getString(R.string.label_delete));
            logoTable.deleteButton.setOnClickListener(this::showDeleteLogosDialog);
        }

        tableItems = logoTable.getTableItems();
        for (int i = 0; i < tableItems.size(); i++) {
            tableItems.get(i).setTag( i + "");
            tableItems.get(i).setContentDescription(getString(R.string.new_txtid_logo) + " " + i);
            tableItems.get(i).setOnClickListener(this::onLogoItemClicked);
        }

        // custom logos are tagged from 1000 on, after the built-in ones
        ArrayList<ConstraintLayout> customTableItems = logoTable.getTableCustomItems();
        if(customTableItems != null){
            for (int i = 0; i < customTableItems.size(); i++) {
                customTableItems.get(i).setTag( (i + 1000) + "");
                customTableItems.get(i).setContentDescription(getString(R.string.new_txtid_logo) + " " + i);
                customTableItems.get(i).setOnClickListener(this::onCustomLogoItemClicked);
            }
        }

        isPremium = AppSettings.isProPurchased(this);

        // Runs after barcodeEntity is set, since the caption section reads stringNotes.
        setupNotesSection();
    }

    /**
     * Wires the optional caption: a switch row toggles an 80-character text box, and the typed
     * text is mirrored into two caption views and into barcodeEntity.stringNotes.
     */
    public void setupNotesSection(){
        TextView notesPropTxt = (TextView) findViewById(R.id.txtv_notes);
        TextView mainNotes = (TextView) findViewById(R.id.txtv_notes_prop);
        LinearLayout edtBoxCont = (LinearLayout) findViewById(R.id.llyt_add_text);
        TextView txtAddTextCharCount = (TextView) findViewById(R.id.txtv_add_text_remain);
        SwitchButton addTextSwitch = (SwitchButton) findViewById(R.id.switchbtn_add_text);
        // Mirrors the switch horizontally in right-to-left layouts.
        if(LocaleUtils.isLayoutRtl()){
            addTextSwitch.setScaleX(-1);
        }
        AutoCompleteTextView edtBox = (AutoCompleteTextView) findViewById(R.id.edtbox_add_text);

        // A saved non-empty caption opens the section with its text loaded; otherwise the section
        // starts hidden and switched off.
        if(barcodeEntity.stringNotes != null && !barcodeEntity.stringNotes.isEmpty()){
            notesPropTxt.setVisibility(View.VISIBLE);
            notesPropTxt.setText(barcodeEntity.stringNotes);
            edtBoxCont.setVisibility(View.VISIBLE);
            addTextSwitch.setChecked(true);
            edtBox.setText(barcodeEntity.stringNotes);
        }else{
            notesPropTxt.setVisibility(View.GONE);
            edtBoxCont.setVisibility(View.GONE);
            addTextSwitch.setChecked(false);
        }
        // The main caption view always copies the visibility and text of the caption under the
        // preview.
        mainNotes.setVisibility(notesPropTxt.getVisibility());
        mainNotes.setText(notesPropTxt.getText());

        // Shows characters left, never below 0; with 25 characters typed it reads "55/80".
        txtAddTextCharCount.setText(Math.max((80 - edtBox.getText().length()), 0) + "/80");
        findViewById(R.id.toggle_show_add_text).setOnClickListener(v -> toggleNotesVisibility(edtBoxCont, addTextSwitch, notesPropTxt, edtBox, mainNotes, v));
        // The length filter caps input at 80, matching the counter above.
        edtBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
        edtBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including one caused by setText at setup, counts as an unsaved change.
                hasChanges = true;
                txtAddTextCharCount.setText(Math.max((80 - s.length()), 0) + "/80");
                String notes = s.toString();
                // An empty text hides the caption views but still stores "" as the notes.
                if(notes.isEmpty()){
                    notesPropTxt.setVisibility(View.GONE);
                }else{
                    notesPropTxt.setVisibility(View.VISIBLE);
                    notesPropTxt.setText(s.toString());
                }
                getBarcodeEntity(QrCodeEditDesignActivity.this).stringNotes = notes;
                mainNotes.setVisibility(notesPropTxt.getVisibility());
                mainNotes.setText(notesPropTxt.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // shrinks the preview down to half its size while the page scrolls
    private void resizePreviewOnScroll(ScrollView scrollView, float MyDesignPreviewMaxHeight, LinearLayout previewLayout){

        int scrollValue = scrollView.getScrollY();

        // Between the top and one full preview height of scrolling, the edge shrinks linearly to
        // half. With a maximum of 400 px and a scroll of 200, the edge is 400 × (1 − 0.5 / 2) =
        // 300 px.
        if (scrollValue > 0 && scrollValue < MyDesignPreviewMaxHeight) {
            previewLayout.setClickable(false);
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    (int) ((MyDesignPreviewMaxHeight) * (1 - ((float) scrollValue / MyDesignPreviewMaxHeight) / 2)),
                    (int) ((MyDesignPreviewMaxHeight) * (1 - ((float) scrollValue / MyDesignPreviewMaxHeight) / 2)));
            previewImage.setLayoutParams(imgLayoutParams);
        }else if (scrollValue <= 0){
            previewLayout.setClickable(false);
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    (int)MyDesignPreviewMaxHeight,
                    (int)MyDesignPreviewMaxHeight);
            previewImage.setLayoutParams(imgLayoutParams);
        }else if (scrollValue >= MyDesignPreviewMaxHeight) {
            previewLayout.setClickable(true);
            LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                    (int) (MyDesignPreviewMaxHeight * 0.5),
                    (int) (MyDesignPreviewMaxHeight * 0.5));
            previewImage.setLayoutParams(imgLayoutParams);
        }

    }

    /**
     * Opens or closes the caption box. Closing clears stringNotes; opening restores whatever text
     * the box still holds, so toggling off and on brings the old caption back.
     */
    private void toggleNotesVisibility(LinearLayout edtBoxCont, SwitchButton addTextSwitch, TextView notesPropTxt, AutoCompleteTextView edtBox, TextView mainNotes, View v){
        // Drops the click when AppUtils reports clicks are not allowed yet.
        if(!AppUtils.isClickAllowed()){
            return;
        }
        hasChanges = true;
        if(edtBoxCont.getVisibility() == View.VISIBLE){
            edtBoxCont.setVisibility(View.GONE);
            addTextSwitch.setChecked(false);
            notesPropTxt.setVisibility(View.GONE);
            barcodeEntity.stringNotes = "";
        }else {
            edtBoxCont.setVisibility(View.VISIBLE);
            addTextSwitch.setChecked(true);
            String edtBoxTxt = edtBox.getText().toString();
            if(edtBoxTxt.isEmpty()){
                notesPropTxt.setVisibility(View.GONE);
            }else{
                notesPropTxt.setVisibility(View.VISIBLE);
            }
            notesPropTxt.setText(edtBoxTxt);
            barcodeEntity.stringNotes = edtBoxTxt;
        }
        mainNotes.setVisibility(notesPropTxt.getVisibility());
        mainNotes.setText(notesPropTxt.getText());
    }

    /**
     * Opens a zoom dialog with the full-size bitmap; with no bitmap the click does nothing beyond
     * logging.
     */
    private void onPreviewClicked(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + getResources().getResourceEntryName(v.getId()));
        Bitmap bitmap = previewBitmap;
        if(bitmap != null){
            AppUtils.showZoomDialog(this, bitmap, barcodeEntity);
        }
    }

    private void onDoneClicked(View v){
        onDoneClick();
    }

    @Override
    public void onDoneClick(){
        if(!AppUtils.isClickAllowed()){
            return;
        }

        // an interstitial may be shown before saving when the design was changed
        if(hasChanges){
            InterstitialManager interstitialManager = MyApplication.getInstance().interstitialAdInside2;
            if (interstitialManager != null) {
                interstitialManager.showAd(this, this::saveAndOpenAdvancedInfo);
            } else {
                saveAndOpenAdvancedInfo();
            }
        }else{
            saveAndOpenAdvancedInfo();
        }

        // Logged when Done is pressed, before any ad callback has saved.
        AnalyticsManager.getInstance().logDesignSuccess(analyticsTags);
    }

    @Override
    public void onOtherClick() {

    }

    /**
     * The save dialog's OK button goes through the same path as Done, click check included.
     */
    private void onSaveChangesConfirmed(View v){
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + getResources().getResourceEntryName(v.getId()));
        onDoneClick();
    }

    /**
     * Writes the preview into the entity, stores it, announces the change, and opens the advanced
     * info screen for it. previewBitmap must be non-null here since its bytes become the saved
     * image.
     */
    public final void saveAndOpenAdvancedInfo(){
        barcodeEntity.imageBytesArray = BitmapUtils.toByteArray(previewBitmap);
        // Whether a row exists is checked before the insert below, because afterwards it would
        // exist in both cases.
        boolean isNewRow = RoomDatabase.getBarcodeDAO().getBarcodeEntityById(barcodeEntity.id) == null;

        saveBarcodeEntity(barcodeEntity);

        Intent intent = new Intent(QrCodeEditDesignActivity.this, BarcodeAdvancedInfoActivity.class);
        Bundle dataBundle = new Bundle();
        dataBundle.putSerializable("intent_extras_base_qr_code", barcodeEntity);
        intent.putExtras(dataBundle);
        // CLEAR_TOP makes an existing instance of the target screen in the task, and the screens
        // above it, give way to this launch.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(barcodeEntity == null){
            BroadcastUtils.sendBroadcast(QrCodeEditDesignActivity.this, BroadcastUtils.BroadcastCode.INSERT_DATA);
        }else{
            // A code saved as a new row (a scanned code's designed copy, or a new code) is
            // announced as inserted, together with its id. A row saved again is announced as updated.
            if(isNewRow){
                BroadcastUtils.sendBroadcastWithId(QrCodeEditDesignActivity.this, BroadcastUtils.BroadcastCode.INSERT_DATA, barcodeEntity.id);
            }else{
                BroadcastUtils.sendBroadcast(QrCodeEditDesignActivity.this, BroadcastUtils.BroadcastCode.UPDATE_DATA);
            }
        }

        // The result is set to OK before finish so the caller receives it.
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Discarding leaves through the base back handling, skipping the save prompt in this class's
     * onBackPressed.
     */
    private void onDiscardChangesClicked(View v){
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + getResources().getResourceEntryName(v.getId()));
        saveChangesDialog.dismiss();
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
    }

    public static void onSaveDialogDismissed(DialogInterface dialog){
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1106) {
            if (data != null) {
                Uri selectedImageUri = data.getData();
                // A file path is tried first; when none is found, the content URI is decoded
                // directly below.
                String filePath = ImageFileUtils.getPathFromUri(this, selectedImageUri);
                if (filePath != null) {
                    // On API 29 and up without storage permission, the path is looked up again
                    // through the media store's DATA column and the bitmap's rotation is corrected
                    // from the URI.
                    if(Build.VERSION.SDK_INT >= 29 && !hasStoragePermission()){
                        try{
                            final Uri imageUri = data.getData();
                            String[] filePathColumn = { MediaStore.Images.Media.DATA };
                            Cursor imageCursor = asContext().getContentResolver().query(imageUri, filePathColumn, null, null, null);
                            imageCursor.moveToFirst();
                            String realPathFromURI = imageCursor.getString(imageCursor.getColumnIndex(filePathColumn[0]));
                            imageCursor.close();
                            Bitmap bm = BitmapFactory.decodeFile(realPathFromURI);
                            if (bm != null){
                                bm = BitmapUtils.correctRotation(asContext(), bm, selectedImageUri);
                                setLogoFromBitmap(bm);
                            }else {
                                throw new Exception();
                            }
                        }catch (Exception e){
                            Bitmap bm = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
                            if (bm != null) {
                                setLogoFromBitmap(bm);
                            }
                        }
                    }else{
                        Bitmap bm = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
                        if (bm != null) {
                            setLogoFromBitmap(bm);
                        }
                    }
                }else{
                    // Without a path, the image is loaded from the URI and rotated; a null result
                    // shows a failure toast.
                    Bitmap bitmap = BitmapUtils.loadBitmap(QrCodeEditDesignActivity.this, selectedImageUri);
                    if (bitmap != null) {
                        bitmap = BitmapUtils.correctRotation(asContext(), bitmap, selectedImageUri);
                        setLogoFromBitmap(bitmap);
                    } else {
                        ToastUtils.makeToastFromText(this, getString(R.string.new_txtid_failed_to_fetch_image), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Stores a picked image as a new custom logo and selects it. The image is scaled to 150 px
     * wide, inserted, the entity's logo id set to the new custom tag, and the screen relaunched.
     */
    public final void setLogoFromBitmap(Bitmap bm){
        int originalWidth = bm.getWidth();
        int originalHeight = bm.getHeight();

        double scalingFactor = 150d;

        // both sides use the width's factor, so the aspect ratio is kept
        double scalingWidth = originalWidth / scalingFactor;

        // Example: a 600 × 300 image gives a factor of 600 / 150 = 4 and becomes 150 × 75; a 100 ×
        // 50 image is enlarged to 150 × 75.
        bm = Bitmap.createScaledBitmap(bm, (int) Math.round(originalWidth / scalingWidth), (int) Math.round(originalHeight / scalingWidth), true);
        LogoEntity newEntity = new LogoEntity();
        newEntity.id = AppUtils.generateUniqueId();
        newEntity.imageBytesArray = BitmapUtils.toByteArray(bm);
        LogoDAO logoDAO = RoomDatabase.getLogoDAO();
        RoomDatabase.getLogoDAO().insertLogo(newEntity);
        List<LogoEntity> logoList = logoDAO.getAllLogo();
        // Custom logos are tagged 1000 plus their list position, so this is the tag of the last
        // logo returned by getAllLogo; with three logos stored it is 1002.
        barcodeEntity.qrDesignLogoId = 1000 + logoList.size() - 1;
        qrCodeBuilder.setBodyBitmap(this, barcodeEntity.qrDesignBodyId);

        // The render happens before the relaunch, so the new instance receives an entity that
        // already points at the new logo.
        refreshQrCode();
        restartActivity();
        ToastUtils.makeToastFromText(this, getString(R.string.new_txtid_logo_add_success), Toast.LENGTH_LONG).show();
    }

    /**
     * Lets the user choose any image type through the system chooser.
     */
    public final void openImagePicker() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.txtid_select_image)), 1106);
    }

    /**
     * API 33 and up asks for the media images permission, API 23 to 32 for external storage read;
     * below 23 nothing is requested. Both use request code 608.
     */
    public final void requestImagePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 608);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 608);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 608) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
            } else {
                new PermissionDeniedDialog(this, 2, 608);
            }
        }
    }

    /**
     * Checks only external storage read; below API 23 permissions are granted at install, so it
     * returns true.
     */
    public final boolean hasStoragePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * On API 29 and up the picker opens without a permission check; below that, a missing storage
     * permission is requested first and the picker opens from the grant callback.
     */
    private void onAddLogoClicked(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        final View proTags = v.findViewById(R.id.imgv_design_protags);
        // A visible pro tag on the add button sends non-premium users to the premium screen.
        if(proTags != null && proTags.getVisibility() == View.VISIBLE && !isPremium) {
            showPremiumLogoPrompt(QrCodeEditDesignActivity.this, null, R.drawable.svg_ic_add_black);
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_AddLogo");
        if(Build.VERSION.SDK_INT < 29 && !hasStoragePermission()){
            if(Build.VERSION.SDK_INT >= 23){
                requestImagePermission();
            }
        }else{
            openImagePicker();
        }
    }

    /**
     * Builds the delete dialog once and reuses it on later clicks.
     */
    private void showDeleteLogosDialog(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "qrCodeDesignLogoTable_delBttn");
        // Clears the logo choice from the analytics summary.
        analyticsTags[3] = null;
        if(deleteLogosDialog == null){
            deleteLogosDialog = new Dialog(this);
            deleteLogosDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteLogosDialog.setContentView(R.layout.dialog_delete_custom_logos);
            deleteLogosDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            TextView okBttn = (TextView) deleteLogosDialog.findViewById(R.id.bttn_ok);
            TextView cancelBttn = (TextView) deleteLogosDialog.findViewById(R.id.bttn_cancel);
            okBttn.setOnClickListener(this::onDeleteLogosConfirmed);
            cancelBttn.setOnClickListener(this::onDeleteLogosCancelClicked);
            deleteLogosDialog.setOnDismissListener(QrCodeEditDesignActivity::onDeleteLogosDismissed);
        }
        deleteLogosDialog.show();
    }

    /**
     * Clears every stored custom logo, then relaunches so the logo table is rebuilt from the now
     * empty store.
     */
    private void onDeleteLogosConfirmed(View v){
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + getResources().getResourceEntryName(v.getId()));
        deleteLogosDialog.dismiss();
        RoomDatabase.getLogoDAO().clearAllLogo();

        restartActivity();
    }

    public static void onDeleteLogosDismissed(DialogInterface dialog){
    }

    private void onDeleteLogosCancelClicked(View v){
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + getResources().getResourceEntryName(v.getId()));
        deleteLogosDialog.dismiss();
    }

    // relaunches this screen with the current entity, without a transition
    public final void restartActivity(){
        // The entity goes into this screen's own intent, and RECREATE_DATA sends the new instance
        // down the re-render branch of onLayoutReady.
        getIntent().putExtra("intent_extras_base_qr_code", barcodeEntity);
        getIntent().putExtra("RECREATE_DATA", "Some Data");
        Intent intent = getIntent();
        startActivity(intent);

        finish();

        // Called after finish so the swap shows no transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Re-renders the preview from the entity; callers must update the entity and renderer first. A
     * null render leaves the old preview shown, though previewBitmap is now null.
     */
    public final void refreshQrCode(){
        // Set even when the render fails.
        hasChanges = true;
        previewBitmap = qrCodeBuilder.renderFromEntity();
        if (previewBitmap != null) {
            showPreview();
        }else{
            ToastUtils.makeToastFromText(this, getString(R.string.new_txtid_unable_to_create_qrcode), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Built-in logo click: reads the index from the tag, gates pro-tagged items, and re-renders
     * only when the logo actually changes.
     */
    private void onLogoItemClicked(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        int selectedOption = Integer.parseInt(v.getTag().toString());
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "qrCodeDesignLogoTable" + selectedOption);
        analyticsTags[3] = "QrCodeEditDesignActivity_" + "qrCodeDesignLogoTable" + selectedOption;
        final View proTags = v.findViewById(R.id.imgv_design_protags);
        if(proTags != null && proTags.getVisibility() == View.VISIBLE && !isPremium) {
            showPremiumFeaturePrompt(QrCodeEditDesignActivity.this, null, logoTable.getIconId(selectedOption));
        }else{
            // Clicking the logo already in use causes no render and no change flag.
            if(selectedOption != barcodeEntity.qrDesignLogoId){
                barcodeEntity.qrDesignLogoId = selectedOption;
                qrCodeBuilder.setLogo(this, selectedOption);
                refreshQrCode();
            }
        }
    }

    /**
     * Custom logo click: the tag is 1000 plus the position, and it is stored as the logo id with
     * no pro-tag check.
     */
    private void onCustomLogoItemClicked(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        int position = Integer.parseInt(v.getTag().toString());
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "qrCodeDesignLogoTable" + position);
        analyticsTags[3] = "QrCodeEditDesignActivity_" + "qrCodeDesignLogoTable" + position;
        int selectedOption = position;
        if(selectedOption != barcodeEntity.qrDesignLogoId){
            barcodeEntity.qrDesignLogoId = selectedOption;
            qrCodeBuilder.setLogo(this, selectedOption);
            refreshQrCode();
        }
    }

    /**
     * Body shape click; the tag index becomes qrDesignBodyId and the renderer's body bitmap.
     */
    private void onBodyShapeClicked(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        int selectedOption = Integer.parseInt(v.getTag().toString());
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "qrCodeDesignBodyShapeTable" + selectedOption);
        analyticsTags[1] = "QrCodeEditDesignActivity_" + "qrCodeDesignBodyShapeTable" + selectedOption;
        final View proTags = v.findViewById(R.id.imgv_design_protags);
        if(proTags != null && proTags.getVisibility() == View.VISIBLE && !isPremium) {
            showPremiumFeaturePrompt(QrCodeEditDesignActivity.this, null, bodyShapeTable.getIconId(selectedOption));
        }else{
            if(selectedOption != barcodeEntity.qrDesignBodyId){
                barcodeEntity.qrDesignBodyId = selectedOption;
                qrCodeBuilder.setBodyBitmap(this, selectedOption);
                refreshQrCode();
            }
        }
    }

    /**
     * Marker click; the tag index becomes qrDesignMarkerId and the renderer's marker bitmap.
     */
    private void onMarkerClicked(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        int selectedOption = Integer.parseInt(v.getTag().toString());
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "qrCodeDesignMarkerTable" + selectedOption);
        analyticsTags[2] = "QrCodeEditDesignActivity_" + "qrCodeDesignMarkerTable" + selectedOption;
        final View proTags = v.findViewById(R.id.imgv_design_protags);
        if(proTags != null && proTags.getVisibility() == View.VISIBLE && !isPremium) {
            showPremiumFeaturePrompt(QrCodeEditDesignActivity.this, null, markerTable.getIconId(selectedOption));
        }else{
            if(selectedOption != barcodeEntity.qrDesignMarkerId){
                barcodeEntity.qrDesignMarkerId = selectedOption;
                qrCodeBuilder.setMarkerBitmap(this, selectedOption);
                refreshQrCode();
            }
        }
    }

    @Override
    public boolean updateBanner(){
        super.updateBanner();
        return false;
    }

    /**
     * Both prompts ignore their parameters; they open the premium screen and show a
     * premium-feature toast.
     */
    public void showPremiumLogoPrompt(Context context, ImageView previewImage, Integer logoId){
        startActivity(new Intent(this, PremiumActivity.class));
        ToastUtils.makeToast(this, R.string.new_txtid_this_is_premium_feature, Toast.LENGTH_SHORT).show();
    }

    public void showPremiumFeaturePrompt(Context context, ImageView previewImage, Integer logoId){
        startActivity(new Intent(this, PremiumActivity.class));
        ToastUtils.makeToast(this, R.string.new_txtid_this_is_premium_feature, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows previewBitmap, scaling copies wider than 499 px down to 500 px wide; previewBitmap
     * itself keeps its full size for saving.
     */
    public final void showPreview(){
        if(previewBitmap.getWidth() < 500){
            previewImage.setImageBitmap(previewBitmap);
        }else{
            int originalWidth = previewBitmap.getWidth();
            int originalHeight = previewBitmap.getHeight();

            double scalingFactor = 500d;

            // both sides use the width's factor, so the aspect ratio is kept
            double scalingWidth = originalWidth / scalingFactor;

            // Example: a 1000 × 1000 render gives a factor of 2 and is shown as 500 × 500.
            Bitmap renderedBitmap = Bitmap.createScaledBitmap(
                    previewBitmap,
                    (int) Math.round(originalWidth / scalingWidth),
                    (int) Math.round(originalHeight / scalingWidth),
                    true);
            previewImage.setImageBitmap(renderedBitmap);
        }
    }

    /**
     * Applies a preset: sets body, marker and logo ids plus four colors, then pushes them into the
     * renderer and the color circles and re-renders.
     */
    private void onPresetClicked(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        int selectedOption = Integer.parseInt(v.getTag().toString());
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "qrCodeDesignPresetTable" + selectedOption);
        analyticsTags[0] = "QrCodeEditDesignActivity_" + "qrCodeDesignPresetTable" + selectedOption;
        final View proTags = v.findViewById(R.id.imgv_design_protags);
        if(proTags != null && proTags.getVisibility() == View.VISIBLE && !isPremium){
            showPremiumFeaturePrompt(QrCodeEditDesignActivity.this, null, presetTable.getIconId(selectedOption));
        }else{
            // These defaults stay in place for any index outside 0 to 18, and the ids are then
            // left unchanged.
            int bgColor = 0xFFFFFFFF;
            int bodyColor = 0xFF000000;
            int eyeBallColor = 0xFF000000;
            int eyeFrameColor = 0xFF000000;
            switch (selectedOption){
                case 0:
                    barcodeEntity.qrDesignBodyId = 0;
                    barcodeEntity.qrDesignMarkerId = 0;
                    barcodeEntity.qrDesignLogoId = 5;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFFA700FF;
                    eyeBallColor = 0xFFA700FF;
                    eyeFrameColor = 0xFFA700FF;
                    break;
                case 1:
                    barcodeEntity.qrDesignBodyId = 1;
                    barcodeEntity.qrDesignMarkerId = 4;
                    barcodeEntity.qrDesignLogoId = 2;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF4676ED;
                    eyeBallColor = 0xFF4676ED;
                    eyeFrameColor = 0xFF4676ED;
                    break;
                case 2:
                    barcodeEntity.qrDesignBodyId = 2;
                    barcodeEntity.qrDesignMarkerId = 1;
                    barcodeEntity.qrDesignLogoId = 11;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF337FFF;
                    eyeBallColor = 0xFF337FFF;
                    eyeFrameColor = 0xFF337FFF;
                    break;
                case 3:
                    barcodeEntity.qrDesignBodyId = 2;
                    barcodeEntity.qrDesignMarkerId = 2;
                    barcodeEntity.qrDesignLogoId = 10;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF110128;
                    eyeBallColor = 0xFF37ABCE;
                    eyeFrameColor = 0xFFEE1D52;
                    break;
                case 4:
                    barcodeEntity.qrDesignBodyId = 4;
                    barcodeEntity.qrDesignMarkerId = 4;
                    barcodeEntity.qrDesignLogoId = 4;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFFF95A71;
                    eyeFrameColor = 0xFF000000;
                    break;
                case 5:
                    barcodeEntity.qrDesignBodyId = 3;
                    barcodeEntity.qrDesignMarkerId = 3;
                    barcodeEntity.qrDesignLogoId = 7;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFF0046E5;
                    eyeFrameColor = 0xFF000000;
                    break;
                case 6:
                    barcodeEntity.qrDesignBodyId = 5;
                    barcodeEntity.qrDesignMarkerId = 1;
                    barcodeEntity.qrDesignLogoId = 21;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF00C18E;
                    eyeBallColor = 0xFF000000;
                    eyeFrameColor = 0xFF00C18E;
                    break;
                case 7:
                    barcodeEntity.qrDesignBodyId = 3;
                    barcodeEntity.qrDesignMarkerId = 0;
                    barcodeEntity.qrDesignLogoId = 1;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF262D2B;
                    eyeBallColor = 0xFF00E2B7;
                    eyeFrameColor = 0xFF262D2B;
                    break;
                case 8:
                    barcodeEntity.qrDesignBodyId = 3;
                    barcodeEntity.qrDesignMarkerId = 2;
                    barcodeEntity.qrDesignLogoId = 20;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFF000000;
                    eyeFrameColor = 0xFF06607C;
                    break;
                case 9:
                    barcodeEntity.qrDesignBodyId = 6;
                    barcodeEntity.qrDesignMarkerId = 1;
                    barcodeEntity.qrDesignLogoId = 8;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF3D3D3D;
                    eyeBallColor = 0xFF3D3D3D;
                    eyeFrameColor = 0xFFDB3141;
                    break;
                case 10:
                    barcodeEntity.qrDesignBodyId = 1;
                    barcodeEntity.qrDesignMarkerId = 3;
                    barcodeEntity.qrDesignLogoId = 18;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFF000000;
                    eyeFrameColor = 0xFF000000;
                    break;
                case 11:
                    barcodeEntity.qrDesignBodyId = 3;
                    barcodeEntity.qrDesignMarkerId = 1;
                    barcodeEntity.qrDesignLogoId = 15;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF03A9F5;
                    eyeBallColor = 0xFF03A9F5;
                    eyeFrameColor = 0xFF03A9F5;
                    break;
                case 12:
                    barcodeEntity.qrDesignBodyId = 3;
                    barcodeEntity.qrDesignMarkerId = 1;
                    barcodeEntity.qrDesignLogoId = 13;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFF000000;
                    eyeFrameColor = 0xFF000000;
                    break;
                case 13:
                    barcodeEntity.qrDesignBodyId = 2;
                    barcodeEntity.qrDesignMarkerId = 1;
                    barcodeEntity.qrDesignLogoId = 15;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF2196F3;
                    eyeBallColor = 0xFF2196F3;
                    eyeFrameColor = 0xFF2196F3;
                    break;
                case 14:
                    barcodeEntity.qrDesignBodyId = 2;
                    barcodeEntity.qrDesignMarkerId = 3;
                    barcodeEntity.qrDesignLogoId = 20;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFF000000;
                    eyeFrameColor = 0xFF000000;
                    break;
                case 15:
                    barcodeEntity.qrDesignBodyId = 2;
                    barcodeEntity.qrDesignMarkerId = 3;
                    barcodeEntity.qrDesignLogoId = 16;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFF03A9F5;
                    eyeFrameColor = 0xFF000000;
                    break;
                case 16:
                    barcodeEntity.qrDesignBodyId = 3;
                    barcodeEntity.qrDesignMarkerId = 3;
                    barcodeEntity.qrDesignLogoId = 3;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFF0AB19D;
                    eyeFrameColor = 0xFF000000;
                    break;
                case 17:
                    barcodeEntity.qrDesignBodyId = 6;
                    barcodeEntity.qrDesignMarkerId = 1;
                    barcodeEntity.qrDesignLogoId = 1;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF000000;
                    eyeBallColor = 0xFF000000;
                    eyeFrameColor = 0xFF000000;
                    break;
                case 18:
                    barcodeEntity.qrDesignBodyId = 6;
                    barcodeEntity.qrDesignMarkerId = 1;
                    barcodeEntity.qrDesignLogoId = 1;
                    bgColor = 0xFFFFFFFF;
                    bodyColor = 0xFF607D8D;
                    eyeBallColor = 0xFF607D8D;
                    eyeFrameColor = 0xFF607D8D;
                    break;
            }
            // The renderer is updated from the entity fields just written, in the same order as
            // the single-item handlers use.
            qrCodeBuilder.setBodyBitmap(this, barcodeEntity.qrDesignBodyId);
            qrCodeBuilder.setMarkerBitmap(this, barcodeEntity.qrDesignMarkerId);
            qrCodeBuilder.setLogo(this, barcodeEntity.qrDesignLogoId);
            colorsPickerTable.setCircleColor(0, bgColor);
            // Only the RGB bits are kept, so the alpha byte is dropped: 0xFF337FFF becomes
            // "#337FFF".
            barcodeEntity.qrDesignBgColor = String.format("#%06X", (0xFFFFFF & bgColor));
            colorsPickerTable.setCircleColor(1, bodyColor);
            barcodeEntity.qrDesignBodyColor = String.format("#%06X", (0xFFFFFF & bodyColor));
            colorsPickerTable.setCircleColor(2, eyeBallColor);
            barcodeEntity.qrDesignEyeBallColor = String.format("#%06X", (0xFFFFFF & eyeBallColor));
            colorsPickerTable.setCircleColor(3, eyeFrameColor);
            barcodeEntity.qrDesignEyeFrameColor = String.format("#%06X", (0xFFFFFF & eyeFrameColor));
            qrCodeBuilder.applyColors();
            refreshQrCode();
        }
    }

    /**
     * Preset items are tagged by index, and onPresetClicked switches on that index.
     */
    public final void setupPresetTable(){
        presetTable = (QrCodeDesignPresetTable) findViewById(R.id.llyt_design_preset);
        ArrayList<ConstraintLayout> tableItems = presetTable.getTableItems();
        for (int i = 0; i < tableItems.size(); i++) {
            tableItems.get(i).setTag(i + "");
            tableItems.get(i).setContentDescription(getString(R.string.new_txtid_template) + " " + i);
            tableItems.get(i).setOnClickListener(this::onPresetClicked);
        }
    }

    /**
     * Opens a color dialog for picker index 0 to 3, preset to the entity's current color or to the
     * default when the stored value is missing or lacks "#".
     */
    private void pickColor(TypedValue typedValue, View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        int id = Integer.parseInt(v.getTag().toString());
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "qrCodeDesignColorsPickerTable" + id);
        int currentColorValue = 0xFF000000;
        if(id == 0){
            if(barcodeEntity.qrDesignBgColor != null && barcodeEntity.qrDesignBgColor.startsWith("#")){
                currentColorValue = Color.parseColor(barcodeEntity.qrDesignBgColor);
            }else{
                currentColorValue = 0xFFFFFFFF;
            }
        }else if(id == 1){
            if(barcodeEntity.qrDesignBodyColor != null && barcodeEntity.qrDesignBodyColor.startsWith("#")){
                currentColorValue = Color.parseColor(barcodeEntity.qrDesignBodyColor);
            }else{
                currentColorValue = 0xFF000000;
            }
        }else if(id == 2){
            if(barcodeEntity.qrDesignEyeBallColor != null && barcodeEntity.qrDesignEyeBallColor.startsWith("#")){
                currentColorValue = Color.parseColor(barcodeEntity.qrDesignEyeBallColor);
            }else{
                currentColorValue = 0xFF000000;
            }
        }else if(id == 3){
            if(barcodeEntity.qrDesignEyeFrameColor != null && barcodeEntity.qrDesignEyeFrameColor.startsWith("#")){
                currentColorValue = Color.parseColor(barcodeEntity.qrDesignEyeFrameColor);
            }else{
                currentColorValue = 0xFF000000;
            }
        }

        // The palette comes from the qrcode_color_pallet array, custom colors are allowed, and the
        // theme's text color is the outline.
        SimpleColorDialog dialogColor = SimpleColorDialog.build()
                .colors(this, R.array.qrcode_color_pallet)
                .colorPreset(currentColorValue)
                .pos(R.string.label_ok)
                .allowCustom(true)
                .showOutline(typedValue.data)
                .theme(R.style.MyColorDialogTheme);
        // This literal matches dialogTagColorPrefix, so onResult can tell which picker the result
        // belongs to.
        dialogColor.show(this, "dialogTagColor_" + id);

    }

    @Override
    public boolean onResult(String dialogTag, int which, Bundle extras) {
        if(which == Dialog.BUTTON_POSITIVE){
            if(dialogTag.equals(dialogTagColorPrefix + 0)){
                int currentColorValue = extras.getInt("SimpleColorDialog.color");
                colorsPickerTable.setCircleColor(0, currentColorValue);
                // The chosen color is stored as six hex digits without alpha, e.g. 0xFF4676ED
                // gives "#4676ED".
                barcodeEntity.qrDesignBgColor = String.format("#%06X", (0xFFFFFF & currentColorValue));
                analyticsTags[4] = "QrCodeEditDesignActivity_selectBgColor" + barcodeEntity.qrDesignBgColor;
            }else if(dialogTag.equals(dialogTagColorPrefix + 1)){
                int currentColorValue = extras.getInt("SimpleColorDialog.color");
                colorsPickerTable.setCircleColor(1, currentColorValue);
                barcodeEntity.qrDesignBodyColor = String.format("#%06X", (0xFFFFFF & currentColorValue));
                analyticsTags[5] = "QrCodeEditDesignActivity_selectBodyColor" + barcodeEntity.qrDesignBodyColor;
            }else if(dialogTag.equals(dialogTagColorPrefix + 2)){
                int currentColorValue = extras.getInt("SimpleColorDialog.color");
                colorsPickerTable.setCircleColor(2, currentColorValue);
                barcodeEntity.qrDesignEyeBallColor = String.format("#%06X", (0xFFFFFF & currentColorValue));
                analyticsTags[6] = "QrCodeEditDesignActivity_selectEyeBallColor" + barcodeEntity.qrDesignEyeBallColor;
            }else if(dialogTag.equals(dialogTagColorPrefix + 3)){
                int currentColorValue = extras.getInt("SimpleColorDialog.color");
                colorsPickerTable.setCircleColor(3, currentColorValue);
                barcodeEntity.qrDesignEyeFrameColor = String.format("#%06X", (0xFFFFFF & currentColorValue));
                analyticsTags[7] = "QrCodeEditDesignActivity_selectEyeFrameColor" + barcodeEntity.qrDesignEyeFrameColor;
            }
            // Runs for any positive result, so the renderer takes all four entity colors and the
            // preview is redrawn.
            qrCodeBuilder.applyColors();
            refreshQrCode();
            return true;
        }
        return false;
    }

    /**
     * Sets the four colors back to the defaults and clears their analytics slots before
     * re-rendering.
     */
    private void resetColors(View v){
        if(!AppUtils.isClickAllowed()){
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "qrCodeDesignColorsPickerTable" + "_delBttn");
        analyticsTags[4]
                = analyticsTags[5]
                = analyticsTags[6]
                = analyticsTags[7] = null;
        colorsPickerTable.setCircleColor(0, 0xFFFFFFFF);
        // Masking gives "#FFFFFF" for the background and "#000000" for the other three.
        barcodeEntity.qrDesignBgColor = String.format("#%06X", (0xFFFFFF & 0xFFFFFFFF));
        colorsPickerTable.setCircleColor(1, 0xFF000000);
        barcodeEntity.qrDesignBodyColor = String.format("#%06X", (0xFFFFFF & 0xFF000000));
        colorsPickerTable.setCircleColor(2, 0xFF000000);
        barcodeEntity.qrDesignEyeBallColor = String.format("#%06X", (0xFFFFFF & 0xFF000000));
        colorsPickerTable.setCircleColor(3, 0xFF000000);
        barcodeEntity.qrDesignEyeFrameColor = String.format("#%06X", (0xFFFFFF & 0xFF000000));
        qrCodeBuilder.applyColors();
        refreshQrCode();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    /**
     * Without changes the screen closes with a cancelled result; with changes a save-or-discard
     * dialog is built once and shown.
     */
    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logButtonClick("QrCodeEditDesignActivity_" + "onBackPressed");
        if(!hasChanges) {
            super.onBackPressed();
            setResult(Activity.RESULT_CANCELED);
        }else{
            if(saveChangesDialog == null){
                saveChangesDialog = new Dialog(this);
                saveChangesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                saveChangesDialog.setContentView(R.layout.dialog_save_changes);
                saveChangesDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                TextView okBttn = (TextView) saveChangesDialog.findViewById(R.id.bttn_ok);
                TextView cancelBttn = (TextView) saveChangesDialog.findViewById(R.id.bttn_cancel);
                okBttn.setOnClickListener(this::onSaveChangesConfirmed);
                cancelBttn.setOnClickListener(this::onDiscardChangesClicked);
                saveChangesDialog.setOnDismissListener(QrCodeEditDesignActivity::onSaveDialogDismissed);
            }
            saveChangesDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so getInstance works while the base setup and onLayoutReady
        // run.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_qrcode_edit_design);
        onLayoutReady();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * Closes the wait dialog if shown and re-reads the premium flag, so pro-tagged items become
     * usable without reopening the screen.
     */
    public void refreshPremiumState(){
        if(waitDialog != null && waitDialog.isShowing()){
            waitDialog.dismiss();
        }
        isPremium = AppSettings.isProPurchased(QrCodeEditDesignActivity.this);
    }

    /**
     * Sets the flag on the given screen and returns the same value.
     */
    public static boolean setHasChanges(QrCodeEditDesignActivity activity, boolean hasChanges){
        activity.hasChanges = hasChanges;
        return hasChanges;
    }

    /**
     * Writes the entity through the barcode DAO's insert; saveAndOpenAdvancedInfo uses it for both
     * new and existing rows.
     */
    public final void saveBarcodeEntity(BarcodeEntity barcodeEntity){
        RoomDatabase.getBarcodeDAO().insertBarcode(barcodeEntity);
    }

    /**
     * Gives the caption listener access to the current entity.
     */
    public static BarcodeEntity getBarcodeEntity(QrCodeEditDesignActivity activity){
        return activity.barcodeEntity;
    }

    /**
     * Lets other code run the caption toggle with this screen's click check and entity updates.
     */
    public static void toggleNotesFromOutside(QrCodeEditDesignActivity activity, LinearLayout edtBoxCont, SwitchButton addTextSwitch, TextView notesPropTxt, AutoCompleteTextView edtBox, TextView mainNotes, View v){
        activity.toggleNotesVisibility(edtBoxCont, addTextSwitch, notesPropTxt, edtBox, mainNotes, v);
    }
}
