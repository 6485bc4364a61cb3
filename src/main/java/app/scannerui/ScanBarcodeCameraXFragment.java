/*
 * Runs the barcode scanning screen. onLazyLoad binds the layout's views and creates a ScanCallback
 * session that reports results back through the ScannerView methods. Once camera permission is
 * granted, startCamera builds a ScannerPresenter over the preview. Images come from the live
 * camera, from the gallery chooser (request code 1104) or from a shared ACTION_SEND intent.
 * Results reach showScannedResults or showBarcodeDetails, which open a detail activity, open a web
 * link, or show the sliding notifier. The static activeInstance marks the fragment currently
 * shown, and isProcessing blocks gallery and camera-switch taps while a scan is loading.
 */
package app.scannerui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.DisplayUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ImageFileUtils;
import app.barcode.util.LocaleUtils;
import app.barcode.util.ScanOptionsDialog;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;
import app.scanner.ScanCallback;
import app.scanner.ScannerPresenter;
import app.scanner.ScannerView;
import app.ratedialog.PermissionDeniedDialog;
import app.ratedialog.RateMeDialog;
import app.ratedialog.RateMeStarDialog;
import app.ui.BaseView;
import app.ui.LazyFragment;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.Const;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.BarcodeInfoObject;
import com.alvirix.barcode.qrcode.scanner.models.barcode.BarcodeQrUrl;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.activities.PremiumActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeSimpleInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes.RecentScannedActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes.view.MyScannerDecorateView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import info.BarcodeInfoBuilder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that scans barcodes with CameraX or from gallery images.
 */
public class ScanBarcodeCameraXFragment extends LazyFragment implements ScannerView, BaseView {

    /**
     * Set in onViewCreated and in setUserVisibleHint. onDestroy clears it only while it still
     * points at this fragment, so an older instance being torn down cannot wipe a newer one.
     * onResume does nothing for any instance that is not this one.
     */
    public static ScanBarcodeCameraXFragment activeInstance;

    public PreviewView previewView;
    public ImageView galleryButton;
    public FrameLayout flashToggleLayout;
    public ImageView flashIcon;
    public ImageView batchModeIcon;
    public ImageView switchCameraButton;
    public CircularProgressIndicator progressIndicator;
    public LinearLayout zoomLayout;
    public LinearLayout controlLayout;
    public LinearLayout buttonContainer;
    public ImageView decreaseZoomButton;
    public ImageView increaseZoomButton;
    public AppCompatSeekBar zoomSeekBar;
    public MyScannerDecorateView scannerDecorateView;
    public View activeCameraEffectView;
    /**
     * Created in onLazyLoad with this fragment as its callback. It holds the scanned and new
     * barcode lists that the notifier reads, and it is cleared and released after a result screen
     * or the recent list opens.
     */
    public ScanCallback scanSession;
    /**
     * Stays null until startCamera runs with camera permission held. Touch, flash, batch-hint and
     * camera-switch handlers return early while it is null, and the zoom listener skips the camera
     * call.
     */
    public ScannerPresenter cameraController;

    public View thumbsUpLayout;

    /**
     * Distance between the first two pointers at the previous touch event, in pixels.
     * handlePinchZoom compares the current distance against it to choose the zoom direction and
     * then stores the new value.
     */
    public float pinchDistance = 0;
    /**
     * Barcode whose link was opened in a browser instead of the result screen. onResume opens its
     * result screen once and then resets this to null.
     */
    public BarcodeEntity pendingEntity = null;

    public ConstraintLayout scanNotifierLayout;
    public TextView scanNotifierText;
    public TextView scanNotifierCount;
    public ImageView scanNotifierIndicator;
    public ImageView scanNotifierAddButton;

    public ConstraintLayout noCameraAccessLayout;

    /**
     * Last state applied by setFlashState. The flash pulse tints the icon only while this is OFF.
     */
    public Const.FlashToggleState flashState = Const.FlashToggleState.OFF;

    /**
     * Set by showLoading and cleared by resumeScanning one second after hideLoading, or at once if
     * posting that delay throws.
     */
    public boolean isProcessing = false;

