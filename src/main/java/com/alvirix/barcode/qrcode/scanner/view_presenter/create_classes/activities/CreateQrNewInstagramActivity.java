/*
 * Builds a QR code for an Instagram profile from one text field, which takes either a profile URL
 * or a username depending on the selected tab. onCreate sets the layout and title and then calls
 * onLayoutReady, which binds the field, sets the logo, tabs and hint, and wires the open button.
 * The tab handlers only change the hint and clear errors, so the field's text is read identically
 * in both modes. createBarcode and openProfile both trim the text and pass it through
 * SocialLinks.instagramUrl. The resulting link is either handed to the presenter or opened through
 * AppUtils.openUrl.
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

public class CreateQrNewInstagramActivity extends BaseBarcodeActivity {
    /**
     * One input serves both tabs, and only its hint follows the selected tab.
     */
    public AutoCompleteTextView urlInput;

    @Override
    public void onLayoutReady() {
        // Bound before super.onLayoutReady(), so the field is already set when the base setup
        // runs.
        urlInput = (AutoCompleteTextView) findViewById(R.id.edtbox_url);
        super.onLayoutReady();
        ImageView appIcon = (ImageView) findViewById(R.id.imgv_app_icon);
        appIcon.setImageResource(BarcodeLogoIds.getInstagramLogoId());
        findViewById(R.id.bttn_open).setOnClickListener(this::openProfile);

        // Index 0 is the URL tab and index 1 the username tab, matching bttn_tab_0 and bttn_tab_1.
        setupTabs(new String[]{getString(R.string.label_url),
                getString(R.string.username)});

        // The hint starts in URL mode, which matches tab 0.
        TextInputLayout cfbID = findViewById(R.id.txtinput_url);

        cfbID.setHint(
                Html.fromHtml(
                        getString(R.string.instagram_profile_url)
                                + " <font color=\"#ff0000\">*</font>"
                )
        );
        findViewById(R.id.bttn_tab_0).setOnClickListener(view -> {
            selectUrlTab(cfbID, view);
        });

        findViewById(R.id.bttn_tab_1).setOnClickListener(view -> {
            selectUsernameTab(cfbID, view);
        });

    }

    private void selectUrlTab(TextInputLayout cfbURL, View view) {
        if (!AppUtils.isClickAllowed()) return;
        // A false result from switchTab ends the handler before logging or changing the hint.
        if (!switchTab(0, false)) return;
        // The event name is screenName directly followed by the button's entry name, for example
        // "CreateQrNewInstagramActivitybttn_tab_0".
        AnalyticsManager.getInstance().logButtonClick(
                screenName + getResources().getResourceEntryName(view.getId())
        );

        Spanned spannedHint = Html.fromHtml(getString(R.string.instagram_profile_url)
                + " <font color=\"#ff0000\">*</font>");
        cfbURL.setHint(spannedHint);
        // Drops any error shown for the previous mode.
        urlInput.setError(null);

    }

    private void selectUsernameTab(TextInputLayout cfbID, View view) {
        if (!AppUtils.isClickAllowed()) return;
        if (!switchTab(1, false)) return;
        AnalyticsManager.getInstance().logButtonClick(
                screenName + getResources().getResourceEntryName(view.getId())
        );

        // Username mode keeps the same red-asterisk marking as the URL hint.
        Spanned spannedHint = Html.fromHtml(getString(R.string.enter_instagram_username)
                + " <font color=\"#ff0000\">*</font>");
        cfbID.setHint(spannedHint);
        urlInput.setError(null);
    }


    @Override
    public void showError(String errorId) {
        super.showError(errorId);
        // Only empty and invalid URL ids put an error on the field. Other ids get base handling
        // only.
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
        // True only when the field holds non-whitespace text.
        boolean isChanged = !(urlInput.getText().toString().trim().equals(""));
        return isChanged;
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        BarcodeQrUrl barcode = BarcodeUtils.toQrUrl(entity);
        // The stored uri is shown as saved, and the selected tab is left unchanged.
        urlInput.setText(barcode.uri);
    }


    @Override
    public void createBarcode() {
        String url = urlInput.getText().toString().trim();
        // An empty or blank field is reported as URL_EMPTY, and nothing is sent to the presenter.
        if (url.trim().isEmpty()) {
            showError("URL_EMPTY");
            return;
        }
        // instagramUrl produces the link to encode from either form of input, and "QR_INSTAGRAM"
        // is the type tag passed along with it.
        String qrContents = SocialLinks.instagramUrl(url);
        presenter.createUrl(qrContents, "QR_INSTAGRAM");
    }


    private void openProfile(View view) {
        if (!AppUtils.isClickAllowed()) return;
        // Trims the text and converts it exactly as createBarcode does, then opens the link. There
        // is no empty-text check first.
        String link = urlInput.getText().toString().trim();
        link = SocialLinks.instagramUrl(link);
        AppUtils.openUrl(asContext(), link);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate(). It is also the prefix of the tab-click event names.
        screenName = "CreateQrNewInstagramActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_new_instagram_activity);
        setScreenTitle(R.string.new_txtid_instagram);
        onLayoutReady();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume returns focus and the keyboard to the input.
        urlInput.requestFocus();
        AppUtils.showKeyboard(this, urlInput);
    }
}
