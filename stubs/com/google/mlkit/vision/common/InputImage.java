/*
 * Stand-in for ML Kit's InputImage (com.google.mlkit.vision.common), which is not served: holds
 * the bitmap given, or a camera frame's luminance (the Y plane of a YUV_420_888 image) as a grey
 * bitmap, turned upright, for the barcode scanner stand-in.
 */
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.Image;

import java.nio.ByteBuffer;

public class InputImage {
    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees == 0) return new InputImage(bitmap);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);
        return new InputImage(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        // Only plane 0 is read, at one byte per pixel, so only YUV_420_888 frames give a picture;
        // ML Kit also takes JPEG frames.
        Image.Plane luminance = image.getPlanes()[0];
        ByteBuffer buffer = luminance.getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int y = buffer.get(row * luminance.getRowStride() + col * luminance.getPixelStride()) & 0xff;
                pixels[row * width + col] = Color.rgb(y, y, y);
            }
        }
        return fromBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
