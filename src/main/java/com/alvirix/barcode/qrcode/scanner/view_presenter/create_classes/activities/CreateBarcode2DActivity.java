/*
 * An activity that creates a barcode from one text field. onCreate reads the format id from the
 * launching intent and then runs onLayoutReady, which finds the views and configures the field for
 * that id. createBarcode passes the text and the format id to the presenter. The presenter reports
 * problems as string keys, and showError turns them into localized messages on the field, some of
 * which list the offending characters. fillFromEntity refills the field from a saved entity.
 * maxLength is shared state that the length-capping watchers read each time the text changes.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import app.config.AnalyticsManager;

import app.barcode.BarcodeUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeSimpleData;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import base.BaseBarcodeActivity;

import app.barcode.util.AppUtils;

import barcode.create.BarcodeCreatePresenter;

import java.util.regex.Pattern;

/**
 * Screen for creating a barcode from a single text field. formatType comes from the launching
 * intent and makes setupInputForFormat choose the hint, input type, filters and length cap.
 * Validation failures come back through showError.
 */
public class CreateBarcode2DActivity extends BaseBarcodeActivity {

    /**
     * Null until onLayoutReady finds it. hasInput, showError and onResume all dereference it, so
     * they rely on onCreate having run first.
     */
    public AutoCompleteTextView contentEdit;
    public int formatType = -1;

    @Override
    public void fillFromEntity(BarcodeEntity data) {
        // Only the content string of the converted entity is shown. The entity's other data is not
        // applied to the field.
        BarcodeSimpleData simpleData = BarcodeUtils.toSimpleData(data);
        contentEdit.setText(simpleData.content);
    }

    @Override
    public boolean hasInput() {
        // Whitespace-only text counts as no input: "   " trims to "" and the method returns false.
        return !contentEdit.getText().toString().trim().equals("");
    }

    @Override
    public void createBarcode() {
        // The text is passed untrimmed, so leading and trailing spaces reach the presenter's
        // validation.
        presenter.createBarcodeByFormat(contentEdit.getText().toString(), formatType);
    }

    @Override
    public void showError(String error) {
        // Base handling runs first. Then focus returns to the field and the keyboard opens so the
        // user can correct the entry at once.
        super.showError(error);
        contentEdit.requestFocus();
        AppUtils.showKeyboard(this, contentEdit);
        // Keys are matched as exact strings, including their spelling. A key with no case leaves
        // the field without an inline error.
        switch (error) {
            case "error_empty_content":
                contentEdit.setError(getString(R.string.new_txtid_error_input_empty));
                break;
            case "validate_error_codarbar_lenght":
                contentEdit.setError(getString(R.string.txtid_codabar_invalid_length));
                break;
            case "validate_error_itf_lenght_short":
                contentEdit.setError(getString(R.string.txtid_itf_invalid_length));
                break;
            case "validate_error_special_char":
                // The message ends with the characters the presenter rejects, taken from the
                // current text, so the user sees exactly what to remove.
                contentEdit.setError(getString(R.string.txtid_contain_special_char) + ": " + BarcodeCreatePresenter.extractNotAllowedChars(contentEdit.getText().toString()));
                break;
            case "validate_error_special_char_93":
                // This key uses the same pattern but a different presenter check, the one for
                // characters outside the extended set.
                contentEdit.setError(getString(R.string.txtid_contain_special_char) + ": " + BarcodeCreatePresenter.extractNotInExtendedSet(contentEdit.getText().toString()));
                break;
            case "validate_error_special_char_pdf417":
                // This key lists the characters the presenter reports as non-Latin-1.
                contentEdit.setError(getString(R.string.txtid_contain_special_char) + ": " + BarcodeCreatePresenter.extractNonLatin1Chars(contentEdit.getText().toString()));
                break;
            // The UPC-E length key reuses the EAN-8 length message.
            case "upc_e_invalid_length":
                contentEdit.setError(getString(R.string.txtid_ean8_invalid_length));
                break;
            case "ean8_lenght_error":
                contentEdit.setError(getString(R.string.txtid_ean8_invalid_length));
                break;
            case "ean13_lenght_error":
                contentEdit.setError(getString(R.string.txtid_ean13_invalid_length));
                break;
            case "itf_length_error":
                contentEdit.setError(getString(R.string.txtid_itf_length_invalid));
                break;
            case "upc_e_invalid_system_number":
                contentEdit.setError(getString(R.string.txtid_upc_first_number_error));
                break;
            case "upc_a_invalid_length":
                contentEdit.setError(getString(R.string.txtid_upc_a_invalid_length));
                break;
            // Both checksum keys fall through to one shared message.
            case "ean8_checksum_error":
            case "ean13_checksum_error":
                contentEdit.setError(getString(R.string.txtid_invalid_checksum));
                break;
        }
    }

    /**
     * Found in onLayoutReady. It shows the per-format hint, so it must be set before
     * setupInputForFormat runs.
     */
    public TextInputLayout inputLayout;
    /**
     * The cap read by the trimming watchers. It stays 0 unless format 6, 7, 14 or 15 sets it, and
     * only those formats install a watcher.
     */
    public int maxLength = 0;

