/*
 * Stand-in for CameraX's TorchState constants (camera-core is not served).
 */
package androidx.camera.core;

public class TorchState {
    public static final int OFF = 0;
    public static final int ON = 1;
}
