/*
 * Screen where the user types free text for a QR code, with a live remaining-character counter
 * under the field and a hint marked by a red asterisk. onCreate inflates the layout and then calls
 * onLayoutReady, which binds the input and wires the counter. After that, a text/plain ACTION_SEND
 * intent can prefill the input. createBarcode hands the raw text to the presenter, and showError
 * turns the two length error codes into focus, keyboard and an inline error on the same field.
 * fillFromEntity refills the input from a stored barcode.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrText;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import app.barcode.BarcodeUtils;

import base.BaseBarcodeActivity;

import app.config.AnalyticsManager;

public class CreateQrTextActivity extends BaseBarcodeActivity {
    public AutoCompleteTextView inputView;
    public TextView remainingCharsView;
    /**
     * Drives only the counter, as 400 minus the current length: 395 characters show 5 and 405 show
     * -5.
     */
    public final int maxLength = 400;

    @Override
    public void onLayoutReady() {
        // Bound before the base setup runs, so inputView is already non-null during
        // super.onLayoutReady() and after it.
        inputView = findViewById(R.id.edtbox_input);
        super.onLayoutReady();

        toolbar.setLogoTitleByRes(R.drawable.svg_ic_text);
        remainingCharsView = findViewById(R.id.txtv_remaining_char);

        // Html.fromHtml renders the font tag, so the asterisk appears red inside the hint text.
        Spanned mandatoryField = Html.fromHtml(getString(R.string.new_txtid_enter_your_text_here) + " <font color=\"#ff0000\">*</font>");
        TextInputLayout inputViewHolder = findViewById(R.id.txtinput_input);
        inputViewHolder.setHint(mandatoryField);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed from the whole field rather than from the start/before/count
                // arguments, so pastes, deletions and programmatic setText calls all give the
                // right number.
                int remain = maxLength - inputView.getText().toString().length();
                // Concatenating with "" turns the int into text; passing the bare int to setText
                // would make TextView treat it as a string resource id.
                remainingCharsView.setText(remain + "");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean hasInput() {
        // Whitespace-only text counts as empty, although createBarcode sends the text untrimmed.
        return !inputView.getText().toString().trim().equals("");
    }

    @Override
    public void showError(String error) {
        super.showError(error);
        // Codes other than these two get only the base class handling.
        switch (error) {
            case "TEXT_INVALID_LENGTH":
                inputView.requestFocus();
                AppUtils.showKeyboard(this, inputView);
                inputView.setError(getString(R.string.new_txtid_error_input_empty));
                break;
            case "TEXT_INVALID_MAXIMUM_LENGTH":
                inputView.requestFocus();
                AppUtils.showKeyboard(this, inputView);
                inputView.setError(getString(R.string.new_txtid_invalid_input_text_max_lengh));
                break;
        }
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        BarcodeQrText barcodeQrText = BarcodeUtils.toQrText(entity);
        inputView.setText(barcodeQrText.text);
    }

    @Override
    public void createBarcode() {
        presenter.createText(inputView.getText().toString());
    }

    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logEvent("CreateQrTextActivity_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already in place while the base class
        // runs its own onCreate.
        screenName = "CreateQrTextActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_text_activity);
        setScreenTitle(getString(R.string.txtid_text));
        // Must follow setContentView, because the findViewById calls inside onLayoutReady need the
        // inflated layout.
        onLayoutReady();

        Intent sendIntent = getIntent();
        String action = sendIntent.getAction();
        String type = sendIntent.getType();

        // Only a plain-text share prefills the field; other actions or MIME types leave it empty.
        // A missing EXTRA_TEXT gives null, which TextView shows as empty text.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedText = sendIntent.getStringExtra(Intent.EXTRA_TEXT);
                // Setting the text fires the TextWatcher, so the counter matches the shared text
                // at once.
                inputView.setText(sharedText);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, not just the first, so the field regains focus and
        // the keyboard each time.
        inputView.requestFocus();
        AppUtils.showKeyboard(this, inputView);
    }
}
