/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view is not served, and needs a
 * camera device): an empty frame that hands its surface provider to the preview use case.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };

    /**
     * Only the inflating constructor; CameraX's PreviewView also has one that takes just a
     * Context.
     */
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
