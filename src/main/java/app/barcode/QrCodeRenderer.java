/*
 * Draws styled QR codes into an Android Bitmap. ZXing's Encoder builds the module matrix, and each
 * dark module is painted as a scaled body image, with optional connector images between neighbours
 * and a layered marker image in each finder corner. Design choices come either from the defaults
 * loaded by the no-argument constructor or from a BarcodeEntity, whose ids select drawable
 * resources or stored logos and whose colour strings set the tints. render encodes the text, calls
 * renderMatrix, lays a logo over the centre and can then place the code into a template image. The
 * fields hold the loaded bitmaps, the colours and a rotation counter that drawFinderPattern
 * advances on each call.
 */
package app.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.config.LayoutBounds;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.LogoEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.model.LogoPosition;

public class QrCodeRenderer {
    /**
     * ARGB colours for the module body, finder centre, finder frame and background; black on white
     * until applyColors reads the entity.
     */
    public int bodyColor = 0xff000000;
    public int eyeBallColor = 0xff000000;
    public int eyeFrameColor = 0xff000000;
    public int bgColor = 0xffffffff;

    /**
     * Output size in pixels; the no-argument constructor trims two quiet zones to make it 1022,
     * while the entity constructor keeps 1024.
     */
    public int width = 1024;
    public int height = 1024;
    /**
     * Width in modules added to both sides of the matrix when renderMatrix picks the module size.
     */
    public int quietZone = 1;

    public Bitmap templateBitmap;
    public Bitmap logoBitmap;
    public Bitmap bodyBitmap;
    public Bitmap markerBitmap;
    public Bitmap connectBitmap;

    public BarcodeEntity entity;

    /**
     * Cycle state for drawFinderPattern: 0 draws the marker as loaded, 1 rotated 90°, 2 rotated
     * 270°, and three calls bring it back to 0.
     */
    public int rotation = 0;

    /**
     * Loads design 000 body and marker untinted, with no logo, template or entity, so render needs
     * the content passed in.
     */
    public QrCodeRenderer() {
        final Context context = MyApplication.getInstance().getBaseContext();
        String drawableName = "qr_body_" + String.format(new Locale("en", "US"), "%03d", 0);
        int resId = AppUtils.getDrawableId(context, drawableName);
        bodyBitmap = BitmapUtils.loadBitmap(context, resId);
        drawableName = "qr_marker_" + String.format(new Locale("en", "US"), "%03d", 0);
        resId = AppUtils.getDrawableId(context, drawableName);
        markerBitmap = BitmapUtils.loadBitmap(context, resId);
        logoBitmap = null;

        width -= quietZone * 2;
        height -= quietZone * 2;
    }

    /**
     * Order matters: setBodyBitmap tints with the default black, then applyColors parses the
     * entity's colours and re-tints the body. The eye and background colours it sets are only used
     * later, while drawing.
     */
    public QrCodeRenderer(BarcodeEntity entity) {

        final Context context = MyApplication.getInstance().getBaseContext();
        this.entity = entity;
        setLogo(context, entity.qrDesignLogoId);
        setBodyBitmap(context, entity.qrDesignBodyId);
        setMarkerBitmap(context, entity.qrDesignMarkerId);
        setTemplateBitmap(context, entity.qrDesignTemplateId);
        applyColors();

    }

    /**
     * Draws bmp2 centred on bmp1 and returns bmp1 itself; bmp1 must be mutable for the Canvas, and
     * a larger bmp2 gets negative offsets and is clipped.
     */
    public final Bitmap drawCentered(Bitmap bmp1, Bitmap bmp2) {
        Canvas canvas = new Canvas(bmp1);
        int left = (bmp1.getWidth() - bmp2.getWidth()) / 2;
        int top = (bmp1.getHeight() - bmp2.getHeight()) / 2;
        canvas.drawBitmap(bmp2, left, top, null);
        return bmp1;
    }

    /**
     * Sizes the logo so its longer side is a third of the code's matching side, keeping aspect: a
     * 300×200 logo on a 1022-wide code becomes 340×226. Square logos take the height branch, and
     * the logo is drawn centred into bmp1 in place.
     */
    public final Bitmap overlayLogo(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmpLogo;
        int logoWidth, logoHeight;
        if (bmp2.getWidth() > bmp2.getHeight()) {
            logoWidth = bmp1.getWidth() / 3;
            logoHeight = bmp2.getHeight() * logoWidth / bmp2.getWidth();
        } else {
            logoHeight = bmp1.getHeight() / 3;
            logoWidth = bmp2.getWidth() * logoHeight / bmp2.getHeight();
        }
        bmpLogo = Bitmap.createScaledBitmap(bmp2, logoWidth, logoHeight, true);
        Canvas canvas = new Canvas(bmp1);
        int left = (bmp1.getWidth() - bmpLogo.getWidth()) / 2;
        int top = (bmp1.getHeight() - bmpLogo.getHeight()) / 2;
        canvas.drawBitmap(bmpLogo, left, top, null);
        return bmp1;
    }

