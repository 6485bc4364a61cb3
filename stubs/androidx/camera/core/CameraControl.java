/*
 * Stand-in for CameraX's CameraControl (camera-core is not served, and needs a device): keeps the
 * torch state and the linear zoom, as a camera would apply them, for its CameraInfo to report.
 */
package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

public class CameraControl {
    final MutableLiveData<Integer> torchState = new MutableLiveData<>(TorchState.OFF);
    final MutableLiveData<ZoomState> zoomState = new MutableLiveData<>(() -> 0f);

    /**
     * Both setters return nothing here, while CameraX returns ListenableFutures.
     */
    public void enableTorch(boolean torch) {
        torchState.postValue(torch ? TorchState.ON : TorchState.OFF);
    }

    /** Zoom from 0 (widest) to 1 (closest); other values leave the zoom as it is, as in CameraX. */
    public void setLinearZoom(float linearZoom) {
        if (linearZoom < 0f || linearZoom > 1f) {
            return;
        }
        zoomState.postValue(() -> linearZoom);
    }
}