    /**
     * Each branch configures contentEdit for one format id. Ids 9, 11 to 13, -1 and any other
     * value match no branch. They get only the setSingleLine(false) call at the end.
     */
    public final void setupInputForFormat(int formatType) {
        // An all-or-nothing filter: if any character in the inserted chunk is disallowed by the
        // presenter, returning "" drops the whole insertion. Returning null accepts the chunk
        // unchanged.
        InputFilter disableSpaceFilter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                String c = source.charAt(i) + "";
                if (BarcodeCreatePresenter.isCharNotAllowed(c)) {
                    return "";
                }
            }
            return null;
        };

        // Same all-or-nothing rule, but it uses the presenter's character-set check.
        InputFilter disableSpaceBarcode39Filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                String c = source.charAt(i) + "";
                if (BarcodeCreatePresenter.isCharNotInSet(c)) {
                    return "";
                }
            }
            return null;
        };

        if (formatType == 0) {
            // Each hint is built from HTML so that a red asterisk marks the field as required.
            Spanned hint = Html.fromHtml( getString(R.string.txtid_text_without_special_character) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 1) {
            InputFilter codabarFilter = new InputFilter() {

                // A new Pattern is compiled for every character checked. The result is true for a
                // single character from the listed set.
                public boolean isCodabarChar(char c) {
                    // 0–9, $ / : + . -
                    return Pattern.compile("[0-9$/:+.-]").matcher(String.valueOf(c)).matches();
                }

                @Override
                public CharSequence filter(CharSequence source,
                                           int start,
                                           int end,
                                           Spanned dest,
                                           int dstart,
                                           int dend) {
                    // This filter drops only the bad characters and keeps the rest. For example,
                    // typing or pasting "12a3" rejects "a", sets keepAll to false and returns
                    // "123".
                    StringBuilder sb = new StringBuilder(end - start);
                    boolean keepAll = true;

                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);

                        if (isCodabarChar(c)) {
                            sb.append(c);
                        } else {
                            keepAll = false; // đã bị xoá ít nhất 1 ký tự
                        }
                    }

                    // Returning null tells the framework to insert the source unchanged, which
                    // avoids building a new sequence when nothing was removed.
                    if (keepAll) {
                        // Không phải sửa gì -> cho hệ thống tự xử lý
                        return null;
                    }

                    // Có bỏ ký tự -> phải trả về CharSequence mới
                    if (source instanceof android.text.Spanned) {
                        // Giữ lại spans nếu có
                        SpannableString out = new SpannableString(sb);
                        // Copies spans from source, over the range start to sb.length(), into out
                        // at offset 0. Passing null as the kind copies spans of every type.
                        TextUtils.copySpansFrom(
                                (android.text.Spanned) source,
                                start,
                                sb.length(),
                                null,
                                out,
                                0);
                        return out;
                    } else {
                        return sb;
                    }
                }
            };

            // setFilters replaces any filters already on the field, so the codabar filter is the
            // only one active.
            contentEdit.setFilters(new InputFilter[]{codabarFilter});
            // The no-suggestions flag keeps the keyboard from proposing words.
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            Spanned hint = Html.fromHtml( getString(R.string.codabar_hint) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 2) {
            // AllCaps upper-cases every insertion, so letters are stored in upper case whatever
            // the keyboard sends.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            contentEdit.setSingleLine(true);
            contentEdit.setMaxLines(1);
            contentEdit.setLines(1);
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // The keyboard's action key shows Done instead of a newline.
            contentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            Spanned hint = Html.fromHtml( getString(R.string.txtid_text_in_upper_case_without_specical) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 3) {
            // Format 3 gets exactly the same setup as format 2.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            contentEdit.setSingleLine(true);
            contentEdit.setMaxLines(1);
            contentEdit.setLines(1);
            contentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            contentEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            Spanned hint = Html.fromHtml( getString(R.string.txtid_text_in_upper_case_without_specical) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 4) {
            Spanned hint = Html.fromHtml( getString(R.string.txtid_text_without_special_character) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 5) {
            Spanned hint = Html.fromHtml( getString(R.string.txtid_text_without_special_character) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 6) {
            // This watcher trims any text longer than maxLength. For example, pasting ten digits
            // with a cap of 8 keeps the first eight. maxLength is read when the text changes, not
            // when the watcher is added, so setting it afterwards still takes effect.
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The setText below fires this watcher again. On that second call the length
                    // equals maxLength, so the recursion stops after one level.
                    if (getContentEdit(CreateBarcode2DActivity.this).getText().length() > maxLength) {
                        int editStart = getContentEdit(CreateBarcode2DActivity.this).getSelectionStart();
                        getContentEdit(CreateBarcode2DActivity.this).setText(getContentEdit(CreateBarcode2DActivity.this).getText().toString().substring(0, maxLength));
                        try {
                            // The saved cursor position is clamped to the new length, so
                            // setSelection gets an index inside the trimmed text. Any exception
                            // from setSelection is swallowed.
                            if (editStart > maxLength) editStart = maxLength;
                            getContentEdit(CreateBarcode2DActivity.this).setSelection(editStart);
                        } catch (Exception e) { }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Brings up a numeric keyboard.
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            maxLength = 8;
            Spanned hint = Html.fromHtml( getString(R.string.txtid_hint_ean8) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 7) {
            // The cap is 13 here, with the same trimming watcher as format 6.
            maxLength = 13;
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (getContentEdit(CreateBarcode2DActivity.this).getText().length() > maxLength) {
                        int editStart = getContentEdit(CreateBarcode2DActivity.this).getSelectionStart();
                        getContentEdit(CreateBarcode2DActivity.this).setText(getContentEdit(CreateBarcode2DActivity.this).getText().toString().substring(0, maxLength));
                        try {
                            if (editStart > maxLength) editStart = maxLength;
                            getContentEdit(CreateBarcode2DActivity.this).setSelection(editStart);
                        } catch (Exception e) { }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            Spanned hint = Html.fromHtml( getString(R.string.txtid_hint_ean13) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 8) {
            // Numeric keyboard with no watcher, so the text length is not capped while typing.
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            Spanned hint = Html.fromHtml( getString(R.string.txtid_itf_hint) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 10) {
            Spanned hint = Html.fromHtml( getString(R.string.txtid_text) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 15) {
            // Format 15 matches format 6: a cap of 8 and the EAN-8 hint.
            maxLength = 8;
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (getContentEdit(CreateBarcode2DActivity.this).getText().length() > maxLength) {
                        int editStart = getContentEdit(CreateBarcode2DActivity.this).getSelectionStart();
                        getContentEdit(CreateBarcode2DActivity.this).setText(getContentEdit(CreateBarcode2DActivity.this).getText().toString().substring(0, maxLength));
                        try {
                            if (editStart > maxLength) editStart = maxLength;
                            getContentEdit(CreateBarcode2DActivity.this).setSelection(editStart);
                        } catch (Exception e) { }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            Spanned hint = Html.fromHtml( getString(R.string.txtid_hint_ean8) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        } else if (formatType == 14) {
            // Format 14 caps the text at 12 characters and shows the UPC-A hint.
            maxLength = 12;
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (getContentEdit(CreateBarcode2DActivity.this).getText().length() > maxLength) {
                        int editStart = getContentEdit(CreateBarcode2DActivity.this).getSelectionStart();
                        getContentEdit(CreateBarcode2DActivity.this).setText(getContentEdit(CreateBarcode2DActivity.this).getText().toString().substring(0, maxLength));
                        try {
                            if (editStart > maxLength) editStart = maxLength;
                            getContentEdit(CreateBarcode2DActivity.this).setSelection(editStart);
                        } catch (Exception e) { }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            Spanned hint = Html.fromHtml( getString(R.string.txtid_hint_upcA) + " <font color=\"#ff0000\">*</font>" );
            inputLayout.setHint(hint);
        }
        // This runs after every branch, so it also undoes the setSingleLine(true) calls of formats
        // 2 and 3 and lets the field wrap onto several lines.
        contentEdit.setSingleLine(false);
    }

    @Override
    public void onLayoutReady() {
        // The field is assigned before anything else in the method, so it exists for the rest of
        // this setup and for later callbacks.
        contentEdit = findViewById(R.id.edtbox_content);
        super.onLayoutReady();
        // The toolbar icon depends on formatType, so onCreate must have read the intent extra
        // before this runs.
        toolbar.setLogoTitleByRes(BarcodeUtils.getFormatIconRes(formatType));
        inputLayout = findViewById(R.id.txtinput_wrapper);
        // Runs last because it needs both contentEdit and inputLayout.
        setupInputForFormat(formatType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "CreateBarcode2DActivity";
        super.onCreate(savedInstanceState);
        // The layout must be set before onLayoutReady calls findViewById on it.
        setContentView(R.layout.atvt_create_2d_barcode_activity);
        Intent intent = getIntent();
        // formatType is read before onLayoutReady, which builds the toolbar icon and input setup from
        // it. A missing extra leaves -1, which matches no setup branch.
        formatType = intent.getIntExtra("intent_extras_barcode_format_type", -1);
        // The screen title is the label looked up for the format id.
        String formatName = BarcodeUtils.getFormatLabelById(this, formatType);
        setScreenTitle(formatName);
        // Runs after setContentView and after formatType is read, since it needs both.
        onLayoutReady();
    }

    @Override
    public void onBackPressed() {
        // Logs the back press before the inherited handling runs.
        AnalyticsManager.getInstance().logButtonClick("CreateBarcode2DActivity_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the keyboard are requested on every resume, not only the first.
        contentEdit.requestFocus();
        AppUtils.showKeyboard(this, contentEdit);
    }

    /**
     * A static accessor that the trimming watchers use to reach the field through the activity.
     */
    public static AutoCompleteTextView getContentEdit(CreateBarcode2DActivity activity) {
        return activity.contentEdit;
    }

    /**
     * A static accessor for the current cap.
     */
    public static int getMaxLength(CreateBarcode2DActivity activity) {
        return activity.maxLength;
    }
}
