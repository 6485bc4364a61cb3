/*
 * Displays one stored barcode entry and acts on it. onCreate takes the entry from the launching
 * intent, or builds one from shared text or a vCard through BarcodeCreatePresenter, then decodes
 * or regenerates its image into barcodeBitmap. initViews uses that entry to wire the toolbar, and
 * showDetailMenu opens a popup whose items lead to the edit, design, copy, favorite, delete, print
 * and zoom handlers. barcodeEntity and barcodeBitmap are the shared state these actions read, and
 * getShareBitmap pads barcodeBitmap on white for saving, sharing and printing. Going back may
 * first show a rating dialog or an interstitial ad, and a registered receiver reloads the entry
 * when a data-change broadcast arrives.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.print.PrintHelper;

import ads.InterstitialManager;
import ads.NativeAdLoader;
import app.config.AnalyticsManager;
import app.barcode.BarcodeGenerator;
import app.barcode.BarcodeUtils;
import app.ui.ThemedActivity;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.BarcodeLogoIds;
import app.barcode.util.BitmapUtils;
import app.barcode.util.DateUtils;
import app.barcode.util.DisplayUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ImageFileUtils;
import app.barcode.util.LocaleUtils;
import app.barcode.util.Logger;
import app.barcode.util.ToastUtils;
import app.barcode.util.VCardParser;
import app.barcode.util.ViewUtils;
import barcode.create.BarcodeCreatePresenter;
import barcode.create.CreateListener;
import app.ratedialog.PermissionDeniedDialog;
import app.ratedialog.RateMeDialog;
import app.ratedialog.RateMeStarDialog;
import info.BarcodeInfoBuilder;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.BarcodeInfoObject;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateBarcode2DActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateMyQrActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrContactActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrEmailActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrEventActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrLocationActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrMessageActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrTelephoneActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrTextActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrUrlActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateQrWifiActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.qr_design_classes.QrCodeEditDesignActivity;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.ArrayList;

/**
 * Abstract base for the info screens, and also the CreateListener for entries built from a shared
 * intent. Subclasses supply the layout, which is expected to contain the view ids looked up here,
 * such as the two favorite icons and the toolbar layouts.
 */
@SuppressWarnings("deprecation")
public abstract class BarcodeInfoBaseActivity extends ThemedActivity implements CreateListener {

    /**
     * The entry on screen. It is null until readEntityFromIntent or onEntityCreated sets it, and
     * dataChangeReceiver replaces it after a reload. The click handlers read it directly, so they
     * expect it to be set before the views are wired.
     */
    public BarcodeEntity barcodeEntity;
    public LinearLayout backLayout, copyLayout, menuLayout;
    public TextView titleView;
    /**
     * When this is set and not GONE, getShareBitmap combines it into every exported image.
     */
    public TextView overlayView;
    /**
     * Loader bound in loadNativeAd. onDestroy destroys it when it is set.
     */
    public NativeAdLoader nativeAd = null;
    public final int defaultTypeIndex = 10;
    /**
     * Image shown for the entry, set by loadBarcodeBitmap. While it is null, print and zoom do
     * nothing, and save and share show an invalid-image toast.
     */
    public Bitmap barcodeBitmap;

    /**
     * Refreshes barcodeEntity when a data-change broadcast arrives. It looks up the id carried in
     * the extra when that id is non-blank, and otherwise re-reads the current entry by its own id.
     * A null lookup keeps the old entry. Only the field is replaced here; views that are already
     * bound are not redrawn.
     */
    public BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BarcodeEntity result = null;
            if ((intent.getExtras() != null) && (intent.getExtras().getString("intent_extras_base_qr_code_id") != null)
                    && !intent.getExtras().getString("intent_extras_base_qr_code_id").trim().equals("")) {

                result = RoomDatabase.getBarcodeDAO().getBarcodeEntityById(intent.getExtras().getString("intent_extras_base_qr_code_id"));
            } else if (barcodeEntity != null) {
                result = RoomDatabase.getBarcodeDAO().getBarcodeEntityById(barcodeEntity.id);
            }

