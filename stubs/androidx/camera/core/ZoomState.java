/*
 * Stand-in for CameraX's ZoomState (camera-core is not served): the zoom a camera applies.
 */
package androidx.camera.core;

/**
 * Only linear zoom; CameraX's ZoomState also gives the zoom ratio and its range.
 */
public interface ZoomState {
    float getLinearZoom();
}
