/*
 * Stand-in for CameraX's Camera (camera-core is not served, and needs a device): the bound camera,
 * whose control keeps the torch and zoom it is given.
 */
package androidx.camera.core;

public class Camera {
    private final CameraInfo info;
    private final CameraControl control = new CameraControl();

    public Camera(CameraSelector selector) {
        // The back camera has a flash unit, the front one none.
        info = new CameraInfo(selector.lensFacing == CameraSelector.LENS_FACING_BACK, control);
    }

    public CameraInfo getCameraInfo() {
        return info;
    }

    public CameraControl getCameraControl() {
        return control;
    }
}
