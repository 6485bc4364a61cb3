/*
 * Builds a telephone QR code from a single phone number. onCreate calls onLayoutReady, which binds
 * phoneInput, sets the toolbar's phone logo and contact icon, and wires the inline contact
 * chooser. onOtherClick and the chooser both run the same READ_CONTACTS check under request code
 * 505, so one permission callback serves both. A held or newly granted permission opens the
 * contact picker, and onActivityResult writes the chosen number into the field. createBarcode
 * strips spaces and hands the number to the presenter, and any error cause comes back through
 * showError.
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

import androidx.annotation.NonNull;

import app.barcode.util.AppUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrTelephone;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import app.barcode.BarcodeUtils;

import base.BaseBarcodeActivity;

import app.ratedialog.PermissionDeniedDialog;

public class CreateQrTelephoneActivity extends BaseBarcodeActivity {
    /**
     * Null until onLayoutReady binds it; onCreate makes that call before onResume or any click can
     * use the field.
     */
    public AutoCompleteTextView phoneInput;

    @Override
    public void onLayoutReady() {
        // Set before super.onLayoutReady(), so overrides such as hasInput() already find the field set
        // if the base setup calls them.
        phoneInput = findViewById(R.id.edtbox_phone_number);

        super.onLayoutReady();

        toolbar.setLogoTitleByRes(R.drawable.svg_ic_phone);
        toolbar.setOtherIcon(R.drawable.svg_ic_contact, null);

        findViewById(R.id.llyt_choose_contact)
                .setOnClickListener(this::onChooseContactClick);
        Spanned titleText = Html.fromHtml(getString(R.string.txtid_phone_number)
                + " <font color=\"#ff0000\">*</font>");
        TextInputLayout title = (TextInputLayout) findViewById(R.id.txtinput_phone_number);
        title.setHint(titleText);
    }

    @Override
    public boolean hasInput() {
        String content = phoneInput.getText().toString().trim();
        // Whitespace-only text trims to "" and counts as no input.
        return !content.trim().equals("");
    }

    @Override
    public void createBarcode() {
        // Only space characters are removed, e.g. "12 34 56" becomes "123456". No country code is
        // added, so the number reaches the presenter otherwise as typed.
        String phoneNumber = phoneInput.getText().toString()
                .replaceAll(" ", "");
        presenter.createPhone(phoneNumber);
    }

    @Override
    public void showError(String cause) {
        // The base handling runs first. The phone causes below also focus the field, show the
        // keyboard and set a message, while other causes get only the base handling.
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
            // Both length errors show the same message.
            case "PHONE_TOO_SHORT":
            case "PHONE_TOO_LONG":
                phoneInput.requestFocus();
                AppUtils.showKeyboard(this, phoneInput);
                phoneInput.setError(getString(R.string.new_txtid_invalid_phone_number_length));
                break;
        }
    }

    @Override
    public void fillFromEntity(BarcodeEntity barcode) {
        // The entity is read back as a telephone spec, and only its number fills the field.
        BarcodeQrTelephone spec = BarcodeUtils.toQrTelephone(barcode);
        phoneInput.setText(spec.number);
    }

    @Override
    public void onOtherClick() {
        // After the base handling, this runs the same permission-or-pick logic as the inline
        // chooser, with the same request code 505.
        super.onOtherClick();
        if (hasPermission(Manifest.permission.READ_CONTACTS))
            pickContact();
        else
            requestPermissions2(new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS}, 505);
    }

    @Override
    public void onBackPressed() {
        // Logs a fixed event name before handing control to the base back handling.
        AnalyticsManager.getInstance().logButtonClick(
                "CreateQrTelephoneActivity_onBackPressed"
        );
        super.onBackPressed();
    }

    /*
     * ------------------------------- onClick
     * */
    private void onChooseContactClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        // The prefix is a fixed class name rather than screenName, which holds the same text after
        // onCreate, giving e.g. "CreateQrTelephoneActivity_llyt_choose_contact".
        AnalyticsManager.getInstance().logButtonClick("CreateQrTelephoneActivity_"
                + getResources().getResourceEntryName(view.getId()));
        if (hasPermission(Manifest.permission.READ_CONTACTS))
            pickContact();
        else
            requestPermissions2(new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS}, 505);
    }

    public final void pickContact() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        pickIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // The phone content type makes the picked row carry Phone.NUMBER, which onActivityResult
        // reads.
        startActivityForResult(pickIntent, 1055);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 1055 is handled here; every result still goes on to super.
        if (resultCode == RESULT_OK && requestCode == 1055) {
            Uri contactUri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = getContentResolver()
                    .query(contactUri, projection, null, null, null);

            if (cursor != null) {
                // Uses the first row of the cursor; a null number leaves the field as it was.
                cursor.moveToFirst();
                String number = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                if (number != null) {
                    // The number is written exactly as stored in the contact, leading zero
                    // included, because this screen has no separate country code to strip it for.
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
        if (requestCode == 505) {
            // Only the first result is checked, which is READ_CONTACTS because it is first in the
            // requested array; an empty array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                // On denial a PermissionDeniedDialog is built with request code 505.
                PermissionDeniedDialog dialog = new PermissionDeniedDialog(
                        this, 4, 505);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already in place if the base class reads it during
        // creation.
        screenName = CreateQrTelephoneActivity.class.getSimpleName();

        super.onCreate(savedInstanceState);

        setScreenTitle(getString(R.string.label_telephone));

        // The layout must be set before onLayoutReady(), whose findViewById calls depend on it.
        setContentView(R.layout.atvt_create_telephone_activity);
        onLayoutReady();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and the keyboard return to the phone field on every resume.
        phoneInput.requestFocus();
        AppUtils.showKeyboard(this, phoneInput);
    }
}
