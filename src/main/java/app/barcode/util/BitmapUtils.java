/*
 * Static Bitmap helpers that share no state. PNG bytes go one way in toByteArray and back in
 * decodeBytes. Blank ARGB canvases feed overlay and combineBitmapWithText. A picked image is read
 * by the Uri loadBitmap and then turned upright by correctRotation, which opens the same Uri a
 * second time to read its EXIF data.
 */
package app.barcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.barcode.BarcodeUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmap helpers: PNG bytes both ways, plain canvases, drawables drawn into bitmaps, a picked
 * image read and turned upright, scaling and a code's image with its text beneath.
 */
public class BitmapUtils {

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect and the bytes keep every
        // pixel, alpha included.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap createColorBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the colour, which is the background that combineBitmapWithText
        // writes its text over.
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Draws top centred on base, in place, and returns base.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        // Offsets use float halves. For a 100 px base and a 40 px top the top lands at 30. When
        // top is larger than base the offsets turn negative and top is clipped at the edges.
        new Canvas(base).drawBitmap(top, (base.getWidth() - top.getWidth()) / 2f, (base.getHeight() - top.getHeight()) / 2f, null);
        return base;
    }

    /**
     * Draws the drawable, bitmap or vector, at its own size; null for id 0 (a name not found).
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        if (resId == 0) return null;
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Drawables with no intrinsic size report -1. Taking the max with 1 keeps createBitmap
        // from throwing on a zero or negative size, which leaves such a drawable as a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The code's image on white with the text view's lines written beneath it; the image alone
     * when the text is empty.
     */
    public static Bitmap combineBitmapWithText(Bitmap bitmap, TextView textView) {
        String text = textView == null ? "" : textView.getText().toString().trim();
        // Returns the same bitmap instance, not a copy, when there is no text or no view.
        if (text.isEmpty()) return bitmap;
        String[] lines = text.split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(textView.getTypeface());
        // Text size is a twentieth of the image width, so a 400 px code gets 20 px text.
        paint.setTextSize(bitmap.getWidth() / 20f);
        float lineHeight = paint.getFontSpacing();
        // One extra line height is added below the last line as margin. For 2 lines at a 23 px
        // spacing, the bitmap grows by 69 px.
        Bitmap result = createColorBitmap(bitmap.getWidth(), bitmap.getHeight() + Math.round(lineHeight * (lines.length + 1)), Color.WHITE);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (int i = 0; i < lines.length; i++) {
            // Baselines start one line below the image, and each line is indented by half a line
            // height. Lines are not wrapped, so long ones are cut off at the right edge.
            canvas.drawText(lines[i], lineHeight / 2, bitmap.getHeight() + lineHeight * (i + 1), paint);
        }
        return result;
    }

    /**
     * Reads the image behind a content or file Uri; null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // Returns null when the stream holds no decodable image. The try block closes the
            // stream on every path.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of the image behind the Uri; the bitmap
     * itself when there is none or it cannot be read.
     */
    public static Bitmap correctRotation(Context context, Bitmap bitmap, Uri uri) {
        int degrees;
        // Opens a fresh stream, since a stream read earlier for decoding is already consumed.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            switch (new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
                // Normal, undefined and mirrored orientations all come back unchanged.
                default: return bitmap;
            }
        } catch (Exception e) {
            return bitmap;
        }
        // The rotation itself is done by BarcodeUtils.rotateBitmap with the chosen 90, 180 or 270
        // degrees.
        return BarcodeUtils.rotateBitmap(bitmap, degrees);
    }

    /**
     * The bitmap scaled by the factor in both directions, at least 1 px each way.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // Rounds each side and clamps it to at least 1. For example, a 1000×10 bitmap at 0.04
        // becomes 40×1. The true argument turns on filtering.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
