/*
 * Draws the camera scanner overlay: a tinted mask around a centred scan rectangle, four corner
 * bitmaps tinted with the theme's primary colour, and brief translucent rectangles, called trails,
 * for detected codes. The constructor loads sizes and bitmaps, and onSizeChanged re-centres the
 * scan area and decides whether to draw the mask. onDraw stores the canvas size, paints everything
 * and schedules its own redraw every 80 ms. addTrail maps a rectangle from preview space into view
 * space using the sizes from setPreviewSize and the last onDraw, so both must have run first.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.barcode.util.BitmapUtils;
import androidx.core.graphics.ColorUtils;

import com.alvirix.barcode.qrcode.scanner.R;

import java.util.ArrayList;

public class MyScannerDecorateView extends View {
    public final Paint maskPaint;
    public final int maskColor;
    public boolean drawMask = true;
    
    /**
     * Half of the scan area size in pixels. It is read from dimension resources, and _196sdp is
     * used for both halves if that lookup throws.
     */
    public int scanHalfWidth;
    public int scanHalfHeight;
    public Rect scanArea;

    public final Paint cornerPaint;
    public final Bitmap topLeftCorner;
    public final Bitmap topRightCorner;
    public final Bitmap bottomLeftCorner;
    public final Bitmap bottomRightCorner;
    
    public final Paint trailPaint;
    /**
     * Parallel lists: index i holds a trail rectangle and its creation time. addTrail and
     * drawTrails add and remove entries in pairs to keep them aligned.
     */
    public ArrayList<Rect> trailRects = new ArrayList<>();
    public ArrayList<Long> trailTimes = new ArrayList<>();

    /**
     * The visible hole, the mask and the corners are all drawn this many pixels above scanArea.
     */
    public int cornerOffset = 0;
    public int cornerPadding = 16;

    public int previewWidth;
    public int previewHeight;
    public int viewWidth;
    public int viewHeight;

    public MyScannerDecorateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        Resources res = getResources();
        if (res == null) context.getResources();
        maskColor = res.getColor(R.color.clr_camerax_mask);
        maskPaint = new Paint();
        maskPaint.setColor(maskColor);

        cornerPaint = new Paint();
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
        // SRC_IN recolours the corner bitmaps' opaque pixels with the resolved colorPrimary.
        cornerPaint.setColorFilter(new PorterDuffColorFilter(typedValue.data, PorterDuff.Mode.SRC_IN));
        
        trailPaint = new Paint();
        // 85 out of 255 gives trails about one-third opacity.
        int alpha = 85;
        trailPaint.setColor(ColorUtils.setAlphaComponent(typedValue.data, alpha));

        try {
            scanHalfHeight = res.getDimensionPixelSize(R.dimen.dimen_scan_area_height) / 2;
            scanHalfWidth = res.getDimensionPixelSize(R.dimen.dimen_scan_area_width) / 2;
        } catch (Exception ignored) {
            scanHalfHeight = res.getDimensionPixelSize(R.dimen._196sdp) / 2;
            scanHalfWidth = res.getDimensionPixelSize(R.dimen._196sdp) / 2;
        }

        // E.g. a scan half-height of 300 px lifts the overlay by 100 px.
        cornerOffset = scanHalfHeight / 3;
        cornerPadding = res.getDimensionPixelSize(R.dimen._16sdp) / 2;
        topLeftCorner = BitmapUtils.loadBitmap(getContext(), R.drawable.svg_ic_scan_top_left);
        topRightCorner = BitmapUtils.loadBitmap(getContext(), R.drawable.svg_ic_scan_top_right);
        bottomLeftCorner = BitmapUtils.loadBitmap(getContext(), R.drawable.svg_ic_scan_bottom_left);
        bottomRightCorner = BitmapUtils.loadBitmap(getContext(), R.drawable.svg_ic_scan_bottom_right);


        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout getWidth and getHeight return 0, so this rectangle is centred on the
        // origin until onSizeChanged replaces it.
        scanArea = new Rect(viewWidth / 2 - scanHalfWidth, viewHeight / 2 - scanHalfHeight, viewWidth / 2 + scanHalfWidth, viewHeight / 2 + scanHalfHeight);
    }
    
    /**
     * Each corner bitmap sits cornerPadding outside its edge of the scan rectangle, raised by
     * cornerOffset. The right and bottom corners subtract their own bitmap size so that they hang
     * inward from the edge.
     */
    public final void drawCorners(Canvas canvas, Rect scanArea) {
        canvas.drawBitmap(topLeftCorner, scanArea.left - cornerPadding, scanArea.top - cornerPadding - cornerOffset, cornerPaint);
        canvas.drawBitmap(topRightCorner, scanArea.left + scanArea.width() - topRightCorner.getWidth() + cornerPadding, scanArea.top - cornerPadding - cornerOffset, cornerPaint);
        canvas.drawBitmap(bottomLeftCorner, scanArea.left - cornerPadding, scanArea.top + scanArea.height() - bottomLeftCorner.getHeight() + cornerPadding - cornerOffset, cornerPaint);
        canvas.drawBitmap(bottomRightCorner, scanArea.left + scanArea.width() - bottomRightCorner.getWidth() + cornerPadding, scanArea.top + scanArea.height() - bottomRightCorner.getHeight() + cornerPadding - cornerOffset, cornerPaint);
    }

    public final void drawTrails(Canvas canvas) {
        long curTime = System.currentTimeMillis();

        // Trails older than 500 ms are dropped
        for (int i = 0; i < trailTimes.size(); i++) {
            // After a removal, i is decremented so that the entry shifted into slot i is checked
            // too.
            if (curTime - trailTimes.get(i) > 500) {
                trailRects.remove(i);
                trailTimes.remove(i);
                i--;
            }
        }

        for (Rect rect : trailRects) {
            canvas.drawRect(rect, trailPaint);
        }
    }

    public void addTrail(Rect rect) {
        // Maps a rect from preview coordinates to view coordinates, centred vertically
        Rect trailRect = new Rect();
        // setPreviewSize must have stored non-zero sizes. Example: view 1080×1800 and
        // setPreviewSize(1080, 1920) give a scale of 1.0 and a scaled preview height of 1920, so
        // (1920 − 1800) / 2 = 60 px is cut off at the top and a preview top of 500 maps to 440.
        double scale = (double) viewWidth / previewHeight;

        int heightPreview = viewWidth * previewWidth / previewHeight;

        trailRect.bottom = (int) (rect.bottom * scale) - (heightPreview - viewHeight)/2;
        trailRect.right = (int) (rect.right * scale);
        trailRect.top = (int) (rect.top * scale) - (heightPreview - viewHeight)/2;
        trailRect.left = (int) (rect.left * scale);

        trailRects.add(trailRect);
        trailTimes.add(System.currentTimeMillis());
    }

    public void setPreviewSize(int previewWidth, int previewHeight) {
        // Stored swapped: the preview is rotated relative to the view
        this.previewWidth = previewHeight;
        this.previewHeight = previewWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Stored for addTrail, which needs the current view size.
        int childViewWidth = canvas.getWidth();
        int childViewHeight = canvas.getHeight();
        viewWidth = childViewWidth;
        viewHeight = childViewHeight;
        // The mask is four bands: a full-width band above the hole, one band left and one right of
        // it, and a full-width band below. Each band is shifted up by cornerOffset to line up with
        // the corners.
        if (drawMask) {
            canvas.drawRect(0, 0, childViewWidth, scanArea.top - cornerOffset, maskPaint);
            canvas.drawRect(0, scanArea.top - cornerOffset, scanArea.left, scanArea.bottom - cornerOffset, maskPaint);
            canvas.drawRect(scanArea.right, scanArea.top - cornerOffset, childViewWidth, scanArea.bottom - cornerOffset, maskPaint);
            canvas.drawRect(0, scanArea.bottom - cornerOffset, childViewWidth, childViewHeight + cornerOffset, maskPaint);
            drawCorners(canvas, scanArea);
        }
        drawTrails(canvas);

        // Redraws only the scan area plus a 6 px margin, every 80 ms, so new trails appear and old
        // ones expire without outside calls. The loop continues for as long as the view keeps
        // drawing.
        postInvalidateDelayed(80,
                scanArea.left - 6, scanArea.top - 6,
                scanArea.right + 6, scanArea.bottom + 6);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// The mask is drawn only when the scan area takes up less than half the view height; e.g.
    	// 600 px in a 1000 px view gives 0.6, so no mask.
    	float ratio = (float) (scanHalfHeight * 2) / h;
        drawMask = ratio < 0.5f;
        
        int viewWidth = w;
        int viewHeight = h;
        scanArea = new Rect(viewWidth / 2 - scanHalfWidth, viewHeight / 2 - scanHalfHeight, viewWidth / 2 + scanHalfWidth, viewHeight / 2 + scanHalfHeight);
    }



}
