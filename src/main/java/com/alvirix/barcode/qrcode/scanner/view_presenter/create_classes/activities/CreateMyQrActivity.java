/*
 * Builds a contact QR code from eight text fields, which the user can type in or fill from a
 * contact picked on the device. onCreate sets the layout and calls onLayoutReady, which binds the
 * fields and adds watchers that clear every field's error on each edit. createBarcode collects the
 * field text and passes it to the presenter, and showError marks the field that matches the error
 * key it receives. The toolbar's other click runs a contacts permission check, then pickContact;
 * onActivityResult hands the chosen URI to loadContact, which empties the form and fills each
 * field from its own ContactsContract query. fillFromEntity refills the form from a stored barcode
 * entity.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import app.barcode.util.AppUtils;
import app.barcode.util.ToastUtils;
import app.barcode.BarcodeUtils;
import app.config.AnalyticsManager;
import app.ratedialog.PermissionDeniedDialog;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrContact;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import base.BaseBarcodeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences lint's Range check for this class. Lint raises that check because getColumnIndex can
 * return -1, and its result is passed straight into the cursor getters used throughout.
 */
@SuppressLint("Range")
public class CreateMyQrActivity extends BaseBarcodeActivity {

    /**
     * These fields are bound in onLayoutReady, and every other method here that reads or writes
     * them expects that binding to have run already.
     */
    public AutoCompleteTextView fullNameEdit, companyEdit, jobTitleEdit, phoneEdit, emailEdit, addressEdit, websiteEdit, noteEdit;

    /**
     * Holds the structured-name parts read by loadContactName. Each part starts as an empty
     * string, so loadContact can compare with "" without first checking for null.
     */
    public class ContactName {

        public String displayName = "";
        public String prefix = "";
        public String firstName = "";
        public String middleName = "";
        public String lastName = "";
        public String suffix = "";

    }

    ;

    /**
     * Request code sent with the contact picker intent. onActivityResult matches it to tell that
     * result apart from others.
     */
    private static final int CONTACT_PICK_CODE = 2415;

