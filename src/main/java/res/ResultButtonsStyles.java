/*
 * Exposes the layout's styleable array from this package so code can read its attributes without
 * naming R.styleable directly.
 */
package res;

import com.alvirix.barcode.qrcode.scanner.R;

/**
 * The attributes ResultButtonsLayout reads from its XML: index 0 the icon, index 1 the label.
 */
public final class ResultButtonsStyles {
    public static final int[] ResultButtonsLayout = R.styleable.ResultButtonsLayout;
}
