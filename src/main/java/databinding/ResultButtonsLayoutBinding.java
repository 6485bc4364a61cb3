/*
 * Gives typed access to the icon and label views of the result-button layout. Construction always
 * goes through inflate, which looks the views up by id once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvirix.barcode.qrcode.scanner.R;

/**
 * The view binding of res/layout/result_buttons_layout.xml: the views it names.
 */
public final class ResultButtonsLayoutBinding {
    public final ImageView iconView;
    public final TextView labelView;

    private ResultButtonsLayoutBinding(View view) {
        this.iconView = view.findViewById(R.id.icon_view);
        this.labelView = view.findViewById(R.id.label_view);
    }

    public static ResultButtonsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // When attachToParent is true, LayoutInflater returns the parent rather than the new
        // layout, so the ids are then looked up within the parent.
        return new ResultButtonsLayoutBinding(inflater.inflate(R.layout.result_buttons_layout, parent, attachToParent));
    }
}
