/*
 * Screen for building a website QR code from a single URL field. onCreate inflates the layout and
 * calls onLayoutReady, which binds the field before the base setup and marks its hint as required.
 * It also wires four suggestion views, each passing its own label and the field to
 * showUrlSuggestion. createBarcode sends the trimmed URL to presenter.createSocialUrl. showError
 * turns URL_EMPTY and INVALID_URL into focus, an inline error and the keyboard, and fillFromEntity
 * restores the stored URI.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrUrl;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import app.barcode.BarcodeUtils;

import base.BaseBarcodeActivity;

public class CreateQrUrlActivity extends BaseBarcodeActivity {
    public AutoCompleteTextView urlInput;

    @Override
    public void onLayoutReady() {
        urlInput = findViewById(R.id.edtbox_url);
        super.onLayoutReady();

        toolbar.setLogoTitleByRes(R.drawable.svg_ic_website);
        Spanned mandatoryField = Html.fromHtml(getString(R.string.enter_url) + " <font color=\"#ff0000\">*</font>");
        TextInputLayout inputViewHolder = findViewById(R.id.txtinput_url);
        inputViewHolder.setHint(mandatoryField);

        // Each handler casts its view to TextView, so these four ids must be TextViews in the
        // layout or a tap throws ClassCastException.
        findViewById(R.id.txtv_auto_fill_0).setOnClickListener(this::onAutoFillSuggestion0);
        findViewById(R.id.txtv_auto_fill_1).setOnClickListener(this::onAutoFillSuggestion1);
        findViewById(R.id.txtv_auto_fill_2).setOnClickListener(this::onAutoFillSuggestion2);
        findViewById(R.id.txtv_auto_fill_3).setOnClickListener(this::onAutoFillSuggestion3);
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Both cases focus the field, set the error and open the keyboard; only the message
        // differs. Other codes get only the base handling.
        switch (error) {
            case "URL_EMPTY":
                urlInput.requestFocus();
                urlInput.setError(getString(R.string.new_txtid_error_input_empty));
                AppUtils.showKeyboard(this, urlInput);
                break;
            case "INVALID_URL":
                urlInput.requestFocus();
                urlInput.setError(getString(R.string.txtid_enter_valid_url));
                AppUtils.showKeyboard(this, urlInput);
                break;
        }
    }

    @Override
    public boolean hasInput() {
        // Whitespace-only input counts as empty: "   " trims to "" and gives false.
        return !urlInput.getText().toString().trim().equals("");
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        BarcodeQrUrl url = BarcodeUtils.toQrUrl(entity);
        urlInput.setText(url.uri);
    }

    @Override
    public void createBarcode() {
        // Trimmed here, so leading and trailing spaces never reach createSocialUrl.
        this.presenter.createSocialUrl(urlInput.getText().toString().trim());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "CreateQrUrlActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_url_activitiy);
        setScreenTitle(R.string.txtid_website);
        onLayoutReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on every resume, so returning to the screen puts the cursor back in the URL
        // field.
        urlInput.requestFocus();
        AppUtils.showKeyboard(this, urlInput);
    }

    /**
     * The four handlers are identical; the label of the tapped view is the only thing that differs
     * between suggestions.
     */
    private void onAutoFillSuggestion0(View view) {
        TextView textView = (TextView) view;
        showUrlSuggestion(urlInput, textView.getText());
    }

    private void onAutoFillSuggestion1(View view) {
        TextView textView = (TextView) view;
        showUrlSuggestion(urlInput, textView.getText());
    }

    private void onAutoFillSuggestion2(View view) {
        TextView textView = (TextView) view;
        showUrlSuggestion(urlInput, textView.getText());
    }

    private void onAutoFillSuggestion3(View view) {
        TextView textView = (TextView) view;
        showUrlSuggestion(urlInput, textView.getText());
    }
}
