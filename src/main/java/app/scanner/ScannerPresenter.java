/*
 * Runs a CameraX barcode scanner. It binds a preview and an analysis use case to the fragment's
 * lifecycle and turns each analysis frame into barcode results for the callback. When the native
 * flag is set, frames go to ML Kit and, where allowed, to a background ZXing pass as well;
 * otherwise ZXing alone decodes them on the analysis thread. Public mutable fields carry state
 * between frames and threads: the pending lists, counters, the analyzing flag and lastBarcode.
 * Camera setup goes through restartScanning, which runs startCamera; startCamera waits for the
 * provider to arrive asynchronously before anything is bound.
 */
package app.scanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.ViewModelProvider;

import app.barcode.util.YuvConverter;

import com.alvirix.barcode.qrcode.scanner.misc.Const;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes.view.MyScannerDecorateView;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import app.barcode.BarcodeUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.scannerui.ScanBarcodeCameraXFragment;
import ui.ScannerViewModel;

public class ScannerPresenter {
    public final PreviewView previewView;
    public ScanBarcodeCameraXFragment fragment;
    public final ScanCallback callback;
    /**
     * Holds the most recent ZXing decode. It is nulled at the start of a frame that finds it set,
     * and again when a decode attempt throws.
     */
    public BarcodeEntity lastBarcode;
    public MyScannerDecorateView decorateView;
    /**
     * Created lazily by decodeWithZxing and reused for every decode after that.
     */
    public MultiFormatReader reader;
    public boolean torchOn = false;
    /**
     * Collects detections across consecutive ML Kit frames until resultCounter reaches
     * requiredHits; the first list received is kept, and later frames append to it.
     */
    public List<Barcode> pendingBarcodes = null;
    /**
     * Counts the frames folded into pendingBarcodes since the last reset.
     */
    public int resultCounter = 0;
    /**
     * Counts background ZXing passes; it returns to 0 on the 86th pass, which is when the
     * low-light check runs.
     */
    public int frameCounter = 0;
    /**
     * scannedBarcodes holds non-linear codes reported at once, and repeatedBarcodes holds linear
     * codes confirmed over several frames; both are nulled at the start of each frame that finds
     * either of them set.
     */
    public List<BarcodeEntity> scannedBarcodes, repeatedBarcodes;

    /**
     * Set by suspendScanning. While it is false, frames that arrive within 1500 ms of
     * lastPauseTime are dropped.
     */
    public boolean paused = false;

    /**
     * Lets only one ZXing decode run at a time, and stops processFrame from scheduling the
     * background pass while set.
     */
    public boolean analyzing = false;

    /** Cleared by the screen while it is hidden. */
    public boolean enabled = true;

    /**
     * lastFoundTime is stamped whenever a hit is delivered; lastPauseTime drives the 1500 ms frame
     * gate in processFrame.
     */
    public long lastFoundTime = 0L, lastPauseTime = 0L;
    /**
     * A linear value is reported once it has been counted this many times after its first
     * occurrence in pendingBarcodes.
     */
    public int requiredHits = 1;
    public CameraSelector cameraSelector = null;
    public ProcessCameraProvider cameraProvider = null;
    public Preview previewUseCase = null;
    public ImageAnalysis analysisUseCase = null;
    // 1 = back camera, 0 = front camera
    public int lensFacing = 1;
    /**
     * Camera returned by the last successful preview bind. Zoom and torch calls go through it and
     * do nothing while it is null.
     */
    public Camera boundCamera;
    /**
     * Single analysis thread, created on the first bindAnalysis and reused on later rebinds.
     */
    private ExecutorService cameraExecutor;

    public ScannerPresenter(ScanBarcodeCameraXFragment fragment, ScanCallback callback, PreviewView previewView, MyScannerDecorateView zfinderOverlay) {
        this.fragment = fragment;
        this.previewView = previewView;
        this.callback = callback;
        this.decorateView = zfinderOverlay;
    }

