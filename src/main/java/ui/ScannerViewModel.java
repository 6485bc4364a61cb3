/*
 * Keeps the CameraX provider in a ViewModel, so a recreated scanner screen gets the same LiveData
 * instead of asking again. The request starts on the first call to the getter, and observers
 * receive the provider once the future completes.
 */
package ui;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

/**
 * Holds the camera provider for the scanner screen, so that it outlives configuration changes.
 */
public class ScannerViewModel extends AndroidViewModel {
    private MutableLiveData<ProcessCameraProvider> cameraProviderLiveData;

    public ScannerViewModel(@NonNull Application application) {
        super(application);
    }

    /** The provider is asked for once; its value comes on the main thread when it is ready. */
    public LiveData<ProcessCameraProvider> getCameraProviderLiveData() {
        // Lazy and one-time: later calls return the same LiveData whether or not the provider has
        // arrived yet.
        if (cameraProviderLiveData == null) {
            cameraProviderLiveData = new MutableLiveData<>();
            ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getApplication());
            // The listener runs on the main executor, which is why setValue, a main-thread-only
            // call, can be used here.
            future.addListener(() -> {
                try {
                    cameraProviderLiveData.setValue(future.get());
                } catch (ExecutionException | InterruptedException e) {
                    // On failure the stack trace is printed and no value is ever set, so observers
                    // simply receive nothing.
                    e.printStackTrace();
                }
            }, ContextCompat.getMainExecutor(getApplication()));
        }
        return cameraProviderLiveData;
    }
}
