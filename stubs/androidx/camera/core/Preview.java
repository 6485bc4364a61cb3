/*
 * Stand-in for CameraX's Preview use case (camera-core is not served, and needs a device): it
 * takes the surface provider of the view that would show the picture; with no camera there is no
 * picture to put on it.
 */
package androidx.camera.core;

public class Preview extends UseCase {

    /**
     * Ignores the provider; CameraX starts streaming to it once bound.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
    }

    public interface SurfaceProvider {
    }

    /** Aspect ratio and rotation shape a real camera's picture; with none here they change nothing. */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}
