/*
 * Plain holder for four public, mutable ints that place the code inside a template frame. All four
 * are in the frame's own units, and nothing checks their ranges.
 */
package app.model;

/**
 * Where a template frame holds the code: the frame's width in its own units, the centre of the
 * code's square and its side, in the same units.
 */
public class LogoPosition {
    public int templateWidth;
    public int centerX;
    public int centerY;
    public int size;

    public LogoPosition(int templateWidth, int centerX, int centerY, int size) {
        this.templateWidth = templateWidth;
        this.centerX = centerX;
        this.centerY = centerY;
        this.size = size;
    }
}
