package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirix.barcode.qrcode.scanner.R;

/**
 * The view binding of res/layout/result_buttons_layout.xml: its root and the views it names.
 */
public final class ResultButtonsLayoutBinding {
    public final View root;
    public final ImageView iconView;
    public final TextView labelView;

    private ResultButtonsLayoutBinding(View root) {
        this.root = root;
        this.iconView = root.findViewById(R.id.icon_view);
        this.labelView = root.findViewById(R.id.label_view);
    }

    public static ResultButtonsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.result_buttons_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ResultButtonsLayoutBinding(root);
    }
}
