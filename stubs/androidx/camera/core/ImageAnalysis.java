/*
 * Stand-in for CameraX's ImageAnalysis use case (camera-core is not served, and needs a camera
 * device). While it is bound with an analyzer set, it hands the analyzer frames in YUV_420_888, as
 * a camera does, made from the image file named by the system property camera.frame; with the
 * property unset no frame comes. The next frame comes about 33 ms after the analyzer closes the
 * last one (on the main looper's clock).
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import java.util.concurrent.Executor;

public class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;
    private boolean frameOpen;

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
        nextFrame();
    }

    @Override
    public void onBound(CameraSelector selector) {
        super.onBound(selector);
        nextFrame();
    }

    private synchronized void nextFrame() {
        if (!isBound() || analyzer == null || frameOpen) {
            return;
        }
        String path = System.getProperty("camera.frame");
        // The file is decoded again for each frame, so frames follow changes to the file or the
        // property; after one failed decode no more frames come until setAnalyzer or a new
        // binding, where a camera keeps sending frames.
        Bitmap picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            return;
        }
        frameOpen = true;
        Analyzer target = analyzer;
        FileFrame frame = new FileFrame(picture, () -> {
            synchronized (this) {
                frameOpen = false;
            }
            new Handler(Looper.getMainLooper()).postDelayed(this::nextFrame, 33);
        });
        executor.execute(() -> target.analyze(frame));
    }

    public interface Analyzer {
        void analyze(ImageProxy image);

        default Size getDefaultTargetResolution() {
            return null;
        }
    }

    /** Aspect ratio and rotation shape a real camera's picture; with none here they change nothing. */
    public static final class Builder {
        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