    @Override
    public void onLayoutReady() {
        // The edit fields are bound before super.onLayoutReady(), so they are already set if the base
        // setup reaches methods of this class that use them.
        fullNameEdit = findViewById(R.id.edtbox_full_name);
        companyEdit = findViewById(R.id.edtbox_company);
        jobTitleEdit = findViewById(R.id.edtbox_job_title);
        phoneEdit = findViewById(R.id.edtbox_phone);
        emailEdit = findViewById(R.id.edtbox_email);
        addressEdit = findViewById(R.id.edtbox_address);
        websiteEdit = findViewById(R.id.edtbox_website);
        noteEdit = findViewById(R.id.edtbox_note);

        super.onLayoutReady();

        toolbar.setLogoTitleByRes(R.drawable.svg_ic_my_qr);
        toolbar.setOtherIcon(R.drawable.svg_ic_contact, null);
        // Parses the hint as HTML so the appended asterisk shows in red. This marks full name as
        // required, which matches the FULL_NAME_EMPTY case in showError. The hint is set on the
        // TextInputLayout rather than on the edit text.
        Spanned fullname = Html.fromHtml(getString(R.string.new_txtid_full_name) + " <font color=\"#ff0000\">*</font>");
        TextInputLayout txtinput_full_name = findViewById(R.id.txtinput_full_name);
        txtinput_full_name.setHint(fullname);

        // Full name clears errors in onTextChanged, while the other seven fields do it in
        // beforeTextChanged. Either way, any change to any field, including setText from code,
        // removes the error marks from all eight fields.
        fullNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        companyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        jobTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        emailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        websiteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                clearErrors();

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void showError(String inputType) {
        // The base class handles the key first. Each case here then focuses the matching field and
        // sets its inline error. A key not listed below marks no field, and PHONE_TOO_SHORT and
        // PHONE_TOO_LONG share one length message.
        super.showError(inputType);
        switch (inputType) {
            case "URL_EMPTY":
                websiteEdit.requestFocus();
                websiteEdit.setError(getString(R.string.new_txtid_error_input_empty));
                break;
            case "INVALID_URL":
                websiteEdit.requestFocus();
                websiteEdit.setError(getString(R.string.txtid_enter_valid_url));
                break;
            case "EMAIL":
                emailEdit.requestFocus();
                emailEdit.setError(getString(R.string.txtid_error_validate_email));
                break;
            case "PHONE_EMPTY":
                phoneEdit.requestFocus();
                phoneEdit.setError(getString(R.string.new_txtid_error_input_empty));
                break;
            case "PHONE":
                phoneEdit.requestFocus();
                phoneEdit.setError(getString(R.string.txtid_invalid_phone_number));
                break;
            case "PHONE_TOO_SHORT":
            case "PHONE_TOO_LONG":
                phoneEdit.requestFocus();
                phoneEdit.setError(getString(R.string.new_txtid_invalid_phone_number_length));
                break;
            case "FULL_NAME_EMPTY":
                fullNameEdit.requestFocus();
                fullNameEdit.setError(getString(R.string.new_txtid_error_input_empty));
                // Of all the cases, only the full-name one also raises the soft keyboard.
                AppUtils.showKeyboard(this, fullNameEdit);
                break;
            case "ADDRESS_EMPTY":
                addressEdit.requestFocus();
                addressEdit.setError(getString(R.string.new_txtid_error_input_empty));
                break;
        }
    }

    @Override
    public boolean hasInput() {
        // Gives true as soon as any of the eight fields holds text other than whitespace. A form
        // where every field is blank or holds only spaces gives false.
        return !fullNameEdit.getText().toString().trim().equals("") || !companyEdit.getText().toString().trim().equals("")
                || !jobTitleEdit.getText().toString().trim().equals("") || !phoneEdit.getText().toString().trim().equals("")
                || !emailEdit.getText().toString().trim().equals("") || !addressEdit.getText().toString().trim().equals("")
                || !websiteEdit.getText().toString().trim().equals("") || !noteEdit.getText().toString().trim().equals("");
    }

    @Override
    public void fillFromEntity(BarcodeEntity entity) {
        // The stored entity is first converted into its contact parts, which the lines below copy
        // into the fields.
        BarcodeQrContact content = BarcodeUtils.toQrContact(entity);

        // The two conditions exclude each other, so exactly one sets the full name. If either
        // first or last name is set, they are joined and trimmed; for example "Ann" and "" give
        // "Ann". Only when both are empty is content.name used.
        if (!(content.firstName.isEmpty()) || !(content.lastName.isEmpty())) {
            fullNameEdit.setText((content.firstName + " " + content.lastName).trim());
        }
        if (content.firstName.isEmpty() && content.lastName.isEmpty()) {
            fullNameEdit.setText(content.name);
        }
        // The remaining fields are copied as they are, with no trimming.
        companyEdit.setText(content.company);
        jobTitleEdit.setText(content.job);
        phoneEdit.setText(content.phone);
        emailEdit.setText(content.email);
        addressEdit.setText(content.address);
        websiteEdit.setText(content.website);
        noteEdit.setText(content.note);
    }

    @Override
    public void createBarcode() {
        // The presenter gets the full name as typed, while the on-screen field is rewritten
        // trimmed. That setText also fires the watcher, which clears all errors.
        String fullname = fullNameEdit.getText().toString();
        fullNameEdit.setText(fullname.trim());
        String company = companyEdit.getText().toString();
        String jobTitle = jobTitleEdit.getText().toString();
        // Every plain space is removed from the phone before it is passed on. For example, "555
        // 123 4567" becomes "5551234567". Other whitespace, such as tabs, is kept.
        String phone = phoneEdit.getText().toString().replaceAll(" ", "");
        String email = emailEdit.getText().toString();
        String address = addressEdit.getText().toString();
        String url = websiteEdit.getText().toString();
        String note = noteEdit.getText().toString();
        // Each line break in the note becomes one space, so a note of "a", a line break, then "b"
        // is passed as "a b".
        note = note.replace("\n", " ");

        presenter.createContact(fullname, company, jobTitle, phone, email, address, url, note, true);
    }

    /**
     * Removes the inline error from every field. It is called by each field's watcher and at the
     * start of loadContact.
     */
    public final void clearErrors() {
        fullNameEdit.setError(null);
        companyEdit.setError(null);
        jobTitleEdit.setError(null);
        phoneEdit.setError(null);
        emailEdit.setError(null);
        addressEdit.setError(null);
        websiteEdit.setError(null);
        noteEdit.setError(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the value is already in place if the base class reads it
        // during its own setup.
        screenName = "CreateMyQrActivity";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_create_myqr_activity);
        setScreenTitle(getString(R.string.new_txtid_my_qr));
        // Must follow setContentView, because onLayoutReady looks up views by id in that layout.
        onLayoutReady();
    }

    public final void pickContact() {
        // Opens the system picker over the Contacts table. The chosen contact's URI comes back to
        // onActivityResult under CONTACT_PICK_CODE.
        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContactIntent, CONTACT_PICK_CODE);
    }

