/*
 * Shows a text bubble in a PopupWindow next to an anchor view. PopupBuilder collects the settings,
 * and the constructor builds the themed TextView and window from them. show then places the window
 * below the anchor, or above it when the gravity is TOP. The builder's callback is wired to the
 * window's dismiss event and receives this Popup.
 */
package popup;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvirix.barcode.qrcode.scanner.R;

/**
 * A hint bubble showing a title beside its anchor: below it for Gravity.BOTTOM, above it for
 * Gravity.TOP. The callback is told when the bubble closes.
 */
public class Popup {

    public interface Callback {
        void onDismiss(Popup popup);
    }

    /**
     * The window is created once in the constructor, so show can be called again after a dismiss
     * to reuse the same view.
     */
    public final PopupWindow window;
    public final View anchor;
    public final int gravity;

    public Popup(PopupBuilder builder) {
        anchor = builder.anchor;
        gravity = builder.gravity;
        TextView titleView = new TextView(builder.context);
        titleView.setText(builder.title);
        TypedValue typedValue = new TypedValue();
        builder.context.getTheme().resolveAttribute(R.attr.themeTextColor, typedValue, true);
        titleView.setTextColor(typedValue.data);
        // 12 dp is converted to pixels by screen density. At density 2.0 this gives 24 px on each
        // side.
        int padding = (int) (12 * builder.context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setBackgroundResource(R.drawable.shape_bg_popup);
        // The content is sized to its text, and focusable comes from the builder. A focusable
        // window takes input focus away from the screen while it is shown.
        window = new PopupWindow(titleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        window.setOutsideTouchable(builder.outsideTouchable);
        if (builder.callback != null) {
            // The listener is set only when a callback exists. The popup passes itself, so one
            // callback can serve several popups.
            window.setOnDismissListener(() -> builder.callback.onDismiss(this));
        }
    }

    public void show() {
        // Any gravity other than TOP, not only BOTTOM, shows the bubble below the anchor.
        if (gravity == Gravity.TOP) {
            View content = window.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // showAsDropDown places the window under the anchor, so the y offset lifts it by the
            // anchor's height plus the measured bubble height. For an anchor 48 px tall and a
            // bubble 60 px tall, the offset is -108. This puts the bubble's bottom edge at the
            // anchor's top.
            window.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        } else {
            window.showAsDropDown(anchor);
        }
    }

    public static class PopupBuilder {
        public final Context context;
        public View anchor;
        /**
         * Defaults: no text, shown below the anchor, not focusable, and closed by a touch outside.
         */
        public String title = "";
        public int gravity = Gravity.BOTTOM;
        public boolean focusable = false;
        public boolean outsideTouchable = true;
        public Callback callback;

        public PopupBuilder(Context context) {
            this.context = context;
        }

        public PopupBuilder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public PopupBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public PopupBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public PopupBuilder setFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public PopupBuilder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Popup build() {
            return new Popup(this);
        }
    }
}