    /**
     * Works through the static activeInstance, so callers need no fragment reference. Does nothing
     * before any instance has bound its views.
     */
    public static void hideThumbsUp() {
        if (activeInstance != null && activeInstance.thumbsUpLayout != null) {
            activeInstance.thumbsUpLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posted by hideLoading with a one-second delay. Clears the busy flag so gallery and
     * camera-switch taps are accepted again, then replays the active-camera effect through
     * resetScanner.
     */
    private void resumeScanning() {
        isProcessing = false;
        resetScanner(true);
    }

    public static void onRateDialogClosed() {
        // noop
    }

    /**
     * The branch taken depends on which icon showScanNotifier last made visible: the clickable
     * indicator or the add button. Whichever branch runs, the notifier slides out at the end, and
     * nothing happens while the click throttle refuses the tap.
     */
    private void onScanNotifierClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        // A visible indicator means the clickable notifier is showing. One scanned barcode opens
        // its result, and more open the recent list with the count. The session is cleared (and
        // released, as openResultScreen does) only in that list path.
        if (scanNotifierIndicator.getVisibility() == View.VISIBLE) {
            ArrayList<BarcodeEntity> scannedBarcodes = scanSession.getScannedBarcodes();
            if (scannedBarcodes != null) {
                if (scannedBarcodes.size() == 1) {
                    openResultScreen(scannedBarcodes.get(0));
                } else {
                    // The camera is paused before leaving for the recent list, so it is not left
                    // scanning behind the new activity.
                    pauseCamera();
                    Intent intent = new Intent(getActivity(), RecentScannedActivity.class);
                    Bundle bundle = new Bundle();
                    // The count travels as a Serializable extra. For example, three scanned
                    // barcodes put 3 under this key for RecentScannedActivity.
                    bundle.putSerializable(
                        "intent_extras_number_recent_scanned",
                        scannedBarcodes.size()
                    );
                    intent.putExtras(bundle);
                    startActivity(intent);
                    scanSession.clearSession();
                    scanSession.release();
                }
            }
        } else if (scanNotifierAddButton.getVisibility() == View.VISIBLE) {
            // Add-button branch. The toast shows the new count followed by the saved-to-history
            // text, for example "2 " plus that string. Unlike the indicator branch, this path
            // leaves the session as it is when it opens the recent list.
            ArrayList<BarcodeEntity> newBarcodes = scanSession.getNewBarcodes();
            if (newBarcodes != null) {
                ToastUtils.makeToastFromText(
                    getContext(),
                    newBarcodes.size() + " " + getString(R.string.new_txtid_barcode_saved_to_history),
                    Toast.LENGTH_SHORT
                ).show();
                ArrayList<BarcodeEntity> scannedBarcodes = scanSession.getScannedBarcodes();
                if (scannedBarcodes != null && scannedBarcodes.size() == 1) {
                    openResultScreen(scannedBarcodes.get(0));
                } else {
                    pauseCamera();
                    Intent intent = new Intent(getActivity(), RecentScannedActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(
                        "intent_extras_number_recent_scanned",
                        scannedBarcodes.size()
                    );
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
        // The slide direction follows the layout direction, so the notifier leaves toward the edge
        // it entered from in showScanNotifier (SlideInRight pairs with SlideOutRight).
        if (LocaleUtils.isLayoutRtl()) {
            YoYo.with(Techniques.SlideOutLeft).duration(250).playOn(scanNotifierLayout);
        } else {
            YoYo.with(Techniques.SlideOutRight).duration(250).playOn(scanNotifierLayout);
        }
    }

    private void onThumbsUpClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick("ScanBarcodeCameraXFragment_ThumbUp");
        // Both values are longs kept in GenericPrefs. The counter defaults to 0 and the condition
        // defaults to 1.
        long successCounter = GenericPrefs.getLongPref("RATE_ME_COUNTER", 0L);
        long rateAppCondition = GenericPrefs.getLongPref("RATE_ME_CONDITION", 1L);
        // When the condition is under the cutoff and the counter has not reached it, the counter
        // is moved to the condition minus RATE_ME_4STAR_PLUS (default 3). Example: condition 10,
        // counter 2 and the default offset give a stored counter of 7.
        if (rateAppCondition < 10000001 && successCounter < rateAppCondition) {
            successCounter = rateAppCondition - GenericPrefs.getLongPref("RATE_ME_4STAR_PLUS", 3L);
            GenericPrefs.putLongPref("RATE_ME_COUNTER", successCounter);
        }
        long rateAppDialogType = GenericPrefs.getLongPref(
            "RATE_ME_DIALOG_TYPE",
            Long.valueOf(2L)
        ).longValue();
        // Type 2, which is also the default when the pref is missing, opens the star dialog with
        // the static close callback. Any other stored value opens the plain rate dialog.
        if (rateAppDialogType == 2L) {
            new RateMeStarDialog(
                (AppCompatActivity) getActivity(),
                6,
                ScanBarcodeCameraXFragment::onRateDialogClosed
            );
        } else {
            new RateMeDialog((AppCompatActivity) getActivity(), 6);
        }
    }

    private void onGalleryButtonClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        // A scan that is still loading blocks the picker, since its result would start a second
        // scan.
        if (isProcessing) return;
        // From Android Q the chooser opens at once. On older versions the read permission must be
        // held; if it is not, it is requested with code 502, and a grant for that code in
        // onRequestPermissionsResult opens the chooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasImagePermission()) {
            openImagePicker();
        } else {
            requestStoragePermission();
        }
    }

    private void onBatchModeClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        // Without the pro purchase the user is sent to PremiumActivity with a toast, and the
        // stored batch setting stays as it was.
        if (!AppSettings.isProPurchased(getActivity())) {
            startActivity(new Intent(getContext(), PremiumActivity.class));
            ToastUtils.makeToast(getContext(), R.string.new_txtid_this_is_premium_feature, Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        // Flips the stored setting, then reads it back to pick the notifier state. The scan
        // session is cleared on every toggle, so both modes start from an empty list.
        boolean isBatchMode = AppSettings.isBatchMode(getContext());
        AppSettings.setBatchMode(getContext(), !isBatchMode);
        updateBatchModeTint();
        scanSession.clearSession();
        if (AppSettings.isBatchMode(getContext())) {
            // Batch on shows a plain message, with no indicator, add button or count. Batch off
            // hides the notifier at once, without the slide animation.
            showScanNotifier(getResources().getString(R.string.new_txtid_batch_mode_on), false, false);
        } else {
            scanNotifierLayout.setVisibility(View.GONE);
        }
    }

    private void onBatchHintClick(View view) {
        // The tutorial text is shown only while the camera presenter exists.
        if (cameraController == null) return;
        showScanNotifier(getResources().getString(R.string.new_txtid_batch_mode_tutorial), false, false);
    }

    private void onFlashClick(View view) {
        if (cameraController == null) return;
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        // Asks the presenter to turn the torch on. flashState and the icon tint are not changed
        // here.
        cameraController.setTorch(true);
    }

    private void onSwitchCameraClick(View view) {
        // Ignored while a scan is loading or when the device reports no front camera.
        if (isProcessing || !hasFrontCamera()) return;
        if (cameraController == null) return;
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        // Resetting the bar to 0 fires its listener, which sends a zoom ratio of 0 to the
        // presenter before the switch, and the tint then dims the zoom-out button.
        if (zoomSeekBar != null) {
            zoomSeekBar.setProgress(0);
        }
        updateZoomTint();
        cameraController.switchCamera();
    }

    private void onZoomInClick(View view) {
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        // Steps up by 50 and stops at the 400 maximum. Example: 350 becomes 400, and 380 is
        // clamped to 400. setProgress fires the seek bar listener, which applies the zoom and
        // updates the tint.
        int progress = zoomSeekBar.getProgress();
        if (progress <= 350) {
            progress += 50;
        } else {
            progress = 400;
        }
        zoomSeekBar.setProgress(progress);
    }

    private void onZoomOutClick(View view) {
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        // Steps down by 50 and stops at 0. Example: 100 becomes 50, and 30 becomes 0.
        int progress = zoomSeekBar.getProgress();
        if (progress > 50) {
            progress -= 50;
        } else {
            progress = 0;
        }
        zoomSeekBar.setProgress(progress);
    }

    /**
     * Code 1990 is matched in onRequestPermissionsResult and onActivityResult. It runs from a
     * delayed post, and requestPermissions throws IllegalStateException when the fragment is no
     * longer attached to a host, so that case is dropped.
     */
    private void requestCameraPermission() {
        try {
            requestPermissions(
                new String[]{Manifest.permission.CAMERA},
                1990
            );
        } catch (IllegalStateException e) {
            // ignore
        }
    }

    /**
     * Called eight times by startFlashPulse with steps 0 to 7. Even steps tint the icon with the
     * theme primary and odd steps clear it, so the icon blinks four times. Each call checks again
     * and does nothing once the activity is gone or the flash state has left OFF.
     */
    private void pulseFlashIcon(int step, TypedValue colorPrimary) {
        if (
            getActivity() != null
                && !getActivity().isDestroyed()
                && flashToggleLayout != null
                && flashState == Const.FlashToggleState.OFF
        ) {
            if (step % 2 == 0) {
                flashIcon.setColorFilter(colorPrimary.data);
            } else {
                flashIcon.clearColorFilter();
            }
        }
    }

    private void onScanFromCameraClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        if (isProcessing) return;
        // With permission already held, the tap only runs showControls(false) and returns.
        // Otherwise the camera permission is requested with the same code 1990 that the delayed
        // request uses.
        if (hasCameraPermission()) {
            showControls(false);
            return;
        }
        requestPermissions(
            new String[]{Manifest.permission.CAMERA},
            1990
        );
    }

    private void onScanFromGalleryClick(View view) {
        if (!AppUtils.isClickAllowed()) return;
        AnalyticsManager.getInstance().logButtonClick(
            "ScanBarcodeCameraXFragment_" + getResources().getResourceEntryName(view.getId())
        );
        if (isProcessing) return;
        // Same permission gate as the gallery button: Q and above open the chooser directly, and
        // older versions need the read permission or request it with code 502.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || hasImagePermission()) {
            openImagePicker();
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Sets bottom padding on the control row so it sits in the middle of the space below the scan
     * area. Example: preview height 2000 and scan-area dimension 800 give 1000 - 400 = 600. With
     * no navigation bar, no banner and a control height of 200, (600 - 200) / 2 = 200 px of
     * padding.
     */
    private void adjustControlPosition(Activity activity) {
        int areaHeight = previewView.getHeight();
        int margin;
        try {
            // If the dimension cannot be read, the padding is left unchanged.
            margin = (int) getResources().getDimensionPixelSize(R.dimen.dimen_scan_area_height);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int bannerHeight = MyApplication.getActivityBannerSize(activity).getHeight();
        float displayDensity = Resources.getSystem().getDisplayMetrics().density;
        // The banner height is treated as dp and converted to pixels with the system display
        // density.
        int adHeight = (int) (bannerHeight * displayDensity);
        margin = (areaHeight / 2) - (margin / 2);
        int statusBarHeight = DisplayUtils.getStatusBarHeight(activity);
        // The status bar height is subtracted only when the window reports a navigation bar.
        if (DisplayUtils.hasNavigationBar(activity, activity.getWindowManager())) {
            margin -= statusBarHeight;
        }
        int controlHeight = controlLayout.getHeight();
        if (MyApplication.getInstance().isBannerAdLoaded()) {
            margin = margin - adHeight;
        }
        margin = (margin - controlHeight) / 2;
        // When the controls do not fit, the padding falls back to 10 dp instead of going negative.
        if (margin < 0) {
            margin = (int) (10 * displayDensity);
        }
        DisplayUtils.setViewPadding(controlLayout, 0, 0, 0, margin);
    }

    // Layout methods
    public void layoutControls() {
        // Skipped when the fragment is detached or the window is fullscreen.
        Activity activity = getActivity();
        if (activity == null) return;
        if (buttonContainer != null && !DisplayUtils.isFullscreen(activity)) {
            // Posted to the container so the measurement runs after layout, when previewView and
            // controlLayout report real heights rather than 0.
            buttonContainer.post(() -> adjustControlPosition(activity));
        }
    }

    /**
     * Tints the batch icon with the theme's primary color while batch mode is stored as on, and
     * clears the tint otherwise. Returns before the views are bound.
     */
    public final void updateBatchModeTint() {
        if (batchModeIcon == null) return;
        if (AppSettings.isBatchMode(getContext())) {
            TypedValue colorPrimary = new TypedValue();
            getContext().getTheme().resolveAttribute(
                androidx.appcompat.R.attr.colorPrimary,
                colorPrimary,
                true
            );
            batchModeIcon.setColorFilter(colorPrimary.data);
        } else {
            batchModeIcon.clearColorFilter();
        }
    }

    /**
     * Dims the zoom-out button at 0 and the zoom-in button at 400, the two ends of the seek bar
     * range. Between the ends both tints are cleared.
     */
    public final void updateZoomTint() {
        int progress = zoomSeekBar.getProgress();
        if (progress <= 0) {
            decreaseZoomButton.setColorFilter(Color.parseColor("#5C000000"));
        } else {
            decreaseZoomButton.clearColorFilter();
        }
        if (progress >= 400) {// max
            increaseZoomButton.setColorFilter(Color.parseColor("#5C000000"));
        } else {
            increaseZoomButton.clearColorFilter();
        }
    }

    /**
     * A null intent falls back to the host activity's intent, which is what onViewCreated passes.
     * Only ACTION_SEND with an image/ MIME type is handled, and any other intent is ignored. The
     * host activity is cast to MainActivity.
     */
    public void handleSharedImage(Intent intent) {
        Activity activity = getActivity();
        MainActivity mainActivity = (MainActivity) activity;
        if (intent == null) {
            intent = mainActivity.getIntent();
        }
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("image/")) {
            ContentResolver contentResolver = activity.getContentResolver();
            Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
            Bitmap bitmap;
            try {
                // ImageDecoder is used from Android P and MediaStore.getBitmap below it. Any
                // exception from either ends in the scanning-failed toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    ImageDecoder.Source imageDecoder = ImageDecoder.createSource(
                        contentResolver,
                        imageUri
                    );
                    bitmap = ImageDecoder.decodeBitmap(imageDecoder);
                } else {
                    bitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri);
                }
                if (bitmap == null) {
                    ToastUtils.makeToastFromText(
                        activity,
                        getString(R.string.txtid_msg_scanning_failed),
                        Toast.LENGTH_LONG
                    ).show();
                    return;
                }
                // Scan a mutable ARGB_8888 copy of the shared image
                Bitmap bitmap_argb8888 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                // Bitmap.copy returns null when the conversion cannot be done, and that case shows
                // the failure message instead of scanning.
                if (bitmap_argb8888 != null) {
                    scanSession.scanBitmap(bitmap_argb8888, false, 0);
                } else {
                    showMessage("scan_from_gallery_failed");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.makeToastFromText(
                    activity,
                    getString(R.string.txtid_msg_scanning_failed),
                    Toast.LENGTH_LONG
                ).show();
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.makeToastFromText(
                    activity,
                    getString(R.string.txtid_msg_scanning_failed),
                    Toast.LENGTH_LONG
                ).show();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.makeToastFromText(
                    activity,
                    getString(R.string.txtid_msg_scanning_failed),
                    Toast.LENGTH_LONG
                ).show();
            }
        }
    }

    /**
     * Android 13 and above check READ_MEDIA_IMAGES, M to 12 check READ_EXTERNAL_STORAGE, and older
     * versions return true because permissions there are granted at install.
     */
    public final boolean hasImagePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getActivity().checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)
                == PackageManager.PERMISSION_GRANTED;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * Builds the text copied to the clipboard. A single info entry gives its content alone.
     * Several entries give one "title: content" line each, for example (SSID, net1) and (Type,
     * WPA) become "SSID: net1\nType: WPA", with the trailing newline removed by trim. An empty
     * list gives "", and openResultScreen then skips the copy.
     */
    public String buildBarcodeText(BarcodeEntity selectedBarcode) {
        ArrayList<BarcodeInfoObject> barcodeInfoObjects = BarcodeInfoBuilder.buildInfoList(
            getContext(),
            selectedBarcode
        );
        String barcodeText = "";
        if (barcodeInfoObjects.size() == 1) {
            barcodeText = barcodeInfoObjects.get(0).content;
        } else {
            for (int i = 0; i < barcodeInfoObjects.size(); i++) {
                barcodeText += barcodeInfoObjects.get(i).title + ": " + barcodeInfoObjects.get(i).content + "\n";
            }
        }
        return barcodeText.trim();
    }

