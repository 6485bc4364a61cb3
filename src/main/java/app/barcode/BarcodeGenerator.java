/*
 * Turns a text string into a barcode Bitmap for one of seventeen ZXing formats chosen by an
 * integer index. Index 11 (QR code) goes to QrCodeRenderer, and every other format is encoded with
 * MultiFormatWriter. toFormatIndex, toBarcodeFormat and flagToIndex translate between formats,
 * indices and scanner flags. createBarcodeBitmap reads the content, margin and errorCorrection
 * fields set beforehand. It turns the module matrix into a black-and-white bitmap, enlarges it
 * with scaleToFit or scaleByFactor using targets picked per format and content length, and puts it
 * on a white border. getInstance hands out one shared object, so these fields, including the width
 * and height the method rewrites, carry over between calls.
 */
package app.barcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import app.barcode.util.BitmapUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class BarcodeGenerator {
    /**
     * Created lazily by getInstance; every caller then shares content and the size fields.
     */
    public static BarcodeGenerator instance;

    /**
     * Must be set before createBarcodeBitmap, which encodes it and, for several formats, also
     * picks the scaling from its length.
     */
    public String content;

    public final Pattern numericPattern = Pattern.compile("\\d+");

    /**
     * Passed as an encode hint, as its bit value for Aztec and PDF417 and as the level itself
     * otherwise; the QR path ignores it because QrCodeRenderer picks its own level.
     */
    public ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.M;

    /**
     * Quiet-zone hint given to the encoder for every non-QR format; the white border is added
     * separately after scaling.
     */
    public int margin = 0;

    /**
     * Requested encoder size; createBarcodeBitmap overwrites it per format, and formats with no
     * size rule (MaxiCode, the two RSS formats, UPC/EAN extension) reuse whatever the last call
     * left.
     */
    public int width = 400, height = 400;

    /**
     * Inverse of toBarcodeFormat for indices 0 to 16; null or any other format falls back to 11,
     * the QR code index.
     */
    public static int toFormatIndex(BarcodeFormat where) {
        if (where == BarcodeFormat.AZTEC) {
            return 0;
        } else if (where == BarcodeFormat.CODABAR) {
            return 1;
        } else if (where == BarcodeFormat.CODE_39) {
            return 2;
        } else if (where == BarcodeFormat.CODE_93) {
            return 3;
        } else if (where == BarcodeFormat.CODE_128) {
            return 4;
        } else if (where == BarcodeFormat.DATA_MATRIX) {
            return 5;
        } else if (where == BarcodeFormat.EAN_8) {
            return 6;
        } else if (where == BarcodeFormat.EAN_13) {
            return 7;
        } else if (where == BarcodeFormat.ITF) {
            return 8;
        } else if (where == BarcodeFormat.MAXICODE) {
            return 9;
        } else if (where == BarcodeFormat.PDF_417) {
            return 10;
        } else if (where == BarcodeFormat.QR_CODE) {
            return 11;
        } else if (where == BarcodeFormat.RSS_14) {
            return 12;
        } else if (where == BarcodeFormat.RSS_EXPANDED) {
            return 13;
        } else if (where == BarcodeFormat.UPC_A) {
            return 14;
        } else if (where == BarcodeFormat.UPC_E) {
            return 15;
        } else if (where == BarcodeFormat.UPC_EAN_EXTENSION) {
            return 16;
        }

        return 11;
    }

    /**
     * Any index outside 0 to 16 yields QR_CODE, so a bad index renders a QR code rather than
     * failing.
     */
    public static BarcodeFormat toBarcodeFormat(int index) {
        switch (index) {
            case 0:
                return BarcodeFormat.AZTEC;
            case 1:
                return BarcodeFormat.CODABAR;
            case 2:
                return BarcodeFormat.CODE_39;
            case 3:
                return BarcodeFormat.CODE_93;
            case 4:
                return BarcodeFormat.CODE_128;
            case 5:
                return BarcodeFormat.DATA_MATRIX;
            case 6:
                return BarcodeFormat.EAN_8;
            case 7:
                return BarcodeFormat.EAN_13;
            case 8:
                return BarcodeFormat.ITF;
            case 9:
                return BarcodeFormat.MAXICODE;
            case 10:
                return BarcodeFormat.PDF_417;
            case 11:
                return BarcodeFormat.QR_CODE;
            case 12:
                return BarcodeFormat.RSS_14;
            case 13:
                return BarcodeFormat.RSS_EXPANDED;
            case 14:
                return BarcodeFormat.UPC_A;
            case 15:
                return BarcodeFormat.UPC_E;
            case 16:
                return BarcodeFormat.UPC_EAN_EXTENSION;
        }

        return BarcodeFormat.QR_CODE;
    }

    // Maps a scanner format flag to the format index used by toBarcodeFormat
    public static int flagToIndex(int flag) {
        // Each flag is a single power of two, and no flag maps to indices 9, 12, 13 or 16. For
        // example 256 gives 11, which toBarcodeFormat turns into QR_CODE, and an unknown or
        // combined flag such as 3 also gives 11.
        if (flag == 4096) {
            return 0;
        } else if (flag == 8) {
            return 1;
        } else if (flag == 2) {
            return 2;
        } else if (flag == 4) {
            return 3;
        } else if (flag == 1) {
            return 4;
        } else if (flag == 16) {
            return 5;
        } else if (flag == 64) {
            return 6;
        } else if (flag == 32) {
            return 7;
        } else if (flag == 128) {
            return 8;
        } else if (flag == 2048) {
            return 10;
        } else if (flag == 256) {
            return 11;
        } else if (flag == 512) {
            return 14;
        } else if (flag == 1024) {
            return 15;
        }

        return 11;
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object with
     * whatever content and sizes earlier callers left.
     */
    public static BarcodeGenerator getInstance() {
        if (instance == null) instance = new BarcodeGenerator();
        return instance;
    }

    /**
     * True only for indices 0 (Aztec) and 10 (PDF417), whose error-correction hint is sent as the
     * level's bit value instead of the level object.
     */
    public final boolean needsErrorCorrectionBits(int formatIndex) {
        if (formatIndex == 0) return true;
        else if (formatIndex == 1) return false;
        else if (formatIndex == 2) return false;
        else if (formatIndex == 10) return true;
        return false;
    }

    /**
     * Digits only, as PDF417's numeric compaction takes them. "12" matches, while "-3.5", ".5",
     * "1e5" and "" do not. Null gives false.
     */
    public boolean isNumeric(String str) {
        if (str == null) return false;
        return numericPattern.matcher(str).matches();
    }

    public Bitmap createBarcodeBitmap(int formatIndex) {

        // QR codes skip all the hints and sizing below: QrCodeRenderer draws them from content
        // with its own defaults and returns null if content is null.
        if (formatIndex == 11) {
            final QrCodeRenderer qrCodeRenderer = new QrCodeRenderer();
            return qrCodeRenderer.render(content);
        }

        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        if (needsErrorCorrectionBits(formatIndex))
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection.getBits());
        else
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);

        // Numeric compaction is requested only when PDF417 content is all digits, such as
        // "0123456789"; other text keeps the encoder's default compaction.
        if (formatIndex == 10) {
            if (isNumeric(content))
                hints.put(EncodeHintType.PDF417_COMPACTION, Compaction.NUMERIC);
        }

        hints.put(EncodeHintType.MARGIN, margin);

        // Requested sizes per format; the scaling below multiplies whatever size the encoder
        // returns by whole numbers, so every module keeps an equal pixel width.
        if (formatIndex == 0 || formatIndex == 5 || formatIndex == 11) {
            width = 400;
            height = 400;
        }
        if (formatIndex == 14 || formatIndex == 15) {
            width = 60;
            height = 30;
        }
        if (formatIndex == 1 || formatIndex == 2) {
            width = 60;
            height = 30;
        }
        if (formatIndex == 3 || formatIndex == 4 || formatIndex == 6 || formatIndex == 10) {
            width = 80;
            height = 40;
        }
        if (formatIndex == 7) {
            width = 100;
            height = 50;
        }
        if (formatIndex == 8) {
            width = 100;
            height = 50;
        }

        final BarcodeFormat format = toBarcodeFormat(formatIndex);
        try {
            // Any encoding failure, such as text a format cannot hold, is caught below and makes
            // the method return null.
            final BitMatrix matrix = new MultiFormatWriter().encode(content, format, width, height, hints);
            // Shadows the fields because the matrix can differ from the requested size, and the
            // pixel loop must use its real size.
            final int width = matrix.getWidth();
            final int height = matrix.getHeight();
            final int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // As an int colour, 0 becomes black once RGB_565 drops alpha and -1 is opaque
                    // white, so set modules become black bars.
                    if (matrix.get(x, y))
                        pixels[y * width + x] = 0;
                    else
                        pixels[y * width + x] = -1;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
            // Per-format upscaling: longer content gets a bigger target or a height stretch. For
            // example, 25-character Code 128 falls in the at-most-30 branch and is scaled with
            // factor 3.
            if (formatIndex == 0 || formatIndex == 5 || formatIndex == 11) {
                bitmap = scaleToFit(bitmap, 800, 800, false);
            }

            if (formatIndex == 14 || formatIndex == 15 ) {
                bitmap = scaleToFit(bitmap, 800, 500, false);
            }

            if(formatIndex == 1 || formatIndex == 2)
            {
                // Codabar of up to 7 characters keeps its aspect, 8 to 14 is stretched to twice
                // its scaled height, and 15 or more to three times.
                if(formatIndex == 1) {
                    if(content.length() <= 7)
                    {
                        bitmap = scaleToFit(bitmap, 800, 300, false);
                    }
                    else if(content.length() > 7 && content.length() < 15){
                        bitmap = scaleByFactor(bitmap, 900, 300,2);
                    }
                    else {
                        bitmap = scaleByFactor(bitmap, 900, 400,3);
                    }
                }else{
                    if(content.length() < 6)
                        bitmap = scaleToFit(bitmap, 800, 400, false);
                    else
                        bitmap = scaleByFactor(bitmap, 900, 400,2);
                }
            }

            if (formatIndex == 6) {
                bitmap = scaleToFit(bitmap, 900, 300, false);
            }

            // Code 93 under 8 characters fits 900×400, 8 to 13 gets factor 2, and 14 or more gets
            // factor 3.
            if(formatIndex == 3)
            {
                if(content.length() < 8)
                    bitmap = scaleToFit(bitmap, 900, 400, false);
                else if(content.length() < 14) {
                    bitmap = scaleByFactor(bitmap, 900, 300,2);
                }
                else
                    bitmap = scaleByFactor(bitmap, 900, 300,3);
            }

            if(formatIndex == 4)
            {
                if(content.length() <= 10)
                    bitmap = scaleToFit(bitmap, 800, 400, false);
                else if(content.length() <= 20) {
                    bitmap = scaleByFactor(bitmap, 900, 300, 2);
                }
                else if(content.length() <= 30) {
                    bitmap = scaleByFactor(bitmap, 900, 300, 3);
                }
                else if(content.length() <= 40) {
                    bitmap = scaleByFactor(bitmap, 900, 300, 4);
                }
                else if(content.length() <= 50) {
                    bitmap = scaleByFactor(bitmap, 900, 300, 5);
                }
                else if(content.length() <= 60) {
                    bitmap = scaleByFactor(bitmap, 900, 300, 6);
                }
                else
                    bitmap = scaleByFactor(bitmap, 900, 300,7);
            }

            if (formatIndex == 10) {
                // PDF417 under 80 characters is stretched to exactly 900×300 when it can grow
                // (isSquare), while longer content keeps its aspect within 1000×400.
                if(content.length() < 80)
                    bitmap = scaleToFit(bitmap, 900, 300, true);
                else
                    bitmap = scaleToFit(bitmap, 1000, 400, false);
            }

            if(formatIndex == 7)
            {
                bitmap = scaleToFit(bitmap, 900, 300, false);
            }

            if(formatIndex == 8)
            {
                // ITF over 25 characters fits a 900×200 box and then doubles its height.
                if(content.length() > 25){
                    bitmap = scaleByFactor(bitmap, 900, 200, 2);
                }
                else
                    bitmap = scaleToFit(bitmap, 900, 300, false);
            }

            // A border of a tenth of the width is added to both dimensions, so an 800×400 code
            // sits on an 880×480 white canvas.
            int addWidth = (int) (bitmap.getWidth() * 0.1);
            Bitmap bmp2 = BitmapUtils.createColorBitmap(bitmap.getWidth() + addWidth, bitmap.getHeight() + addWidth, Color.WHITE);
            bitmap = BitmapUtils.overlay(bmp2, bitmap);

            return bitmap;

        } catch (Exception e) {
            // Any failure from encoding to scaling is logged and becomes a null result, so callers
            // must check for null.
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Scales by the largest whole number that fits both limits, then multiplies only the height by
     * factor. For 100×50 into 900×300, xScale 9 and yScale 6 give scale 6, so factor 2 yields
     * 600×600; the height can therefore exceed maxHeight. If the bitmap is larger than either
     * limit, scale is 0 and the bitmap comes back unchanged.
     */
    public Bitmap scaleByFactor(Bitmap bitmap, int maxWidth, int maxHeight, float factor) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int newWidth;
        int newHeight;
        int xScale = maxWidth / originalWidth;
        int yScale = maxHeight / originalHeight;
        int scale = Math.min(xScale, yScale);
        newWidth = originalWidth * scale;
        newHeight = (int)(originalHeight * factor * scale) ;
        if (scale >= 1) {
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        }

        return bitmap;
    }

    /**
     * Enlarges by the largest whole number that keeps both sides within the limits, without
     * filtering, so modules stay sharp. For 80×40 into 900×300, xScale 11 and yScale 7 give 7 and
     * a 560×280 result. Growth happens only when that number is above 1; with isSquare the bitmap
     * is instead stretched to exactly maxWidth×maxHeight.
     */
    public Bitmap scaleToFit(Bitmap rawBitmap, int maxWidth, int maxHeight, boolean isSquare) {

        int originalWidth = rawBitmap.getWidth();
        int originalHeight = rawBitmap.getHeight();
        int newWidth;
        int newHeight;
        int xScale = maxWidth / originalWidth;
        int yScale = maxHeight / originalHeight;
        int i = Math.min(xScale, yScale);
        if (isSquare) {
            newWidth = maxWidth;
            newHeight = maxHeight;
        } else {
            newWidth = originalWidth * i;
            newHeight = originalHeight * i;
        }
        if (i > 1) {
            rawBitmap = Bitmap.createScaledBitmap(rawBitmap, newWidth, newHeight, false);
        }

        return rawBitmap;
    }

    /**
     * Returns this so that setting content and making a bitmap can be chained.
     */
    public BarcodeGenerator setContent(String content) {
        this.content = content;
        return this;
    }
}
