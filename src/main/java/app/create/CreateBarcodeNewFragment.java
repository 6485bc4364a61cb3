/*
 * Builds a screen for choosing what kind of code to create, then acts on the user's choice. Once
 * LazyFragment triggers onLazyLoad, the fragment fills a vertical container with headers, a
 * CreateQrCodeTable, a clipboard row and one card per other format. Each card opens
 * CreateBarcode2DActivity with its own fixed integer as the format extra. The clipboard row
 * instead reads text from the system clipboard, builds a QR entity through BarcodeUtils, opens
 * BarcodeAdvancedInfoActivity with it and stores it via saveBarcode. Each click handler first
 * checks AppUtils.isClickAllowed and logs an analytics event, and the static instance field refers
 * to this fragment from onViewCreated until its onDestroy.
 */
package app.create;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import app.barcode.BarcodeGenerator;
import app.barcode.BarcodeUtils;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;
import app.ui.LazyFragment;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.CreateBarcode2DActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities.ShareInOtherAppsActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.fragments.CreateQrCodeTable;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;

import popup.Popup;

/**
 * The content is built in onLazyLoad rather than in onCreateView, which only inflates the empty
 * frame that onLazyLoad later fills.
 */
@SuppressWarnings("ALL")
public class CreateBarcodeNewFragment extends LazyFragment {
    /**
     * Static reference to the current fragment, set in onViewCreated and cleared in onDestroy. It
     * is null before the first view exists and after the owner is destroyed, so readers must check
     * for null.
     */
    public static CreateBarcodeNewFragment instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.frmt_create_barcode_new, container, false);
    }

    /**
     * Rows appear on screen in the order of these calls, because each helper appends to the end of
     * llytMain, so moving a call reorders the list. Listeners are attached here because the
     * helpers only build and return the views.
     */
    @Override
    public void onLazyLoad(View rootView, Bundle savedInstanceState) {
        super.onLazyLoad(rootView, savedInstanceState);
        // Building stops when there is no host activity or it is destroyed, since the layout
        // inflater below comes from that activity.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // When the preference says the navigation bar is at the top, title_top is hidden. A
        // missing preference defaults to false, which keeps the title visible.
        if (GenericPrefs.getBooleanPref("KEY_IS_NAV_BAR_TOP", Boolean.FALSE)) {
            rootView.findViewById(R.id.title_top).setVisibility(View.GONE);
        }
        View shareIcon = rootView.findViewById(R.id.clyt_img_share);
        shareIcon.setOnClickListener(v -> onShareClick(v));
        // The hint view opens a popup anchored to the share icon, not to the hint itself, so the
        // popup appears at the icon.
        rootView.findViewById(R.id.shareIconHint).setOnClickListener(v -> onShareHintClick(shareIcon, v));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout llytMain = (LinearLayout) rootView.findViewById(R.id.llyt_create_content);
        addHeader(inflater, llytMain, R.string.txtid_qr_code_new_name, View.GONE);
        llytMain.addView(new CreateQrCodeTable(getContext(), getActivity()));
        // Passing null as hintId hides the description line of the clipboard row.
        LinearLayout newLay = addCopyButton(inflater, llytMain, R.drawable.svg_ic_content_paste_black_24dp, R.string.new_txtid_content_from_clipboard, null);
        newLay.setOnClickListener(v -> onClipboardClick(v));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // These params replace the default ones the row got from addView, with 68 raw pixels on
        // the left and right, so the physical inset varies with screen density.
        params.setMargins(68, 0, 68, 0);
        newLay.setLayoutParams(params);
        // The clipboard row's divider is hidden, so no line separates it from the next header.
        newLay.findViewById(R.id.view_divider_line).setVisibility(View.GONE);
        addHeader(inflater, llytMain, R.string.txtid_barcode_and_other2d_code, View.GONE);
        // Each card shows an icon, a format name and a hint string, and the handler set next
        // decides which format integer reaches the create activity.
        CardView dataMatrix = addCreateButton(inflater, llytMain, R.drawable.svg_ic_data_matrix, R.string.txtid_data_matrix_not_trans, R.string.txtid_text_without_special_character);
        dataMatrix.setOnClickListener(v -> onDataMatrixClick(v));
        CardView ean13 = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.str_barfmt_ean13, R.string.txtid_hint_ean13);
        ean13.setOnClickListener(v -> onEan13Click(v));
        CardView itfCode128 = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.str_barfmt_code128, R.string.txtid_text_without_special_character);
        itfCode128.setOnClickListener(v -> onCode128Click(v));
        CardView code39 = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.str_barfmt_code39, R.string.txtid_text_in_upper_case_without_specical);
        code39.setOnClickListener(v -> onCode39Click(v));
        CardView codabar = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.str_barfmt_codabar, R.string.codabar_hint);
        codabar.setOnClickListener(v -> onCodabarClick(v));
        CardView pdf417 = addCreateButton(inflater, llytMain, R.drawable.svg_ic_pdf_417, R.string.txtid_pdf_417_str, R.string.txtid_text);
        pdf417.setOnClickListener(v -> onPdf417Click(v));
        CardView aztec = addCreateButton(inflater, llytMain, R.drawable.svg_ic_aztec, R.string.txtid_aztec_not_trans, R.string.txtid_text_without_special_character);
        aztec.setOnClickListener(v -> onAztecClick(v));
        CardView upcA = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.str_barfmt_upc_a, R.string.txtid_hint_upcA);
        upcA.setOnClickListener(v -> onUpcAClick(v));
        CardView itf = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.str_barfmt_itf, R.string.txtid_itf_hint);
        itf.setOnClickListener(v -> onItfClick(v));
        CardView code93 = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.str_barfmt_code93, R.string.txtid_text_in_upper_case_without_specical);
        code93.setOnClickListener(v -> onCode93Click(v));
        CardView ean8 = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.txtid_ean_8_str, R.string.txtid_hint_ean8);
        ean8.setOnClickListener(v -> onEan8Click(v));
        // The UPC-E card reuses the EAN-8 hint string resource.
        CardView upcE = addCreateButton(inflater, llytMain, R.drawable.svg_ic_barcode, R.string.str_barfmt_upc_e, R.string.txtid_hint_ean8);
        upcE.setOnClickListener(v -> onUpcEClick(v));
        // The last card's divider is hidden, so the list ends without a trailing line.
        upcE.findViewById(R.id.view_divider_line).setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here rather than in onCreate, so instance only points at a fragment that already has
        // a view.
        instance = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only while it still points at this fragment, so destroying an older
        // fragment after a newer one has registered leaves the newer reference intact.
        if (CreateBarcodeNewFragment.instance == this) {
            CreateBarcodeNewFragment.instance = null;
        }
    }

    private void onShareClick(View v) {
        if (!AppUtils.isClickAllowed()) return;
        // The label ends with the clicked view's resource entry name, so clicking the share icon
        // logs "CreateBarcodeNewFragment_clyt_img_share".
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_" + getResources().getResourceEntryName(v.getId()));
        // This resolves to the Class overload below, so no format extra is added.
        startActivity(ShareInOtherAppsActivity.class);
    }

    private void onShareHintClick(View anchor, View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_" + getResources().getResourceEntryName(v.getId()));
        // The popup is not focusable and closes on an outside touch, and its callback,
        // onShareDialogCallback, does nothing.
        new Popup.PopupBuilder(getContext()).setAnchor(anchor).setTitle(getString(R.string.new_txtid_share_in_other_apps)).setGravity(Gravity.BOTTOM).setFocusable(false).setOutsideTouchable(true)
                .setCallback(popup -> onShareDialogCallback(popup)).build().show();
    }

    /**
     * Appends a section header. The hintVisibility argument is applied to the header's divider
     * line: null shows it, otherwise the given View constant is used, so View.GONE hides it. The
     * close icon is hidden in every case.
     */
    public final void addHeader(LayoutInflater inflater, LinearLayout llytMain, int resId, Integer hintVisibility) {
        // With a null parent the attach flag has no effect, so the row is attached only by the
        // addView call below and gets default LinearLayout params.
        LinearLayout subLay = (LinearLayout) inflater.inflate(R.layout.item_list_setting_header, null, true);
        ((TextView) subLay.findViewById(R.id.txtv_header)).setText(resId);
        llytMain.addView(subLay);
        if (hintVisibility == null) {
            subLay.findViewById(R.id.view_divider_line).setVisibility(View.VISIBLE);
        } else {
            subLay.findViewById(R.id.view_divider_line).setVisibility(hintVisibility);
        }
        subLay.findViewById(R.id.imgv_close).setVisibility(View.GONE);
    }

    /**
     * Appends a row from item_list_copy_button and returns it so the caller can add a listener and
     * layout params. A null hintId hides the description, any other value becomes its text.
     */
    public LinearLayout addCopyButton(LayoutInflater inflater, LinearLayout llytMain, int imageId, int titleId, Integer hintId) {
        LinearLayout subLay = (LinearLayout) inflater.inflate(R.layout.item_list_copy_button, null, true);
        llytMain.addView(subLay);
        ((ImageView) subLay.findViewById(R.id.imgv_barcode_type)).setImageResource(imageId);
        ((TextView) subLay.findViewById(R.id.txtv_content)).setText(titleId);
        TextView txtvHint = ((TextView) subLay.findViewById(R.id.txtv_description));
        if (hintId == null) {
            txtvHint.setVisibility(View.GONE);
        } else {
            txtvHint.setText(hintId);
        }
        return subLay;
    }

    /**
     * Follows the same steps as addCopyButton but inflates a CardView from
     * item_list_create_button.
     */
    public CardView addCreateButton(LayoutInflater inflater, LinearLayout llytMain, int imageId, int titleId, Integer hintId) {
        CardView cardiewMain = (CardView) inflater.inflate(R.layout.item_list_create_button, null, true);
        llytMain.addView(cardiewMain);
        ((ImageView) cardiewMain.findViewById(R.id.imgv_barcode_type)).setImageResource(imageId);
        ((TextView) cardiewMain.findViewById(R.id.txtv_content)).setText(titleId);
        TextView txtvHint = ((TextView) cardiewMain.findViewById(R.id.txtv_description));
        if (hintId == null) {
            txtvHint.setVisibility(View.GONE);
        } else {
            txtvHint.setText(hintId);
        }
        return cardiewMain;
    }

    /**
     * Overloads the Fragment method with a Class instead of an Intent and opens that activity with
     * no format extra.
     */
    public void startActivity(Class activity) {
        startBarcodeActivity(activity, null);
    }

    /**
     * The activity is started through the host activity, so a fragment without one fails here. A
     * non-null barcodeFormatType is stored as an Integer extra under
     * "intent_extras_barcode_format_type"; the EAN-13 card, for example, passes 7.
     */
    public void startBarcodeActivity(Class activity, Integer barcodeFormatType) {
        Intent intent = new Intent(getActivity(), activity);
        if (barcodeFormatType != null) {
            intent.putExtra("intent_extras_barcode_format_type", barcodeFormatType);
        }
        getActivity().startActivity(intent);
    }

    /**
     * Every format handler does the same three steps: the click gate, a fixed analytics label, and
     * startBarcodeActivity with that format's integer. Adding a format means adding a card in
     * onLazyLoad and a handler like this one.
     */
    private void onDataMatrixClick(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_DATA_MATRIX");
        startBarcodeActivity(CreateBarcode2DActivity.class, 5);
    }

    private void onUpcEClick(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_UPC_E");
        startBarcodeActivity(CreateBarcode2DActivity.class, 15);
    }

    private void onEan8Click(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_EAN_8");
        startBarcodeActivity(CreateBarcode2DActivity.class, 6);
    }

    private void onCode93Click(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_CODE_93");
        startBarcodeActivity(CreateBarcode2DActivity.class, 3);
    }

    private void onItfClick(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_ITF");
        startBarcodeActivity(CreateBarcode2DActivity.class, 8);
    }

    private void onUpcAClick(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_UPC_A");
        startBarcodeActivity(CreateBarcode2DActivity.class, 14);
    }

    private void onAztecClick(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_AZTEC");
        startBarcodeActivity(CreateBarcode2DActivity.class, 0);
    }

    private void onPdf417Click(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_PDF_417");
        startBarcodeActivity(CreateBarcode2DActivity.class, 10);
    }

    private void onCodabarClick(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_CODABAR");
        startBarcodeActivity(CreateBarcode2DActivity.class, 1);
    }

    private void onCode39Click(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_CODE_39");
        startBarcodeActivity(CreateBarcode2DActivity.class, 2);
    }

    private void onCode128Click(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_CODE_128");
        startBarcodeActivity(CreateBarcode2DActivity.class, 4);
    }

    private void onEan13Click(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_BFT_EAN_13");
        startBarcodeActivity(CreateBarcode2DActivity.class, 7);
    }

    /**
     * Only a primary clip described as plain text or HTML is read. An empty clipboard or a
     * non-text clip shows a toast and leaves text empty, so the rest of the method does nothing.
     */
    private void onClipboardClick(View v) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("CreateBarcodeNewFragment_contentFromClipBoard");
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        String text = "";
        if (!cm.hasPrimaryClip()) {
            ToastUtils.makeToastFromText(getContext(), getContext().getString(R.string.new_txtid_no_content_in_clipboard), Toast.LENGTH_LONG).show();
        } else if (cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || cm.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
            try {
                // Only the first item of the clip is used. If its getText() returns null, the
                // toString call throws and the catch resets text to empty, which ends the method
                // without a message.
                text = cm.getPrimaryClip().getItemAt(0).getText().toString();
            } catch (Exception ex) {
                text = "";
            }
        } else {
            ToastUtils.makeToastFromText(getContext(), getContext().getString(R.string.new_txtid_content_in_clipboard_is_not_text), Toast.LENGTH_LONG).show();
        }
        // Any non-empty text continues, including text made only of spaces.
        if (!text.equals("")) {
            BarcodeEntity entity;
            boolean isUrlValidate = URLUtil.isHttpsUrl(text) || URLUtil.isHttpUrl(text);
            // Format type 11 is the QR code format
            if (isUrlValidate) {
                String url = BarcodeUtils.ensureHttps(text, null);
                entity = BarcodeUtils.createEntity(url, "QR_URL", 11, null);
            } else {
                entity = BarcodeUtils.createEntity(text, "QR_TEXT", 11, null);
            }
            // When createEntity leaves imageBytesArray null, the max-length toast is shown and the
            // method returns before anything is broadcast, opened or saved.
            if (entity.imageBytesArray == null) {
                ToastUtils.makeToastFromText(getContext(), getContext().getString(R.string.new_txtid_invalid_input_text_max_lengh), Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(getContext(), BarcodeAdvancedInfoActivity.class);
            Bundle bundle = new Bundle();
            // putSerializable requires BarcodeEntity to be Serializable, so the whole entity
            // travels in the intent under "intent_extras_base_qr_code".
            bundle.putSerializable("intent_extras_base_qr_code", entity);
            intent.putExtras(bundle);
            // With CLEAR_TOP, if BarcodeAdvancedInfoActivity is already in the task, the
            // activities above it are closed and that instance receives the intent.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The INSERT_DATA broadcast goes out first. The info screen is then started through
            // the Fragment's Intent overload, and only after that is the entity inserted.
            BroadcastUtils.sendBroadcast(getContext(), BroadcastUtils.BroadcastCode.INSERT_DATA);
            startActivity(intent);
            saveBarcode(entity);
        }
    }

    /**
     * Logs the creation, fills in a missing image by encoding rawData in barcodeFormat, then
     * inserts the entity. If the generator returns no bitmap, the entity is still inserted, just
     * without image bytes.
     */
    public final void saveBarcode(BarcodeEntity barcodeEntity) {
        AnalyticsManager.getInstance().logCodeCreated(barcodeEntity);
        if (barcodeEntity.imageBytesArray == null) {
            BarcodeGenerator barcodeGenerator = BarcodeGenerator.getInstance();
            // The generator comes from getInstance and keeps the content set here for the
            // following createBarcodeBitmap call, so these two steps must stay in this order.
            barcodeGenerator.setContent(barcodeEntity.rawData);
            Bitmap barcodeBitmap = barcodeGenerator.createBarcodeBitmap(barcodeEntity.barcodeFormat);
            if (barcodeBitmap != null) {
                barcodeEntity.imageBytesArray = BitmapUtils.toByteArray(barcodeBitmap);
            }
        }
        RoomDatabase.getBarcodeDAO().insertBarcode(barcodeEntity);
    }

    // The share hint popup needs no callback handling.
    public static void onShareDialogCallback(Popup popup) {

    }
}