    /**
     * Draws bmpLogo (the rendered code, when called from render) as a square into mainBitmap,
     * using bounds given in template units scaled by mainBitmap's width over
     * position.templateWidth. With a 2048-pixel bitmap and templateWidth 1024 the ratio is 2, so
     * size 500 becomes a 1000-pixel square, and centre x 512 gives left (512 - 250) × 2 = 524.
     * Non-square input is stretched, and mainBitmap is changed in place.
     */
    public final Bitmap drawLogoAt(Bitmap mainBitmap, Bitmap bmpLogo, LogoPosition position) {

        float ratio = (float) mainBitmap.getWidth() / position.templateWidth;

        int width, height;
        width = Math.round(position.size * ratio);
        height = Math.round(position.size * ratio);

        bmpLogo = Bitmap.createScaledBitmap(bmpLogo, width, height, true);

        Canvas canvas = new Canvas(mainBitmap);

        float left = (position.centerX - (position.size / 2)) * ratio;
        float top = (position.centerY - (position.size / 2)) * ratio;

        canvas.drawBitmap(bmpLogo, left, top, null);
        return mainBitmap;
    }

    /**
     * Draws one finder pattern as three nested copies of the marker image: the frame in
     * eyeFrameColor at full size, a bgColor copy at 70% and the eyeBallColor centre at 44%, each
     * centred by its gap. With size 308, the middle copy is 216 pixels at offset 46 and the centre
     * is 136 at offset 86.
     */
    public final void drawFinderPattern(Canvas canvas, int x, int y, int size) {
        int marginSize = (int) Math.round(size * 0.7);
        int marginGap = (int) ((size - marginSize) / 2);
        int circleSize = (int) Math.round(size * 0.44);
        int circleGap = (int) ((size - circleSize) / 2);

        Bitmap temp = markerBitmap;

        // A missing marker skips the pattern and leaves rotation unchanged.
        if (markerBitmap == null) return;

        // Across renderMatrix's three calls, top-left is drawn as loaded, top-right rotated 90°
        // and bottom-left rotated 270°, and the counter ends back at 0 for the next render.
        if (rotation == 0) {
            rotation = 1;
        } else if (rotation == 1) {
            Matrix mtx = new Matrix();
            mtx.postRotate(90);

            temp = Bitmap.createBitmap(markerBitmap, 0, 0, markerBitmap.getWidth(), markerBitmap.getHeight(), mtx, true);
            rotation = 2;
        } else if (rotation == 2) {
            Matrix mtx = new Matrix();
            mtx.postRotate(270);

            temp = Bitmap.createBitmap(markerBitmap, 0, 0, markerBitmap.getWidth(), markerBitmap.getHeight(), mtx, true);
            rotation = 0;
        } else {
            rotation = 0;
        }

        drawScaled(canvas, tint(temp, eyeFrameColor), x, y, size);
        drawScaled(canvas, tint(temp, bgColor), x + marginGap, y + marginGap, marginSize);
        drawScaled(canvas, tint(temp, eyeBallColor), x + circleGap, y + circleGap, circleSize);

    }

    /**
     * Returns null when there is no content, neither the argument nor entity.rawData, or when
     * encoding fails.
     */
    public Bitmap render(String content) {

        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        // Level H keeps the most redundancy, so modules hidden under the centred logo can still be
        // recovered; without a logo, M is used.
        ErrorCorrectionLevel ecLevel = ErrorCorrectionLevel.M;
        if (logoBitmap != null) {
            ecLevel = ErrorCorrectionLevel.H;
        }

        if (content == null && entity != null) {
            content = entity.rawData;
        }

        if (content == null) return null;

        Bitmap result;

        QRCode qrCode;
        try {
            qrCode = Encoder.encode(content, ecLevel, hints);
            result = renderMatrix(qrCode);
        } catch (WriterException e) {
            return null;
        }

        if (logoBitmap != null) {
            result = overlayLogo(result, logoBitmap);
        }

        // The template is drawn on in place, so later renders with the same renderer land on the
        // already-drawn template; the bounds are looked up by the entity's template id.
        if (templateBitmap != null) {
            result = drawLogoAt(templateBitmap, result, LayoutBounds.layoutBounds.get(entity.qrDesignTemplateId));
        }

        return result;
    }

    /**
     * Each module becomes multiple pixels: the largest whole size that fits the matrix plus quiet
     * zones into width×height, with leftover space split as padding. A 25-module code at width
     * 1022 gives qrWidth 27, multiple 37 and leftPadding (1022 - 925) / 2 = 48.
     */
    public final Bitmap renderMatrix(QRCode qrCode) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(bgColor);

