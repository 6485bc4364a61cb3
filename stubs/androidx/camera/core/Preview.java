/*
 * Stand-in for CameraX's Preview use case (camera-core is not served, and needs a device): it
 * takes the surface provider of the view that would show the picture.
 */
package androidx.camera.core;

public class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        private final Preview preview = new Preview();

        public Builder setTargetAspectRatio(int aspectRatio) {
            preview.targetAspectRatio = aspectRatio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            preview.targetRotation = rotation;
            return this;
        }

        public Preview build() {
            return preview;
        }
    }
}
