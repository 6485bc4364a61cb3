/*
 * Shows a contact decoded from a scanned QR code as a list of optional labelled rows, with action
 * icons and a button that writes the contact into the device's contacts provider. newInstance
 * stores the BarcodeEntity in the arguments under the key that the base class reads in onCreate,
 * and this class's onCreate then converts that entity into the BarcodeQrContact held in contact.
 * The base class's onViewCreated calls onLazyLoad to bind the views, then populateViews to fill
 * the rows and attach listeners. The add button checks WRITE_CONTACTS and requests it when
 * missing; onRequestPermissionsResult finishes the insert after a grant, and addToContacts applies
 * all inserts as one provider batch.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppUtils;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;
import app.ratedialog.PermissionDeniedDialog;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrContact;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;

import java.util.ArrayList;

/**
 * Holds the parsed contact and one layout/text pair per field; each layout is shown or hidden as a
 * whole depending on whether its field has text.
 */
public class ContactInfoFragment extends InfoBaseFragment {

    /**
     * Passes the entity through the fragment arguments as a Serializable so it survives fragment
     * recreation; the key must match the one InfoBaseFragment.onCreate reads, or barcodeEntity
     * stays null.
     */
    public static ContactInfoFragment newInstance(BarcodeEntity barcodeEntity) {

        ContactInfoFragment fragment = new ContactInfoFragment();

        Bundle args = new Bundle();
        args.putSerializable("passed_base_qr_code", barcodeEntity);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Parsed once in onCreate from barcodeEntity; populateViews and the click listeners read it,
     * and when it is null populateViews leaves every view in its layout's default state.
     */
    public BarcodeQrContact contact;

    public LinearLayout nameLayout;
    public TextView fullNameText;
    public LinearLayout companyLayout;
    public TextView companyText;
    public LinearLayout jobLayout;
    public TextView jobText;
    public LinearLayout phoneLayout;
    public TextView phoneText;
    public LinearLayout emailLayout;
    public TextView emailText;
    public LinearLayout addressLayout;
    public TextView addressText;
    public LinearLayout websiteLayout;
    public TextView websiteText;
    public LinearLayout noteLayout;
    public TextView noteText;
    public LinearLayout addToContactLayout;
    public ImageView callImage;
    public ImageView messageImage;
    public ImageView locationImage;
    public ImageView sendEmailImage;
    public ImageView openUrlImage;


    /**
     * super.onCreate must run first because it fills barcodeEntity from the arguments, and the
     * conversion below depends on that value.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = BarcodeUtils.toQrContact(barcodeEntity);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it; the child views are looked up later in
        // onLazyLoad, which the base class calls from onViewCreated.
        return inflater.inflate(R.layout.frmt_qr_contact_info_fragment, container, false);
    }

    /**
     * Binds every view field, so it must run before populateViews, which dereferences them. It
     * also assigns the base class's scrollView and resultButtons, which adjustScrollViewWeight and
     * the add button depend on, and relabels the shared call-to-action strip as add-contact.
     */
    @Override
    public void onLazyLoad(@NonNull View view, @Nullable Bundle savedInstanceState) {
        nameLayout = view.findViewById(R.id.llyt_contact_name);
        fullNameText = view.findViewById(R.id.txtv_contact_full_name);
        companyLayout = view.findViewById(R.id.llyt_contact_company);
        companyText = view.findViewById(R.id.txtv_contact_company);
        jobLayout = view.findViewById(R.id.llyt_contact_job);
        jobText = view.findViewById(R.id.txtv_contact_job);
        phoneLayout = view.findViewById(R.id.llyt_contact_phone);
        phoneText = view.findViewById(R.id.txtv_contact_phone);
        emailLayout = view.findViewById(R.id.llyt_contact_email);
        emailText = view.findViewById(R.id.txtv_contact_email);
        addressLayout = view.findViewById(R.id.llyt_contact_address);
        addressText = view.findViewById(R.id.txtv_contact_address);
        websiteLayout = view.findViewById(R.id.llyt_contact_website);
        websiteText = view.findViewById(R.id.txtv_contact_website);
        noteLayout = view.findViewById(R.id.llyt_contact_note);
        noteText = view.findViewById(R.id.txtv_contact_note);
        addToContactLayout = view.findViewById(R.id.llyt_add_to_contact);
        callImage = view.findViewById(R.id.imgv_call);
        messageImage = view.findViewById(R.id.imgv_message);
        locationImage = view.findViewById(R.id.imgv_location);
        sendEmailImage = view.findViewById(R.id.imgv_send_email);
        openUrlImage = view.findViewById(R.id.imgv_open_url);
        scrollView = view.findViewById(R.id.sclv_detail);
        resultButtons = view.findViewById(R.id.llyt_call_to_action);
        resultButtons.iconView.setImageResource(R.drawable.svg_ic_create_add_contact);
        resultButtons.labelView.setText(R.string.label_add_contact);

    }

    /**
     * One request code ties together requestPermissions in populateViews, the switch in
     * onRequestPermissionsResult and the PermissionDeniedDialog shown on denial.
     */
    private static final int WRITE_CONTACT_PERMISSION_REQUEST_CODE = 915;

    /**
     * Runs after the WRITE_CONTACTS prompt started by the add button; results for any other
     * request code fall through the switch and are left to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_CONTACT_PERMISSION_REQUEST_CODE:
                // A grant inserts a contact freshly converted from barcodeEntity instead of
                // reusing contact. An empty grantResults array, as with a cancelled prompt, counts
                // as a denial and shows the denial dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addToContacts(BarcodeUtils.toQrContact(barcodeEntity));
                } else {
                    new PermissionDeniedDialog(getActivity(), 5, WRITE_CONTACT_PERMISSION_REQUEST_CODE);
                }
                break;
        }
    }

    /**
     * Each field follows the same rule: null or empty hides its whole row with GONE, otherwise the
     * row is made visible and filled. For example, a contact with only a phone and an email leaves
     * the name, company, job, address, website and note rows hidden. The add button and the call,
     * message and map listeners are attached whether or not their rows are shown.
     */
    @Override
    public void populateViews() {
        // Returns before any listener is attached, so without a contact the icons and the add
        // button do nothing.
        if (contact == null) {
            return;
        }
        if(contact.name != null && !contact.name.equals("")) {
            nameLayout.setVisibility(View.VISIBLE);
            fullNameText.setText(contact.name);
        } else {
            nameLayout.setVisibility(View.GONE);
        }
        if(contact.company != null && !contact.company.equals("")) {
            companyLayout.setVisibility(View.VISIBLE);
            companyText.setText(contact.company);
        } else {
            companyLayout.setVisibility(View.GONE);
        }
        if(contact.job != null && !contact.job.equals("")) {
            jobLayout.setVisibility(View.VISIBLE);
            jobText.setText(contact.job);
        } else {
            jobLayout.setVisibility(View.GONE);
        }
        if(contact.phone != null && !contact.phone.equals("")) {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(contact.phone);
            // Linkify turns the number into tappable link spans, and removeUnderlines then swaps
            // them for spans without an underline that keep the same tap target.
            Linkify.addLinks(phoneText, Linkify.PHONE_NUMBERS);
            removeUnderlines(phoneText);
            // A newline means more than one number is stored in one string, so the single-number
            // call and message icons are hidden; two numbers on separate lines would otherwise be
            // handed to the dialer as one joined value.
            if(contact.phone.contains("\n")){
                callImage.setVisibility(View.GONE);
                messageImage.setVisibility(View.GONE);
            }
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
        if(contact.email != null && !contact.email.equals("")) {
            emailLayout.setVisibility(View.VISIBLE);
            emailText.setText(contact.email);
            // The underline comes from the paint flags, so it covers the whole text independently
            // of the link spans Linkify adds below.
            emailText.setPaintFlags(emailText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The listener is attached only when an email exists; it opens the compose chooser
            // with an empty subject and body.
            sendEmailImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!AppUtils.isClickAllowed()) {
                        return;
                    }
                    AnalyticsManager.getInstance().logButtonClick(
                            "QrContactInfoFragment" + "_" + getResources()
                                    .getResourceEntryName(view.getId()));
                    sendEmail(contact.email, "", "");
                }
            });
            Linkify.addLinks(emailText, Linkify.EMAIL_ADDRESSES);
            // As with the phone, a newline means several addresses, so the single-recipient send
            // icon is hidden.
            if(contact.email.contains("\n")){
                sendEmailImage.setVisibility(View.GONE);
            }
        } else {
            emailLayout.setVisibility(View.GONE);
        }
        if(contact.address != null && !contact.address.equals("")) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(contact.address);
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        if(contact.website != null && !contact.website.equals("")) {
            websiteLayout.setVisibility(View.VISIBLE);
            String website = contact.website;
            if (!website.toLowerCase().startsWith("https://") && !website.toLowerCase().startsWith("http://")) {
                website = "https://" + website;
            }
            websiteText.setText(website);
            openUrlImage.setOnClickListener(this::openWebsite);
            Linkify.addLinks(websiteText, Linkify.WEB_URLS);
        } else {
            websiteLayout.setVisibility(View.GONE);
        }
        if(contact.note != null && !contact.note.equals("")) {
            noteLayout.setVisibility(View.VISIBLE);
            noteText.setText(contact.note);
        } else {
            noteLayout.setVisibility(View.GONE);
        }

