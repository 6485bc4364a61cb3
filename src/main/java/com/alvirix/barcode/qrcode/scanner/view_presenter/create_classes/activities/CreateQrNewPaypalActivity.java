/*
 * Builds a QR code for a PayPal.me page from one text field, which takes either a full link or a
 * username depending on the selected tab. onCreate sets the layout and title and then calls
 * onLayoutReady, which binds the field, sets the logo, tabs and starting hint, and wires the open
 * button. The tab handlers only replace the hint and clear errors, and neither createBarcode nor
 * openProfile checks which tab is selected. Both trim the text and convert it with
 * SocialLinks.paypalUrl. The same link is therefore encoded as is opened through AppUtils.openUrl.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import app.config.AnalyticsManager;
import app.barcode.BarcodeUtils;
import base.BaseBarcodeActivity;
import app.barcode.util.AppUtils;
import app.barcode.util.BarcodeLogoIds;
import app.barcode.util.SocialLinks;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrUrl;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

public class CreateQrNewPaypalActivity extends BaseBarcodeActivity {
    /**
     * Shared by the link and username tabs. Its hint changes with the tab, but its text does not.
     */
    public AutoCompleteTextView urlInput;

    @Override
    public void onLayoutReady() {
        // Bound ahead of super.onLayoutReady() so the field is set while the base setup runs.
        urlInput = (AutoCompleteTextView) findViewById(R.id.edtbox_url);
        super.onLayoutReady();
        ImageView appIcon = (ImageView) findViewById(R.id.imgv_app_icon);


        appIcon.setImageResource(BarcodeLogoIds.getPaypalLogoId());


        findViewById(R.id.bttn_open).setOnClickListener(this::openProfile);


        // Index 0 is the link tab and index 1 the username tab, in the same order as bttn_tab_0
        // and bttn_tab_1.
        setupTabs(new String[]{getString(R.string.me_link),
                getString(R.string.me_username)});


        TextInputLayout cfbID = findViewById(R.id.txtinput_url);

        // The starting hint is the link hint, which matches tab 0.
        cfbID.setHint(
                Html.fromHtml(
                        getString(R.string.paypal_me_link)
                                + " <font color=\"#ff0000\">*</font>"
                )
        );


        findViewById(R.id.bttn_tab_0).setOnClickListener(view -> {
            selectLinkTab(cfbID, view);
        });

        findViewById(R.id.bttn_tab_1).setOnClickListener(view -> {
            selectUsernameTab(cfbID, view);
        });


    }

    private void selectLinkTab(TextInputLayout cfbURL, View view) {
        if (!AppUtils.isClickAllowed()) return;
        // When switchTab returns false, the handler leaves the hint and error untouched and logs
        // nothing.
        if (!switchTab(0, false)) return;
        // Event names join screenName and the entry name with nothing between them, for example
        // "CreateQrNewPaypalActivitybttn_tab_1" for the second tab.
        AnalyticsManager.getInstance().logButtonClick(
                screenName + getResources().getResourceEntryName(view.getId())
        );
        Spanned spannedHint = Html.fromHtml(getString(R.string.paypal_me_link)
                + " <font color=\"#ff0000\">*</font>");
        cfbURL.setHint(spannedHint);
        // Clears any error raised in the other mode.
        urlInput.setError(null);

    }

    private void selectUsernameTab(TextInputLayout cfbID, View view) {
        if (!AppUtils.isClickAllowed()) return;
        if (!switchTab(1, false)) return;
        AnalyticsManager.getInstance().logButtonClick(
                screenName + getResources().getResourceEntryName(view.getId())
        );
        // Username mode gets its own label with the same red asterisk.
        Spanned spannedHint = Html.fromHtml(getString(R.string.paypal_me_username)
                + " <font color=\"#ff0000\">*</font>");
        cfbID.setHint(spannedHint);
        urlInput.setError(null);
    }


    @Override
    public void showError(String errorId) {
        super.showError(errorId);
        // Only URL_EMPTY and INVALID_URL put an error on the field, together with focus and the
        // keyboard.
        switch (errorId) {
            case "URL_EMPTY":
                urlInput.requestFocus();
                urlInput.setError(getString(R.string.new_txtid_error_input_empty));
                AppUtils.showKeyboard(this, urlInput);
                return;
            case "INVALID_URL":
                urlInput.requestFocus();
                urlInput.setError(getString(R.string.txtid_enter_valid_url));
                AppUtils.showKeyboard(this, urlInput);
                return;
        }
    }


    @Override
    public boolean hasInput() {
        // Whitespace-only text is treated as empty.
        boolean isChanged = !(urlInput.getText().toString().trim().equals(""));
        return isChanged;
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        BarcodeQrUrl barcode = BarcodeUtils.toQrUrl(entity);
        // Shows the stored uri unchanged for editing, whichever tab is selected.
        urlInput.setText(barcode.uri);
    }


    @Override
    public void createBarcode() {
        String url = urlInput.getText().toString().trim();
        // Blank input triggers URL_EMPTY and returns before the presenter is called.
        if (url.trim().isEmpty()) {
            showError("URL_EMPTY");
            return;
        }
        // paypalUrl produces the link to encode, and "QR_PAYPAL" is the type passed to the
        // presenter with it.
        String qrContents = SocialLinks.paypalUrl(url);
        presenter.createUrl(qrContents, "QR_PAYPAL");
    }


    private void openProfile(View view) {
        if (!AppUtils.isClickAllowed()) return;
        // Builds the link the same way as createBarcode, so the page opened is the one that would
        // be encoded. Blank text is not checked on this path.
        String link = urlInput.getText().toString().trim();
        link = SocialLinks.paypalUrl(link);
        AppUtils.openUrl(asContext(), link);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate(). It also starts each tab-click event name.
        screenName = "CreateQrNewPaypalActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_new_paypal_activity);
        setScreenTitle(R.string.new_txtid_paypal);
        onLayoutReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume focuses the input and shows the keyboard.
        urlInput.requestFocus();
        AppUtils.showKeyboard(this, urlInput);
    }
}
