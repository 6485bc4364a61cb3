/*
 * Stand-in for CameraX's UseCase (androidx.camera:camera-core is not served, and needs a camera
 * device): what ProcessCameraProvider binds to a lifecycle.
 */
package androidx.camera.core;

public abstract class UseCase {
    CameraSelector boundSelector;

    /** Called by the provider when the use case is bound to a camera, or unbound (null). */
    public void onBound(CameraSelector selector) {
        boundSelector = selector;
    }

    public boolean isBound() {
        return boundSelector != null;
    }
}
