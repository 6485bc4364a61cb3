/*
 * Builds an email QR code from a recipient, subject and body form. The recipient can be typed, or
 * filled through a chooser dialog opened from the choose-email row or the toolbar's other icon.
 * The dialog starts either the account picker, or the contacts picker after a READ_CONTACTS check
 * or request. Picker results come back through onActivityResult by request code, and each writes
 * an address into toInput and clears its error. createBarcode checks that address and sends a
 * one-item recipient list with the subject and body to the presenter, and showError turns the
 * error-type strings it gets back into field errors.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.Manifest;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.barcode.util.AppUtils;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;
import app.barcode.BarcodeUtils;
import base.BaseBarcodeActivity;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrEmail;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.gms.common.AccountPicker;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({"Range"})
public class CreateQrEmailActivity
        extends BaseBarcodeActivity {

    // These three codes keep the two picker results in onActivityResult and the permission result
    // in onRequestPermissionsResult apart.
    private static final int REQUEST_CODE_CONTACT_PICKER = 600;
    private static final int REQUEST_CODE_ACCOUNT_PICKER = 951;
    private static final int REQUEST_CODE_PERMISSION_READ_CONTACTS = 616;

    public LinearLayout chooseEmailLayout;

    public AutoCompleteTextView  toInput;
    public AutoCompleteTextView  subjectInput;
    public AutoCompleteTextView  bodyInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place while the base class's
        // onCreate runs.
        screenName = "CreateQrEmailActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_email_activity);
        setScreenTitle(getString(R.string.label_email));
        // Called only after setContentView, because it looks up views that exist only once this
        // layout is inflated.
        onLayoutReady();
    }

    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logButtonClick("CreateQrEmailActivity" + "_" + "onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus and keyboard return to the recipient field each time the screen resumes, not just
        // the first time.
        toInput.requestFocus();
        AppUtils.showKeyboard(this, toInput);
    }

    private void onChooseEmailClicked(View view) {
        // When AppUtils.isClickAllowed returns false the tap is dropped: nothing is logged and no
        // dialog opens.
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("CreateQrEmailActivity" + "_" + this.getResources().getResourceEntryName(view.getId()));
        showChooserDialog();
    }

    private void onAccountOptionClicked(Dialog dialog, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("CreateQrEmailActivity" + "_" + this.getResources().getResourceEntryName(view.getId()));
        // The picker is started before the dialog is dismissed, and its answer arrives later in
        // onActivityResult.
        launchAccountPicker();
        dialog.dismiss();
    }

    private void onContactOptionClicked(Dialog dialog, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("CreateQrEmailActivity" + "_" + this.getResources().getResourceEntryName(view.getId()));
        // Only READ_CONTACTS is checked, but both contact permissions are requested;
        // onRequestPermissionsResult then judges by the first grant result, which is
        // READ_CONTACTS.
        if (hasPermission(Manifest.permission.READ_CONTACTS)) {
            launchContactPicker();
        } else {
            String[] permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
            requestPermissions2(permissions, REQUEST_CODE_PERMISSION_READ_CONTACTS);
        }

        dialog.dismiss();
    }



    @Override
    public void onOtherClick() {
        super.onOtherClick();
        showChooserDialog();
    }

    @Override
    public void onLayoutReady() {
        // The fields are bound before super.onLayoutReady runs; toolbar is used only after it
        // returns.
        toInput = findViewById(R.id.edtbox_email_to);
        subjectInput = findViewById(R.id.edtbox_email_subject);
        bodyInput = findViewById(R.id.edtbox_email_body);
        chooseEmailLayout = findViewById(R.id.llyt_choose_email);

        super.onLayoutReady();

        toolbar.setLogoTitleByRes(R.drawable.svg_ic_email);
        toolbar.setOtherIcon(R.drawable.svg_ic_contact, null);
        // The recipient hint gets a red asterisk to mark the field as required.
        Spanned redAsterisk = Html.fromHtml(getString(R.string.label_email) + " <font color=\"#ff0000\">*</font>");
        TextInputLayout textInputLayout = findViewById(R.id.txtinput_email_to);
        textInputLayout.setHint(redAsterisk);


        chooseEmailLayout.setOnClickListener(v -> {
            onChooseEmailClicked(v);
        });

    }

    @Override
    public void showError(final String errorType) {
        super.showError(errorType);
        // Unknown error types get only the base handling; only the EMAIL case also reopens the
        // keyboard.
        switch (errorType) {
            case "EMAIL":
                toInput.requestFocus();
                toInput.setError(getString(R.string.txtid_error_validate_email));
                AppUtils.showKeyboard(this, toInput);
                break;
            case "SUBJECT":
                subjectInput.requestFocus();
                subjectInput.setError(getString(R.string.txtid_error_input_subject));
                break;
            case "INPUT_MASSAGE":
                bodyInput.requestFocus();
                bodyInput.setError(getString(R.string.txtid_error_input_message));
                break;
            default:
                // Do nothing
        }
    }

    @Override
    public boolean hasInput() {
        // True when any one of the three fields holds non-whitespace text; three blank fields give
        // false.
        return !toInput.getText().toString().trim().equals("")
                || !subjectInput.getText().toString().trim().equals("")
                || !bodyInput.getText().toString().trim().equals("");
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        final BarcodeQrEmail barcodeQrEmail = BarcodeUtils.toQrEmail(entity);
        toInput.setText(barcodeQrEmail.tos);
        subjectInput.setText(barcodeQrEmail.subject);
        bodyInput.setText(barcodeQrEmail.body);
    }

    @Override
    public void createBarcode() {
        String email = toInput.getText().toString().trim();

        List<String> tos = new ArrayList<String>();
        tos.clear();

        // On a failed check the presenter is not called; the error shows on the recipient field,
        // but the keyboard is not reopened.
        if(AppUtils.isEmail(email)){
            tos.add(email);
            presenter.createEmail(tos, subjectInput.getText().toString(), bodyInput.getText().toString());
        } else {
            toInput.requestFocus();
            toInput.setError(getString(R.string.txtid_error_validate_email));
        }
    }

    // Reads the Email data rows for one contact id and returns the DATA column of the first row.
    // It returns "" when the query gives no cursor or no rows, and the cursor is closed in both
    // cases.
    public final String queryEmailAddress(ContentResolver contentResolver, String contactId) {
        String emailAddress = "";

        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            emailAddress = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
        }
        if (cursor != null) {
            cursor.close();
        }

        return emailAddress;
    }

    // Turns the contact URI from the picker into its _ID and then into an address. An empty result
    // leaves the field untouched, while a contact without an email sets the field to "".
    public void handleContactResult(Uri contactData) {
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = contentResolver.query(contactData, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            String email = queryEmailAddress(contentResolver, id);

            toInput.setText(email);
            toInput.setError(null);
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    public final void launchContactPicker() {
        // ACTION_PICK on the contacts URI hands back the chosen contact's URI as the result data,
        // which handleContactResult reads.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(contactPickerIntent, REQUEST_CODE_CONTACT_PICKER);
    }

    public final void launchAccountPicker() {
        // No preselected account, allowed accounts or account types are passed, so the picker may
        // list any account; the chosen name comes back under KEY_ACCOUNT_NAME.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, null, false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CODE_ACCOUNT_PICKER);
    }

    public final void showChooserDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pick_contact_from);
        // The transparent window background lets the dialog layout's own shape show. Both option
        // handlers receive this dialog so they can dismiss it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView fromAccount = dialog.findViewById(R.id.txtv_from_account);
        TextView fromContact = dialog.findViewById(R.id.txtv_from_contact);
        fromAccount.setOnClickListener(v -> {
            onAccountOptionClicked(dialog, v);
        });
        fromContact.setOnClickListener(v -> {
            onContactOptionClicked(dialog, v);
        });


        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both checks run separately, and any result other than RESULT_OK leaves the recipient
        // field as it was.
        if (requestCode == REQUEST_CODE_ACCOUNT_PICKER) {
            if (resultCode == Activity.RESULT_OK) {
                String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                toInput.setText(accountName);
                toInput.setError(null);
            }
        }

        if (requestCode == REQUEST_CODE_CONTACT_PICKER) {
            if (resultCode == Activity.RESULT_OK) {
                handleContactResult(intent.getData());
            }
        }
        // The base class still sees every result, after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION_READ_CONTACTS) {
            // If no grant result comes back, or READ_CONTACTS is refused, a toast is shown and the
            // contacts picker is not opened.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchContactPicker();
            } else {
                ToastUtils.makeToastFromText(this, getString(R.string.txtid_access_contact_denied), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
