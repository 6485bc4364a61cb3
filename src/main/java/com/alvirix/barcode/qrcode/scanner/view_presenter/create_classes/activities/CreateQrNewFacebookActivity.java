/*
 * Builds a QR code for a Facebook profile from one text field, which takes either a profile URL or
 * an ID depending on the selected tab. onCreate sets the layout and title and then calls
 * onLayoutReady, which binds the field, sets the logo and hint, and wires the open button and both
 * tab buttons. The tab handlers only swap the hint and clear errors, and the field text is read
 * the same way in either tab. createBarcode and openProfile both pass the trimmed text through
 * SocialLinks.facebookUrl. The encoded value therefore matches what the open button launches.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.content.Intent;
import android.net.Uri;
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

public class CreateQrNewFacebookActivity extends BaseBarcodeActivity {
    /**
     * Single input shared by both tabs. Switching tabs changes its hint, not its content.
     */
    public AutoCompleteTextView urlInput;

    @Override
    public void onLayoutReady() {
        urlInput = (AutoCompleteTextView) findViewById(R.id.edtbox_url);
        super.onLayoutReady();
        ImageView appIcon = (ImageView) findViewById(R.id.imgv_app_icon);

        appIcon.setImageResource(BarcodeLogoIds.getFacebookLogoId());
        findViewById(R.id.bttn_open).setOnClickListener(this::openProfile);
        // Layout around urlInput. Both tab handlers receive it so they can swap the hint.
        TextInputLayout cfbID = (TextInputLayout) findViewById(R.id.txtinput_url);
        cfbID.setHint(
                Html.fromHtml(
                        getString(R.string.facebook_profile_url)
                                + " <font color=\"#ff0000\">*</font>"
                )
        );


        // Label order matches the buttons: index 0 is the URL tab on bttn_tab_0, and index 1 is
        // the ID tab on bttn_tab_1.
        setupTabs(new String[]{getString(R.string.label_url),
                getString(R.string.new_txtid_facebook_id)});


        findViewById(R.id.bttn_tab_0).setOnClickListener(view -> {
            selectUrlTab(cfbID, view);
        });

        findViewById(R.id.bttn_tab_1).setOnClickListener(view -> {
            selectIdTab(cfbID, view);
        });

    }

    private void selectUrlTab(TextInputLayout cfbURL, View view) {
        if (!AppUtils.isClickAllowed()) return;
        // If switchTab reports false the handler stops, so nothing is logged and the hint stays as
        // it was.
        if (!switchTab(0, false)) return;
        // screenName and the entry name are joined with no separator, for example
        // "CreateQrNewFacebookActivitybttn_tab_0".
        AnalyticsManager.getInstance().logButtonClick(
                screenName + getResources().getResourceEntryName(view.getId())
        );
        Spanned spannedHint = Html.fromHtml(getString(R.string.facebook_profile_url)
                + " <font color=\"#ff0000\">*</font>");
        cfbURL.setHint(spannedHint);
        // Clears any error left from the other mode, since its message may no longer fit.
        urlInput.setError(null);

    }

    private void selectIdTab(TextInputLayout cfbID, View view) {
        if (!AppUtils.isClickAllowed()) return;
        if (!switchTab(1, false)) return;
        AnalyticsManager.getInstance().logButtonClick(
                screenName + getResources().getResourceEntryName(view.getId())
        );
        Spanned spannedHint = Html.fromHtml(getString(R.string.enter_facebook_id)
                + " <font color=\"#ff0000\">*</font>");
        cfbID.setHint(spannedHint);
        urlInput.setError(null);
    }

    @Override
    public void showError(String errorId) {
        super.showError(errorId);
        // Only these two ids mark the field. Any other id gets just the base handling.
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
        // Whitespace-only text counts as no input.
        boolean isChanged = !(urlInput.getText().toString().trim().equals(""));
        return isChanged;
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        BarcodeQrUrl barcode = BarcodeUtils.toQrUrl(entity);
        urlInput.setText(barcode.uri);
    }

    @Override
    public void createBarcode() {

        String url = urlInput.getText().toString().trim();
        // Blank text is stopped here through the same URL_EMPTY path that showError handles, so
        // the presenter never receives an empty value.
        if (url.trim().isEmpty()) {
            showError("URL_EMPTY");
            return;
        }
        // facebookUrl turns the typed text into the link to encode, and "QR_FACEBOOK" tells the
        // presenter which code type it is.
        String qrContents = SocialLinks.facebookUrl(url);
        presenter.createUrl(qrContents, "QR_FACEBOOK");
    }

    private void openProfile(View view) {
        if (!AppUtils.isClickAllowed()) return;
        // The link is built the same way as in createBarcode. There is no blank check on this
        // path.
        String link = urlInput.getText().toString().trim();
        link = SocialLinks.facebookUrl(link);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        asContext().startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Also serves as the prefix of the tab-click event names.
        screenName = "CreateQrNewFacebookActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_new_facebook_activity);
        setScreenTitle(R.string.new_txtid_facebook);
        onLayoutReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts focus and the keyboard on the single input.
        urlInput.requestFocus();
        AppUtils.showKeyboard(this, urlInput);
    }
}