        Canvas canvas = new Canvas(bitmap);

        int inputWidth;
        int inputHeight;
        ByteMatrix input = qrCode.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        inputWidth = input.getWidth();
        inputHeight = input.getHeight();
        int qrWidth = inputWidth + (quietZone * 2);
        int qrHeight = inputHeight + (quietZone * 2);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra pixels needed to fill the requested
        // dimensions.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        int size = (int) (multiple * 1f);
        boolean connectVertical = false, connectHorizontal = false, connectDiagonal = false;
        // Body designs 5 and 7 join horizontal neighbours, and design 6 joins horizontal, vertical
        // and diagonal ones; other designs draw modules apart.
        if (entity != null) {
            switch (entity.qrDesignBodyId) {
                case 5:
                    connectHorizontal = true;
                    break;
                case 6:
                    connectHorizontal = true;
                    connectVertical = true;
                    connectDiagonal = true;
                    break;
                case 7:
                    connectHorizontal = true;
                    break;
            }
        }

        // The connector is loaded and tinted again on every render that needs it.
        if (connectHorizontal || connectVertical || connectDiagonal) {
            final Context context = MyApplication.getInstance().getBaseContext();
            connectBitmap = BitmapUtils.loadBitmap(context, R.drawable.qr_body_connect_000);
            connectBitmap = tint(connectBitmap, bodyColor);
        }

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.get(inputX, inputY) == 1) {
                    // Finder pattern areas are drawn separately
                    if ((inputX <= 7 && inputY <= 7) || (inputX >= inputWidth - 7 && inputY <= 7) ||
                            (inputX <= 7 && inputY >= inputHeight - 7))
                        continue;
                    drawScaled(canvas, bodyBitmap, outputX, outputY, size);

                    // A connector shifted half a module right bridges to a dark right neighbour;
                    // the bounds check keeps the last column from reading past the matrix.
                    if (connectHorizontal && inputX + 1 < input.getWidth() && input.get(inputX + 1, inputY) == 1) {
                        drawScaled(canvas, connectBitmap, (int) (outputX + (size / 2f)), outputY, size);
                    }

                    if (connectVertical && inputY + 1 < input.getHeight() && input.get(inputX, inputY + 1) == 1) {
                        drawScaled(canvas, connectBitmap, outputX, (int) (outputY + (size / 2f)), size);
                    }

                    // The diagonal piece fills the middle of a 2×2 block only when the right,
                    // lower and diagonal neighbours are all dark.
                    if (connectDiagonal && inputX + 1 < input.getWidth() && inputY + 1 < input.getHeight() &&
                            input.get(inputX + 1, inputY + 1) == 1 &&
                            input.get(inputX + 1, inputY) == 1 &&
                            input.get(inputX, inputY + 1) == 1) {
                        drawScaled(canvas, connectBitmap, (int) (outputX + (size / 2f)), (int) (outputY + (size / 2f)), size);
                    }
                }
            }
        }

        // Finder patterns are 7 modules wide and drawn after the body, over the corner regions the
        // loop skipped; the call order decides each corner's rotation.
        drawFinderPattern(
                canvas,
                leftPadding,
                topPadding,
                multiple * 7);
        drawFinderPattern(
                canvas,
                leftPadding + (multiple * (inputWidth - 7)),
                topPadding,
                multiple * 7);
        drawFinderPattern(
                canvas,
                leftPadding,
                topPadding + (multiple * (inputHeight - 7)),
                multiple * 7);

        return bitmap;
    }

    /**
     * Makes a new filtered size×size copy of source on every call, once per module, and draws it
     * at left, top.
     */
    public final void drawScaled(Canvas canvas, Bitmap source, int left, int top, int size) {
        source = Bitmap.createScaledBitmap(source, size, size, true);
        canvas.drawBitmap(source, left, top, null);
    }

    /**
     * SRC_IN keeps the source's alpha and replaces its colour, so the image's shape becomes a
     * solid silhouette in color on a new ARGB_8888 bitmap of the same size.
     */
    public Bitmap tint(Bitmap sourceBitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new
                PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return resultBitmap;
    }

    /**
     * Pads the id to three digits, so 5 becomes qr_body_005; the en-US locale keeps ASCII digits
     * whatever the device locale.
     */
    public void setBodyBitmap(Context context, int bodyId) {
        String drawableName = "qr_body_" + String.format(new Locale("en", "US"), "%03d", bodyId);
        final int resId = AppUtils.getDrawableId(context, drawableName);
        bodyBitmap = BitmapUtils.loadBitmap(context, resId);
        bodyBitmap = tint(bodyBitmap, bodyColor);
    }

    /**
     * Only strings starting with # are parsed; Color.parseColor takes forms such as #RRGGBB or
     * #AARRGGBB and throws on other text after the #. Missing or other values keep the defaults.
     */
    public void applyColors() {
        if (entity == null) return;

        if (entity.qrDesignBodyColor != null && entity.qrDesignBodyColor.startsWith("#")) {
            bodyColor = Color.parseColor(entity.qrDesignBodyColor);
            bodyBitmap = tint(bodyBitmap, bodyColor);
        }

        if (entity.qrDesignEyeBallColor != null && entity.qrDesignEyeBallColor.startsWith("#")) {
            eyeBallColor = Color.parseColor(entity.qrDesignEyeBallColor);
        }

        if (entity.qrDesignEyeFrameColor != null && entity.qrDesignEyeFrameColor.startsWith("#")) {
            eyeFrameColor = Color.parseColor(entity.qrDesignEyeFrameColor);
        }

        if (entity.qrDesignBgColor != null && entity.qrDesignBgColor.startsWith("#")) {
            bgColor = Color.parseColor(entity.qrDesignBgColor);
        }
    }

    /**
     * Logos are loaded only on the main thread; elsewhere the renderer has none, and render then
     * keeps level M.
     */
    public void setLogo(Context context, int logoId) {

        if (Looper.myLooper() != Looper.getMainLooper()) {
            logoBitmap = null;
            return;
        }

        // Ids from 1000 refer to user logos stored in the database
        if (logoId >= 1000) {
            final List<LogoEntity> logoList = RoomDatabase.getLogoDAO().getAllLogo();
            // Id 1002, for example, selects the third stored logo, and an index past the end of
            // the list leaves no logo.
            logoId -= 1000;
            if (logoId < logoList.size()) {
                final LogoEntity logoEntity = logoList.get(logoId);
                logoBitmap = BitmapUtils.decodeBytes(logoEntity.imageBytesArray);

                logoBitmap = logoBitmap.copy(Bitmap.Config.ARGB_8888, true);

                final Drawable background = ContextCompat.getDrawable(context, R.drawable.qr_logo_bg);

                // The logo sits centred on a square background 8 pixels larger than its longer
                // side, so a 120×80 logo gets a 128×128 backing with the logo at 4, 24.
                int maxSize = Math.max(logoBitmap.getWidth(), logoBitmap.getHeight());
                Bitmap bmp2;
                bmp2 = Bitmap.createBitmap(maxSize + 8, maxSize + 8, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp2);
                background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                background.draw(canvas);
                logoBitmap = drawCentered(bmp2, logoBitmap);
            } else {
                logoBitmap = null;
            }
            return;
        }

        // Zero or negative ids mean no logo.
        if (logoId <= 0) {
            logoBitmap = null;
            return;
        }

        String drawableName = "qr_logo_" + String.format(new Locale("en", "US"), "%03d", logoId);
        final int resId = AppUtils.getDrawableId(context, drawableName);

        // Built-in logos 13 to 21 get the same square background as stored logos; other ids are
        // used as loaded.
        switch (logoId) {
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                logoBitmap = BitmapUtils.loadBitmap(context, resId);
                logoBitmap = logoBitmap.copy(Bitmap.Config.ARGB_8888, true);

                final Drawable background = ContextCompat.getDrawable(context, R.drawable.qr_logo_bg);

                int maxSize = Math.max(logoBitmap.getWidth(), logoBitmap.getHeight());
                Bitmap bmp2;
                bmp2 = Bitmap.createBitmap(maxSize + 8, maxSize + 8, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp2);
                background.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                background.draw(canvas);
                logoBitmap = drawCentered(bmp2, logoBitmap);
                break;
            default:
                logoBitmap = BitmapUtils.loadBitmap(context, resId);
                break;
        }
    }

    public void setMarkerBitmap(Context context, int markerId) {
        String drawableName = "qr_marker_" + String.format(new Locale("en", "US"), "%03d", markerId);
        int resId = AppUtils.getDrawableId(context, drawableName);
        markerBitmap = BitmapUtils.loadBitmap(context, resId);
    }

    public void setTemplateBitmap(Context context, int templateId) {
        // Id 0 means no template, and render then returns the bare code.
        if (templateId == 0) {
            templateBitmap = null;
            return;
        }

        String drawableName = "qrcode_template_" + String.format(new Locale("en", "US"), "%03d", templateId);
        int resId = AppUtils.getDrawableId(context, drawableName);
        Bitmap mutableBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // decodeResource returns an immutable bitmap by default, and drawLogoAt needs a mutable
        // one to draw on through a Canvas.
        templateBitmap = mutableBitmap.copy(mutableBitmap.getConfig(), true);
    }

    /**
     * Renders entity.rawData; with the no-argument constructor there is no entity, so the result
     * is null.
     */
    public Bitmap renderFromEntity() {
        return render(null);
    }
}
