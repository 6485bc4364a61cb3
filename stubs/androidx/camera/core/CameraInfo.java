/*
 * Stand-in for CameraX's CameraInfo (camera-core is not served): whether the camera has a flash,
 * and the torch and zoom states its control keeps.
 */
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public class CameraInfo {
    private final boolean flashUnit;
    private final CameraControl control;

    /**
     * CameraX's CameraInfo is an interface; this constructor exists only here.
     */
    CameraInfo(boolean flashUnit, CameraControl control) {
        this.flashUnit = flashUnit;
        this.control = control;
    }

    public boolean hasFlashUnit() {
        return flashUnit;
    }

    public LiveData<Integer> getTorchState() {
        return control.torchState;
    }

    public LiveData<ZoomState> getZoomState() {
        return control.zoomState;
    }
}
