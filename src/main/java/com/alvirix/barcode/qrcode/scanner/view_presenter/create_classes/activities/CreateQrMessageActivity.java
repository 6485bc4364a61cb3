/*
 * Builds an SMS QR code from a phone number and a message body. onCreate sets the layout and title
 * and then calls onLayoutReady, which binds the two inputs, sets the toolbar icons and the
 * required-field hint, and wires the pick-number row. The pick-number row and the toolbar's other
 * icon both start the same contacts flow. If READ_CONTACTS is held, the contact picker starts with
 * request code 1051. Otherwise permissions are requested with PERMISSION_REQUEST_CODE, and a grant
 * starts the picker. The picked number lands in recipientInput, and createBarcode hands both texts
 * to presenter.createSms. showError maps string ids to an error on the matching field.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.Manifest;
import android.app.Activity;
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
import android.widget.LinearLayout;

import app.config.AnalyticsManager;
import app.barcode.BarcodeUtils;
import base.BaseBarcodeActivity;
import app.ratedialog.PermissionDeniedDialog;
import app.barcode.util.AppUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrMessage;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

public class CreateQrMessageActivity extends BaseBarcodeActivity {
    /**
     * Request code for the contacts permission request. onRequestPermissionsResult only acts on
     * results carrying this value, and it is also handed to PermissionDeniedDialog when the
     * request is denied.
     */
    private static final int PERMISSION_REQUEST_CODE = 831;


    /**
     * Phone number field, filled by typing, by fillFromEntity or by the contact picker result.
     */
    public AutoCompleteTextView recipientInput;
    /**
     * Message text field. createBarcode reads it as typed, without trimming.
     */
    public AutoCompleteTextView bodyInput;

    /**
     * Row that starts the contact flow. It is assigned only after super.onLayoutReady(), so it is
     * still null while the base setup runs.
     */
    public LinearLayout pickNumberLayout;


    @Override
    public void onLayoutReady() {
        // Both inputs are bound before super.onLayoutReady(). Keep that order so any overridden method
        // the base setup calls sees non-null fields.
        recipientInput = (AutoCompleteTextView) findViewById(R.id.edtbox_message_to);
        bodyInput = (AutoCompleteTextView) findViewById(R.id.edtbox_message_body);
        super.onLayoutReady();

        toolbar.setLogoTitleByRes(R.drawable.svg_ic_message);
        toolbar.setOtherIcon(R.drawable.svg_ic_contact, null);

        pickNumberLayout = findViewById(R.id.llyt_pick_number);

        // The hint is the phone-number label followed by a red asterisk, built as HTML so that
        // only the asterisk is coloured.
        Spanned spannedHint = Html.fromHtml(getString(R.string.txtid_phone_number)
                + " <font color=\"#ff0000\">*</font>");
        ((TextInputLayout) findViewById(R.id.txtinput_message_to)).setHint(spannedHint);
        pickNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns without logging or asking for permission when AppUtils.isClickAllowed()
                // reports false.
                if (!AppUtils.isClickAllowed()) return;
                // The event name joins the screen prefix and the view's resource entry name, for
                // example "CreateQrMessageActivity_llyt_pick_number".
                AnalyticsManager.getInstance().logButtonClick(
                        "CreateQrMessageActivity_" + getResources().getResourceEntryName(view.getId())
                );
                // If READ_CONTACTS is already held, the picker opens at once. Otherwise the
                // request goes out and onRequestPermissionsResult opens the picker after a grant.
                if (hasPermission(Manifest.permission.READ_CONTACTS)) {
                    startContactPicker();
                } else {
                    requestPermissions2(new String[]{Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_CODE);
                }
            }
        });

    }


    @Override
    public void showError(String errorId) {
        // The base handling runs first, and the switch only adds focus and a field error. Ids not
        // listed leave both fields unchanged.
        super.showError(errorId);
        switch (errorId) {
            case "PHONE":
                recipientInput.requestFocus();
                recipientInput.setError(getString(R.string.txtid_invalid_phone_number));
                AppUtils.showKeyboard(this, recipientInput);
                return;
            // Body errors focus the field without opening the keyboard, unlike the phone cases.
            case "TEXT_INVALID_MAXIMUM_LENGTH":
                bodyInput.requestFocus();
                bodyInput.setError(getString(R.string.new_txtid_invalid_input_text_max_lengh));
                return;
            case "PHONE_EMPTY":
                recipientInput.requestFocus();
                recipientInput.setError(getString(R.string.new_txtid_error_input_empty));
                AppUtils.showKeyboard(this, recipientInput);
                return;
            // Both length errors share one message.
            case "PHONE_TOO_SHORT":
            case "PHONE_TOO_LONG":
                recipientInput.requestFocus();
                recipientInput.setError(getString(R.string.new_txtid_invalid_phone_number_length));
                AppUtils.showKeyboard(this, recipientInput);
                return;


            case "INPUT_MASSAGE":
                bodyInput.requestFocus();
                bodyInput.setError(getString(R.string.txtid_error_input_message));
                return;
        }
    }


    @Override
    public boolean hasInput() {
        // True when at least one field has non-blank text, and whitespace-only text counts as
        // empty. For example, recipient "  " with body "hi" gives true.
        boolean isChanged = !(recipientInput.getText().toString().trim().equals("") &&
                bodyInput.getText().toString().trim().equals(""));
        return isChanged;
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        // Converts the saved entity back into message fields so an existing code can be edited.
        // Its numbers value goes to the recipient field.
        BarcodeQrMessage barcode = BarcodeUtils.toQrMessage(entity);
        recipientInput.setText(barcode.numbers);
        bodyInput.setText(barcode.body);
    }

    @Override
    public void createBarcode() {
        // Nothing is validated here. The raw texts go straight to presenter.createSms.
        String phoneNumber = recipientInput.getText().toString();
        String body = bodyInput.getText().toString();
        presenter.createSms(phoneNumber, body);
    }


    public final void startContactPicker() {
        Intent pickContactIntent = new Intent(
                Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI
        );
        // Restricting the type to phone entries makes the returned URI point at a phone row, whose
        // NUMBER column onActivityResult then reads.
        pickContactIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // onActivityResult matches 1051 to recognise a picker result.
        startActivityForResult(pickContactIntent, 1051);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful picker results fill the field. The call to super below runs for every
        // result.
        if (resultCode == Activity.RESULT_OK && requestCode == 1051) {
            Uri contactUri = data.getData();
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};

            Cursor cursor = getContentResolver().query(contactUri, projection, null, null, null);
            if (cursor != null) {
                // Only the first row of the query is read.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = cursor.getString(columnIndex);
                recipientInput.setText(phoneNumber);
                // Clears any earlier phone error, since the field now holds a picked number.
                recipientInput.setError(null);
                cursor.close();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onOtherClick() {
        // Reached from the toolbar icon set in onLayoutReady. It runs the same permission branch
        // as the pick-number row, but without the isClickAllowed check or click logging.
        super.onOtherClick();
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            startContactPicker();
        } else {
            requestPermissions2(new String[]{Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first entry decides, and that entry is READ_CONTACTS because it comes first
            // in the requested array. An empty result array counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startContactPicker();
            } else {
                new PermissionDeniedDialog(this, 4, PERMISSION_REQUEST_CODE);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate() so that it already holds this screen's name when the base
        // onCreate runs.
        screenName = "CreateQrMessageActivity";
        super.onCreate(savedInstanceState);
        // The layout must be set before onLayoutReady(), since every findViewById there depends on it.
        setContentView(R.layout.atvt_create_message_activity);
        setScreenTitle(R.string.label_message);
        onLayoutReady();
    }

    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logButtonClick(
                "CreateQrMessageActivity_onBackPressed"
        );
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts focus and the keyboard on the phone field.
        recipientInput.requestFocus();
        AppUtils.showKeyboard(this, recipientInput);
    }
}
