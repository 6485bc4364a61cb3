/*
 * Shows the full details of one stored barcode: a preview image, its date, its notes, action
 * buttons and an info fragment chosen by type. onCreate reads the entity. With an entity, it
 * commits a fragment whose lifecycle observer calls populateViews and loads a native ad whenever
 * the fragment resumes. Without one, it calls populateViews directly, which shows an error state.
 * The button handlers share one pattern: a click throttle, an analytics event named from the
 * view's resource entry name, then the action. A one-time notice dialog appears for scanned text
 * codes whose raw data starts with HC1:.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.barcode.BarcodeGenerator;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.DateUtils;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyRuntimeException;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.ContactInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.InfoBaseFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrLocationInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrMessageInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrEmailInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrEventInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrTelephoneInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrTextInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrUrlInfoFragment;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.fragments.QrWifiInfoFragment;

public class BarcodeAdvancedInfoActivity extends BarcodeInfoBaseActivity {

  /**
   * Captured once in onCreate and read by populateViews and createInfoFragment; null selects the
   * error layout.
   */
  public BarcodeEntity barcodeEntity2;

  /**
   * Set by createInfoFragment, and used by updateBanner to adjust the fragment's scroll view
   * weight.
   */
  public InfoBaseFragment infoFragment;

  public ImageView previewImage;
  /**
   * Image used by the zoom dialog; it stays null when neither decoding nor regeneration produces a
   * bitmap, and then the preview click is not wired.
   */
  public Bitmap qrBitmap;
  public TextView createDateText;

  private void onBackButtonClicked(View view) {
    // The event name is the class prefix plus the clicked view's resource entry name; for example,
    // llyt_img_back logs BarcodeAdvancedInfoActivity_llyt_img_back.
    AnalyticsManager.getInstance().logButtonClick("BarcodeAdvancedInfoActivity_" + getResources().getResourceEntryName(view.getId()));
    onBackPressed();
  }

  private void onShareButtonClicked(View view) {
    // A click refused by the throttle does nothing at all, not even logging.
    if (!AppUtils.isClickAllowed()) return;
    AnalyticsManager.getInstance().logButtonClick("BarcodeAdvancedInfoActivity_" + getResources().getResourceEntryName(view.getId()));
      Bitmap shareBitmap = getShareBitmap();
      AppUtils.shareBitmap(this, shareBitmap);
  }

  private void onCopyButtonClicked(View v) {
    if (!AppUtils.isClickAllowed()) return;
    AnalyticsManager.getInstance().logButtonClick("BarcodeAdvancedInfoActivity_" + getResources().getResourceEntryName(v.getId()));
    copyToClipboard();
  }

  private void onSaveButtonClicked(View v) {
    if (!AppUtils.isClickAllowed()) return;
    AnalyticsManager.getInstance().logButtonClick("BarcodeAdvancedInfoActivity_" + getResources().getResourceEntryName(v.getId()));
    // Below API 29 without write permission, nothing is saved here; both storage permissions are
    // requested under request code 334 instead. From API 29 on, or once the permission is held,
    // the image is saved at once.
    if (Build.VERSION.SDK_INT < 29 && !hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      requestPermissions2(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 334);
    } else {
      saveImage();
    }
  }

  private void onPrintButtonClicked(View v) {
    if (!AppUtils.isClickAllowed()) return;
    AnalyticsManager.getInstance().logButtonClick("BarcodeAdvancedInfoActivity_" + getResources().getResourceEntryName(v.getId()));
    printBitmap();
  }

  private void onPreviewClicked(View v) {
    if (!AppUtils.isClickAllowed()) return;
    AnalyticsManager.getInstance().logButtonClick("BarcodeAdvancedInfoActivity_" + getResources().getResourceEntryName(v.getId()));
    // Without a bitmap the tap is ignored; populateViews also leaves this listener unset in that
    // case.
    if (qrBitmap != null) {
      AppUtils.showZoomDialog(this, qrBitmap, barcodeEntity);
    }
  }


  @Override
  public void onLayoutReady() {
    // The container is assigned before the base call so it is in place when the base method runs.
    bannerContainer = findViewById(R.id.llyt_adverts_container);
    super.onLayoutReady();
  }


  @Override
  public boolean updateBanner() {
    // After the base banner update, the fragment's scroll area is resized. This override returns
    // false whatever the base returned.
    super.updateBanner();
    if (this.infoFragment != null) {
      this.infoFragment.adjustScrollViewWeight();
    }
    return false;
  }

  public final void populateViews() {
    previewImage = findViewById(R.id.imgv_preview);
    createDateText = findViewById(R.id.txtv_create_date_time);

    // Error state: show a toast and the error image, wire only the back button, and hide copy,
    // menu and title. It returns before any entity field is read.
    if (this.barcodeEntity2 == null) {
      ToastUtils.makeToast(this, R.string.new_txtid_unable_to_create_qrcode, Toast.LENGTH_SHORT).show();
      previewImage.setImageResource(R.drawable.svg_qr_code_prop_error);
      findViewById(R.id.llyt_img_back).setOnClickListener(v -> onBackButtonClicked(v));
      findViewById(R.id.llyt_img_copy).setVisibility(View.GONE);
      findViewById(R.id.llyt_img_menu).setVisibility(View.GONE);
      findViewById(R.id.txtv_title).setVisibility(View.GONE);
      return;
    }

    bannerContainer = findViewById(R.id.llyt_adverts_container);

    // Prefer the stored image bytes. If decoding throws, regenerate the image from rawData and
    // barcodeFormat, and show the error drawable with a toast when generation returns null.
    try {
      Bitmap bitmap = BitmapUtils.decodeBytes(barcodeEntity2.imageBytesArray);
      previewImage.setImageBitmap(bitmap);
    } catch (Exception e) {
      e.printStackTrace();
      BarcodeGenerator barcodeGenerator2 = BarcodeGenerator.getInstance();
      barcodeGenerator2.setContent(barcodeEntity2.rawData);
      Bitmap barcode = barcodeGenerator2.createBarcodeBitmap(barcodeEntity2.barcodeFormat);

      if (barcode != null) {
        if (previewImage != null) {
          previewImage.setImageBitmap(barcode);
        }
      } else {
        ToastUtils.makeToast(this, R.string.txtid_invalid_data_to_generate_image, Toast.LENGTH_SHORT).show();
        previewImage.setImageResource(R.drawable.svg_qr_code_prop_error);
      }
    }

    if (createDateText != null) {
      // A sourceCreated of 0 shows the creation time; any other value shows the last modified
      // time.
      String createdTimestamp = getBarcodeEntity().sourceCreated == 0 ? DateUtils.formatDateTime(this, barcodeEntity2.timeCreated) : DateUtils.formatDateTime(this, barcodeEntity2.timeModified);
      createDateText.setText(createdTimestamp);
    }

    // Listeners are set again on every call, and setOnClickListener replaces the previous one, so
    // repeated runs from fragment resumes do not stack handlers.
    findViewById(R.id.llyt_clickable_share).setOnClickListener(v -> onShareButtonClicked(v));
    findViewById(R.id.llyt_clickable_copy_content).setOnClickListener(v -> onCopyButtonClicked(v));
    findViewById(R.id.llyt_clickable_save).setOnClickListener(v -> onSaveButtonClicked(v));
    findViewById(R.id.llyt_clickable_print).setOnClickListener(v -> onPrintButtonClicked(v));

    // Same decode-then-regenerate path, but the result is kept for zoom and no error image is set,
    // so qrBitmap may end up null.
    try {
      this.qrBitmap = BitmapUtils.decodeBytes(barcodeEntity2.imageBytesArray);
    } catch (Exception e) {
      e.printStackTrace();
      BarcodeGenerator barcodeGenerator2 = BarcodeGenerator.getInstance();
      barcodeGenerator2.setContent(barcodeEntity2.rawData);
      this.qrBitmap = barcodeGenerator2.createBarcodeBitmap(barcodeEntity2.barcodeFormat);
    }

    // notes section
    overlayView = findViewById(R.id.txtv_notes_prop);
    TextView notesTextView = findViewById(R.id.txtv_notes);
    // With notes, the overlay gets the same text but is INVISIBLE, so it keeps its layout space
    // without being drawn. Without notes, both views are GONE.
    if (barcodeEntity.stringNotes != null && !barcodeEntity.stringNotes.isEmpty()) {
      notesTextView.setVisibility(View.VISIBLE);
      overlayView.setVisibility(View.INVISIBLE);
      notesTextView.setText(barcodeEntity.stringNotes);
      overlayView.setText(barcodeEntity.stringNotes);
    } else {
      notesTextView.setVisibility(View.GONE);
      overlayView.setVisibility(View.GONE);
    }

    // The zoom hint is hidden when there is no bitmap to enlarge.
    if (qrBitmap != null) {
      findViewById(R.id.llyt_qrcode_preview).setOnClickListener(v -> onPreviewClicked(v));
    } else {
      findViewById(R.id.llyt_clickable_click_zoom).setVisibility(View.INVISIBLE);
    }
    // The base initViews runs last, after every view above is set up.
    initViews();

  }

  public final void createInfoFragment() {
    // Unknown qrCodeType values throw, and a null one throws NullPointerException from the string
    // switch. QR_MY_QR reuses the contact fragment, and all link-style types share
    // QrUrlInfoFragment.
    switch (barcodeEntity2.qrCodeType) {
      case "QR_TEXT": {
        this.infoFragment = QrTextInfoFragment.newInstance(barcodeEntity2);
        break;
      }
      case "QR_TELEPHONE": {
        this.infoFragment = QrTelephoneInfoFragment.newInstance(barcodeEntity2);
        break;
      }
      case "QR_MESSAGE":
        this.infoFragment = QrMessageInfoFragment.newInstance(barcodeEntity2);
        break;
      case "QR_WIFI":
        this.infoFragment = QrWifiInfoFragment.newInstance(barcodeEntity2);
        break;
      case "QR_LOCATION":
        this.infoFragment = QrLocationInfoFragment.newInstance(barcodeEntity2);
        break;
      case "QR_CONTACT":
        this.infoFragment = ContactInfoFragment.newInstance(barcodeEntity2);
        break;
      case "QR_MY_QR":
        this.infoFragment = ContactInfoFragment.newInstance(barcodeEntity2);
        break;
      case "QR_EVENT":
        this.infoFragment = QrEventInfoFragment.newInstance(barcodeEntity2);
        break;
      case "QR_EMAIL":
        this.infoFragment = QrEmailInfoFragment.newInstance(barcodeEntity2);
        break;
      case "QR_URL":
      case "QR_FACEBOOK":
      case "QR_WHATSAPP":
      case "QR_INSTAGRAM":
      case "QR_YOUTUBE":
      case "QR_PAYPAL":
      case "QR_VIBER":
        this.infoFragment = QrUrlInfoFragment.newInstance(barcodeEntity2);
        break;
      default:
        throw new MyRuntimeException("Invalid Action");
    }

      // replace swaps out any fragment already in the container. commit is asynchronous, so the
      // fragment is not yet attached when the observer below is added.
      getSupportFragmentManager().beginTransaction().replace(R.id.flyt_info_fragment_container, this.infoFragment).commit();
      this.infoFragment.getLifecycle().addObserver(new LifecycleEventObserver() {
        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
          // The target state is RESUMED only for ON_RESUME, so the views are repopulated and an ad
          // is loaded on every resume of the fragment, not only the first.
          if (event.getTargetState() == Lifecycle.State.RESUMED) {
            refreshContent(BarcodeAdvancedInfoActivity.this);
            loadNativeAd();
          }
        }
      });
  }

  public final void setupContent() {
    createInfoFragment();
  }

  /**
   * Static entry used by the fragment observer; it forwards to populateViews on the given
   * activity.
   */
  public static void refreshContent(@NonNull BarcodeAdvancedInfoActivity activity) {
    activity.populateViews();
  }

  private void onCertificateDialogOkClicked(Dialog dialog, View v) {
    if (!AppUtils.isClickAllowed()) return;
    AnalyticsManager.getInstance().logButtonClick("DialogCovidCertificate_" + getResources().getResourceEntryName(v.getId()));
    dialog.dismiss();
  }

  /**
   * Informational dialog with an OK button only: the cancel button is hidden, and the three
   * message strings are joined with blank lines between them.
   */
  public final void showCovidCertificateDialog() {
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_text_simple);
    // The transparent window background lets the layout's own shape show instead of the default
    // dialog frame.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    TextView okButtonTextView = dialog.findViewById(R.id.bttn_ok);
    TextView cancelButtonTextView = dialog.findViewById(R.id.bttn_cancel);
    TextView contentTextView = dialog.findViewById(R.id.txtv_dialog_content);

    contentTextView.setText(getString(R.string.new_txtid_scanned_covid_certificate_1)
            + "\n\n" + getString(R.string.new_txtid_scanned_covid_certificate_2)
            + "\n\n" + getString(R.string.new_txtid_scanned_covid_certificate_3));

    okButtonTextView.setOnClickListener(v -> onCertificateDialogOkClicked(dialog, v));
    cancelButtonTextView.setVisibility(View.GONE);

    dialog.show();
  }

  @Override
  public void onBackPressed() {
    AnalyticsManager.getInstance().logButtonClick("BarcodeAdvancedInfoActivity_onBackPressed");
    super.onBackPressed();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.atvt_barcode_advanced_info_activity);
    // The entity is read before either branch because both populateViews and createInfoFragment
    // depend on barcodeEntity2.
    this.barcodeEntity2 = getBarcodeEntity();
    if (this.barcodeEntity2 != null) {
      setupContent();
    } else {
      populateViews();
    }
    // Runs after content setup in both branches, so the banner container lookup happens whether or
    // not an entity exists.
    onLayoutReady();

    String intentAction = getIntent().getAction();
    // Launches with the send action or without extras skip the notice check entirely.
    if (Intent.ACTION_SEND.equals(intentAction) || getIntent().getExtras() == null) {
      return;
    }

    Bundle bundleExtras = getIntent().getExtras();
    // A missing extra gives null, which the condition below treats as not scanned.
    Boolean isScanned = (Boolean) bundleExtras.get("intent_extras_scanned");
    // show the COVID certificate notice once for scanned health certificate codes
    if (this.barcodeEntity2 != null && !AppSettings.isCovidCertificateNotify(this) && isScanned != null && isScanned && this.barcodeEntity2.rawData.startsWith("HC1:") && this.barcodeEntity2.qrCodeType.equals("QR_TEXT")) {
      // The flag is stored right after the dialog is shown, so later opens skip it even if the
      // user never pressed OK.
      showCovidCertificateDialog();
      AppSettings.setCovidCertificateNotify(this);
    }
  }
}