    /**
     * True shows the camera UI and re-applies the OFF flash state, which setFlashState turns into
     * DISABLE when flash or permission is missing. False shows the no-access layout, hides zoom
     * and buttons, and disables the flash and camera-switch controls while leaving the gallery
     * button clickable.
     */
    public void showControls(boolean isCameraOn) {
        if (isCameraOn) {
            noCameraAccessLayout.setVisibility(View.GONE);
            zoomLayout.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            galleryButton.setEnabled(true);
            galleryButton.setClickable(true);
            switchCameraButton.setEnabled(true);
            switchCameraButton.setClickable(true);
            flashToggleLayout.setEnabled(true);
            flashToggleLayout.setClickable(true);
            setFlashState(Const.FlashToggleState.OFF);
        } else {// hide some controllers
            noCameraAccessLayout.setVisibility(View.VISIBLE);
            zoomLayout.setVisibility(View.INVISIBLE);
            buttonContainer.setVisibility(View.INVISIBLE);
            activeCameraEffectView.setVisibility(View.GONE);
            galleryButton.setClickable(true);
            switchCameraButton.setEnabled(false);
            switchCameraButton.setClickable(false);
            flashToggleLayout.setEnabled(false);
            flashToggleLayout.setClickable(false);
        }
    }

    /**
     * Straight-line distance between pointer indexes 0 and 1. Callers need at least two pointers,
     * which handleTouch checks before it gets here.
     */
    public final float pointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Each move event changes the zoom by 3 steps within 0 to 400. Spreading the fingers zooms in
     * and pinching zooms out, and an equal distance leaves the progress unchanged. Example:
     * spreading at 398 clamps to 400, and pinching at 2 clamps to 0.
     */
    public final void handlePinchZoom(MotionEvent event) {
        int progress = zoomSeekBar.getProgress();
        float distance = pointerDistance(event);
        if (distance > pinchDistance) {
            if (progress < 400) {
                if (progress > 397) {// max
                    progress = 400;
                } else {
                    progress += 3;
                }
            }
        } else if (distance < pinchDistance) {
            if (progress > 0) {
                if (progress > 3) {// min
                    progress -= 3;
                } else {
                    progress = 0;
                }
            }
        }
        // The new baseline is stored after every move, so each step compares against the previous
        // event rather than the first touch.
        zoomSeekBar.setProgress(progress);
        pinchDistance = distance;
    }

