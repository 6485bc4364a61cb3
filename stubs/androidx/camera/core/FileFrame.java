/*
 * Part of the CameraX stand-in (camera-core is not served): one analysis frame made from a
 * picture, in YUV_420_888 (full Y plane, U and V planes at half width and height, BT.601 full
 * range), with its android.media.Image. Closing it lets the next frame come.
 */
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

/**
 * Odd widths and heights lose their last column or row, so a 641×481 picture gives a 640×480 frame
 * with 320×240 U and V planes, sampled from even rows and columns only.
 */
class FileFrame implements ImageProxy, ImageInfo {
    private final int width;
    private final int height;
    private final Plane[] planes;
    private final Runnable onClose;
    private boolean closed;

    FileFrame(Bitmap picture, Runnable onClose) {
        this.onClose = onClose;
        width = picture.getWidth() & ~1;
        height = picture.getHeight() & ~1;
        int[] argb = new int[width * height];
        picture.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] y = new byte[width * height];
        byte[] u = new byte[width * height / 4];
        byte[] v = new byte[width * height / 4];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int c = argb[row * width + col];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                y[row * width + col] = (byte) clamp(0.299 * r + 0.587 * g + 0.114 * b);
                if ((row & 1) == 0 && (col & 1) == 0) {
                    int i = (row / 2) * (width / 2) + col / 2;
                    u[i] = (byte) clamp(-0.169 * r - 0.331 * g + 0.5 * b + 128);
                    v[i] = (byte) clamp(0.5 * r - 0.419 * g - 0.081 * b + 128);
                }
            }
        }
        planes = new Plane[]{new Plane(y, width), new Plane(u, width / 2), new Plane(v, width / 2)};
    }

    private static int clamp(double value) {
        return (int) Math.max(0, Math.min(255, Math.round(value)));
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return planes;
    }

    @Override
    public ImageInfo getImageInfo() {
        return this;
    }

    @Override
    public int getRotationDegrees() {
        return 0;
    }

    @Override
    public Image getImage() {
        // A new Image is made on each call, and its close closes this frame; CameraX's getImage
        // hands back the one Image the proxy wraps.
        return new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return width;
            }

            @Override
            public int getHeight() {
                return height;
            }

            @Override
            public long getTimestamp() {
                // Always 0, where a camera's Image carries the capture time in nanoseconds.
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Image.Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
                FileFrame.this.close();
            }
        };
    }

    @Override
    public synchronized void close() {
        if (!closed) {
            closed = true;
            onClose.run();
        }
    }

    static class Plane extends Image.Plane implements PlaneProxy {
        private final byte[] data;
        private final int rowStride;

        Plane(byte[] data, int rowStride) {
            this.data = data;
            this.rowStride = rowStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return ByteBuffer.wrap(data);
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }
    }
}
