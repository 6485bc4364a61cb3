/*
 * Forwards each star click to RateMeStarDialog.handleStarClick, along with the dialog and the
 * views its rating display rewrites. The clicked view is passed through so the dialog can work out
 * which of its stars was tapped. The dialog creates one instance per star, each holding the same
 * set of views.
 */
package app.ratedialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class RateMeStarClickListener implements View.OnClickListener {
    public final RateMeStarDialog dialog;
    public final TextView okButton, titleView, contentView1, contentView2;
    public final ImageView logoView;

    public RateMeStarClickListener(RateMeStarDialog dialog, TextView okButton, TextView titleView, TextView contentView1, TextView contentView2, ImageView logoView) {
        this.dialog = dialog;
        this.okButton = okButton;
        this.titleView = titleView;
        this.contentView1 = contentView1;
        this.contentView2 = contentView2;
        this.logoView = logoView;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is the only argument that differs between stars.
        RateMeStarDialog.handleStarClick(dialog, okButton, titleView, contentView1, contentView2, logoView, view);
    }
}
