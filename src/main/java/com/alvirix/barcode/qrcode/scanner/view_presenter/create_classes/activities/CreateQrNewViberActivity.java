/*
 * Builds a Viber QR code from a country code and a phone number. onCreate sets the layout and
 * calls onLayoutReady, which binds phoneInput and wires the contact chooser. hasInput, showError,
 * createBarcode and fillFromEntity are BaseBarcodeActivity overrides that read or write that one
 * field. Choosing a contact either opens the picker straight away or first goes through a
 * READ_CONTACTS request whose callback opens it. The picked number then comes back in
 * onActivityResult, with request codes 4525 and 9015 tying each request to its callback.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.barcode.util.AppUtils;
import app.barcode.util.BarcodeLogoIds;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrUrl;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;
import com.hbb20.CountryCodePicker;

import app.barcode.BarcodeUtils;

import base.BaseBarcodeActivity;

import app.ratedialog.PermissionDeniedDialog;

public class CreateQrNewViberActivity extends BaseBarcodeActivity {
    /**
     * Stays null until onLayoutReady runs, so every method that touches it relies on onCreate
     * having called onLayoutReady first.
     */
    public AutoCompleteTextView phoneInput;

    @Override
    public void onLayoutReady() {
        // Set before super.onLayoutReady(), so overrides such as hasInput() already find the field set
        // if the base setup calls them.
        phoneInput = findViewById(R.id.edtbox_phone_number);
        super.onLayoutReady();

        ImageView logo = findViewById(R.id.imgv_app_icon);
        logo.setImageResource(BarcodeLogoIds.getViberLogoId());

        findViewById(R.id.llyt_choose_contact)
                .setOnClickListener(this::onChooseContactClick);

        TextInputLayout title = (TextInputLayout) findViewById(R.id.txtinput_phone_number);
        // Appends a red asterisk to the hint to mark the field as required; Html.fromHtml turns
        // the font tag into a coloured span.
        Spanned titleText = Html.fromHtml(getString(R.string.phone_number) +
                " <font color=\"#ff0000\">*</font>");
        title.setHint(titleText);
    }

    @Override
    public boolean hasInput() {
        // Trimming makes whitespace-only input count as empty, e.g. "   " gives false.
        String phoneNumber = phoneInput.getText().toString().trim();
        return !phoneNumber.equals("");
    }

    @Override
    public void showError(String cause) {
        // The base handling runs first. Causes not listed below get only that handling, while the
        // listed ones also focus the field, open the keyboard and set an error on it.
        super.showError(cause);
        switch (cause) {
            case "PHONE_EMPTY":
                phoneInput.requestFocus();
                AppUtils.showKeyboard(this, phoneInput);
                phoneInput.setError(getString(R.string.new_txtid_error_input_empty));
                break;
            case "PHONE":
                phoneInput.requestFocus();
                AppUtils.showKeyboard(this, phoneInput);
                phoneInput.setError(getString(R.string.txtid_invalid_phone_number));
                break;
            // Both length errors share one message.
            case "PHONE_TOO_SHORT":
            case "PHONE_TOO_LONG":
                phoneInput.requestFocus();
                AppUtils.showKeyboard(this, phoneInput);
                phoneInput.setError(getString(R.string.new_txtid_invalid_phone_number_length));
                break;
        }
    }

    @Override
    public void createBarcode() {
        CountryCodePicker ccp = findViewById(R.id.ccp);
        String phoneNumber = phoneInput.getText().toString().trim();
        // The country code goes to the presenter as the picker returns it, with no "+" added, and
        // the number is passed trimmed but otherwise unchanged.
        presenter.createViber(ccp.getSelectedCountryCode(), phoneNumber);
    }

    @Override
    public void fillFromEntity(BarcodeEntity barcode) {
        // The stored entity is read as a URL spec, and its whole uri text is put back into the
        // phone field.
        BarcodeQrUrl spec = BarcodeUtils.toQrUrl(barcode);
        phoneInput.setText(spec.uri);
    }

    /*
     * --------------------- onClick
     * */
    private void onChooseContactClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        // Logs an event named from the screen and the clicked view's resource name, e.g.
        // "CreateQrNewViberActivity_llyt_choose_contact".
        AnalyticsManager.getInstance().logButtonClick(screenName
                + "_" + getResources().getResourceEntryName(view.getId()));
        // With the permission already held the picker opens at once; otherwise
        // onRequestPermissionsResult opens it once the request is granted.
        if (hasPermission(Manifest.permission.READ_CONTACTS))
            pickContact();
        else
            requestPermissions2(new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS}, 4525);
    }

    public final void pickContact() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // The phone content type makes the picker return a phone data row, which is why
        // onActivityResult reads Phone.NUMBER from it.
        pickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(pickIntent, 9015);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result of this screen's own pick request is handled here; every result
        // still reaches super afterwards.
        if (resultCode == RESULT_OK && requestCode == 9015) {
            Uri contactUri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = getContentResolver()
                    .query(contactUri, projection, null, null, null);

            if (cursor != null) {
                // Reads the first row of the cursor; a null number leaves the field as it was.
                cursor.moveToFirst();
                String number = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                if (number != null) {
                    // the country code is chosen separately, so a leading zero is dropped
                    if (number.startsWith("0")) number = number.substring(1);

                    // Only one leading zero is removed, so "00123" becomes "0123". Clearing the
                    // error drops any message left from an earlier failed attempt.
                    phoneInput.setText(number);
                    phoneInput.setError(null);
                }
                cursor.close();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 4525) {
            // Only the first result is checked, which is READ_CONTACTS because it comes first in
            // the requested array; an empty array, as for a cancelled request, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                // On denial a PermissionDeniedDialog is built with this screen's request code.
                PermissionDeniedDialog dialog = new PermissionDeniedDialog(
                        this, 4, 4525);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the name is already in place if the base class reads it
        // while creating.
        screenName = CreateQrNewViberActivity.class.getSimpleName();

        super.onCreate(savedInstanceState);
        // The layout must be in place before onLayoutReady, whose findViewById calls read from it.
        setContentView(R.layout.atvt_create_new_viber_activity);

        setScreenTitle(R.string.new_txtid_viber);

        onLayoutReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, after onCreate has set phoneInput, so the field regains focus and
        // the keyboard whenever the screen comes back.
        phoneInput.requestFocus();
        AppUtils.showKeyboard(this, phoneInput);
    }
}