            if (result != null) {
                barcodeEntity = result;
            }
        }
    };
    /**
     * Analytics suffix built in onCreate as qrCodeType-barcodeFormat. It stays empty when no entry
     * was found, so events then read like BarcodeInfoBaseActivity__llyt_img_back.
     */
    public String barcodeTypeKey = "";

    private void onEditContentClick(View view) {
        // Each click handler logs an event named from the class, barcodeTypeKey and the clicked
        // view's resource entry name, e.g. BarcodeInfoBaseActivity_QR_URL-11_imgv_edit_content.
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        openEditActivity(barcodeEntity);
    }

    private void onAddFavoriteClick(View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        // The stored flag is written as the negation of the current field before the field itself
        // is flipped, so the row and the field end up with the same new value. Swapping these two
        // steps would write the old value back.
        RoomDatabase.getBarcodeDAO().updateFavoriteBarcode(barcodeEntity.id, !barcodeEntity.isFavorite);

        barcodeEntity.isFavorite = !barcodeEntity.isFavorite;
        // FAVORITES_CHANGE is broadcast so that listeners can reload. updateFavoriteIcon then
        // swaps which of the two toolbar icons is visible.
        BroadcastUtils.sendBroadcast(BarcodeInfoBaseActivity.this, BroadcastUtils.BroadcastCode.FAVORITES_CHANGE);

        updateFavoriteIcon();
    }

    /**
     * Bound to the icon that is shown while the entry is a favorite, so this toggle clears the
     * flag.
     */
    private void onRemoveFavoriteClick(View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        RoomDatabase.getBarcodeDAO().updateFavoriteBarcode(barcodeEntity.id, !barcodeEntity.isFavorite);

        barcodeEntity.isFavorite = !barcodeEntity.isFavorite;
        BroadcastUtils.sendBroadcast(BarcodeInfoBaseActivity.this, BroadcastUtils.BroadcastCode.FAVORITES_CHANGE);

        updateFavoriteIcon();
    }

    private void onBackClick(View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        // Goes through the overridden onBackPressed, so the rating prompt and the interstitial
        // also apply to the toolbar back button.
        onBackPressed();
    }

    private void onCopyClick(View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        copyToClipboard();
    }

    private void onMenuClick(View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        showDetailMenu(menuLayout);
    }

    private void onEditDesignClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        dialog.dismiss();
        openDesignEditor(barcodeEntity);
    }

    private void onCopyMenuClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        // Reuses the toolbar copy handler through performClick, which invokes its listener even
        // though initViews hides copyLayout. That handler logs a second analytics event under
        // copyLayout's own id.
        copyLayout.performClick();
        dialog.dismiss();
    }

    private void onFavoriteMenuClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        // Same toggle order as the toolbar handlers. The popup closes before the toolbar icons are
        // refreshed.
        RoomDatabase.getBarcodeDAO().updateFavoriteBarcode(barcodeEntity.id, !barcodeEntity.isFavorite);

        barcodeEntity.isFavorite = !barcodeEntity.isFavorite;
        BroadcastUtils.sendBroadcast(BarcodeInfoBaseActivity.this, BroadcastUtils.BroadcastCode.FAVORITES_CHANGE);

        dialog.dismiss();
        updateFavoriteIcon();
    }

    private void onDeleteMenuClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        showDeleteDialog();
        dialog.dismiss();
    }

    private void onPrintClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        printBitmap();
        dialog.dismiss();
    }

    private void onViewCodeClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        dialog.dismiss();
        if (barcodeBitmap != null) {
            AppUtils.showZoomDialog(this, barcodeBitmap, barcodeEntity);
        }
    }

    private void onEditContentMenuClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        dialog.dismiss();
        openEditActivity(barcodeEntity);
    }

    /**
     * Handles the confirmation dialog's delete button and is the only path here that removes a
     * row.
     */
    private void onDeleteConfirmClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        if ((barcodeEntity != null) && (barcodeEntity.id != null)) {
            // Re-reads the row by id and deletes that stored copy. When the row is already gone,
            // nothing is deleted and no toast or broadcast is sent. This local variable shadows
            // the field.
            BarcodeEntity barcodeEntity = RoomDatabase.getBarcodeDAO().getBarcodeEntityById(this.barcodeEntity.id);
            if (barcodeEntity != null) {
                RoomDatabase.getBarcodeDAO().deleteBarcode(barcodeEntity);

                ToastUtils.makeToast(this, R.string.txtid_qr_code_has_been_deleted,
                        Toast.LENGTH_SHORT).show();

                BroadcastUtils.sendBroadcast(this, BroadcastUtils.BroadcastCode.DELETE_DATA);
            }
        }

        // The dialog closes and the screen goes back whether or not a row was deleted.
        // onBackPressed still sees the field, so a rating prompt can appear instead of leaving.
        dialog.dismiss();
        onBackPressed();
    }

    private void onDeleteCancelClick(Dialog dialog, View view) {
        AnalyticsManager.getInstance().logButtonClick("BarcodeInfoBaseActivity_" + barcodeTypeKey + "_" + getResources().getResourceEntryName(view.getId()));

        dialog.dismiss();
    }

    /**
     * Builds a file name from the entry type and the current time. Format 11 entries use
     * qrCodeType, e.g. QR_URL_ followed by a yyyyMMdd_HHmmss stamp; other formats use the format
     * name from BarcodeGenerator. It then saves through saveBitmapToFile, unless ImageFileUtils
     * reports that name as already saved.
     */
    public void saveImage() {
        String timeStamp = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
        String fileName;

        if (barcodeEntity.barcodeFormat == 11) {
            fileName = barcodeEntity.qrCodeType + "_" + timeStamp;
        } else {
            fileName = BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat) + "_" + timeStamp;
        }

        // fullPath is used only in the toast text. It drops the app-folder segment when appFolder
        // is empty.
        String fullPath = Environment.DIRECTORY_PICTURES + "/" + ImageFileUtils.appFolder + "/" + fileName;
        if (ImageFileUtils.appFolder.isEmpty()) {
            fullPath = Environment.DIRECTORY_PICTURES + "/" + fileName;
        }

        if (ImageFileUtils.isPictureSaved(fileName)) {
            ToastUtils.makeToastFromText(BarcodeInfoBaseActivity.this, getString(R.string.label_exists) + ": " + fullPath, Toast.LENGTH_SHORT).show();
            return;
        }

        saveBitmapToFile(fileName);
    }

    public void shareImage(final Bitmap bm, String fileName) {
        try {
            if (bm == null) {
                ToastUtils.makeToast(this, R.string.txtid_can_not_share_invalid_image,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            Bitmap bitmap = getShareBitmap();
            Uri uri = ImageFileUtils.saveBitmap(this, bitmap, fileName);

            Intent share = new Intent(Intent.ACTION_SEND);
            if (uri != null) {
                share.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                share.putExtra(Intent.EXTRA_TEXT, BarcodeUtils.getContentText(this, barcodeEntity));
            }
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("image/*");
            startActivity(share);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the popup each time it opens, so its icons and labels match the entry's current
     * format and favorite state. The view argument serves only as the anchor that places the
     * popup.
     */
    public void showDetailMenu(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_detail_menu);
        // With RIGHT|TOP gravity, the window's x offset below is measured from the right edge of
        // the screen and y from the top.
        dialog.getWindow().getAttributes().gravity = Gravity.RIGHT | Gravity.TOP;

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // The window takes the layout's measured size. width also enters the right-to-left
        // position formula.
        int width = ViewUtils.measureViewWidth(this, R.layout.dialog_detail_menu);
        int height = ViewUtils.measureViewHeight(this, R.layout.dialog_detail_menu);
        layoutParams.width = width;
        layoutParams.height = height;

        ImageView imgvSortBg = dialog.findViewById(R.id.imgv_sort_bg);

        // set up favorite menu item
        ImageView imgFavorite = dialog.findViewById(R.id.img_menu_fav);
        TextView txtFavorite = dialog.findViewById(R.id.txtv_menu_fav);

        ImageView imgvIcViewCode = dialog.findViewById(R.id.imgv_ic_view_code);
        // Format codes 11, 0, 5 and 10 get their own icons, the same as in initViews. Any other
        // format gets the generic barcode icon.
        if (barcodeEntity.barcodeFormat == 11) {
            imgvIcViewCode.setImageResource(R.drawable.svg_ic_qr);
        } else if (barcodeEntity.barcodeFormat == 0) {
            imgvIcViewCode.setImageResource(R.drawable.svg_ic_aztec);
        } else if (barcodeEntity.barcodeFormat == 5) {
            imgvIcViewCode.setImageResource(R.drawable.svg_ic_data_matrix);
        } else if (barcodeEntity.barcodeFormat == 10) {
            imgvIcViewCode.setImageResource(R.drawable.svg_ic_pdf_417);
        } else {
            imgvIcViewCode.setImageResource(R.drawable.svg_ic_barcode);
        }

        // view code item
        View layoutViewCode = dialog.findViewById(R.id.layout_menu_view_code);
        layoutViewCode.setOnClickListener(v -> onViewCodeClick(dialog, v));

        View layoutEditContent = dialog.findViewById(R.id.layout_menu_edit_content);
        layoutEditContent.setOnClickListener(v -> onEditContentMenuClick(dialog, v));

        View layoutEditDesign = dialog.findViewById(R.id.layout_menu_edit_design);
        // Design editing is offered only for format 11 entries. For other formats the row is
        // hidden and gets no listener.
        if (barcodeEntity.barcodeFormat == 11) {
            layoutEditDesign.setVisibility(View.VISIBLE);
            layoutEditDesign.setOnClickListener(v -> onEditDesignClick(dialog, v));
        } else {
            layoutEditDesign.setVisibility(View.GONE);
        }

        // copy menu item
        View layoutCopy = dialog.findViewById(R.id.layout_menu_copy);
        layoutCopy.setOnClickListener(v -> onCopyMenuClick(dialog, v));

        // favorites menu item
        if (barcodeEntity.isFavorite) {
            // The favorite row shows what the toggle will do. An entry that is already a favorite
            // gets a filled icon tinted colorPrimary and the unfavorite label; otherwise the row
            // shows an outline icon tinted themeTextColor.
            imgFavorite.setImageResource(R.drawable.svg_ic_fav_fill);

            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
            imgFavorite.setColorFilter(value.data);
            txtFavorite.setText(getString(R.string.txtid_unfavorite));
        } else {
            imgFavorite.setImageResource(R.drawable.svg_ic_fav_stroke);

            TypedValue value = new TypedValue();
            getTheme().resolveAttribute(R.attr.themeTextColor, value, true);
            imgFavorite.setColorFilter(value.data);
            txtFavorite.setText(getString(R.string.new_txtid_favorite));
        }
        View layoutFavorite = dialog.findViewById(R.id.layout_menu_favorites);
        layoutFavorite.setOnClickListener(v -> onFavoriteMenuClick(dialog, v));

        //  delete menu item
        View layoutDelete = dialog.findViewById(R.id.layout_menu_delete);
        layoutDelete.setOnClickListener(v -> onDeleteMenuClick(dialog, v));

        // print item
        View layoutPrint = dialog.findViewById(R.id.layout_menu_print);
        layoutPrint.setOnClickListener(v -> onPrintClick(dialog, v));

        // Anchor position in window coordinates; x and y feed the popup offsets below.
        int[] viewPos = new int[2];
        view.getLocationInWindow(viewPos);
        int x = viewPos[0];
        int y = viewPos[1];

        int rightMargin = 0;
        if (!LocaleUtils.isLayoutRtl()) {
            // Left-to-right example: screen 1080, anchor x 960, anchor width 120 and spacing 16
            // give 1080 - (960 + 60) - 16 = 44 pixels from the right edge. The popup's right side
            // then sits 16 pixels right of the anchor's center.
            rightMargin = (int) (DisplayUtils.getScreenWidth() - (x + view.getWidth() / 2)
                    - getResources().getDimension(R.dimen.dimen_menu_history_item_space));
            imgvSortBg.setImageResource(R.drawable.shape_bg_popup);
        } else {
            // Right-to-left subtracts the popup width as well and adds the spacing instead of
            // subtracting it. It also uses a background shaped for the opposite corner.
            rightMargin = (int) (DisplayUtils.getScreenWidth() - (x + width + view.getWidth() / 2)
                    + getResources().getDimension(R.dimen.dimen_menu_history_item_space));
            imgvSortBg.setImageResource(R.drawable.shape_bg_menu_left_top);
        }
        layoutParams.x = rightMargin;
        // Places the popup just below the anchor, minus the status bar height. For example, anchor
        // y 60, height 100 and status bar 24 give y 136.
        layoutParams.y = y + view.getHeight() - DisplayUtils.getStatusBarHeight(this);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
    }

    /**
     * Confirmation dialog. Cancel only dismisses it; delete goes to onDeleteConfirmClick.
     */
    public void showDeleteDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_confirm);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // The window is set to full width and given a transparent background, so the layout's own
        // background is what shows.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtvTitle = dialog.findViewById(R.id.txtv_message_content);
        txtvTitle.setText(R.string.new_txtid_delete_code_confirm);

        View deleteButton = dialog.findViewById(R.id.bttn_delete);
        deleteButton.setOnClickListener(v -> onDeleteConfirmClick(dialog, v));

        View cancelButton = dialog.findViewById(R.id.bttn_cancel);
        cancelButton.setOnClickListener(v -> onDeleteCancelClick(dialog, v));

        dialog.show();
    }

    /**
     * Shows exactly one of the two toolbar favorite icons, chosen by the entry's flag. Those icons
     * carry the add and remove handlers, so the visible one always performs the opposite of the
     * current state.
     */
    public final void updateFavoriteIcon() {
        if (barcodeEntity == null) {
            return;
        }

        // update favorite icon
        if (barcodeEntity.isFavorite) {
            findViewById(R.id.imgv_add_favorite).setVisibility(View.GONE);
            findViewById(R.id.imgv_remove_favorite).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.imgv_add_favorite).setVisibility(View.VISIBLE);
            findViewById(R.id.imgv_remove_favorite).setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between a plain spacer and a native ad. If ENABLE_NEW_NATIVE_RESULT_ADS is false, it
     * shows the spacer and stops. Otherwise it hides the spacer and linearLayoutBottom, and one
     * template, top or bottom according to NATIVE_AD_CTA_BUTTON_POS_IS_BOTTOM, receives the ad.
     */
    public void loadNativeAd() {
        // hide spacer
        boolean resultPageAdsEnable = GenericPrefs.getBooleanPref("ENABLE_NEW_NATIVE_RESULT_ADS", Boolean.TRUE);
        if (!resultPageAdsEnable) {
            View view = findViewById(R.id.viewport_spacer);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            return;
        }

        View view = findViewById(R.id.viewport_spacer);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        view = findViewById(R.id.linearLayoutBottom);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        TemplateView templateView;
        // get native template view
        boolean ctaButtonIsBottom = GenericPrefs.getBooleanPref("NATIVE_AD_CTA_BUTTON_POS_IS_BOTTOM", Boolean.FALSE);
        if (ctaButtonIsBottom) {
            templateView = findViewById(R.id.template_native_ad_bottom);
        } else {
            templateView = findViewById(R.id.template_native_ad_top);
        }

        if (templateView == null) {
            return;
        }
        // The template starts hidden and stays hidden when AppSettings says to hide ads.
        templateView.setVisibility(View.GONE);

        if (AppSettings.isHideAd(this)) {
            return;
        }

        // Prefers an ad already held by the application object. Only when none is available does
        // it create a loader and request a new ad.
        nativeAd = MyApplication.getInstance().takeNativeAd(templateView);

        if (nativeAd == null) {
            nativeAd = new NativeAdLoader(asContext(), 0);
            nativeAd.bindTemplateView(templateView);
            nativeAd.loadAd();
        }
    }

    /**
     * Copies the text from buildContentText. An empty result shows a nothing-to-copy toast and
     * leaves the clipboard untouched. The clip label is the app name followed by the copy label.
     */
    public void copyToClipboard() {
        String clipText = buildContentText(barcodeEntity);

        if (clipText.equals("")) {
            ToastUtils.makeToastFromText(this, getString(R.string.txtid_nothing_to_copy), Toast.LENGTH_SHORT).show();
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getString(R.string.app_name) + " " + getString(R.string.txtid_copy), clipText);
        clipboard.setPrimaryClip(clip);
        ToastUtils.makeToastFromText(this, getString(R.string.txtid_data_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Joins the info items that BarcodeInfoBuilder derives from the entry. A single item yields
     * its content alone. Several items yield title: content lines; e.g. Name/Ann and Phone/123
     * give Name: Ann\nPhone: 123 once the final newline is trimmed. An empty list yields an empty
     * string.
     */
    public String buildContentText(BarcodeEntity barcodeEntity) {
        ArrayList<BarcodeInfoObject> listItems = BarcodeInfoBuilder.buildInfoList(this, barcodeEntity);
        String result = "";
        if (listItems.size() == 1) {
            result = listItems.get(0).content;
        } else {
            for (int i = 0; i < listItems.size(); i++) {
                result += listItems.get(i).title + ": " + listItems.get(i).content + "\n";
            }
        }
        return result.trim();
    }

    /**
     * Scales by 0.9 and recurses while the input's larger side plus 10 exceeds 2000. The scaling
     * happens before the check, so the call that ends the recursion still shrinks once. A
     * 2500-pixel side goes to about 2250, 2025, 1822 and finally 1640.
     */
    public final Bitmap shrinkBitmap(Bitmap bmp) {
        int width = bmp.getWidth() + 5 * 2;
        int height = bmp.getHeight() + 5 * 2;
        if (width <= height) {
            width = height;
        }

        Bitmap resultBmp = BitmapUtils.scaleBitmap(bmp, 0.9f);
        if (width > 2000) {
            resultBmp = shrinkBitmap(resultBmp);
        }
        return resultBmp;
    }

    /**
     * Builds the exported image: barcodeBitmap on a white square whose side is the larger
     * dimension plus 10, so 400x300 becomes a 410x410 canvas. Above 2000 pixels it shrinks first
     * through shrinkBitmap, then pads that result by 10 in each dimension without squaring it.
     * Returns null when there is no bitmap.
     */
    public Bitmap getShareBitmap() {
        if (barcodeBitmap == null) {
            return null;
        }

        int width = barcodeBitmap.getWidth() + 5 * 2;
        int height = barcodeBitmap.getHeight() + 5 * 2;
        if (width <= height) {
            width = height;
        }

        Bitmap resultBitmap = null;
        if (width > 2000) {
            Bitmap shrinkedBitmap = shrinkBitmap(barcodeBitmap);
            resultBitmap = BitmapUtils.createColorBitmap(shrinkedBitmap.getWidth() + 5 * 2, shrinkedBitmap.getHeight() + 5 * 2, Color.WHITE);
            resultBitmap = BitmapUtils.overlay(resultBitmap, shrinkedBitmap);
        } else {
            resultBitmap = BitmapUtils.createColorBitmap(width, width, Color.WHITE);
            resultBitmap = BitmapUtils.overlay(resultBitmap, barcodeBitmap);
        }

        // add overlay image
        if ((overlayView != null) && (overlayView.getVisibility() != View.GONE)) {
            // When the overlay view is showing, it is combined into the image after padding, so
            // saved, shared and printed copies include it.
            resultBitmap = BitmapUtils.combineBitmapWithText(resultBitmap, overlayView);
        }

        return resultBitmap;
    }

    /**
     * Binds the toolbar views and fills the title and type icon from the entry. copyLayout is
     * hidden but keeps its listener, because the popup's copy item triggers it through
     * performClick. The edit and favorite icons get listeners only when an entry exists.
     */
    public void initViews() {
        this.backLayout = findViewById(R.id.llyt_img_back);
        this.copyLayout = findViewById(R.id.llyt_img_copy);
        this.menuLayout = findViewById(R.id.llyt_img_menu);
        this.titleView = findViewById(R.id.txtv_title);
        final TextView txtvBarcodeType = findViewById(R.id.txtv_barcode_type);
        if (barcodeEntity != null) {
            txtvBarcodeType.setText(BarcodeUtils.getTypeName(this, barcodeEntity));
        }

        // The creation-title icons are hidden and the type icons are used instead. The untinted
        // view is shown only for brand logos.
        findViewById(R.id.imgv_ab_create_title).setVisibility(View.GONE);
        findViewById(R.id.imgv_ab_create_title_no_tint).setVisibility(View.GONE);

        final ImageView imgvBarcodeType = findViewById(R.id.imgv_barcode_type);
        imgvBarcodeType.setVisibility(View.VISIBLE);
        final ImageView imgvBarcodeTypeNoTint = findViewById(R.id.imgv_barcode_type_no_tint);
        imgvBarcodeTypeNoTint.setVisibility(View.GONE);
        if (barcodeEntity != null) {
            // sourceCreated 0 gets the scanned title, the same test the rating logic in
            // onBackPressed and readEntityFromIntent applies.
            if (barcodeEntity.sourceCreated == 0) {
                this.titleView.setText(R.string.txtid_scanned);
            } else {
                this.titleView.setText(R.string.txtid_created);
            }

            updateFavoriteIcon();

            findViewById(R.id.imgv_edit_content).setOnClickListener(this::onEditContentClick);

            findViewById(R.id.imgv_add_favorite).setOnClickListener(this::onAddFavoriteClick);

            findViewById(R.id.imgv_remove_favorite).setOnClickListener(this::onRemoveFavoriteClick);

            // update type icon
            if (barcodeEntity.barcodeFormat == 11) {
                String qrType = barcodeEntity.qrCodeType;

                // Types with their own drawable use the tinted view. Brand types hide it and show
                // a logo in the untinted view instead. A type that is not listed keeps whatever
                // image the layout set.
                switch (qrType) {
                    case "QR_URL":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_website);
                        break;
                    case "QR_TELEPHONE":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_phone);
                        break;
                    case "QR_FACEBOOK":
                        imgvBarcodeType.setVisibility(View.GONE);
                        imgvBarcodeTypeNoTint.setImageResource(BarcodeLogoIds.getFacebookLogoId());
                        imgvBarcodeTypeNoTint.setVisibility(View.VISIBLE);
                        break;
                    case "QR_CONTACT":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_contact);
                        break;
                    case "QR_MESSAGE":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_message);
                        break;
                    case "QR_LOCATION":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_location);
                        break;
                    case "QR_WHATSAPP":
                        imgvBarcodeType.setVisibility(View.GONE);
                        imgvBarcodeTypeNoTint.setImageResource(BarcodeLogoIds.getWhatsappLogoId());
                        imgvBarcodeTypeNoTint.setVisibility(View.VISIBLE);
                        break;
                    case "QR_YOUTUBE":
                        imgvBarcodeType.setVisibility(View.GONE);
                        imgvBarcodeTypeNoTint.setImageResource(BarcodeLogoIds.getYoutubeLogoId());
                        imgvBarcodeTypeNoTint.setVisibility(View.VISIBLE);
                        break;
                    case "QR_TEXT":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_text);
                        break;
                    case "QR_WIFI":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_wifi);
                        break;
                    case "QR_PAYPAL":
                        imgvBarcodeType.setVisibility(View.GONE);
                        imgvBarcodeTypeNoTint.setImageResource(BarcodeLogoIds.getPaypalLogoId());
                        imgvBarcodeTypeNoTint.setVisibility(View.VISIBLE);
                        break;
                    case "QR_INSTAGRAM":
                        imgvBarcodeType.setVisibility(View.GONE);
                        imgvBarcodeTypeNoTint.setImageResource(BarcodeLogoIds.getInstagramLogoId());
                        imgvBarcodeTypeNoTint.setVisibility(View.VISIBLE);
                        break;
                    case "QR_EMAIL":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_email);
                        break;
                    case "QR_EVENT":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_calendar);
                        break;
                    case "QR_MY_QR":
                        imgvBarcodeType.setImageResource(R.drawable.svg_ic_my_qr);
                        break;
                    case "QR_VIBER":
                        imgvBarcodeType.setVisibility(View.GONE);
                        imgvBarcodeTypeNoTint.setImageResource(BarcodeLogoIds.getViberLogoId());
                        imgvBarcodeTypeNoTint.setVisibility(View.VISIBLE);
                        break;
                }
            } else if (barcodeEntity.barcodeFormat == 0) {
                // Non-QR formats use the same format-to-icon mapping as showDetailMenu.
                imgvBarcodeType.setImageResource(R.drawable.svg_ic_aztec);
            } else if (barcodeEntity.barcodeFormat == 5) {
                imgvBarcodeType.setImageResource(R.drawable.svg_ic_data_matrix);
            } else if (barcodeEntity.barcodeFormat == 10) {
                imgvBarcodeType.setImageResource(R.drawable.svg_ic_pdf_417);
            } else {
                imgvBarcodeType.setImageResource(R.drawable.svg_ic_barcode);
            }
        }

        this.backLayout.setOnClickListener(this::onBackClick);

        this.copyLayout.setVisibility(View.GONE);
        this.copyLayout.setOnClickListener(this::onCopyClick);

        this.menuLayout.setOnClickListener(this::onMenuClick);
    }

    /**
     * For a scanned entry whose RATE_ME_COUNTER equals RATE_ME_CONDITION, this shows a rating
     * dialog and returns without leaving. With the defaults 0 and 1, opening a scanned entry
     * raises the counter to 1, so the next back press prompts. RATE_ME_DIALOG_TYPE 2, the default,
     * picks the star dialog, which is given onScreenClosed as its callback. Otherwise, if the
     * application holds an interstitial, it is shown, and super.onBackPressed runs straight after
     * showAd returns.
     */
    @Override
    public void onBackPressed() {
        if (barcodeEntity != null) {
            if (barcodeEntity.sourceCreated == 0) {
                long counter = GenericPrefs.getLongPref("RATE_ME_COUNTER", 0L);
                long condition = GenericPrefs.getLongPref("RATE_ME_CONDITION", 1L);

                Logger.log(" rateCounter: " + counter + " rateCondition: " + condition);

                boolean b = counter == condition;
                if (b) {
                    long dialogType = GenericPrefs.getLongPref("RATE_ME_DIALOG_TYPE", 2L);
                    if (dialogType == 2L) {
                        new RateMeStarDialog(this, 5, () -> onScreenClosed());
                    } else {
                        new RateMeDialog(this, 5);
                    }
                    return;
                }
            }
        }

        InterstitialManager ad = MyApplication.getInstance().interstitialAdInside4;
        if (ad != null) {
            ad.showAd(this, () -> onExitAdClosed());
        }

        super.onBackPressed();
    }

    /**
     * Callback passed to the interstitial. Its body is empty, so closing the ad triggers nothing
     * further.
     */
    public static void onExitAdClosed() {

    }

    /**
     * Calls the superclass directly, so leaving through the star dialog bypasses the rating and
     * interstitial checks in this class's override.
     */
    private void onScreenClosed() {
        super.onBackPressed();
    }

    /**
     * Errors reported by the create presenter are not acted on here.
     */
    @Override
    public void showError(String text) {

    }

    /**
     * Order matters: the entry must be resolved before barcodeTypeKey and loadBarcodeBitmap use
     * it.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        readEntityFromIntent();
        if (barcodeEntity == null) {
            handleSendIntent();
        }

        // Checked again because handleSendIntent may have supplied an entity through
        // onEntityCreated. barcodeTypeKey stays "" otherwise. Example key: "QR_URL-11".
        if (barcodeEntity != null) {
            barcodeTypeKey = barcodeEntity.qrCodeType + "-" + barcodeEntity.barcodeFormat;
        }

        loadBarcodeBitmap();

        // Registered here and unregistered at the start of onDestroy, so the receiver lives
        // exactly as long as the activity.
        IntentFilter changeFilter = new IntentFilter("com.alvirix.barcode.qrcode.scanner.intent.action.data.change");
        registerReceiver(this.dataChangeReceiver, changeFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(this.dataChangeReceiver);
        if (nativeAd != null) {
            nativeAd.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * Request 334 resumes saveImage once granted. Request 528 resumes sharing with a freshly built
     * file name. An empty grant array, as when the request is interrupted, counts as denied and
     * shows PermissionDeniedDialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 334) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            } else {
                new PermissionDeniedDialog(this, 3, requestCode);
            }

        } else if (requestCode == 528) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String timeStamp = DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
                String fileName;

                // Same naming rule as saveImage, rebuilt here because shareImage takes the name as
                // a parameter.
                if (barcodeEntity.barcodeFormat == 11) {
                    fileName = barcodeEntity.qrCodeType + "_" + timeStamp;
                } else {
                    fileName = BarcodeGenerator.toBarcodeFormat(barcodeEntity.barcodeFormat) + "_" + timeStamp;
                }
                shareImage(barcodeBitmap, fileName);
            } else {
                new PermissionDeniedDialog(this, 3, requestCode);
            }
        }
    }

    /**
     * Decodes the stored image bytes. If decoding throws, it regenerates the image from rawData
     * and the format code with the shared BarcodeGenerator. Narrow results are then scaled up to
     * half the screen width.
     */
    public final void loadBarcodeBitmap() {
        if (barcodeEntity == null) {
            return;
        }

        try {
            barcodeBitmap = BitmapUtils.decodeBytes(barcodeEntity.imageBytesArray);
        } catch (Exception e) {
            e.printStackTrace();

            BarcodeGenerator barcodeGenerator = BarcodeGenerator.getInstance();
            barcodeGenerator.setContent(barcodeEntity.rawData);
            barcodeBitmap = barcodeGenerator.createBarcodeBitmap(barcodeEntity.barcodeFormat);
        }

        // scale up bitmaps narrower than half the screen
        if (barcodeBitmap != null) {
            // For example, a screen width of 1080 gives a target of 540. A 270-wide bitmap is
            // scaled by 2.0 to 540, while a 600-wide one is left as is.
            float largeSize = DisplayUtils.getScreenWidth() / 2;
            float originalW = barcodeBitmap.getWidth();
            if (originalW < largeSize) {
                float scale = largeSize / originalW;
                barcodeBitmap = BitmapUtils.scaleBitmap(barcodeBitmap, scale);
            }
        }
    }

    /**
     * Reads the entry stored under intent_extras_base_qr_code. Opening a scanned entry raises
     * RATE_ME_COUNTER by one, never past RATE_ME_CONDITION, which is what lets onBackPressed's
     * equality test fire. Missing extras throw inside the try and leave barcodeEntity null.
     */
    public final void readEntityFromIntent() {
        try {
            Intent intent = getIntent();
            barcodeEntity = (BarcodeEntity) intent.getExtras().get("intent_extras_base_qr_code");

            if (barcodeEntity != null) {
                if (barcodeEntity.sourceCreated == 0) {
                    long counter = GenericPrefs.getLongPref("RATE_ME_COUNTER", 0L);
                    long condition = GenericPrefs.getLongPref("RATE_ME_CONDITION", 1L);
                    if(counter < condition) {
                        counter++;
                        GenericPrefs.putLongPref("RATE_ME_COUNTER", counter);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles ACTION_SEND intents that carry a type. Plain text that is an http or https URL
     * becomes a URL entry through createSocialUrl, and any other text becomes a text entry. A
     * vCard stream is parsed and its fields are passed to createContact. Other types produce no
     * entry.
     */
    public final void handleSendIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            BarcodeCreatePresenter createPresenter = new BarcodeCreatePresenter();
            // This activity is set as the listener before any create call, so the presenter can
            // hand the built entry back through onEntityCreated.
            createPresenter.setCreateListener(this);

            if ("text/plain".equals(type)) {
                String textData = intent.getStringExtra(Intent.EXTRA_TEXT);

                // Check if it is URL
                if (URLUtil.isHttpsUrl(textData) || URLUtil.isHttpUrl(textData)) {
                    createPresenter.createSocialUrl(textData);
                } else {
                    createPresenter.createText(textData);
                }
            }

            if ("text/x-vcard".equals(type)) {
                Uri vcardUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                VCardParser vCardParser = new VCardParser(vcardUri, this);

                createPresenter.createContact(vCardParser.getName(), vCardParser.getCompany(),
                        vCardParser.getJobTitle(), vCardParser.getPhone(), vCardParser.getEmail(), vCardParser.getAddress(),
                        vCardParser.getWebsite(), vCardParser.getNote(), false);
            }
        }
    }

    /**
     * Returns the current entry, or null when none is set.
     */
    public BarcodeEntity getBarcodeEntity() {
        if (barcodeEntity != null) {
            return barcodeEntity;
        }
        return null;
    }

    /**
     * CreateListener callback that sets the entry onCreate checks again after handleSendIntent.
     */
    @Override
    public void onEntityCreated(BarcodeEntity barcodeEntity) {
        this.barcodeEntity = barcodeEntity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picks the editor from the entry. Format 11 entries go to a screen chosen by qrCodeType:
     * URL-like brand types share the URL editor, and WhatsApp, text and Viber share the text
     * editor. Other formats go to the 2D barcode editor, which also receives the format code. The
     * editor starts with request code 1515, the same code the design editor uses.
     */
    public void openEditActivity(BarcodeEntity barcodeEntity) {
        Intent intent = new Intent();
        intent.putExtra("intent_extras_base_qr_code", barcodeEntity);
        if (barcodeEntity.barcodeFormat == 11) {
            String qrcodeType = barcodeEntity.qrCodeType;

            // contact
            if (qrcodeType.equals("QR_CONTACT")) {
                intent.setClass(this, CreateQrContactActivity.class);
            }

            // my qr
            if (qrcodeType.equals("QR_MY_QR")) {
                intent.setClass(this, CreateMyQrActivity.class);
            }

            // wifi
            if (qrcodeType.equals("QR_WIFI")) {
                intent.setClass(this, CreateQrWifiActivity.class);
            }

            // telephone
            if (qrcodeType.equals("QR_TELEPHONE")) {
                intent.setClass(this, CreateQrTelephoneActivity.class);
            }

            // url
            switch (qrcodeType) {
                case "QR_URL":
                case "QR_FACEBOOK":
                case "QR_YOUTUBE":
                case "QR_PAYPAL":
                case "QR_INSTAGRAM":
                    intent.setClass(this, CreateQrUrlActivity.class);
                    break;
            }

            // text
            switch (qrcodeType) {
                case "QR_WHATSAPP":
                case "QR_TEXT":
                case "QR_VIBER":
                    intent.setClass(this, CreateQrTextActivity.class);
                    break;
            }

            // product
            qrcodeType.equals("QR_PRODUCT");

            // message
            if (qrcodeType.equals("QR_MESSAGE")) {
                intent.setClass(this, CreateQrMessageActivity.class);
            }

            // location
            if (qrcodeType.equals("QR_LOCATION")) {
                intent.setClass(this, CreateQrLocationActivity.class);
            }

            // email
            if (qrcodeType.equals("QR_EMAIL")) {
                intent.setClass(this, CreateQrEmailActivity.class);
            }

            // event
            if (qrcodeType.equals("QR_EVENT")) {
                intent.setClass(this, CreateQrEventActivity.class);
            }
        } else {
            intent.setClass(this, CreateBarcode2DActivity.class);
            intent.putExtra("intent_extras_barcode_format_type", barcodeEntity.barcodeFormat);
        }

        startActivityForResult(intent, 1515);
    }

    /**
     * Reached only from the popup for format 11 entries. It passes the entry under the same extra
     * key the content editors receive.
     */
    public void openDesignEditor(BarcodeEntity barcodeEntity) {
        Intent qrEditIntent = new Intent();
        qrEditIntent.putExtra("intent_extras_base_qr_code", barcodeEntity);
        qrEditIntent.setClass(this, QrCodeEditDesignActivity.class);
        startActivityForResult(qrEditIntent, 1515);
    }

    /**
     * Skipped when there is no bitmap or the activity is finishing or destroyed. Prints the padded
     * share image scaled to fit the page, under the job name Print Bitmap.
     */
    public void printBitmap() {
        if (barcodeBitmap == null) {
            return;
        }

        if (isFinishing() || isDestroyed()) {
            return;
        }

        PrintHelper photoPrinter = new PrintHelper(this);
        photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        photoPrinter.printBitmap("Print Bitmap", getShareBitmap());
    }

    /**
     * Writes getShareBitmap() through ImageFileUtils.saveBitmapAndScan and then reports the path.
     * The path string is built only for the toast. A failure is printed, and no success toast is
     * shown.
     */
    public void saveBitmapToFile(String fileName) {
        if (barcodeBitmap == null) {
            ToastUtils.makeToast(this, R.string.txtid_can_not_save_invalid_image, Toast.LENGTH_SHORT).show();
            return;
        }

        String fullPath = Environment.DIRECTORY_PICTURES + "/" + ImageFileUtils.appFolder + "/" + fileName;
        if (ImageFileUtils.appFolder.isEmpty()) {
            fullPath = Environment.DIRECTORY_PICTURES + "/" + fileName;
        }

        try {
            Bitmap bitmap = getShareBitmap();
            ImageFileUtils.saveBitmapAndScan(this, bitmap, fileName);
            ToastUtils.makeToastFromText(this, getString(R.string.label_save_qr_success) + " " + fullPath, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