    /**
     * Queries the postal rows of the aggregate contact id and returns the formatted address from
     * the first row. It returns "" when the cursor is null or there is no row.
     */
    public final String getPostalAddress(ContentResolver cr, String contactId) {
        String street = "";
        String city = "";
        String state = "";
        String country = "";
        String strAddress = "";

        // The contact id is bound as a ? argument rather than concatenated into the selection.
        String address_where = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?";
        String[] address_params = new String[]{contactId};

        Cursor addr_cur = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, address_where, address_params, null);
        if (addr_cur != null && addr_cur.moveToFirst()) {
            city = addr_cur.getString(addr_cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            state = addr_cur.getString(addr_cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
            country = addr_cur.getString(addr_cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
            street = addr_cur.getString(addr_cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            strAddress = addr_cur.getString(addr_cur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
        }
        if (addr_cur != null) {
            addr_cur.close();
        }

        return strAddress;
    }

    /**
     * Finds the organization-type Data row of the given raw contact and returns the DATA column of
     * the first match, which holds the company. It returns "" when there is no such row.
     */
    public final String getOrganization(ContentResolver cr, String rawContactId) {
        // getting organisation details
        String organisation = "";
        // Raw contact id and MIME type are both bound, so only organization rows belonging to that
        // raw contact match.
        String orgWhere = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        String[] orgWhereParams = new String[]{rawContactId,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

        Cursor orgCur = cr.query(ContactsContract.Data.CONTENT_URI,
                null, orgWhere, orgWhereParams, null);
        if (orgCur != null && orgCur.moveToFirst()) {
            organisation = orgCur.getString(orgCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA));
        }
        orgCur.close();

        return organisation;
    }

    /**
     * Returns the address from the first email row of the contact, or "" if there is none. No sort
     * order is given, so "first" means the order the provider returns.
     */
    public final String getEmail(ContentResolver cr, String contactId) {
        String email = "";
        Cursor emailCur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (emailCur != null) {
            if (emailCur.moveToFirst()) {
                email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
        }
        if (emailCur != null) {
            emailCur.close();
        }

        return email;
    }

    /**
     * Runs the same organization-row query as getOrganization but reads the TITLE column. So the
     * company and the job title both come from the first organization row.
     */
    public final String getJobTitle(ContentResolver cr, String rawContactId) {
        // getting job details
        String selection = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        String[] selectionArgs = new String[]{rawContactId,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

        Cursor jobCur = cr.query(ContactsContract.Data.CONTENT_URI, null, selection, selectionArgs, null);
        String jobTitle = "";
        if (jobCur != null && jobCur.moveToFirst()) {
            jobTitle = jobCur.getString(jobCur.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
        }

        jobCur.close();
        return jobTitle;
    }

    /**
     * Returns the text of the first note row of the raw contact, or "" when it has none.
     */
    public final String getNote(ContentResolver cr, String rawContactId) {
        // getting note details
        String whereNote = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND " +
                ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereNoteParams = new String[]{rawContactId,
                ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};

        Cursor noteCur = cr.query(ContactsContract.Data.CONTENT_URI,
                null, whereNote, whereNoteParams, null);

        String note = "";
        if (noteCur != null && noteCur.moveToFirst()) {
            note = noteCur.getString(noteCur.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
        }
        noteCur.close();

        return note;
    }

    /**
     * Returns the number from the first phone row of the contact, matched by aggregate id.
     * Phone.DATA holds the number as stored, spaces included; createBarcode strips those spaces
     * later.
     */
    public final String getPhone(ContentResolver cr, String contactId) {
        String phone = "";
        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
        if (phoneCursor != null) {
            if (phoneCursor.moveToFirst()) {
                phone = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
            }
        }
        if (phoneCursor != null) {
            phoneCursor.close();
        }
        return phone;
    }

    /**
     * Returns the URL of the first website row of the raw contact, or "" when it has none.
     */
    public final String getWebsite(ContentResolver cr, String rawContactId) {
        String website = "";

        // getting website details
        String whereWebsite = ContactsContract.Data.RAW_CONTACT_ID + " = ? AND "
                + ContactsContract.Data.MIMETYPE + " = ?";
        String[] whereWebsiteParams = new String[]{rawContactId,
                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE};

        Cursor websiteCur = cr.query(ContactsContract.Data.CONTENT_URI,
                null, whereWebsite, whereWebsiteParams, null);

        if (websiteCur != null && websiteCur.moveToFirst()) {
            website = websiteCur.getString(websiteCur.getColumnIndex(ContactsContract.CommonDataKinds.Website.URL));
        }
        websiteCur.close();

        return website;
    }

    /**
     * Reads the picked contact's _ID, then queries all of its structured-name Data rows, sorted by
     * given name. Each non-null part overwrites the holder, so when a contact has several name
     * rows, the last row's non-null values win. Parts missing from every row stay "". If the URI
     * gives no row, it shows a toast and returns null.
     */
    public ContactName loadContactName(Uri contactUri) {
        ContactName contactName = new ContactName();
        String where;
        Map<String, String> nameDetails = new HashMap<String, String>();
        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
        // The contact id is concatenated into the selection, while the MIME type is bound as the
        // only ? argument. That is why nameWhereParams holds a single value.
        if (cursor.moveToNext()) {
            where = ContactsContract.Data.MIMETYPE + " = ? AND " +
                    ContactsContract.Data.CONTACT_ID + " = " + cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        } else {
            ToastUtils.makeToastFromText(this, "Can not load contact", Toast.LENGTH_SHORT).show();
            return null;
        }

        String[] nameWhereParams = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE};
        Cursor nameCur = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, where, nameWhereParams,
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
        int k = 0;
        while (nameCur.moveToNext()) {
            k++;
            String firstName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            String lat = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME));
            String displayName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
            String middleName = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME));
            String suffix = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.SUFFIX));
            String prefix = nameCur.getString(nameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX));
            if (firstName != null) {
                contactName.firstName = firstName;
            }
            if (lat != null) {
                contactName.lastName = lat;
            }
            if (displayName != null) {
                contactName.displayName = displayName;
            }
            if (middleName != null) {
                contactName.middleName = middleName;
            }
            if (suffix != null) {
                contactName.suffix = suffix;
            }
            if (prefix != null) {
                contactName.prefix = prefix;
            }

        }
        nameCur.close();
        cursor.close();

        return contactName;
    }