    // Returns 0 for 4:3 and 1 for 16:9, whichever is closer to the given size.
    public final int computeAspectRatio(final int width, final int height) {
        final double ratio = (double) Math.max(width, height) / Math.min(width, height);
        // A tie goes to 4:3.
        if (Math.abs(ratio - (double)4 / 3) <= Math.abs(ratio -  (double)16 / 9)) {
            return 0;
        }
        return 1;
    }

    /**
     * Replaces the preview use case. The old one is unbound, a new one is built for the display's
     * current aspect ratio and rotation, and it is bound to the fragment's lifecycle with the
     * current selector. Requires cameraProvider and a display attached to previewView.
     */
    public final void bindPreview() {
        final ProcessCameraProvider provider = cameraProvider;
        if (provider == null) {
            return;
        }

        if (previewUseCase != null) {
            provider.unbind(previewUseCase);
        }
        // Preview
        previewUseCase = new Preview.Builder()
                .setTargetAspectRatio(getAspectRatio())
                .setTargetRotation(previewView.getDisplay().getRotation())
                .build();
        previewUseCase.setSurfaceProvider(previewView.getSurfaceProvider());
        try {
            boundCamera =
                    provider.bindToLifecycle(fragment,
                            cameraSelector,
                            previewUseCase);
            // Passing false refreshes the flash button for the new camera without toggling the
            // torch.
            setTorch(false);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }
    }

    /**
     * Rebuilds the analysis use case with a fresh ML Kit scanner client. The Camera returned by
     * this bind is not stored, so zoom and torch keep acting on the one from bindPreview.
     */
    public final void bindAnalysis() {
        final BarcodeScanner barcodeScanner = BarcodeScanning.getClient();
        final ProcessCameraProvider provider = cameraProvider;
        if (provider == null) {
            return;
        }

        if (analysisUseCase != null) {
            provider.unbind(analysisUseCase);
        }

        analysisUseCase = new ImageAnalysis.Builder().setTargetAspectRatio(getAspectRatio()).setTargetRotation(previewView.getDisplay().getRotation()).build();
        if (cameraExecutor == null) {
            cameraExecutor = Executors.newSingleThreadExecutor();
        }
        // The analyzer holds this presenter and the scanner, so every frame reaches processFrame
        // on the single executor thread.
        analysisUseCase.setAnalyzer(cameraExecutor, new BarcodeAnalyzer(this, barcodeScanner));

        try {
            provider.bindToLifecycle(
                    fragment,
                    cameraSelector,
                    analysisUseCase);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }

    }

    public final void bindUseCases() {
        // Both binds read the display's rotation and metrics, so nothing is bound until
        // previewView is attached to a display.
        if (previewView == null || previewView.getDisplay() == null) {
            return;
        }
        bindPreview();
        bindAnalysis();
    }

    public final int getAspectRatio() {
        DisplayMetrics displayInfo = new DisplayMetrics();
        // Uses the display's real size, including system bars, which computeAspectRatio reduces to
        // 0 or 1.
        previewView.getDisplay().getRealMetrics(displayInfo);
        return computeAspectRatio(displayInfo.widthPixels, displayInfo.heightPixels);
    }

    /**
     * Builds a selector for lensFacing and unbinds every use case, then waits for the view model's
     * camera provider; binding happens in onCameraProviderReady once the LiveData delivers it.
     */
    private void startCamera() {
        if (fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
            return;
        }

        cameraSelector =
                new CameraSelector.Builder()
                        .requireLensFacing(lensFacing)
                        .build();
        // Nulled so that zoom and torch calls do nothing until bindPreview stores a new camera.
        boundCamera = null;
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }

        ViewModelProvider.AndroidViewModelFactory factory =
                ViewModelProvider.AndroidViewModelFactory.getInstance(
                        fragment.getActivity().getApplication());
        ScannerViewModel scannerViewModel =
                new ViewModelProvider(fragment, factory)
                        .get(ScannerViewModel.class);

