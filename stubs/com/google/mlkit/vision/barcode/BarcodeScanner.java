/*
 * Stand-in for ML Kit's BarcodeScanner (barcode-scanning is not served): hands the image on to
 * ZXing's MultiFormatReader and answers with the real play-services-tasks Task, holding the code
 * ZXing finds, or no code.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarcodeScanner implements Closeable {

    public Task<List<Barcode>> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        List<Barcode> barcodes = new ArrayList<>();
        try {
            // MultiFormatReader returns one code at most, so the list holds none or one, where ML
            // Kit lists every code; decoding also blocks the calling thread.
            barcodes.add(new Barcode(new MultiFormatReader().decode(binaryBitmap,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))));
        } catch (NotFoundException e) {
            // no code in the image
        }
        return Tasks.forResult(barcodes);
    }

    @Override
    public void close() {
    }
}
