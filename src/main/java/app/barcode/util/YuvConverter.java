/*
 * Turns camera YUV planes into what the scanner and UI need. It builds a ZXing BinaryBitmap from
 * the luma plane, gives a brightness verdict on the same plane, and produces an RGB Bitmap through
 * NV21 and JPEG. Strided plane buffers are first packed into tight arrays by subsampleBuffer or
 * packYuvPlanes. The rotate helpers then reorder rows and columns so that width and height swap.
 * duplicateBuffer lets the luma readers work on a copy instead of advancing the caller's buffer.
 */
package app.barcode.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class YuvConverter {
    /**
     * Averages the luma bytes, read as unsigned 0 to 255, and returns true when the mean is below
     * 0x50 (80); for example, a 640x480 frame averaging 60 counts as dark. A buffer whose capacity
     * is w*h is read as is, and any other buffer is packed by subsampleBuffer. An empty buffer
     * returns false.
     */
    public static boolean isMostlyDark(ByteBuffer buffer, int w, int h, int rs, int ps) {
        boolean result = false;
        final int imageSize = w*h;
        if(buffer.remaining() == 0) return result;
        ByteBuffer dupeBuffer = duplicateBuffer(buffer);

        byte[] array;
        if(imageSize == dupeBuffer.capacity()) {
            array = new byte[dupeBuffer.capacity()];
            dupeBuffer.get(array);
        } else {
            array = subsampleBuffer(dupeBuffer, w, h, 0, 1, rs, ps);
        }

        long luminanceSum = 0L;

        // The index i*h+j visits each of the w*h positions exactly once, so the sum covers the
        // whole frame.
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int luminance = array[i * h + j] & 0xFF;
                if (luminance < 0x00)
                    luminance = 0x00;
                luminanceSum += luminance;
            }
        }

        // Integer division truncates, so a true mean of 79.9 counts as 79.
        luminanceSum = (int) luminanceSum / imageSize;

        if(luminanceSum < 0x50) {
            result = true;
        }

        return result;
    }

    /**
     * Copies the source from position 0 to its limit into a new heap buffer of equal capacity,
     * then rewinds the source and flips the copy so it reads from 0 to the copied length. The
     * source's position ends at 0, not where it was.
     */
    public static ByteBuffer duplicateBuffer(ByteBuffer source) {
        ByteBuffer dupeBuffer = ByteBuffer.allocate(source.capacity());
        ((Buffer) source).rewind();
        dupeBuffer.put(source);
        ((Buffer) source).rewind();
        ((Buffer) dupeBuffer).flip();

        return dupeBuffer;
    }

    /**
     * Works in place on w-byte rows. It reverses each of the h luma rows, then reverses each
     * chroma row by two-byte pairs so that the V/U order inside a pair survives: [a b c d] becomes
     * [d c b a], and [v0 u0 v1 u1] becomes [v1 u1 v0 u0]. Row order is unchanged.
     */
    public static void rotateYuv180(byte[] yuv, int w, int h) {
        byte tempByte;

        for(int i=0; i<h; i++) {
            for(int x=w*i, y=(w*(i+1))-1;x<y; x++, y--){
                tempByte  = yuv[x];
                yuv[x]    = yuv[y];
                yuv[y]    = tempByte;
            }
        }

        int offset = w * h;
        for(int i=0; i<h/2; i++) {
            for(int x=w*i, y=(w*(i+1))-2; x<y; x+=2, y-=2) {
                tempByte       = yuv[x+offset];
                yuv[x+offset]  = yuv[y+offset];
                yuv[y+offset]  = tempByte;

                tempByte         = yuv[(x+offset)+1];
                yuv[(x+offset)+1]= yuv[(y+offset)+1];
                yuv[(y+offset)+1]= tempByte;
            }
        }
    }

    /**
     * Packs the planes into luma followed by interleaved VU. When dir is 1 it applies
     * rotateYuv270; otherwise it applies convertToNv21 and then rotateYuv180. The result is
     * wrapped as an h-wide, w-tall NV21 image, compressed to JPEG at quality 95 within rect, and
     * decoded to a Bitmap, so rect must fit inside h by w.
     */
    public static Bitmap decodeYuvToBitmap(ByteBuffer[] planes, Rect rect, int w, int h, int[] rowStrides, int[] pixelStrides, int dir) {
        byte[] pixels;

        if(dir == 1) {
            pixels = rotateYuv270(packYuvPlanes(planes, w, h, rowStrides, pixelStrides), w, h);
        } else {
            pixels = convertToNv21(packYuvPlanes(planes, w, h, rowStrides, pixelStrides), w, h);
            // After convertToNv21 the rows are h bytes wide, hence the swapped arguments.
            rotateYuv180(pixels, h, w);
        }

        YuvImage yuvImage = new YuvImage(pixels, ImageFormat.NV21, h, w, null);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(rect, 95, stream);

        byte[] bmpData = stream.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bmpData, 0, bmpData.length);

        return result;
    }

    /**
     * Reverses the order of all w*h luma bytes, so [1 2 3 4] becomes [4 3 2 1]. It also reverses
     * the order of the chroma pairs while keeping each pair's two bytes in place.
     */
    public static byte[] rotateYuv90(byte[] yuv, int w, int h) {
        byte [] result = new byte[w*h*3/2];
        int size = w*h;

        for (int i=size-1, j=0; i >= 0; i--,j++) {
            result[j] = yuv[i];
        }

        for (int i=result.length-1, j=size; i >= size; j+=2, i-=2) {
            result[j] = yuv[i-1];
            result[j+1] = yuv[i];
        }

        return result;
    }

    /**
     * Transposes the luma plane into h-byte rows, since result[j*h+i] takes yuv[i*w+j], and
     * regroups the chroma by column pair. The result then goes through rotateYuv90. chromaSize is
     * h/2, the number of chroma rows, and stays 0 when either dimension is 0.
     */
    public static byte[] convertToNv21(byte[] yuv, int w, int h) {
        byte [] result = new byte[w*h*3/2];
        int frameSize = w*h;
        int chromaSize   = 0 ; int i = 0, j=0 ;

        if(w!=0 && h!=0){
            chromaSize  = (h  >> 1 ) ;
        }

        for(i=0; i<h; i++) {
            for(j=0; j<w; j++) {
                result[j*h + i ] =yuv[i*w+j];
            }
        }

        // For each even column i, the h/2 pairs down that column are stored back to back, starting
        // at frameSize + i*h/2.
        for(i=0; i<w; i+=2) {
            for(j=0; j< chromaSize; j++) {
                result[frameSize + i*chromaSize + 2*j     ] = yuv[frameSize + j*w + i ];
                result[frameSize + i*chromaSize + 2*j + 1 ] = yuv[ frameSize + j*w + i + 1];
            }
        }

        result = rotateYuv90(result, w, h);

        return result;
    }

    /**
     * Output luma row i is source column i read from the last row up to the first, giving w rows
     * of h bytes. The chroma is filled from the end backwards, walking column pairs from the
     * right, and each pair keeps its byte order.
     */
    public static byte[] rotateYuv270(byte[] yuv, int w, int h) {
        byte[] result = new byte[w*h*3/2];
        int size = w*h;
        int index = 0;

        for (int i=0; i<w; i++) {
            for (int j=h-1; j>=0; j--) {
                result[index] = yuv[(j*w)+i];
                index++;
            }
        }

        index = result.length - 1;

        for (int i=w-1; i>0; i-=2) {
            for (int j=0; j<h/2; j++) {
                result[index] = yuv[size+((j*w)+i)];
                index--;
                result[index] = yuv[size+((j*w)+(i-1))];
                index--;
            }
        }

        return result;
    }

    /**
     * Copies the whole source, then takes every ps-th byte of each rs-byte row into a w*h array,
     * starting at offset and stepping by index. rowLimit is the number of rows the limit spans,
     * rounded up. For example, w 640, h 480, rs 704 and ps 1 give limit 337856, so rowLimit is
     * 480, row is 1 and col is 640. A zero limit returns null.
     */
    public static byte[] subsampleBuffer(ByteBuffer source, int w, int h, int offset, int index, int rs, int ps){
        byte[] array = new byte[source.capacity()];
        source.get(array);

        byte[] subSampledArray = new byte[w * h];
        int imgH = 0, imgW = 0;
        int rowLimit = (source.limit() + rs - 1) / rs;

        if (rowLimit != 0) {
            final int row = (h / rowLimit);
            final int col = (w / row);

            imgH = rowLimit;
            imgW =  col;

            int rowOffset = 0;
            int pos = offset;

            for (int i = 0; i < imgH; i++) {
                for (int j = 0, colOffset = rowOffset; j < imgW; j++, colOffset += ps) {
                    subSampledArray[pos] = array[colOffset];
                    pos += index;
                }
                rowOffset += rs;
            }

            return subSampledArray;
        }

        return null;
    }

    /**
     * Rewinds the three planes and copies w bytes from each of the h luma rows, skipping the row
     * padding. It then reads h/2 chroma rows and writes w/2 V,U pairs per row. The array length
     * uses the luma bytes remaining instead of w*h, so a padded plane leaves unused bytes at the
     * end.
     */
    public static byte[] packYuvPlanes(ByteBuffer[] planes, int w, int h, int[] rowStrides, int[] pixelStrides) {
        ByteBuffer yBuffer = planes[0];
        ByteBuffer uBuffer = planes[1];
        ByteBuffer vBuffer = planes[2];

        ((Buffer) yBuffer).rewind();
        ((Buffer) uBuffer).rewind();
        ((Buffer) vBuffer).rewind();

        final int limit = yBuffer.remaining();
        byte[] data = new byte[(w * h / 2) + limit];

        int rowOffset = 0;
        for (int i = 0; i < h; i++, rowOffset += w) {
            yBuffer.get(data, rowOffset, w);
            ((Buffer) yBuffer).position(Math.min(limit, yBuffer.position() - w + rowStrides[0]));
        }

        final int uvHeight = h / 2;
        final int uvWidth = w / 2;

        final int vRowStride = rowStrides[2];
        final int uRowStride = rowStrides[1];
        final int vPixelStride = pixelStrides[2];
        final int uPixelStride = pixelStrides[1];

        byte[] vRow = new byte[vRowStride];
        byte[] uRow = new byte[uRowStride];

        // Interleave V and U samples after the Y plane
        for (int i = 0; i < uvHeight; i++) {
            // The last chroma row can be shorter than the stride, so each read is clamped to what
            // remains.
            vBuffer.get(vRow, 0, Math.min(vRowStride, vBuffer.remaining()));
            uBuffer.get(uRow, 0, Math.min(uRowStride, uBuffer.remaining()));
            int vPos = 0;
            int uPos = 0;
            for (int j = 0; j < uvWidth; j++, vPos += vPixelStride, uPos += uPixelStride) {
                data[rowOffset++] = vRow[vPos];
                data[rowOffset++] = uRow[uPos];
            }
        }

        return data;
    }

    /**
     * Packs the luma plane the same way as isMostlyDark, rotates it through rotateFrame, and wraps
     * the whole frame unmirrored as a PlanarYUVLuminanceSource binarized with
     * GlobalHistogramBinarizer. An empty buffer returns null.
     */
    public static BinaryBitmap buildBinaryBitmap(ByteBuffer yBuffer, int w, int h, int rs, int ps) {
        BinaryBitmap result = null;
        final int imageSize = w*h;

        if(yBuffer.remaining() == 0) return result;
        ByteBuffer dupeBuffer = duplicateBuffer(yBuffer);

        byte[] yuvBuffer;
        if(imageSize == dupeBuffer.capacity()) {
            yuvBuffer = new byte[dupeBuffer.capacity()];
            dupeBuffer.get(yuvBuffer);
        } else {
            yuvBuffer = subsampleBuffer(dupeBuffer, w, h, 0, 1, rs, ps);
        }

        LuminanceFrame frame = new LuminanceFrame(yuvBuffer, w, h);
        rotateFrame(frame);

        // Swap the dimensions
        int tmp = frame.width;
        // rotateFrame leaves the dimensions as they were, so they are swapped here to match the
        // h-byte rows it produced.
        frame.width = frame.height;
        frame.height = tmp;

        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, 0, 0, frame.width, frame.height, false);
        GlobalHistogramBinarizer binarizer = new GlobalHistogramBinarizer(source);
        result = new BinaryBitmap(binarizer);

        return result;
    }

    /**
     * Same luma reordering as rotateYuv270: output row i is source column i read from the last row
     * up to the first. The frame's data is replaced with a new array of the same length, and width
     * and height are left unchanged.
     */
    public static  void rotateFrame(LuminanceFrame frame) {
        byte[] resultData = new byte[frame.data.length];

        int width = frame.width;
        int height = frame.height;
        int index = 0;

        for (int i=0; i<width; i++) {
            for (int j=height-1; j>=0; j--) {
                resultData[index] = frame.data[(j*width)+i];
                index++;
            }
        }

        frame.data = resultData;
    }
}
