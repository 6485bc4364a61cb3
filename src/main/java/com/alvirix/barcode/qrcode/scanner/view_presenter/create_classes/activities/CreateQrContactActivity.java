/*
 * Builds the screen for creating a contact QR code. In onLayoutReady eight text fields are bound;
 * they can then be filled from a stored barcode (fillFromEntity) or from a phone contact the user
 * picks, and createBarcode hands them to the presenter. Both the toolbar's other icon and the
 * pick-contact row open the system picker when READ_CONTACTS is held and otherwise request it; the
 * picked contact arrives in onActivityResult and drives fillFromContact. fillFromContact reads the
 * contact row and then queries the contacts provider once per field, some by contact id and some
 * by the raw contact id from getRawContactId. Validation errors arrive as string codes in
 * showError, which marks one field, and any edit clears all field errors again.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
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

import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrContact;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.google.android.material.textfield.TextInputLayout;

import app.barcode.BarcodeUtils;

import base.BaseBarcodeActivity;

import app.ratedialog.PermissionDeniedDialog;

/**
 * Silences the lint check on passing Cursor.getColumnIndex results, which may be -1, straight into
 * cursor getters; every cursor read in this class does so.
 */
@SuppressLint("Range")
public class CreateQrContactActivity extends BaseBarcodeActivity {
    /**
     * The eight inputs are null until onLayoutReady binds them, so every method that touches them
     * must run after it.
     */
    public AutoCompleteTextView fullNameInput;
    public AutoCompleteTextView companyInput;
    public AutoCompleteTextView jobTitleInput;
    public AutoCompleteTextView phoneInput;
    public AutoCompleteTextView emailInput;
    public AutoCompleteTextView addressInput;
    public AutoCompleteTextView websiteInput;
    public AutoCompleteTextView noteInput;

    /**
     * Holds the name parts read by getContactInfo. Every field starts as an empty string and is
     * only overwritten with non-null values, so callers can compare with "" without null checks.
     */
    public class ContactInfo {
        public String displayName = "";
        public String company = "";
        public String firstName = "";
        public String lastName = "";
        public String middleName = "";
        public String suffix = "";

        public ContactInfo() {
        }
    }

    /**
     * Removes the error marker from all eight inputs. Every text watcher calls this, so typing in
     * any field also clears errors shown on the other fields.
     */
    public final void clearErrors() {
        fullNameInput.setError(null);
        companyInput.setError(null);
        jobTitleInput.setError(null);
        phoneInput.setError(null);
        emailInput.setError(null);
        addressInput.setError(null);
        websiteInput.setError(null);
        noteInput.setError(null);
    }

    /**
     * Empties every input. fillFromContact calls this first, so fields the picked contact lacks do
     * not keep the values they held before.
     */
    public final void clearFields() {
        fullNameInput.setText("");
        companyInput.setText("");
        jobTitleInput.setText("");
        phoneInput.setText("");
        emailInput.setText("");
        addressInput.setText("");
        websiteInput.setText("");
        noteInput.setText("");
    }