    public void loadContact(Uri contactUri) {
        // Errors and fields are cleared first, so no value from an earlier contact stays in a
        // field the new contact leaves empty.
        clearErrors();
        clearFields();
        ContentResolver cr = getContentResolver();
        Cursor cur = cr.query(contactUri,
                null, null, null, null);
        if (cur != null && cur.moveToFirst()) {


            final String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            final String nameK = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

            // Queries the same contact URI again, this time to read the separate name parts.
            final ContactName contactName = loadContactName(contactUri);

            // First and last name are preferred; for example "Ann" and "Lee" give "Ann Lee". The
            // display name is used only when both parts are empty.
            if (contactName.firstName.equals("") && contactName.lastName.equals("")) {
                fullNameEdit.setText(nameK.trim());
            } else {
                fullNameEdit.setText((contactName.firstName + " " + contactName.lastName).trim());
            }

            // HAS_PHONE_NUMBER is stored as text and is "1" when the contact has at least one
            // number. The phone lookup runs only when it parses above zero; otherwise the phone
            // field stays cleared.
            if (Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                phoneEdit.setText(getPhone(cr, id).trim());
            }

            emailEdit.setText(getEmail(cr, id).trim());

            addressEdit.setText(getPostalAddress(cr, id).trim());

            // Company, website, note and job title are keyed by raw contact id, so each of these
            // lookups resolves that id again through getRawContactId. Email, phone and address use
            // the aggregate id directly.
            companyEdit.setText(getOrganization(cr, getRawContactId(cr, id)).trim());

            websiteEdit.setText(getWebsite(cr, getRawContactId(cr, id)).trim());

            noteEdit.setText(getNote(cr, getRawContactId(cr, id)).trim());

            jobTitleEdit.setText(getJobTitle(cr, getRawContactId(cr, id)).trim());
        }
        if (cur != null) {
            cur.close();
        }
    }

