/*
 * Creates toasts from a string resource or plain text and tries to set their message text to the
 * bundled roboto_regular font.
 */
package app.barcode.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvirix.barcode.qrcode.scanner.R;

import androidx.core.content.res.ResourcesCompat;

public class ToastUtils {

    public static Toast makeToast(Context context, int resId, int displayTime) {
        Toast toast = Toast.makeText(context, resId, displayTime);
        applyToastFont(context, toast);
        return toast;
    }

    public static Toast makeToastFromText(Context context, String text, int displayTime) {
        Toast toast = Toast.makeText(context, text, displayTime);
        applyToastFont(context, toast);
        return toast;
    }

    /**
     * Assumes the toast view is a ViewGroup whose first child is the message TextView. getView()
     * can return null for text toasts on newer Android versions, leaving the default font. Any
     * exception, such as a different layout, is printed and the toast keeps its default font.
     */
    public static void applyToastFont(Context context, Toast toast) {
        try {
            ViewGroup toastContainer = (ViewGroup) toast.getView();
            if (toast.getView() == null) return;
            TextView toastMessage = (TextView) toastContainer.getChildAt(0);
            toastMessage.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