        // Writes the contact at once if WRITE_CONTACTS is already held; otherwise it asks for the
        // permission, and the insert resumes in onRequestPermissionsResult.
        resultButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every handler here first asks AppUtils.isClickAllowed and drops the tap when
                // that returns false, then logs the click under the view's resource entry name
                // with a QrContactInfoFragment prefix before acting.
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().
                        logButtonClick(
                                "QrContactInfoFragment" + "_"
                                        + getResources().getResourceEntryName(view.getId()));
                if (hasPermission(Manifest.permission.WRITE_CONTACTS)) {
                    addToContacts(getContact());
                } else {
                    String[] permissions = {Manifest.permission.WRITE_CONTACTS};
                    requestPermissions(permissions, WRITE_CONTACT_PERMISSION_REQUEST_CODE);
                }
            }
        });

        callImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(
                        "QrContactInfoFragment" + "_" + getResources()
                                .getResourceEntryName(view.getId()));
                // Passes the full phone text; this icon is hidden whenever that text spans several
                // lines.
                dialPhone(getContact().phone);
            }
        });

        messageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(
                        "QrContactInfoFragment" + "_" + getResources()
                                .getResourceEntryName(view.getId()));
                sendSmsWithFallback(getContact().phone, "");
            }
        });

        locationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!AppUtils.isClickAllowed()) {
                    return;
                }
                AnalyticsManager.getInstance().logButtonClick(
                        "QrContactInfoFragment" + "_" + getResources()
                                .getResourceEntryName(view.getId()));
                // The address is passed even when empty, because this listener is attached whether
                // or not the address row is visible.
                showAddressOnMap(getContact().address);
            }
        });
    }

    private BarcodeQrContact getContact() {
        return contact;
    }

    /**
     * Method-reference target for the website icon; it uses the same throttle-and-log steps as the
     * other handlers and then opens contact.website.
     */
    private void openWebsite(View v) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick(
                "QrContactInfoFragment" + "_" + getResources()
                        .getResourceEntryName(v.getId()));
        AppUtils.openUrl(getContext(), contact.website);
    }


    /**
     * Builds a batch whose first operation inserts a raw contact with a null account type and
     * name. Every later insert uses withValueBackReference with index 0 to take the raw contact id
     * from that first result, so index 0 must stay the raw-contact insert. The name, given name,
     * family name, phone and email rows are added only when non-empty, while the postal address,
     * organization, note and website rows are always added. name, firstName, lastName, phone and
     * email must be non-null, because equals is called on each of them outside the try.
     */
    public final void addToContacts(@NonNull BarcodeQrContact qr) {
        // Creates a new arraylist to store the operations to be performed on the different rows of the table
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        ContentProviderOperation op = ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build();

        operations.add(op);

        new StringBuilder().append(qr.name.equals("")).append(": ").append(qr.firstName.equals(""))
                .append(qr.lastName.equals(""));
        // Creates a contact the entry for the  table
        if (!qr.name.equals("")) {
            // The full name goes into a StructuredName row as DISPLAY_NAME; the given and family
            // names below each create their own StructuredName row.
            op = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            qr.name).build();
            operations.add(op);
        }

        if (!qr.firstName.equals("")) {
            op = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            qr.firstName).build();
            operations.add(op);
        }

        if (!qr.lastName.equals("")) {
            op = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                            qr.lastName).build();
            operations.add(op);
        }

        // The phone text is stored as a single HOME number, even when it holds several lines.
        if (!qr.phone.equals("")) {
            op = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            qr.phone)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_HOME).build();
            operations.add(op);
        }

        // The email is stored with the WORK type.
        if (!qr.email.equals("")) {
            op = ContentProviderOperation
                    .newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                            0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA,
                            qr.email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK).build();
            operations.add(op);
        }

        op = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                        qr.address).build();
        operations.add(op);

        // A single Organization row carries both the company and the job title.
        op = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY,
                        qr.company)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Organization.TITLE,
                        qr.job)
                .build();
        operations.add(op);

        op = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Note.NOTE,
                        qr.note).build();
        operations.add(op);

        op = ContentProviderOperation
                .newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(
                        ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
                        0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Website.DATA,
                        qr.website).build();
        operations.add(op);


        // Asking the Contact provider to create a new contact
        try {
            // applyBatch runs every operation in one call and returns one result per operation, so
            // a non-empty array is taken as success. Any exception raised here, including a
            // provider rejection, shows the failure toast instead.
            ContentProviderResult[] result = getActivity().getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, operations);
            if (result.length > 0) {
                ToastUtils.makeToastFromText(getActivity(), getString(R.string.txtid_contact_added_to_phone), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.makeToastFromText(getActivity(), getString(R.string.txtid_can_not_add_contact), Toast.LENGTH_SHORT).show();
        }
    }
}