    public boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false while detached, so the callers treat the camera as unavailable.
            if (getActivity() == null) return false;
            return
                getActivity().checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * A non-null answer from the presenter's isTorchOn is returned as it is. A null answer falls
     * back to the device's flash feature, and a missing presenter gives false, which makes
     * setFlashState disable the toggle.
     */
    public final boolean hasFlash() {
        if (cameraController == null) return false;
        Boolean hasFlashSignal = cameraController.isTorchOn();
        if (hasFlashSignal != null) {
            return hasFlashSignal.booleanValue();
        }
        PackageManager pm = getActivity().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public final boolean hasFrontCamera() {
        PackageManager pm = getActivity().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /**
     * Re-enables the zoom controls that onLazyLoad disables when permission is missing. The
     * presenter is built only once, so later calls from onResume, onActivityResult or
     * onRequestPermissionsResult reuse it.
     */
    public final void startCamera(Bundle bundle) {
        zoomSeekBar.setEnabled(true);
        increaseZoomButton.setEnabled(true);
        decreaseZoomButton.setEnabled(true);
        switchCameraButton.setVisibility(View.VISIBLE);
        updateZoomTint();
        if (cameraController == null) {
            cameraController = new ScannerPresenter(
                this,
                scanSession,
                previewView,
                scannerDecorateView
            );
        }
        showControls(true);
    }

    // View methods

    @Override
    public void showLoading() {
        progressIndicator.setVisibility(View.VISIBLE);
        isProcessing = true;
    }

    @Override
    public void hideLoading() {
        // The spinner hides at once, but isProcessing stays true until resumeScanning runs one
        // second later. If posting fails, the flag is cleared immediately instead.
        progressIndicator.setVisibility(View.GONE);
        try {
            // Re-enable scanning after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(this::resumeScanning, 1000);
        } catch (Exception e) {
            e.printStackTrace();
            isProcessing = false;
        }
        resetScanner(true);
    }

    @Override
    public void onLazyLoad(View mRootView, Bundle savedInstanceState) {
        super.onLazyLoad(mRootView, savedInstanceState);
        if (GenericPrefs.getBooleanPref("KEY_IS_NAV_BAR_TOP", false)) {
            mRootView.findViewById(R.id.title_top).setVisibility(View.GONE);
        }
        FragmentActivity activity = getActivity();

        thumbsUpLayout = mRootView.findViewById(R.id.llyt_thumbs_up);
        if (
            GenericPrefs.getBooleanPref("RATE_ME_SCANNED_ONCE", false)
                && GenericPrefs.getLongPref("RATE_ME_CONDITION", 1L) < 10000001
                && GenericPrefs.getBooleanPref("IS_SHOW_THUMB_UP", false)
        ) {
            thumbsUpLayout.setVisibility(View.VISIBLE);
        } else {
            thumbsUpLayout.setVisibility(View.INVISIBLE);
        }
        thumbsUpLayout.setOnClickListener(this::onThumbsUpClick);

        previewView = mRootView.findViewById(R.id.preview_view);
        galleryButton = mRootView.findViewById(R.id.imgv_scan_gallery);
        flashToggleLayout = mRootView.findViewById(R.id.flyt_toggle_flash_light);
        flashIcon = mRootView.findViewById(R.id.imgv_toggle_flash_light);
        switchCameraButton = mRootView.findViewById(R.id.imgv_switch_camera);
        batchModeIcon = mRootView.findViewById(R.id.imgv_batch_mode);

        if (AppSettings.isProPurchased(getContext())) {
            mRootView.findViewById(R.id.imgv_design_protags).setVisibility(View.GONE);
        }
        decreaseZoomButton = mRootView.findViewById(R.id.imgv_decrease_zoom);
        increaseZoomButton = mRootView.findViewById(R.id.imgv_increase_zoom);
        zoomSeekBar = mRootView.findViewById(R.id.sekb_zoom);
        zoomLayout = mRootView.findViewById(R.id.llyt_zoom);
        zoomLayout.setVisibility(View.VISIBLE);
        progressIndicator = mRootView.findViewById(R.id.google_progress_bar);
        progressIndicator.setVisibility(View.GONE);
        scannerDecorateView = mRootView.findViewById(R.id.view_my_scanner_decorate);
        controlLayout = mRootView.findViewById(R.id.llyt_control);
        buttonContainer = mRootView.findViewById(R.id.llyt_button_container);
        noCameraAccessLayout = mRootView.findViewById(R.id.clyt_no_camera_access);

        bindGalleryClicks(mRootView);

        activeCameraEffectView = mRootView.findViewById(R.id.view_clickable_active_camare_effect);
        activeCameraEffectView.setVisibility(View.VISIBLE);
        galleryButton.setOnClickListener(this::onGalleryButtonClick);

        // Created before the permission check, because startCamera passes this session to the new
        // presenter.
        scanSession = new ScanCallback(activity, scannerDecorateView);
        scanSession.setCallback(this);

        if (hasCameraPermission()) {
            startCamera(savedInstanceState);
        } else {
            // Without permission the zoom controls are disabled and both buttons are dimmed until
            // startCamera enables them.
            showControls(false);
            zoomSeekBar.setEnabled(false);
            increaseZoomButton.setEnabled(false);
            decreaseZoomButton.setEnabled(false);
            increaseZoomButton.setColorFilter(Color.parseColor("#5C000000"));
            decreaseZoomButton.setColorFilter(Color.parseColor("#5C000000"));
        }

        updateBatchModeTint();

        View.OnClickListener onClick = this::onBatchModeClick;
        mRootView.findViewById(R.id.flyt_batch_mode).setOnClickListener(onClick);
        onClick = this::onBatchHintClick;
        mRootView.findViewById(R.id.imgvQuestionHint).setOnClickListener(onClick);
        onClick = this::onFlashClick;
        mRootView.findViewById(R.id.flyt_toggle_flash_light).setOnClickListener(onClick);
        switchCameraButton.setOnClickListener(this::onSwitchCameraClick);
        // The 400 maximum matches the caps used by the zoom buttons, the pinch handler and
        // updateZoomTint.
        zoomSeekBar.setMax(400);
        zoomSeekBar.setOnSeekBarChangeListener(
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress to a 0 to 1 ratio, for example 200 gives 0.5. The listener
                    // also fires on programmatic progress changes, so buttons, pinch and resets
                    // all reach the camera through here.
                    float zoom = (float) progress / 400;
                    if (cameraController != null) {
                        cameraController.setZoomRatio(zoom);
                    }
                    updateZoomTint();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            }
        );
        mRootView
            .findViewById(R.id.clyt_increase_zoom)
            .setOnClickListener(this::onZoomInClick);
        mRootView
            .findViewById(R.id.clyt_decrease_zoom)
            .setOnClickListener(this::onZoomOutClick);

        scanNotifierLayout = mRootView.findViewById(R.id.llyt_scan_notifier);
        // Kept hidden until showScanNotifier reveals it.
        scanNotifierLayout.setVisibility(View.GONE);

        scanNotifierText = scanNotifierLayout.findViewById(R.id.txtv_scan_notifier);
        scanNotifierCount = scanNotifierLayout.findViewById(R.id.scanNotifierNumber);
        scanNotifierIndicator = scanNotifierLayout.findViewById(
            R.id.imgv_scan_notifier_clickable_indicator
        );
        scanNotifierAddButton = scanNotifierLayout.findViewById(R.id.imgv_scan_notifier_add);
        scanNotifierLayout.setOnClickListener(this::onScanNotifierClick);

        refreshLayout(true);
    }

    /**
     * Does nothing when the fragment is not attached. barcodeFormat 11 opens
     * BarcodeAdvancedInfoActivity and every other format opens BarcodeSimpleInfoActivity. After
     * the activity starts, the notifier is hidden and the session is cleared and released, so the
     * next scan begins with empty lists.
     */
    public void openResultScreen(BarcodeEntity selectedBarcode) {
        if (!isAdded()) return;
        Intent intent;
        if (selectedBarcode.barcodeFormat == 11) {
            intent = new Intent(getActivity(), BarcodeAdvancedInfoActivity.class);
        } else {
            intent = new Intent(getActivity(), BarcodeSimpleInfoActivity.class);
        }
        // copy to clipboard
        if (
            AppSettings.isAutoCopyToClipboard(getContext())
                && !buildBarcodeText(selectedBarcode).equals("")
        ) {
            // Copying happens only when auto-copy is enabled and the built text is not empty. The
            // text is built once for the check and again for the clip.
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE
            );
            ClipData clip = ClipData.newPlainText(
                getString(R.string.app_name) + " " + getString(R.string.txtid_copy),
                buildBarcodeText(selectedBarcode)
            );
            clipboard.setPrimaryClip(clip);
            ToastUtils.makeToastFromText(
                getContext(),
                getString(R.string.txtid_data_copied),
                Toast.LENGTH_SHORT
            ).show();
        }
        // Counts every opened result, for example a stored 4 becomes 5.
        long SuccessCounter = GenericPrefs.getLongPref("ACTION_SUCCESS_COUNTER", 0L) + 1;
        GenericPrefs.putLongPref("ACTION_SUCCESS_COUNTER", SuccessCounter);
        MainActivity.isAdsReady = true;
        Bundle bundle = new Bundle();
        bundle.putSerializable(
            "intent_extras_base_qr_code",
                selectedBarcode
        );
        bundle.putBoolean("intent_extras_scanned", true);
        intent.putExtras(bundle);
        // This flag is one of the conditions onLazyLoad checks before it shows the thumbs-up on a
        // later launch.
        GenericPrefs.putBooleanPref("RATE_ME_SCANNED_ONCE", true);
        // Uses the same cutoff and show flag as onLazyLoad, so the thumbs-up can appear right
        // after the first result.
        if (
            thumbsUpLayout != null
                && GenericPrefs.getLongPref("RATE_ME_CONDITION", 1L) < 10000001
                && GenericPrefs.getBooleanPref("IS_SHOW_THUMB_UP", Boolean.FALSE)
        ) {
            thumbsUpLayout.setVisibility(View.VISIBLE);
        }
        startActivity(intent);
        if (scanSession != null) {
            if (scanNotifierLayout != null) {
                scanNotifierLayout.setVisibility(View.GONE);
            }
            scanSession.clearSession();
            scanSession.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent output) {
        super.onActivityResult(requestCode, resultCode, output);
        if (resultCode == Activity.RESULT_OK) {
            // Code 1104 is the chooser started by openImagePicker. The camera is paused, and the
            // image is then scanned by file path, by a bitmap decoded from the MediaStore DATA
            // column, or by a bitmap loaded from the URI when no path resolves.
            if (requestCode == 1104) {
                if (output != null) {
                    // Pause the camera while the picked image is scanned
                    pauseCamera();
                    Uri imageUri = output.getData();
                    String imagePath = ImageFileUtils.getPathFromUri(getActivity(), imageUri);
                    if (imagePath != null) {
                        // Below Q, or with read permission, the resolved path is scanned directly.
                        // Otherwise the file is decoded from the path the content resolver
                        // reports.
                        if (
                            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                                || hasImagePermission()
                        ) {
                            scanSession.scanImagePath(imagePath, 0);
                        } else {
                            try {
                                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                                Cursor cursor = getContext()
                                    .getContentResolver()
                                    .query(output.getData(), filePathColumn, null, null, null);
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                String picturePath = cursor.getString(columnIndex);
                                cursor.close();
                                Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                                if (bitmap == null) {
                                    // A null decode jumps to the catch, which retries the scan by
                                    // path, as any failed query or read does.
                                    throw new Exception();
                                }
                                bitmap = BitmapUtils.correctRotation(getContext(), bitmap, imageUri);
                                scanSession.scanBitmap(bitmap, false, 0);
                            } catch (Exception error) {
                                scanSession.scanImagePath(imagePath, 0);
                            }
                        }
                    } else {
                        // When no file path resolves, the bitmap is read from the URI itself and
                        // its rotation corrected before the scan. A null result shows the failure
                        // message.
                        Bitmap bitmap = BitmapUtils.loadBitmap(getActivity(), imageUri);
                        if (bitmap != null) {
                            bitmap = BitmapUtils.correctRotation(getContext(), bitmap, imageUri);
                            scanSession.scanBitmap(bitmap, false, 0);
                        } else {
                            showMessage("scan_from_gallery_failed");
                        }
                    }
                }
            }
        }
        // Checked whatever the resultCode is: a request code of 1990 with the permission now held
        // starts the camera.
        if (
            requestCode == 1990 && hasCameraPermission()
        ) {
            startCamera(getArguments());
        }
    }

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frmt_scan_camerax_fragment, container, false);
        // Every touch on the root view goes to handleTouch, which drives the pinch zoom.
        rootView.setOnTouchListener(
            new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    return handleTouch(event);
                }
            }
        );
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cameraController != null) {
            // Stops scanning in the presenter when the fragment is destroyed.
            cameraController.disableScanning();
        }
        if (activeInstance == this) {
            activeInstance = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode,
        String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1990) {
            // A grant value of 0 is PackageManager.PERMISSION_GRANTED. Camera code 1990 starts the
            // camera when granted, and storage code 502 opens the image chooser when granted.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                startCamera(getArguments());
            } else {
                // A denial, or an empty result array from a cancelled request, opens
                // PermissionDeniedDialog with the matching request code.
                new PermissionDeniedDialog(
                    getActivity(),
                    1,
                    1990
                );
            }
        } else if (requestCode == 502) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                openImagePicker();
            } else {
                new PermissionDeniedDialog(
                    getActivity(),
                    2,
                    502
                );
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the active instance resumes. An inactive fragment's camera and notifier are left as
        // they are.
        if (activeInstance != this) return;
        if (cameraController == null) {
            if (hasCameraPermission()) {
                startCamera(getArguments());
            }
        }
        if (cameraController != null) {
            scanSession.resumeSession();
        }
        MainActivity activity = (MainActivity) getActivity();
        // Returns unless MainActivity shows tab position 0, so the scanner reset and pending
        // results wait until this tab is current.
        if (activity.getCurrentTabPosition() != 0) {
            return;
        }
        // While a scan is loading the scanner is not touched. Otherwise it pauses behind the exit
        // dialog, or restarts with the active-camera effect.
        if (!isProcessing) {
            if (activity.isExitDialogShowing()) {
                pauseCamera();
            } else {
                resetScanner(true);
            }
        }
        if (!hasCameraPermission()) {
            showControls(false);
        }

        // Opens the result for a barcode whose link was sent to the browser. Clearing it
        // afterwards keeps the screen from opening again on the next resume.
        if (pendingEntity != null) {
            openResultScreen(pendingEntity);
            pendingEntity = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraController != null) {
            // The presenter writes its own state into the saved bundle.
            cameraController.onSaveState(outState);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the camera every time the fragment stops.
        pauseCamera();
    }

    @Override
    public void onViewCreated(View root, Bundle savedState) {
        // Set before the views are bound, so the onResume that follows treats this fragment as
        // active.
        activeInstance = this;

        // Bind the methods after the creation of the Views
        super.onViewCreated(root, savedState);
        onLazyLoad(root, savedState);
        // Scans an image shared into MainActivity, if its intent carries one.
        handleSharedImage(null);

        // Runs after binding, so the permission request is made on an attached fragment.
        scheduleCameraPermissionRequest();
    }

    /**
     * Always returns true, which consumes every touch. Without a presenter it does nothing else. A
     * second finger going down records the starting distance, and later moves with two or more
     * pointers adjust zoom against it.
     */
    public boolean handleTouch(MotionEvent event) {
        if (cameraController == null) {
            return true;
        }
        int action = event.getActionMasked();
        if (event.getPointerCount() > 1) {
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                pinchDistance = pointerDistance(event);
            } else if (action == MotionEvent.ACTION_MOVE) {
                handlePinchZoom(event);
            }
        }
        return true;
    }

    /**
     * Pauses scanning in the presenter and leaves the active-camera overlay fully visible with any
     * running animation stopped. Both parts are guarded for null, so it can run before binding.
     */
    public synchronized void pauseCamera() {
        if (cameraController != null) {
            cameraController.pauseScanning();
        }
        if (activeCameraEffectView != null) {
            activeCameraEffectView.clearAnimation();
            activeCameraEffectView.setAlpha(1);
            activeCameraEffectView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Suspends scanning and resets zoom to 0 when a presenter exists. True plays the active-camera
     * animation on the overlay and hides the overlay when the animation ends. False hides the
     * overlay at once. The early return while detached skips both the animation and the permission
     * check.
     */
    public synchronized void resetScanner(boolean isScanning) {
        if (cameraController != null) {
            cameraController.suspendScanning();
            if (zoomSeekBar != null) {
                zoomSeekBar.setProgress(0);
            }
            updateZoomTint();
        }
        if (isScanning) {
            if (getActivity() == null) return;
            activeCameraEffectView.setAlpha(1);
            activeCameraEffectView.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(
                getContext(),
                R.anim.anm_active_camera
            );
            animation.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the overlay here, rather than when the animation starts, keeps it
                        // on screen for the whole animation.
                        activeCameraEffectView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                }
            );
            activeCameraEffectView.startAnimation(animation);
        } else {
            activeCameraEffectView.setAlpha(0);
            activeCameraEffectView.setVisibility(View.GONE);
        }

        if (!hasCameraPermission()) {
            showControls(false);
        }
    }

    @Override
    public void showMessage(String m) {
        // Returns while detached. Each call shows the scanning-failed toast text.
        if (getActivity() == null) return;
        ToastUtils.makeToastFromText(
            getActivity(),
            getActivity().getString(R.string.txtid_msg_scanning_failed),
            Toast.LENGTH_LONG
        ).show();
    }

    /**
     * Does nothing below Android M. The stored flag is set before the request is posted, so the
     * automatic prompt is made only once, whichever instance runs first. The request is posted 150
     * ms later.
     */
    public void scheduleCameraPermissionRequest() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // request permission after the fragment created
        if (isAdded() && getActivity() != null) {
            if (AppSettings.isCameraPermission(getActivity())) {
                return;
            }
            AppSettings.setCameraPermission(getActivity(), true);
            new Handler(Looper.getMainLooper()).postDelayed(
                this::requestCameraPermission,
                150 /* ms */
            );
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this fragment becomes visible and active while another instance was active, its
        // scanner resets without the animation before this fragment takes over.
        if (isVisibleToUser && isFragmentActive()) {
            if (this != activeInstance) {
                resetScanner(false);
            }
            activeInstance = this;
        }
        // Runs on every visibility change: the batch tint is refreshed and the flash returns to
        // OFF, or to DISABLE when setFlashState finds no flash or permission.
        updateBatchModeTint();
        setFlashState(Const.FlashToggleState.OFF);
        // When the fragment is hidden, the presenter's enabled field is set to false.
        if (!isVisibleToUser && cameraController != null) {
            cameraController.enabled = false;
        }
    }

    public static ScanBarcodeCameraXFragment getActiveInstance() {
        return activeInstance;
    }

    @Override
    public void showScannedResults(
        List<BarcodeEntity> scannedBarcodes,
        List<BarcodeEntity> newBarcodes,
        List<BarcodeEntity> savedBarcodes
    ) {
        // Returns when no fragment is active, before any sound, vibration or UI change.
        if (getActiveInstance() == null) return;

        // Sound and vibration feedback for the scan
        ScanOptionsDialog resultMessageDialog = new ScanOptionsDialog(getActivity());
        resultMessageDialog.setSoundEnabled(AppSettings.isSound(getActivity()));
        resultMessageDialog.setVibrateEnabled(AppSettings.isVibrate(getActivity()));
        resultMessageDialog.show();

        // The last entry of scannedBarcodes gives the title, so the list must not be empty.
        BarcodeEntity lastBarcode = scannedBarcodes.get(scannedBarcodes.size() - 1);
        boolean isDuplicated = false;
        // The duplicated prefix is added when the last barcode's rawData matches any entry of
        // newBarcodes.
        for (BarcodeEntity b : newBarcodes) {
            if (b.rawData.equals(lastBarcode.rawData)) {
                isDuplicated = true;
            }
        }
        String lastBarcodeTitle = (
            isDuplicated
                ? getResources().getString(R.string.new_txtid_duplicated) + " "
                : ""
        ) + BarcodeUtils.getFullFormatLabel(
            getContext(),
            lastBarcode
        ) + " - " + BarcodeUtils.getBarcodeTitle(
            lastBarcode
        );
        // Example: scannedBarcodes of 3 and savedBarcodes of 1 give 2, which appends "2 saved".
        // The extra lines are added only when more than one barcode was scanned.
        int numNewBarcodes = scannedBarcodes.size() - savedBarcodes.size();
        if (scannedBarcodes.size() > 1) {
            if (newBarcodes.size() > 0) {
                lastBarcodeTitle +=
                    "\n" +
                        newBarcodes.size() +
                        " " +
                        getString(R.string.new_txtid_duplicated);
            }
            if (numNewBarcodes > 0) {
                lastBarcodeTitle += "\n" + numNewBarcodes + " " + getString(
                    R.string.new_txtid_number_saved
                );
            }
        }

        AppSettings.isDuplicateBarcodes(getContext());
        boolean batchMode = AppSettings.isBatchMode(getContext());
        boolean manualScanning = AppSettings.isManualScanning(getContext());
        // Routing: exactly one counted barcode outside batch mode opens its result or its web
        // link. A count below the scanned size shows the notifier with the add button. Otherwise
        // the notifier shows the clickable indicator. Example: batch mode with one scanned and
        // none saved gives 1, which is not below 1, so the indicator path runs.
        if (numNewBarcodes == 1 && !batchMode) {
            BarcodeEntity b = scannedBarcodes.get(scannedBarcodes.size() - 1);
            // Web links open in the browser only when manual scanning is off and auto-open is on.
            // pendingEntity makes onResume show the result after the user returns, and any failure
            // in the conversion or the open falls back to the result screen.
            if (
                !manualScanning
                    && BarcodeUtils.isWebLinkType(b.qrCodeType)
                    && AppSettings.isAutoOpenUrls(getContext())
            ) {
                try {
                    BarcodeQrUrl url = BarcodeUtils.toQrUrl(b);
                    AppUtils.openUrl(getContext(), url.uri);
                    pendingEntity = b;
                } catch (Exception e) {
                    openResultScreen(b);
                }
            } else {
                openResultScreen(b);
            }
        } else if (numNewBarcodes < scannedBarcodes.size()) {
            showScanNotifier(lastBarcodeTitle, false, true);
        } else {
            showScanNotifier(lastBarcodeTitle, true, false);
        }
    }

    @Override
    public void showBarcodeDetails(BarcodeEntity barcode, boolean appClose) {
        // Sound and vibration feedback for the scan
        ScanOptionsDialog resultMessageDialog = new ScanOptionsDialog(getActivity());
        resultMessageDialog.setSoundEnabled(AppSettings.isSound(getActivity()));
        resultMessageDialog.setVibrateEnabled(AppSettings.isVibrate(getActivity()));
        resultMessageDialog.show();

        if (
            BarcodeUtils.isWebLinkType(barcode.qrCodeType)
                && AppSettings.isAutoOpenUrls(getContext())
        ) {
            try {
                BarcodeQrUrl url = BarcodeUtils.toQrUrl(barcode);
                AppUtils.openUrl(getContext(), url.uri);
                pendingEntity = barcode;
            } catch (Exception e) {
                openResultScreen(barcode);
            }
        } else {
            openResultScreen(barcode);
        }

        if (appClose && !getActivity().isDestroyed()) {
            // Close the App
            Activity activity = getActivity();
            activity.finish();
        }
    }

    // Gallery and image picker
    public final void requestStoragePermission() {
        // Uses code 502, which onRequestPermissionsResult maps to opening the image chooser when
        // granted.
        requestPermissions(
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
            502
        );
    }

    public final void openImagePicker() {
        // Any image MIME type is accepted through ACTION_GET_CONTENT in a system chooser, and the
        // picked URI returns to onActivityResult under code 1104.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
            Intent.createChooser(intent, getString(R.string.txtid_select_image)),
            1104
        );
    }

    /**
     * Schedules eight pulseFlashIcon calls 200 ms apart, from 0 to 1400 ms, with the primary color
     * resolved once up front. new Handler() binds to the calling thread's looper. Each callback
     * checks again, so an early state change stops the blinking.
     */
    public void startFlashPulse() {
        if (
            getActivity() != null
                && !getActivity().isDestroyed()
                && flashToggleLayout != null
                && flashState == Const.FlashToggleState.OFF
        ) {
            TypedValue colorPrimary = new TypedValue();
            getContext()
                .getTheme()
                .resolveAttribute(androidx.appcompat.R.attr.colorPrimary, colorPrimary, true);
            for (int i = 0; i < 8; i++) {
                final int temp = i;
                new Handler().postDelayed(
                    () -> pulseFlashIcon(temp, colorPrimary),
                    i * 200
                );
            }
        }
    }

    @SuppressLint("ResourceType")
    public void setFlashState(Const.FlashToggleState state) {
        if (flashToggleLayout == null) return;
        if (getActivity() == null || getActivity().isDestroyed()) return;
        // The requested state is replaced with DISABLE whenever camera permission or flash support
        // is missing, and the stored flashState follows that override.
        if (!hasCameraPermission() || !hasFlash()) {
            state = Const.FlashToggleState.DISABLE;
        }

        flashState = state;
        switch (state) {
            case DISABLE:
                flashToggleLayout.setEnabled(false);
                flashToggleLayout.setClickable(false);
                flashIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.clr_tab_text_inactive));
                break;
            case OFF:
                flashToggleLayout.setEnabled(true);
                flashToggleLayout.setClickable(true);
                flashIcon.clearColorFilter();
                break;
            // Any state other than DISABLE and OFF keeps the toggle enabled and tints the icon
            // with the theme primary color.
            default:
                flashToggleLayout.setEnabled(true);
                flashToggleLayout.setClickable(true);
                TypedValue colorPrimary = new TypedValue();
                getContext()
                    .getTheme()
                    .resolveAttribute(androidx.appcompat.R.attr.colorPrimary, colorPrimary, true);
                flashIcon.setColorFilter(colorPrimary.data);
                break;
        }
    }

    /**
     * The camera tile goes to onScanFromCameraClick and the gallery tile to
     * onScanFromGalleryClick.
     */
    public final void bindGalleryClicks(View root) {
        View galleryLayout = root.findViewById(R.id.clyt_scan_from_camerax);
        View scanFromGalLayout = root.findViewById(R.id.clyt_scan_from_gallery);
        galleryLayout.setOnClickListener(this::onScanFromCameraClick);
        scanFromGalLayout.setOnClickListener(this::onScanFromGalleryClick);
    }

    /**
     * addButton and clickable each show their icon, or make it INVISIBLE so it keeps its space.
     * When both are false, the icons and the count are GONE, leaving a plain message as used for
     * the batch hints.
     */
    public void showScanNotifier(String text, boolean clickable, boolean addButton) {
        if (scanNotifierLayout == null) return;
        scanNotifierLayout.setVisibility(View.VISIBLE);
        if (addButton) {
            scanNotifierAddButton.setVisibility(View.VISIBLE);
        } else {
            scanNotifierAddButton.setVisibility(View.INVISIBLE);
        }
        if (clickable) {
            scanNotifierIndicator.setVisibility(View.VISIBLE);
        } else {
            scanNotifierIndicator.setVisibility(View.INVISIBLE);
        }
        if (!addButton && !clickable) {
            scanNotifierAddButton.setVisibility(View.GONE);
            scanNotifierIndicator.setVisibility(View.GONE);
            scanNotifierCount.setVisibility(View.GONE);
        } else {
            ArrayList<BarcodeEntity> scannedBarcodes = scanSession.getScannedBarcodes();
            int count;
            if (scannedBarcodes != null) {
                count = scannedBarcodes.size();
            } else {
                count = 0;
            }
            // The count appears only when more than one barcode was scanned, for example "4". A
            // single barcode or an empty session leaves it blank and invisible.
            if (count <= 1) {
                scanNotifierCount.setVisibility(View.INVISIBLE);
                scanNotifierCount.setText("");
            } else {
                scanNotifierCount.setVisibility(View.VISIBLE);
                scanNotifierCount.setText(String.valueOf(count));
            }
        }
        scanNotifierText.setText(text);
        if (LocaleUtils.isLayoutRtl()) {
            YoYo.with(Techniques.SlideInLeft).duration(250).playOn(scanNotifierLayout);
        } else {
            YoYo.with(Techniques.SlideInRight).duration(250).playOn(scanNotifierLayout);
        }
    }

    @Override
    public void onPause() {
        // Adds nothing beyond the base class. Camera pausing happens in onStop.
        super.onPause();
    }

    public void refreshLayout(boolean animate) {
        // Re-runs the control placement pass, which is posted until after layout.
        layoutControls();
    }

}
