/*
 * Builds a YouTube QR code from a single text field that holds a full URL, a video id or a channel
 * id, chosen by three tabs. onLayoutReady binds urlInput, sets up the tabs and wires the open
 * button, and each tab click calls switchTab and, only if that succeeds, swaps the hint to match.
 * createBarcode and onOpenClick both pass the text through SocialLinks.youtubeUrl, using the
 * selected tab to pick its mode. The result then either goes to the presenter as a URL barcode or
 * is opened directly.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import app.barcode.util.AppUtils;
import app.barcode.util.BarcodeLogoIds;
import app.barcode.util.SocialLinks;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrUrl;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import app.barcode.BarcodeUtils;

import base.BaseBarcodeActivity;

public class CreateQrNewYoutubeActivity extends BaseBarcodeActivity {
    /**
     * Stays null until onLayoutReady runs, which onCreate calls before any other method here can
     * use it.
     */
    public AutoCompleteTextView urlInput;

    @Override
    public void onLayoutReady() {
        // Set before super.onLayoutReady(), so overrides such as hasInput() already find the field set
        // if the base setup calls them.
        urlInput = findViewById(R.id.edtbox_url);
        super.onLayoutReady();

        ImageView logo = findViewById(R.id.imgv_app_icon);
        logo.setImageResource(BarcodeLogoIds.getYoutubeLogoId());

        View bttnOpen = findViewById(R.id.bttn_open);
        bttnOpen.setOnClickListener(this::onOpenClick);

        // The order of these titles gives the tab indices 0, 1 and 2 that the bttn_tab_0,
        // bttn_tab_1 and bttn_tab_2 handlers pass to switchTab.
        String[] titles = new String[]{
                getString(R.string.label_url),
                getString(R.string.video_id),
                getString(R.string.channel_id)
        };

        setupTabs(titles);
        // The URL hint set here is the starting hint; each tab handler replaces it when its tab is
        // chosen.
        TextInputLayout title = (TextInputLayout) findViewById(R.id.txtinput_url);
        Spanned titleText = Html.fromHtml(getString(R.string.enter_url) +
                " <font color=\"#ff0000\">*</font>");
        title.setHint(titleText);

        View tabButton = findViewById(R.id.bttn_tab_0);
        // Each handler captures the same TextInputLayout so it can rewrite the hint for its tab.
        tabButton.setOnClickListener(view -> onUrlTabClick(title, view));

        tabButton = findViewById(R.id.bttn_tab_1);
        tabButton.setOnClickListener(view -> onVideoTabClick(title, view));

        tabButton = findViewById(R.id.bttn_tab_2);
        tabButton.setOnClickListener(view -> onChannelTabClick(title, view));
    }

    @Override
    public boolean hasInput() {
        // Input of only spaces trims to "" and counts as no input.
        String content = urlInput.getText().toString().trim();
        return !content.equals("");
    }

    @Override
    public void showError(String cause) {
        // After the base handling, the two URL causes focus the field, set their own message and
        // show the keyboard; other causes get only the base handling.
        super.showError(cause);
        switch (cause) {
            case "INVALID_URL":
                urlInput.requestFocus();
                urlInput.setError(getString(R.string.txtid_enter_valid_url));
                AppUtils.showKeyboard(this, urlInput);
                break;
            case "URL_EMPTY":
                urlInput.requestFocus();
                urlInput.setError(getString(R.string.new_txtid_error_input_empty));
                AppUtils.showKeyboard(this, urlInput);
                break;
        }
    }

    @Override
    public void createBarcode() {
        String url = urlInput.getText().toString().trim();
        // Empty text is reported here, before any conversion or presenter call, so the presenter
        // never receives an empty URL from this method.
        if (url.trim().isEmpty()) {
            showError("URL_EMPTY");
            return;
        }
        // Tabs 0 and 1 both map to mode 1, and only the channel tab 2 maps to mode 2; e.g. with
        // the video tab selected the text is converted with mode 1. The result is saved as a URL
        // barcode under the "QR_YOUTUBE" type.
        url = SocialLinks.youtubeUrl(url, selectedTab != 2 ? 1 : 2);
        presenter.createUrl(url, "QR_YOUTUBE");
    }

    @Override
    public void fillFromEntity(BarcodeEntity barcode) {
        BarcodeQrUrl spec = BarcodeUtils.toQrUrl(barcode);
        // The entity's uri goes back into the field whole, whichever tab is selected.
        urlInput.setText(spec.uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the name is ready if the base class reads it while
        // creating.
        screenName = CreateQrNewYoutubeActivity.class.getSimpleName();

        super.onCreate(savedInstanceState);
        // The layout has to be set before onLayoutReady, whose view lookups depend on it.
        setContentView(R.layout.atvt_create_new_youtube_activity);

        setScreenTitle(R.string.new_txtid_youtube);
        onLayoutReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume returns focus and the keyboard to the URL field.
        urlInput.requestFocus();
        AppUtils.showKeyboard(this, urlInput);
    }

    /*
     * ---------------------------- onClick
     * */
    private void onUrlTabClick(TextInputLayout title, View view) {
        if (!AppUtils.isClickAllowed()) return;

        // When switchTab() returns false, the hint, the error and the analytics event are all left
        // unchanged.
        if (!switchTab(0, false)) return;

        // The event name joins screenName and the view's resource name with no separator between
        // them.
        AnalyticsManager.getInstance().logButtonClick(screenName
                + getResources().getResourceEntryName(view.getId()));
        Spanned titleText = Html.fromHtml(getString(R.string.enter_url) +
                " <font color=\"#ff0000\">*</font>");
        title.setHint(titleText);
        // Clearing the error drops any message raised while a different kind of input was
        // expected.
        urlInput.setError(null);
    }

    private void onVideoTabClick(TextInputLayout title, View view) {
        if (!AppUtils.isClickAllowed()) return;

        if (!switchTab(1, false)) return;

        AnalyticsManager.getInstance().logButtonClick(screenName
                + getResources().getResourceEntryName(view.getId()));
        // Under the video tab the hint asks for a video id, again with a required-field asterisk.
        Spanned titleText = Html.fromHtml(getString(R.string.video_id) +
                " <font color=\"#ff0000\">*</font>");
        title.setHint(titleText);
        urlInput.setError(null);
    }

    private void onChannelTabClick(TextInputLayout title, View view) {
        if (!AppUtils.isClickAllowed()) return;

        if (!switchTab(2, false)) return;

        AnalyticsManager.getInstance().logButtonClick(screenName
                + getResources().getResourceEntryName(view.getId()));
        // Under the channel tab the hint asks for a channel id.
        Spanned titleText = Html.fromHtml(getString(R.string.channel_id) +
                " <font color=\"#ff0000\">*</font>");
        title.setHint(titleText);
        urlInput.setError(null);
    }

    private void onOpenClick(View view) {
        if (!AppUtils.isClickAllowed()) return;

        String videoUrl = urlInput.getText().toString().trim();
        // Converts the text with the same tab-to-mode mapping as createBarcode, but opens the
        // result through AppUtils.openUrl instead of saving it.
        String url = SocialLinks.youtubeUrl(videoUrl, selectedTab != 2 ? 1 : 2);
        AppUtils.openUrl(asContext(), url);
    }
}
