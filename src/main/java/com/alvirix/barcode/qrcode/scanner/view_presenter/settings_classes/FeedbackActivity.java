/*
 * Collects a feedback message with optional PDF or image attachments and stores it as a document
 * in the Firestore "feedback" collection. Picked files are checked in onActivityResult, listed on
 * screen and queued in selectedUris. Sending builds a time-based document id and uploads each
 * queued file to Firebase Storage under a name prefixed with that id. Each finished upload is
 * counted in onAttachmentUploaded, and only when the count reaches the queue size does
 * submitFeedbackData write the document with each collected URL. Storage access is checked and
 * requested per Android version before the file picker opens.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.settings_classes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.ImageFileUtils;
import app.barcode.util.ToastUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes.BaseActionBar;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.config.AnalyticsManager;
import app.ui.ThemedActivity;
import files.FileInfo;
import app.ratedialog.PermissionDeniedDialog;

/**
 * Also serves as the action bar listener, so the bar's back and done buttons lead into the same
 * back and send paths as the on-screen controls.
 */
public class FeedbackActivity extends ThemedActivity implements BaseActionBar.ActionBarListener {

    public AutoCompleteTextView titleEditText, bodyEditText;
    // -----
    // Google Firestore
    public String feedbackId;
    // Storage
    public final long MAX_ATTACHMENT_BYTES = 25L*1024L*1024L; // 25MB for all attachments together
    /**
     * Finished uploads for the current send. It is compared with selectedUris.size() and reset to
     * zero when the document write fails.
     */
    public int uploadedCount = 0;
    /**
     * Accepted picks. A new pick is refused once this is above 5, so at most six files can be
     * queued.
     */
    public int attachmentCount = 0;
    /**
     * Running byte total of accepted picks, kept at or below MAX_ATTACHMENT_BYTES (25 × 1024 ×
     * 1024 = 26,214,400 bytes).
     */
    public long totalAttachmentSize = 0L;
    /**
     * Only picks that passed every check in onActivityResult are added. This list is never
     * cleared, so a retry after a failed write uploads them all again.
     */
    public ArrayList<Uri> selectedUris = new ArrayList<>();
    /**
     * Filled in the order the upload callbacks arrive, which need not match the pick order.
     */
    public ArrayList<String> uploadedUrls = new ArrayList<>();
    public LinearLayout progressBar;

    // PDF
    public LinearLayout pickedImageLayout;
    /**
     * Newline-separated "name (size)" entries, one per accepted pick.
     */
    public TextView pickedImageList;




