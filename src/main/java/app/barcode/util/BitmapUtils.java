package app.barcode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers: PNG bytes both ways, plain canvases, drawables drawn into bitmaps and a code's
 * image with its text beneath.
 */
public class BitmapUtils {

    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap decodeBytes(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap createColorBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * Draws top centred on base, in place, and returns base.
     */
    public static Bitmap overlay(Bitmap base, Bitmap top) {
        new Canvas(base).drawBitmap(top, (base.getWidth() - top.getWidth()) / 2f, (base.getHeight() - top.getHeight()) / 2f, null);
        return base;
    }

    /**
     * Draws the drawable, bitmap or vector, at its own size; null for id 0 (a name not found).
     */
    public static Bitmap loadBitmap(Context context, int resId) {
        if (resId == 0) return null;
        Drawable drawable = ContextCompat.getDrawable(context, resId);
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
        if (text.isEmpty()) return bitmap;
        String[] lines = text.split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTypeface(textView.getTypeface());
        paint.setTextSize(bitmap.getWidth() / 20f);
        float lineHeight = paint.getFontSpacing();
        Bitmap result = createColorBitmap(bitmap.getWidth(), bitmap.getHeight() + Math.round(lineHeight * (lines.length + 1)), Color.WHITE);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], lineHeight / 2, bitmap.getHeight() + lineHeight * (i + 1), paint);
        }
        return result;
    }
}
