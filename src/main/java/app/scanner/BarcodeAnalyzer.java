/*
 * Connects CameraX image analysis to the scanner presenter. Each frame CameraX delivers on the
 * analysis executor is passed to the presenter's static frame handler, together with the ML Kit
 * scanner supplied at construction, and that handler is then responsible for closing the frame.
 */
package app.scanner;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;

public final class BarcodeAnalyzer implements ImageAnalysis.Analyzer {
    public final BarcodeScanner scanner;
    public final ScannerPresenter presenter;

    public BarcodeAnalyzer(ScannerPresenter presenter, BarcodeScanner scanner) {
        this.presenter = presenter;
        this.scanner = scanner;
    }

    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }

    @Override
    public final void analyze(ImageProxy imageProxy) {
        ScannerPresenter.handleFrame(presenter, scanner, imageProxy);
    }
}
