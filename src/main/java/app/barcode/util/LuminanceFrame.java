/*
 * Mutable holder of a pixel array with its width and height; rotateFrame replaces the array and
 * leaves the dimensions unchanged.
 */
package app.barcode.util;

public class LuminanceFrame {
    public byte[] data;
    public int width;
    public int height;

    public LuminanceFrame(byte[] data, int w, int h) {
        this.data = data;
        this.width = w;
        this.height = h;
    }
}