    /**
     * Opens the system contact picker. The result comes back to onActivityResult under request
     * code 2411, which must match the check there.
     */
    public final void startContactPick() {
        startActivityForResult(new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI), 2411);
    }

    /**
     * This toolbar action and the pick-contact row follow one rule: open the picker if
     * READ_CONTACTS is held, otherwise request read and write with code 517.
     * onRequestPermissionsResult then opens the picker after a grant.
     */
    @Override
    public void onOtherClick() {
        super.onOtherClick();
        if (hasPermission("android.permission.READ_CONTACTS")) {
            startContactPick();
        } else {
            requestPermissions2(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 517);
        }
    }

    @Override
    public void onLayoutReady() {
        // The input fields are assigned only here, before super.onLayoutReady and before the
        // listeners below are attached.
        fullNameInput = findViewById(R.id.edtbox_full_name);
        companyInput = findViewById(R.id.edtbox_company);
        jobTitleInput = findViewById(R.id.edtbox_job_title);
        phoneInput = findViewById(R.id.edtbox_phone);
        emailInput = findViewById(R.id.edtbox_email);
        addressInput = findViewById(R.id.edtbox_address);
        websiteInput = findViewById(R.id.edtbox_website);
        noteInput = findViewById(R.id.edtbox_note);

        super.onLayoutReady();
        toolbar.setLogoTitleByRes(R.drawable.svg_ic_contact);
        toolbar.setOtherIcon(R.drawable.svg_ic_contact, null);

        // Appends a red asterisk to the full-name hint through HTML, marking the field as
        // required.
        Spanned mandatoryFullName = Html.fromHtml(getString(R.string.new_txtid_full_name) + " <font color=\"#ff0000\">*</font>");
        ((TextInputLayout) findViewById(R.id.txtinput_full_name)).setHint(mandatoryFullName);

        findViewById(R.id.llyt_pick_contact).setOnClickListener(view -> {
            // When AppUtils.isClickAllowed returns false the tap does nothing at all, not even the
            // analytics log.
            if (!AppUtils.isClickAllowed()) return;
            // The logged name is the prefix plus the view's resource entry name, for example
            // CreateQrContactActivity_llyt_pick_contact.
            AnalyticsManager.getInstance().logButtonClick("CreateQrContactActivity_" + getResources().getResourceEntryName(view.getId()));

            if (!checkContactPermission(CreateQrContactActivity.this, "android.permission.READ_CONTACTS")) {
                requestPermissions2(new String[]{"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 517);
            } else {
                launchContactPicker(CreateQrContactActivity.this);
            }
        });

        // This full-name watcher clears errors in onTextChanged, while the other watchers do it in
        // beforeTextChanged. Either way, each edit to any field calls clearErrors.
        fullNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                resetErrorsOnEdit(CreateQrContactActivity.this);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        companyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resetErrorsOnEdit(CreateQrContactActivity.this);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        jobTitleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resetErrorsOnEdit(CreateQrContactActivity.this);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resetErrorsOnEdit(CreateQrContactActivity.this);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resetErrorsOnEdit(CreateQrContactActivity.this);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        websiteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resetErrorsOnEdit(CreateQrContactActivity.this);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        noteInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resetErrorsOnEdit(CreateQrContactActivity.this);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                resetErrorsOnEdit(CreateQrContactActivity.this);
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Static wrappers that forward to the instance methods. The click listener and the text
     * watchers go through them.
     */
    public static boolean checkContactPermission(CreateQrContactActivity activity, String permission) {
        return activity.hasPermission(permission);
    }

    public static void launchContactPicker(CreateQrContactActivity activity) {
        activity.startContactPick();
    }

    public static void resetErrorsOnEdit(CreateQrContactActivity activity) {
        activity.clearErrors();
    }

    /**
     * super.showError runs first for every code. A known code then moves focus to one field and
     * sets its message, and an unknown code does nothing more.
     */
    @Override
    public void showError(String errorCode) {
        super.showError(errorCode);
        switch (errorCode) {
            case "PHONE_EMPTY":
                phoneInput.requestFocus();
                phoneInput.setError(getString(R.string.new_txtid_error_input_empty));
                return;
            case "ADDRESS_EMPTY":
                addressInput.requestFocus();
                addressInput.setError(getString(R.string.new_txtid_error_input_empty));
                return;
            case "URL_EMPTY":
                websiteInput.requestFocus();
                websiteInput.setError(getString(R.string.new_txtid_error_input_empty));
                return;
            case "EMAIL":
                emailInput.requestFocus();
                emailInput.setError(getString(R.string.txtid_error_validate_email));
                return;
            case "PHONE":
                phoneInput.requestFocus();
                phoneInput.setError(getString(R.string.txtid_invalid_phone_number));
                return;
            // Both length codes share one message about phone number length.
            case "PHONE_TOO_LONG":
            case "PHONE_TOO_SHORT":
                phoneInput.requestFocus();
                phoneInput.setError(getString(R.string.new_txtid_invalid_phone_number_length));
                return;
            case "INVALID_URL":
                websiteInput.requestFocus();
                websiteInput.setError(getString(R.string.txtid_enter_valid_url));
                return;
            // Only the name case also opens the keyboard on the field.
            case "FULL_NAME_EMPTY":
            case "NAME_EMPTY":
                fullNameInput.requestFocus();
                fullNameInput.setError(getString(R.string.new_txtid_error_input_empty));
                AppUtils.showKeyboard(this, fullNameInput);
                return;
            default:
                return;
        }
    }

    @Override
    public boolean hasInput() {
        return !fullNameInput.getText().toString().trim().equals("") || !companyInput.getText().toString().trim().equals("") || !jobTitleInput.getText().toString().trim().equals("") || !phoneInput.getText().toString().trim().equals("") || !emailInput.getText().toString().trim().equals("") || !addressInput.getText().toString().trim().equals("") || !websiteInput.getText().toString().trim().equals("") || !noteInput.getText().toString().trim().equals("");
    }

    @Override
    public void fillFromEntity(BarcodeEntity model) {
        // Picks the name: if first or last name is present, they are joined with a space and
        // trimmed, e.g. first "Ann" and last "" gives "Ann". Only when both are empty is the
        // single name value used.
        BarcodeQrContact content = BarcodeUtils.toQrContact(model);
        if (!content.firstName.isEmpty() || !content.lastName.isEmpty()) {
            fullNameInput.setText((content.firstName + " " + content.lastName).trim());
        }
        if (content.firstName.isEmpty() && content.lastName.isEmpty()) {
            fullNameInput.setText(content.name);
        }
        companyInput.setText(content.company);
        jobTitleInput.setText(content.job);
        phoneInput.setText(content.phone);
        emailInput.setText(content.email);
        addressInput.setText(content.address);
        websiteInput.setText(content.website);
        noteInput.setText(content.note);
    }

    @Override
    public void createBarcode() {
        // The field is shown trimmed, but the string read before trimming is what goes to the
        // presenter, e.g. "  Ann " appears as "Ann" yet "  Ann " is passed.
        String fullName = fullNameInput.getText().toString();
        fullNameInput.setText(fullName.trim());

        // Every space is removed from the phone, e.g. "+1 555 0100" becomes "+15550100", and
        // newlines in the note become spaces so the note is passed as one line. The other fields
        // go as typed.
        presenter.createContact(fullName,
                companyInput.getText().toString(),
                jobTitleInput.getText().toString(),
                phoneInput.getText().toString().replaceAll(" ", ""),
                emailInput.getText().toString(),
                addressInput.getText().toString(),
                websiteInput.getText().toString(),
                noteInput.getText().toString().replace("\n", " "),
                false);
    }

    /**
     * Returns data1 of the first structured-postal row for the contact id, or an empty string when
     * the query yields no row.
     */
    public final String getPostalAddress(ContentResolver cr, String contactId) {
        String address = "";
        String city = "";
        String region = "";
        String postCode = "";
        String country = "";
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            city = cursor.getString(cursor.getColumnIndex("data7"));
            region = cursor.getString(cursor.getColumnIndex("data8"));
            postCode = cursor.getString(cursor.getColumnIndex("data10"));
            country = cursor.getString(cursor.getColumnIndex("data4"));
            address = cursor.getString(cursor.getColumnIndex("data1"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return address;
    }

    /**
     * Looks up the organization row of one raw contact and returns its data1, or an empty string
     * when there is none. getJobTitle runs the same query but reads data4.
     */
    public final String getOrganization(ContentResolver cr, String rawContactId) {
        String company = "";
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id = ? AND mimetype = ?", new String[]{rawContactId, "vnd.android.cursor.item/organization"}, null);
        if (cursor != null && cursor.moveToFirst()) {
            company = cursor.getString(cursor.getColumnIndex("data1"));
        }
        cursor.close();
        return company;
    }

    /**
     * Returns data1 of the first email row for the contact, or an empty string if there is none.
     * Like getPhone and getPostalAddress, it filters by contact id, not raw contact id.
     */
    public final String getEmail(ContentResolver cr, String contactId) {
        String email = "";
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            email = cursor.getString(cursor.getColumnIndex("data1"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return email;
    }

    public final String getJobTitle(ContentResolver cr, String rawContactId) {
        String title = "";
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id = ? AND mimetype = ?", new String[]{rawContactId, "vnd.android.cursor.item/organization"}, null);
        if (cursor != null && cursor.moveToFirst()) {
            title = cursor.getString(cursor.getColumnIndex("data4"));
        }
        cursor.close();
        return title;
    }

    /**
     * Returns data1 of the raw contact's note row, or an empty string when there is none.
     */
    public final String getNote(ContentResolver cr, String rawContactId) {
        String note = "";
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id = ? AND mimetype = ?", new String[]{rawContactId, "vnd.android.cursor.item/note"}, null);
        if (cursor != null && cursor.moveToFirst()) {
            note = cursor.getString(cursor.getColumnIndex("data1"));
        }
        cursor.close();
        return note;
    }

    /**
     * Returns data1 of the first phone row for the contact. When the contact has several numbers,
     * only the one the cursor lists first is used.
     */
    public final String getPhone(ContentResolver cr, String contactId) {
        String phone = "";
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
        if (cursor != null && cursor.moveToFirst()) {
            phone = cursor.getString(cursor.getColumnIndex("data1"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return phone;
    }

    /**
     * Returns data1 of the first website row for the raw contact, or an empty string when there is
     * none.
     */
    public final String getWebsite(ContentResolver cr, String rawContactId) {
        String url = "";
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, "raw_contact_id = ? AND mimetype = ?", new String[]{rawContactId, "vnd.android.cursor.item/website"}, null);
        if (cursor != null && cursor.moveToFirst()) {
            url = cursor.getString(cursor.getColumnIndex("data1"));
        }
        cursor.close();
        return url;
    }

    // Reads the structured name rows of the picked contact; returns null when the contact cannot be read.
    public ContactInfo getContactInfo(Uri contactUri) {
        // The fields start empty, so any part the name rows lack stays "".
        ContactInfo contactInfo = new ContactInfo();
        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
        if (cursor.moveToNext()) {
            String cID = cursor.getString(cursor.getColumnIndex("_id"));
            // Fetches the contact's name rows ordered by data2. The contact id is joined into the
            // selection text, while the mimetype is passed as an argument.
            Cursor nameCursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, "mimetype = ? AND contact_id = " + cID, new String[]{"vnd.android.cursor.item/name"}, "data2");
            int count = 0;
            // Each row overwrites the fields it has non-null values for, so with several name rows
            // the last non-null value per column wins.
            while (nameCursor.moveToNext()) {
                count++;
                String first = nameCursor.getString(nameCursor.getColumnIndex("data2"));
                String middle = nameCursor.getString(nameCursor.getColumnIndex("data3"));
                String displayName = nameCursor.getString(nameCursor.getColumnIndex("data1"));
                String last = nameCursor.getString(nameCursor.getColumnIndex("data5"));
                String suffix = nameCursor.getString(nameCursor.getColumnIndex("data6"));
                String organization = nameCursor.getString(nameCursor.getColumnIndex("data4"));
                StringBuilder brd = new StringBuilder().append("CheckImportContact: ").append(count);
                new StringBuilder().append(first).append(": ").append(middle).append(": ").append(displayName).append(": ")
                        .append(last).append(": ").append(suffix).append(": ").append(organization);
                if (first != null) {
                    contactInfo.firstName = first;
                }
                if (middle != null) {
                    contactInfo.middleName = middle;
                }
                if (displayName != null) {
                    contactInfo.displayName = displayName;
                }
                if (last != null) {
                    contactInfo.lastName = last;
                }
                if (suffix != null) {
                    contactInfo.suffix = suffix;
                }
                if (organization != null) {
                    contactInfo.company = organization;
                }
            }
            nameCursor.close();
        } else {
            // When the contact row cannot be read, a toast is shown and null is returned.
            ToastUtils.makeToastFromText(this, "Can not load contact", Toast.LENGTH_SHORT).show();
            return null;
        }
        cursor.close();
        return contactInfo;
    }

    /**
     * Called with the picker's result URI. Clears errors and fields, then fills each field from
     * the contact and leaves a field empty when its lookup gives null.
     */
    public void fillFromContact(Uri contactUri) {
        String cId;
        clearErrors();
        clearFields();

        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(contactUri, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            cId = cursor.getString(cursor.getColumnIndex("_id"));
            String displayName = cursor.getString(cursor.getColumnIndex("display_name"));

            ContactInfo detailedInfo = getContactInfo(contactUri);
            // When first and middle name are both empty, the display name is used; otherwise the
            // two are joined and trimmed, e.g. first "Ann" and middle "" gives "Ann".
            if (detailedInfo.firstName.equals("") && detailedInfo.middleName.equals("")) {
                fullNameInput.setText(displayName.trim());
            } else {
                fullNameInput.setText((detailedInfo.firstName + " " + detailedInfo.middleName).trim());
            }

            // The phone is looked up only when has_phone_number parses to a value above zero.
            // getPhone is then queried once for the null check and again for the text.
            if (Integer.parseInt(cursor.getString(cursor.getColumnIndex("has_phone_number"))) > 0 && cId != null && getPhone(cr, cId) != null) {
                phoneInput.setText(getPhone(cr, cId).trim());
            }
            // Email and address are looked up by contact id; the fields below use the raw contact
            // id.
            if (cId != null) {
                if (getEmail(cr, cId) != null) {
                    emailInput.setText(getEmail(cr, cId).trim());
                }
                String address = getPostalAddress(cr, cId);
                if (address != null) {
                    addressInput.setText(address.trim());
                }
            }

            // getRawContactId returns "-1" rather than null when no raw contact row matches. This
            // block then still runs, and its lookups find no rows and return empty strings.
            String rawId = getRawContactId(cr, cId);
            if (rawId != null) {
                String company = getOrganization(cr, rawId);
                if (company != null) {
                    companyInput.setText(company.trim());
                }
                String website = getWebsite(cr, rawId);
                if (website != null) {
                    websiteInput.setText(website.trim());
                }
                String note = getNote(cr, rawId);
                if (note != null) {
                    noteInput.setText(note.trim());
                }
                String job = getJobTitle(cr, rawId);
                if (job != null) {
                    jobTitleInput.setText(job.trim());
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns the _id of the first raw contact that belongs to the contact, as a string. It
     * returns null only when the query returns no cursor, and "-1" when the cursor has no rows.
     */
    public final String getRawContactId(ContentResolver cr, String contactId) {
        String[] proj = {"_id"};
        String sel = "contact_id=?";
        String[] args = {contactId};

        Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, proj, sel, args, null);
        if (cursor == null) {
            return null;
        }

        int rawContactId = -1;
        if (cursor.moveToFirst()) {
            rawContactId = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        return String.valueOf(rawContactId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick under request code 2411 is handled; super.onActivityResult is
        // called afterwards in every case.
        if (resultCode == RESULT_OK && requestCode == 2411) {
            Uri contactUri = data.getData();
            fillFromContact(contactUri);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Logs the back press under the screen's prefix before the base handling runs.
        AnalyticsManager.getInstance().logButtonClick("CreateQrContactActivity_onBackPressed");
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "CreateQrContactActivity";
        super.onCreate(savedInstanceState);
        // The layout must be set before onLayoutReady, because findViewById returns null until it is.
        setContentView(R.layout.atvt_create_contact_activity);
        setScreenTitle(getString(R.string.label_contact));
        // Binds the views and listeners here. onResume, which runs after onCreate, relies on
        // fullNameInput being bound by then.
        onLayoutReady();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result, READ_CONTACTS, is checked. 0 is
        // PackageManager.PERMISSION_GRANTED, so any other value, or an empty result array, shows
        // the denied dialog instead of opening the picker.
        if (requestCode == 517) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                new PermissionDeniedDialog(this, 4, 517);
            } else {
                startContactPick();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, focus returns to the full-name field and the keyboard is
        // shown.
        fullNameInput.requestFocus();
        AppUtils.showKeyboard(this, this.fullNameInput);
    }
}