        // The observer is tied to the fragment's view lifecycle, so delivery stops once that view
        // is destroyed.
        scannerViewModel
                .getCameraProviderLiveData()
                .observe(fragment.getViewLifecycleOwner(), this::onCameraProviderReady);
    }

    /**
     * Keeps the provider for later rebinds. Without camera permission it asks the fragment to
     * request permission instead of binding.
     */
    private void onCameraProviderReady(ProcessCameraProvider cameraProvider) {
        this.cameraProvider = cameraProvider;
        if (fragment.hasCameraPermission()) {
            bindUseCases();
        } else {
            fragment.scheduleCameraPermissionRequest();
        }
    }

    public void restartScanning() {
        torchOn = false;
        if (fragment != null) {
            fragment.setFlashState(Const.FlashToggleState.OFF);
        }
        // Resets torch state and the flash button, then runs startCamera 50 ms later on the main
        // looper, the thread that LiveData observation requires.
        new Handler(Looper.getMainLooper())
                .postDelayed(
                        this::startCamera,
                        50);

    }
    /**
     * Stamps the pause time, sets paused and discards every partial result, so the restarted
     * camera starts with empty buffers and counters.
     */
    public void suspendScanning() {
        lastPauseTime = System.currentTimeMillis();
        paused = true;
        scannedBarcodes = null;
        repeatedBarcodes = null;
        pendingBarcodes = null;
        resultCounter = 0;
        lastBarcode = null;
        restartScanning();
    }

    /**
     * ratio is CameraX linear zoom, from 0 (minimum) to 1 (maximum); it is ignored until a camera
     * is bound.
     */
    public void setZoomRatio(float ratio) {
        if (boundCamera == null) {
            return;
        }
        boundCamera.getCameraControl().setLinearZoom(ratio);
    }

    /**
     * Stops preview and analysis by unbinding every use case, and resets paused to false.
     */
    public void disableScanning() {
        paused = false;
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }
    /**
     * Has the same effect as disableScanning.
     */
    public void pauseScanning() {
        paused = false;
        if (cameraProvider != null) {
            cameraProvider.unbindAll();
        }
    }

    /**
     * Handles every analysis frame on the camera thread. Each path closes image, either directly
     * or after its asynchronous users finish. Under CameraX's default keep-latest strategy, no
     * further frame arrives until the current one is closed.
     */
    public void processFrame(BarcodeScanner visionScanner, ImageProxy image) {
        Image ml_image;

        long now = System.currentTimeMillis();
        // Example: with lastPauseTime at 10,000 ms and now at 11,200 ms, the gap of 1,200 is under
        // 1,500, so the frame is discarded unless paused is true.
        if (!paused && now - lastPauseTime < 1500) {
            image.close();
            return;
        }

        // Clear the results left over from the previous frame.
        if (scannedBarcodes != null || repeatedBarcodes != null || lastBarcode != null) {
            scannedBarcodes = null;
            repeatedBarcodes = null;
            pendingBarcodes  = null;
            resultCounter    = 0;
            lastBarcode      = null;
        }

        ml_image = image.getImage();
        // Passing the frame's rotation lets ML Kit read codes in their upright orientation.
        InputImage inputImage = InputImage.fromMediaImage(ml_image, image.getImageInfo().getRotationDegrees());
        // Width and height are passed swapped. The crop clamps below follow the same swap: the
        // frame width limits the bottom edge and the height limits the right edge.
        decorateView.setPreviewSize(image.getHeight(), image.getWidth());

        if (MyApplication.isNativeLoaded) {
            // The image is closed only once the ML Kit task has completed, whether it succeeded or
            // failed, and any background ZXing pass on it has finished.
            boolean runZxing = !MyApplication.isLowMemory && lensFacing == 1 && !analyzing;
            // ZXing runs alongside ML Kit only for the back camera, when memory is not low and no
            // decode holds the flag. In that case the count starts at 2, and whichever user
            // reaches 0 closes the frame. Example: ML Kit completes first (2 to 1, no close), then
            // ZXing finishes (1 to 0, close).
            AtomicInteger pendingUsers = new AtomicInteger(runZxing ? 2 : 1);
            // The complete listener fires after both success and failure, so the ML Kit share of
            // the count is always released.
            visionScanner.process(inputImage)
                    .addOnSuccessListener(barcodes -> onBarcodesDetected(image, barcodes))
                    .addOnCompleteListener(task -> {
                        if (pendingUsers.decrementAndGet() == 0) {
                            closeImage(image, task);
                        }
                    });

            if (runZxing) {
                // The decrement sits in finally, so the frame is still released if
                // analyzeFrameAsync throws.
                AsyncTask.execute(() -> {
                    try {
                        analyzeFrameAsync(image);
                    } finally {
                        if (pendingUsers.decrementAndGet() == 0) {
                            image.close();
                        }
                    }
                });
            }
        } else {
            // Without the native flag, ZXing decodes synchronously here, and only for the back
            // camera when no other decode holds the analyzing flag.
            if (lensFacing != 1 || analyzing) {
                image.close();
                return;
            }
            if (analyzing) {
                analyzing = false;
                return;
            }
            try {
                analyzing = true;
                ImageProxy.PlaneProxy[] planes = image.getPlanes();
                int width = image.getWidth();
                int height = image.getHeight();
                ByteBuffer[] buffers = new ByteBuffer[3];
                int[] rowStrides = new int[3];
                int[] pixelStrides = new int[3];
                for (int planeIndex = 0; planeIndex < 3; planeIndex = planeIndex + 1) {
                    buffers[planeIndex] = YuvConverter.duplicateBuffer(planes[planeIndex].getBuffer());
                    rowStrides[planeIndex] = planes[planeIndex].getRowStride();
                    pixelStrides[planeIndex] = planes[planeIndex].getPixelStride();
                }
                // Only the luminance plane is decoded; all three planes are kept for building the
                // color crop below.
                Result zxingResult = decodeWithZxing(YuvConverter.buildBinaryBitmap(
                        buffers[0], width, height, rowStrides[0], pixelStrides[0]));
                if (zxingResult != null) {
                    lastBarcode = BarcodeUtils.entityFromZxing(zxingResult);
                }
                if (lastBarcode != null) {
                    ResultPoint[] points = zxingResult.getResultPoints();
                    // The box starts from the first and last result points, then widens to their
                    // extremes, treating 0 as unset. Example: points (120,80), (300,90) and
                    // (110,260) start it at left 120, top 80, right 110, bottom 260; the loop ends
                    // with left 110, top 80, right 300, bottom 260.
                    Rect box = new Rect(
                            (int) points[0].getX(),
                            (int) points[0].getY(),
                            (int) points[points.length - 1].getX(),
                            (int) points[points.length - 1].getY());
                    for (ResultPoint point : points) {
                        if (box.left == 0 || box.left > point.getX()) {
                            box.left = (int) point.getX();
                        }
                        if (box.right == 0 || box.right < point.getX()) {
                            box.right = (int) point.getX();
                        }
                        if (box.top == 0 || box.top > point.getY()) {
                            box.top = (int) point.getY();
                        }
                        if (box.bottom == 0 || box.bottom < point.getY()) {
                            box.bottom = (int) point.getY();
                        }
                    }
                    // Pads the box by 150 px horizontally and 120 px vertically, then clamps it to
                    // the frame. For example, box (110,80,300,260) becomes (-40,-40,450,380), and
                    // raising the negative left and top gives (0,0,450,380).
                    Rect expanded = new Rect(box.left - 150, box.top - 120, box.right + 150, box.bottom + 120);
                    if (expanded.left < 0) {
                        expanded.left = 0;
                    }
                    if (expanded.top < 0) {
                        expanded.top = 0;
                    }
                    // top plus height is the bottom edge, so this check caps the bottom at the
                    // frame width; the next check caps the right edge at the frame height.
                    if (expanded.top + expanded.height() >= width) {
                        expanded.bottom = width;
                    }
                    if (expanded.left + expanded.width() >= height) {
                        expanded.right = height;
                    }
                    Bitmap bitmap = YuvConverter.decodeYuvToBitmap(buffers, expanded, width, height, rowStrides, pixelStrides, lensFacing);
                    if (lastBarcode != null && lastBarcode.rawData != null) {
                        // The callback is invoked on the UI thread. The barcode, bitmap and box
                        // are captured now, before this frame's state changes.
                        final BarcodeEntity hit = lastBarcode;
                        // The callback receives the unpadded box, while the bitmap uses the padded
                        // crop.
                        fragment.getActivity().runOnUiThread(() -> notifyBarcodeHit(hit, bitmap, box));
                        lastFoundTime = System.currentTimeMillis();
                    }
                }
            } catch (Exception ignored) {
                lastBarcode = null;
            } finally {
                analyzing = false;
                image.close();
            }
        }
    }

    /**
     * Reports whether the bound camera has a flash unit, not whether the torch is lit; returns
     * null when no camera is bound.
     */
    public Boolean isTorchOn() {
        if(boundCamera == null ) {
            return null;
        }
        return boundCamera.getCameraInfo().hasFlashUnit();
    }

    /**
     * With redirect true, the torch on the camera is toggled; with false, only the flash button is
     * synced to torchOn. If no camera is bound or it has no flash unit, the button is disabled and
     * torchOn is left as it was.
     */
    public void setTorch(boolean redirect) {
        if (this.boundCamera != null && this.boundCamera.getCameraInfo().hasFlashUnit()) {
            boolean result;
            if (redirect) {
                result = this.torchOn = !this.torchOn;
                this.boundCamera.getCameraControl().enableTorch(this.torchOn);
            } else result = this.torchOn;
            if (result)
                this.fragment.setFlashState(Const.FlashToggleState.ON);
            else
                this.fragment.setFlashState(Const.FlashToggleState.OFF);
        } else
            this.fragment.setFlashState(Const.FlashToggleState.DISABLE);
    }

    /**
     * Flips lensFacing and restarts the camera with the new lens. Switching to the front camera
     * first turns the torch state and button off.
     */
    public void switchCamera() {
        if (lensFacing == 1)
            lensFacing = 0;
        else
            lensFacing = 1;
        if (lensFacing == 0) {
            if(torchOn) {
                torchOn = false;
                fragment.setFlashState(Const.FlashToggleState.OFF);
            }
        }
        try {
            restartScanning();
        }catch (Exception ignored){
        }

    }
    public void onSaveState(Bundle state) {    }

    /**
     * Handles each ML Kit result on the main thread, which is the default for Task listeners.
     * Non-linear codes are reported at once with cropped bitmaps. Linear codes are buffered in
     * pendingBarcodes and reported only when a raw value repeats. An empty result resets the
     * buffer, so repeats must come from consecutive frames that have detections.
     */
    private void onBarcodesDetected(ImageProxy image, List barcodes) {
        if (barcodes.size() == 0) {
            pendingBarcodes = null;
            resultCounter = 0;
            return;
        }

        // Non-linear formats are reported on the first detection.
        List<Rect> barcodeRect = new ArrayList<>();
        for (int currI = 0; currI < barcodes.size(); ++currI) {
            Barcode currBarcode = (Barcode) barcodes.get(currI);
            // isSupportedFormat returns true for linear formats, so they are skipped here and left
            // to the repeat count below.
            if (isSupportedFormat(currBarcode)) {
                continue;
            }
            if (currBarcode.getRawValue() == null) {
                continue;
            }
            if (scannedBarcodes == null) {
                scannedBarcodes = new ArrayList<>();
            }
            BarcodeEntity barcodeEntity;
            barcodeEntity = BarcodeUtils.entityFromMlKit(currBarcode);

            scannedBarcodes.add(barcodeEntity);
            // Rects are added in step with entities, so index i in both lists refers to the same
            // code.
            barcodeRect.add(currBarcode.getBoundingBox());
        }
        if (scannedBarcodes != null) {
            List<Bitmap>  barcodeBitmaps = new ArrayList<>();
            ImageProxy.PlaneProxy[] planes = image.getPlanes();
            java.nio.ByteBuffer[] bufs = new java.nio.ByteBuffer[3];
            int[] rS = new int[3];
            int[] pS = new int[3];
            for (int p = 0; p < 3; p++) {
                bufs[p] = YuvConverter.duplicateBuffer(planes[p].getBuffer());
                rS[p]   = planes[p].getRowStride();
                pS[p]   = planes[p].getPixelStride();
            }
            int iWidth  = image.getWidth();
            int iHeight = image.getHeight();
            for (int currI = 0; currI < scannedBarcodes.size(); ++currI) {
                Rect rect = barcodeRect.get(currI);
                  // Pads the box by 50 px horizontally and 80 px vertically, clamped the same way
                  // as the ZXing crop. For example, box (400,300,600,420) becomes
                  // (350,220,650,500), and with a frame width of 480 the bottom is capped at 480.
                  Rect cropRect = new Rect(
                          rect.left - 50,
                          rect.top - 80,
                          rect.right + 50,
                          rect.bottom + 80);
                  if (cropRect.left < 0) cropRect.left = 0;
                  if (cropRect.top < 0) cropRect.top = 0;
                  if (cropRect.top + cropRect.height() >= iWidth) cropRect.bottom = iWidth;
                  if (cropRect.left + cropRect.width()  >= iHeight) cropRect.right  = iHeight;
                barcodeBitmaps.add(YuvConverter.decodeYuvToBitmap(bufs, cropRect, iWidth, iHeight, rS, pS, lensFacing));
            }
            // Every accepted non-linear code from this frame is delivered together with its crop
            // and its box.
            callback.onBarcodesFound(scannedBarcodes, barcodeBitmaps, barcodeRect);
            lastFoundTime = System.currentTimeMillis();
        }
        // The first frame after a reset replaces the buffer; later frames append to it.
        if (resultCounter == 0) {
            pendingBarcodes = barcodes;
        } else {
            pendingBarcodes.addAll(barcodes);
        }
        // Linear formats are only reported once the same value has been seen repeatedly.
        if (resultCounter >= requiredHits) {
            barcodeRect = new ArrayList<>();
            Map<String, Integer> result = new HashMap<>();
            for (int currI = 0; currI < pendingBarcodes.size(); ++currI) {
                Barcode currBarcode = pendingBarcodes.get(currI);
                if (!isSupportedFormat(currBarcode)) {
                    continue;
                }
                String val = currBarcode.getRawValue();
                if (val == null) {
                    continue;
                }
                if (result.containsKey(val)) {
                    result.put(val, result.get(val) + 1);
                } else {
                    // The first sighting counts as 0, so a value needs requiredHits further
                    // sightings before it is reported; every sighting after that reports it again.
                    result.put(val, 0);
                }
                if (result.containsKey(val) && result.get(val) >= requiredHits) {
                    if (repeatedBarcodes == null) {
                        repeatedBarcodes = new ArrayList<>();
                        // barcodeRect restarts together with the list, so its indexes follow
                        // repeatedBarcodes.
                        barcodeRect = new ArrayList<>();
                    }

                    BarcodeEntity barcodeEntity = null;
                    barcodeEntity = BarcodeUtils.entityFromMlKit(currBarcode);
                    repeatedBarcodes.add(barcodeEntity);
                    barcodeRect.add(currBarcode.getBoundingBox());
                }
            }
            if (repeatedBarcodes != null) {
                List<Bitmap> repeatedBarcodeBitmaps = new ArrayList<>();
                ImageProxy.PlaneProxy[] planes = image.getPlanes();
                java.nio.ByteBuffer[] bufs = new java.nio.ByteBuffer[3];
                int[] rS = new int[3];
                int[] pS = new int[3];
                for (int p = 0; p < 3; p++) {
                    bufs[p] = YuvConverter.duplicateBuffer(planes[p].getBuffer());
                    rS[p]   = planes[p].getRowStride();
                    pS[p]   = planes[p].getPixelStride();
                }
                int iWidth  = image.getWidth();
                int iHeight = image.getHeight();
                for (int currI = 0; currI < repeatedBarcodes.size(); ++currI) {
                    Rect rect = barcodeRect.get(currI);
                    Rect rect2 = new Rect(
                            rect.left - 50,
                            rect.top - 80,
                            rect.right + 50,
                            rect.bottom + 80);
                    if (rect2.left < 0) {
                        rect2.left = 0;
                    }
                    if (rect2.top < 0) {
                        rect2.top = 0;
                    }
                    if (rect2.top + rect2.height() >= iWidth) {
                        rect2.bottom = iWidth;
                    }
                    if (rect2.left + rect2.width()  >= iHeight) {
                        rect2.right = iHeight;
                    }

                    repeatedBarcodeBitmaps.add(YuvConverter.decodeYuvToBitmap(bufs, rect2, iWidth, iHeight, rS, pS, lensFacing));
                }

                 // Confirmed linear codes are delivered the same way as non-linear ones, each with
                 // a padded crop.
                 callback.onBarcodesFound(repeatedBarcodes, repeatedBarcodeBitmaps, barcodeRect);
                lastFoundTime = System.currentTimeMillis();
            }
        }
        // After an evaluation, the buffer and counter reset whether or not anything repeated;
        // otherwise the counter advances by one.
        if (resultCounter >= requiredHits) {
            pendingBarcodes = null;
            resultCounter = 0;
        } else {
            resultCounter++;
        }
    }

    /** Linear barcode formats, which are only reported after repeated detections. */
    public final boolean isSupportedFormat(Barcode barcode){
        if(barcode.getFormat() ==  Barcode.FORMAT_CODE_39 ||  barcode.getFormat() ==  Barcode.FORMAT_CODE_93 || barcode.getFormat() ==  Barcode.FORMAT_CODE_128 || barcode.getFormat() ==  Barcode.FORMAT_UPC_A || barcode.getFormat() ==  Barcode.FORMAT_UPC_E || barcode.getFormat() ==  Barcode.FORMAT_EAN_8 || barcode.getFormat() ==  Barcode.FORMAT_EAN_13 || barcode.getFormat() ==  Barcode.FORMAT_ITF){
            return  true;
        }else {
            return false;
        }
    }

    /**
     * Reuses a single reader and resets it before each decode. Any exception, including finding no
     * code, yields null; a null bitmap also yields null.
     */
    public Result decodeWithZxing(BinaryBitmap image) {
        if (image == null) {
            return null;
        }

        if (reader == null) {
            reader = new MultiFormatReader();
        }

        reader.reset();

        try {
            return reader.decode(image);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The task is not read; the frame is closed whatever the outcome.
     */
    public static void closeImage(ImageProxy image, Task task) {
        image.close();
    }

    /**
     * Called on the UI thread when the periodic luminance check finds a dark frame.
     */
    private void showLowLightHint() {
        fragment.startFlashPulse();
    }

    /** Runs on UI thread; delivers a barcode hit to the host callback. */
    private void notifyBarcodeHit(BarcodeEntity barcode, Bitmap bitmap, Rect box) {
        callback.onBarcodeFound(barcode, bitmap, box);
    }

    /** Decodes the frame with ZXing in the background and checks for low light every 86 frames. */
    private void analyzeFrameAsync(ImageProxy image) {
        try {
            ImageProxy.PlaneProxy[] planes = image.getPlanes();
            int width = image.getWidth();
            int height = image.getHeight();
            java.nio.ByteBuffer[] bufs = new java.nio.ByteBuffer[3];
            int[] rS = new int[3];
            int[] pS = new int[3];
            for (int p = 0; p < 3; p++) {
                bufs[p] = YuvConverter.duplicateBuffer(planes[p].getBuffer());
                rS[p] = planes[p].getRowStride();
                pS[p] = planes[p].getPixelStride();
            }
            frameCounter++;
            // On the 86th pass, isMostlyDark checks the luminance plane and the counter resets, so
            // the check repeats every 86 passes. A dark result pulses the flash button, but only
            // while the activity is still alive.
            if (frameCounter == 86) {
                boolean dark = YuvConverter.isMostlyDark(bufs[0], width, height, rS[0], pS[0]);
                frameCounter = 0;
                if (dark && fragment != null && fragment.getActivity() != null
                        && !fragment.getActivity().isDestroyed()) {
                    fragment.requireActivity().runOnUiThread(() -> showLowLightHint());
                }
            }
            // Skipped while another decode holds the flag; finally releases the flag even after an
            // exception.
            if (!this.analyzing) {
                analyzing = true;
                // Only the luminance plane goes to ZXing; the color crop below uses all three
                // planes.
                Result zxingResult = decodeWithZxing(YuvConverter.buildBinaryBitmap(
                        bufs[0], width, height, rS[0], pS[0]));
                if (zxingResult != null) {
                    this.lastBarcode = BarcodeUtils.entityFromZxing(zxingResult);
                }
                if (this.lastBarcode != null) {
                    ResultPoint[] resultPoints = zxingResult.getResultPoints();
                    Rect boundingBox = new Rect(
                            (int) resultPoints[0].getX(),
                            (int) resultPoints[0].getY(),
                            (int) resultPoints[resultPoints.length - 1].getX(),
                            (int) resultPoints[resultPoints.length - 1].getY());
                    for (ResultPoint point : resultPoints) {
                        if (boundingBox.left == 0 || boundingBox.left > point.getX()) {
                            boundingBox.left = (int) point.getX();
                        }
                        if (boundingBox.right == 0 || boundingBox.right < point.getX()) {
                            boundingBox.right = (int) point.getX();
                        }
                        if (boundingBox.top == 0 || boundingBox.top > point.getY()) {
                            boundingBox.top = (int) point.getY();
                        }
                        if (boundingBox.bottom == 0 || boundingBox.bottom < point.getY()) {
                            boundingBox.bottom = (int) point.getY();
                        }
                    }
                    Rect crop = new Rect(boundingBox.left - 150, boundingBox.top - 120, boundingBox.right + 150, boundingBox.bottom + 120);
                    if (crop.left < 0) { crop.left = 0; }
                    if (crop.top < 0) { crop.top = 0; }
                    if (crop.top + crop.height() >= width)  { crop.bottom = width; }
                    if (crop.left + crop.width() >= height) { crop.right  = height; }
                    Bitmap bitmap = YuvConverter.decodeYuvToBitmap(bufs, crop, width, height, rS, pS, lensFacing);
                    // A hit is delivered only while scannedBarcodes is null, that is, while no
                    // non-linear ML Kit results are held.
                    if (this.scannedBarcodes == null && this.lastBarcode != null
                            && this.lastBarcode.rawData != null) {
                        final BarcodeEntity hit = this.lastBarcode;
                        fragment.getActivity().runOnUiThread(() -> notifyBarcodeHitAsync(hit, bitmap, boundingBox));
                        lastFoundTime = System.currentTimeMillis();
                    }
                }
            }
        } catch (Exception e) {
            this.lastBarcode = null;
        } finally {
            this.analyzing = false;
        }
    }

    /** Runs on UI thread; delivers a background ZXing hit to the host callback. */
    private void notifyBarcodeHitAsync(BarcodeEntity barcode, Bitmap bitmap, Rect box) {
        callback.onBarcodeFound(barcode, bitmap, box);
    }

    /**
     * Static entry point used by BarcodeAnalyzer; this method and forwardFrame only pass the frame
     * on to processFrame.
     */
    public static void handleFrame(ScannerPresenter p, BarcodeScanner s, ImageProxy img) {
        p.forwardFrame(s, img);
    }

    private void forwardFrame(BarcodeScanner s, ImageProxy img) {
        processFrame(s, img);
    }
}