    /*
     * returns the raw contact id, "-1" if there is none
     * */
    public final String getRawContactId(ContentResolver cr, String contactId) {
        // Takes the first raw contact of the aggregate. For a contact merged from several raw
        // contacts, only that one's organization, website and note rows are read. It returns null,
        // not "-1", when the query gives no cursor at all.
        String selection = ContactsContract.RawContacts.CONTACT_ID + "=?";
        String[] selectionArgs = new String[]{contactId};

        Cursor c = cr.query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts._ID}, selection, selectionArgs, null);
        if (c == null) return null;
        int _id = -1;
        if (c.moveToFirst()) {
            _id = c.getInt(c.getColumnIndex(ContactsContract.RawContacts._ID));
        }
        c.close();

        return String.valueOf(_id);
    }

    @Override
    public void onOtherClick() {
        super.onOtherClick();
        // When READ_CONTACTS is already granted, the picker opens directly. Otherwise read and
        // write contacts are requested together under 516, the same code
        // onRequestPermissionsResult checks.
        if (hasPermission(android.Manifest.permission.READ_CONTACTS)) {
            pickContact();
        } else {
            requestPermissions2(new String[]{android.Manifest.permission.READ_CONTACTS,
                    android.Manifest.permission.WRITE_CONTACTS}, 516);
        }
    }

    public final void clearFields() {
        // Each setText fires that field's watcher, so emptying the fields also clears every error.
        fullNameEdit.setText("");
        companyEdit.setText("");
        jobTitleEdit.setText("");
        phoneEdit.setText("");
        emailEdit.setText("");
        addressEdit.setText("");
        websiteEdit.setText("");
        noteEdit.setText("");
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // A contact is loaded only for a successful result carrying the pick code. Cancelled picks
        // and other request codes pass straight to the base class, which runs in every case after
        // this check.
        if (resultCode == RESULT_OK) {
            switch (reqCode) {
                case (CONTACT_PICK_CODE):
                    Uri uri = data.getData();
                    loadContact(uri);
                    break;
            }
        }
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Logs the back press under this screen's tag, then leaves the handling to the base class.
        AnalyticsManager.getInstance().logButtonClick("CreateMyQrActivity_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 516) {
            // Only the first grant result is checked, which is READ_CONTACTS in the order
            // onOtherClick requests them. On denial, PermissionDeniedDialog is built with the same
            // 516 code.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickContact();
            } else {
                new PermissionDeniedDialog(this, 4, 516);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back to the foreground, focus and the keyboard go to the
        // full-name field.
        fullNameEdit.requestFocus();
        AppUtils.showKeyboard(this, fullNameEdit);
    }
}