    /**
     * Clicks are debounced through AppUtils.isClickAllowed. The analytics event name is the
     * clicked view's resource entry name prefixed with FeedbackActivity_.
     */
    private void sendFeedbackClick(View clickedView) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }

        sendFeedback();

        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        analyticsManager.logButtonClick("FeedbackActivity_" + getResources().getResourceEntryName(clickedView.getId()));
    }

    /**
     * Callback used for the image pick layout.
     */
    private void pickImageClick(View clickedView) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }


        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        analyticsManager.logButtonClick("FeedbackActivity_" + getResources().getResourceEntryName(clickedView.getId()));

        // Without permission the picker opens later, from onRequestPermissionsResult, once access
        // is granted.
        if (hasStoragePermission()) {
            openFilePicker();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * API 33 and up checks READ_MEDIA_IMAGES, and API 23 to 32 checks READ_EXTERNAL_STORAGE. Below
     * API 23 permissions are granted at install time, so it returns true.
     */
    public final boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }

        // * Below are older Android versions *
        return true;
    }

    /**
     * Below API 23 nothing is requested. The answer arrives in onRequestPermissionsResult under
     * the same request code, 892.
     */
    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{ Manifest.permission.READ_MEDIA_IMAGES }, 892);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, 892);
        }
    }

    public final void openFilePicker() {
        String[] allowedExtensions = { "application/pdf", "image/*" };
        Intent getContentIntent = new Intent();

        getContentIntent.setType("*/*");
        getContentIntent.setAction(Intent.ACTION_GET_CONTENT);
        getContentIntent.putExtra(Intent.EXTRA_MIME_TYPES, allowedExtensions);
        startActivityForResult(Intent.createChooser(getContentIntent, getString(R.string.txtid_select_image)), 1124);
    }

    public final void sendFeedback() {
        // Verify user inputs
        if (bodyEditText.getText().toString().trim().equals("")) {
            bodyEditText.setError(getString(R.string.new_txtid_error_input_empty));
            // Clearing the field removes whitespace-only input, so the error shows on an empty
            // box.
            bodyEditText.setText("");
            bodyEditText.requestFocus();
            AppUtils.showKeyboard(FeedbackActivity.this, bodyEditText);
            return;
        }

        // Shown before any upload starts; hidden again only if the document write fails, since
        // success finishes the activity.
        progressBar.setVisibility(View.VISIBLE);
        AppUtils.hideKeyboard(this);

        // * Google Firestore +
        // We have to create a document id for attachments' filename matching.
        long crtTimeMiliSec = System.currentTimeMillis();
        // Formats the current UTC time with millisecond precision. The three random characters
        // appended below keep two sends in the same millisecond from sharing one document id.
        @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss_SSS", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT")); // set GMT time
        feedbackId = df.format(new Date(crtTimeMiliSec));
        feedbackId += AppUtils.randomString(3);

        // Upload attachment(s) first if there are any
        if(selectedUris.size() > 0){ // Case there are attachment(s)
            // All uploads start at once and run in parallel. The document is written later, from
            // onAttachmentUploaded, not from here.
            for (int i = 0; i < selectedUris.size(); i++){
                FileInfo selectedFileInfo = FileInfo.from(this, selectedUris.get(i));
                // The feedbackId prefix ties each stored file to its Firestore document.
                String attachmentFileName = feedbackId + "_" + selectedFileInfo.getName();
                Uri attachmentUri = selectedUris.get(i);
                uploadAttachment(attachmentUri, attachmentFileName);
            }

        } else { // Case there is no attachment
            submitFeedbackData();
        }
        // - Google Firestore -
    }

    public final void onAttachmentUploaded() {
        // Upload callbacks can arrive after the screen is gone, so it stops here instead of
        // counting or writing.
        if (isDestroyed()) {
            return;
        }

        uploadedCount++;

        // Equality makes the write happen once. With three queued files, only the third callback
        // brings the count to 3 and calls submitFeedbackData.
        if (uploadedCount == selectedUris.size()) {
            submitFeedbackData();
        }
    }

    public final void submitFeedbackData() {
        if (isDestroyed()) {
            return;
        }

        Activity feedbackActivity = this;
        String feedbackTitle = titleEditText.getText().toString();
        String feedbackBody = bodyEditText.getText().toString();

        Map<String, String> feedbackData = new HashMap<>();

        // The title is optional, so a blank title is left out of the document entirely.
        if (!feedbackTitle.trim().equals("")){
            feedbackData.put("feedback_title", feedbackTitle);
        }

        feedbackData.put("feedback_body", feedbackBody);
        // Stores the Android release string together with the device and model identifiers.
        feedbackData.put("os_api_level", Build.VERSION.RELEASE);
        feedbackData.put("device_name", Build.DEVICE);
        feedbackData.put("model", Build.MODEL);

        // Two collected URLs become img_0 and img_1. The index follows uploadedUrls order, which
        // is completion order.
        for (int i = 0; i < uploadedUrls.size(); i++) {
            feedbackData.put("img_" + i, uploadedUrls.get(i));
        }

        // * Google Firestore +
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Writes under feedbackId. A retry calls sendFeedback again, which builds a new id and so
        // writes a new document.
        db.collection("feedback").document(feedbackId).set(feedbackData)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    // finish() runs after the toast, so the message stays visible as the screen
                    // closes.
                    private void showResult(Activity activity) {
                        ToastUtils.makeToast(activity, R.string.new_txtid_feedback_sent, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onSuccess(Void unused) {
                        // Shows the sent toast and closes the screen after a 500 ms delay.
                        new Handler().postDelayed(() -> showResult(feedbackActivity), 500);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Stay on the screen so the user can send again.
                        progressBar.setVisibility(View.GONE);
                        // Reset so that a retry, which re-uploads every entry in selectedUris,
                        // counts from zero and does not append stale URLs.
                        uploadedCount = 0;
                        uploadedUrls.clear();
                        String message = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString();
                        ToastUtils.makeToastFromText(feedbackActivity, message, Toast.LENGTH_LONG).show();
                    }
                });
        // - Google Firestore -
    }

    // * Storage +
    public void uploadAttachment(Uri attachmentUri, String attachmentFileName){
        // Create the storage reference (firebase storage + file name)
        StorageReference storageReference = FirebaseStorage.getInstance().getReference(attachmentFileName);

        // Upload the file to Firebase storage
        storageReference.putFile(attachmentUri)
                .addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
            // onComplete runs whether the upload succeeded or failed. Either way it then asks for
            // the download URL.
            @Override
            public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                // Get the download URL of the uploaded file
                storageReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                    @Override
                    public void onSuccess(Uri downloadUri) {
                        // Keep the download URL
                        uploadedUrls.add(downloadUri.toString());
                        // Both the success and failure callbacks advance the counter. The document
                        // is therefore still written, with the storage file name in place of a URL
                        // when none can be fetched.
                        onAttachmentUploaded();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        // Fall back to the storage file name
                        uploadedUrls.add(attachmentFileName);
                        onAttachmentUploaded();
                    }
                });
            }
        });
    }
    // - Storage -

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Any cancelled pick, other request code or missing result data leaves the queue
        // unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode != 1124) {
            return;
        }

        if (resultData == null) {
            return;
        }

        // The count check runs before the file is read, so an extra pick is refused without
        // looking at its type or size.
        if (attachmentCount > 5) {
            ToastUtils.makeToastFromText(FeedbackActivity.this, getString(R.string.new_txtid_too_many_attachments),
                    Toast.LENGTH_LONG).show();
            return;
        }

        // The document selected by the user won't be returned in the intent.
        // Instead, a URI to that document will be contained in the return intent
        // provided to this method as a parameter.
        // Pull that URI using resultData.getData().
        Uri uri = resultData.getData();

        FileInfo fileInfo = FileInfo.from(this, uri);
        String fileName = fileInfo.getName();
        long sizeOfAttachment = fileInfo.getSize(); // In bytes
        String attachmentSize;
        // Integer division truncates. For example, 3,500,000 bytes gives 3,500,000/1024/1024 = 3,
        // shown as "3M". 512,000 bytes gives 500, shown as "500K", and anything under 1024 bytes
        // shows "0K".
        if(sizeOfAttachment > 1024*1024) { // Is 1MB
            attachmentSize = (sizeOfAttachment/1024/1024) + "M";
        } else {
            attachmentSize = (sizeOfAttachment/1024) + "K";
        }
        String mimeType = fileInfo.getMimeType();

        // Any type other than an image or a PDF is dropped silently, with no toast.
        if (!mimeType.contains("image/") && !mimeType.equalsIgnoreCase("application/pdf")) {
            return;
        }

        // PDFs skip the decode step that images go through and are checked on size alone.
        if (mimeType.equalsIgnoreCase("application/pdf")) {
            // Like an image, a PDF that would push the total past MAX_ATTACHMENT_BYTES is refused.
            if (totalAttachmentSize + sizeOfAttachment <= MAX_ATTACHMENT_BYTES) {
                // The total grows only when the file fits. A refused file adds nothing and is not
                // queued.
                totalAttachmentSize += sizeOfAttachment;
            } else {
                ToastUtils.makeToastFromText(this, getString(R.string.new_txtid_exceeded_attachments_size),
                        Toast.LENGTH_LONG).show();
                return;
            }

            pickedImageLayout.setVisibility(View.VISIBLE);

            String listOfImages = pickedImageList.getText().toString();

            // A newline goes before each entry except the first, so the list has no leading blank
            // line.
            if (!listOfImages.equals("")) {
                listOfImages += "\n";
            }

            listOfImages += fileName + " (" + attachmentSize + ")";
            pickedImageList.setText(listOfImages);

            attachmentCount++;
            // Save URI of the picked file for the later upload; a refused pick is not uploaded.
            selectedUris.add(uri);
        } else {
            // The image is decoded only to confirm that it can be read. The bitmap is not kept
            // past this method.
            String filePath = ImageFileUtils.getPathFromUri(this, uri); // this is the implicit intent uri

            Bitmap imgBitmap;
            if(filePath != null){
                imgBitmap = BitmapFactory.decodeFile(filePath, new BitmapFactory.Options());
            }else{ // if the file path is null then implicit load of bitmap with URI
                imgBitmap = BitmapUtils.loadBitmap(this, uri);
            }

            if (imgBitmap == null) {
                ToastUtils.makeToastFromText(FeedbackActivity.this, getString(R.string.new_txtid_failed_to_fetch_image), Toast.LENGTH_LONG).show();
                return;
            }

            // The size check comes after the decode, so an unreadable image never adds to the
            // total.
            if (totalAttachmentSize + sizeOfAttachment <= MAX_ATTACHMENT_BYTES) {
                totalAttachmentSize += sizeOfAttachment;
            } else {
                ToastUtils.makeToastFromText(this, getString(R.string.new_txtid_exceeded_attachments_size),
                        Toast.LENGTH_LONG).show();
                return;
            }

            pickedImageLayout.setVisibility(View.VISIBLE);

            String listOfImages = pickedImageList.getText().toString();

            if (!listOfImages.equals("")) {
                listOfImages += "\n";
            }

            listOfImages += fileName + " (" + attachmentSize + ")";
            pickedImageList.setText(listOfImages);

            attachmentCount++;
            // Save URI of the picked file for the later upload; a refused pick is not uploaded.
            selectedUris.add(uri);
        }
    }

    /**
     * Analytics-able
     */
    @Override
    public void onBackPressed() {
        AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
        analyticsManager.logButtonClick("FeedbackActivity_onBackPressed");

        // The keyboard is hidden after the back navigation has been handled by the superclass.
        super.onBackPressed();
        AppUtils.hideKeyboard(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.atvt_feedback_activity);

        // Set up action bar
        BaseActionBar actionBar = findViewById(R.id.my_action_bar);
        actionBar.setActionListener(this, "FeedbackActivity");
        actionBar.setTitleByString(getString(R.string.label_feedback));

        // The done icon is hidden, but onDoneClick still sends if the bar calls it.
        actionBar.setDoneIconVisibleMode(View.INVISIBLE);

        // Progress bar. Make it disappear first
        progressBar = findViewById(R.id.view_google_progress_bar);
        // Stays hidden until sendFeedback shows it.
        progressBar.setVisibility(View.GONE);

        // Send button
        View.OnClickListener onClickListener = this::sendFeedbackClick;
        findViewById(R.id.llyt_send_feedback).setOnClickListener(onClickListener);

        // Image pick layout
        View.OnClickListener onClickListener2 = this::pickImageClick;
        findViewById(R.id.llytPickImageFromGallery).setOnClickListener(onClickListener2);

        // Title
        titleEditText = findViewById(R.id.edtbox_message_title);

        // Body
        bodyEditText = findViewById(R.id.edtbox_message_body);

        TextInputLayout txtinput_bodyEditText = findViewById(R.id.txtinput_message_body);
        // The red asterisk, rendered through Html.fromHtml, marks the body as the required field.
        String strBody = getString(R.string.new_txtid_your_feedback) + " <font color=\"#ff0000\">*</font>";
        txtinput_bodyEditText.setHint(Html.fromHtml(strBody));

        // Picture IMG
        pickedImageLayout = findViewById(R.id.llytPickedImage);
        pickedImageList = findViewById(R.id.txtvListOfPickedImage);
        // Shown by onActivityResult on the first accepted pick.
        pickedImageLayout.setVisibility(View.GONE); // Enable it if there is at least 1 picked image
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 892) {
            // An empty grantResults array, as in a cancelled request, is handled like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openFilePicker();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Runtime permission denial can only happen from API 23, so the dialog is
                    // limited to those versions.
                    new PermissionDeniedDialog(this, 2, 892);
                }
            }
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onOtherClick() {

    }

    @Override
    public void onDoneClick() {
        // Follows the same send path as the button, but without the click debounce or analytics
        // logging.
        sendFeedback();
    }
}
