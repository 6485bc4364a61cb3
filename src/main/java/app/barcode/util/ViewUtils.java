/*
 * Inflates a layout with no parent and measures its natural size, for callers that need a layout's
 * dimensions before it is shown.
 */
package app.barcode.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class ViewUtils {

    public static View inflateView(Context context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the root element's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(layoutId, null);
        return view;
    }

    public static int measureViewHeight(Context context, int layoutId) {

        try {
            View view = inflateView(context, layoutId);
            // A spec of 0 is UNSPECIFIED with size 0, so the view reports its wrap-content size.
            view.measure(0, 0);
            return view.getMeasuredHeight();
        } catch (Exception e) {
        }

        // Any failure yields 0, so callers cannot tell an error from a zero-height layout.
        return 0;
    }

    public static int measureViewWidth(Context context, int layoutId) {

        try {
            View view = inflateView(context, layoutId);
            view.measure(0, 0);
            return view.getMeasuredWidth();
        } catch (Exception e) {
        }

        return 0;
    }
}
