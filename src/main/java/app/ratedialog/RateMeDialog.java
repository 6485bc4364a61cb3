/*
 * Shows a full-width rate prompt at the bottom of the screen as soon as it is constructed, then
 * attaches its listeners. When addToHistoryCondition is 5 it first shows a scan-quality question,
 * and the "good" answer swaps in the rate layout in place; any other value shows the rate layout
 * at once. Every button is gated by AppUtils.isClickAllowed and logs a click plus a logShowRate
 * code. The OK and "not really" buttons then leave for the store or the feedback screen, and the
 * dismiss listener logs again and, for condition 5, moves the RATE_ME_CONDITION preference further
 * out.
 */
package app.ratedialog;

import app.config.AnalyticsManager;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.view_presenter.settings_classes.FeedbackActivity;

public class RateMeDialog extends Dialog {

    public RateMeDialog(AppCompatActivity activity, int addToHistoryCondition) {
        super(activity);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent window background lets only the layout's own shape show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_rate_me_new);
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copying the current attributes keeps gravity and the other window settings, so only the
        // width changes to match the parent.
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
        // The dialog is shown before any lookup or listener setup, so everything below runs while
        // it is already on screen.
        show();

        ConstraintLayout rateMeLayout = findViewById(R.id.clyt_rate_me);
        ConstraintLayout scanQualityPromptLayout = findViewById(R.id.clyt_scan_quality_prompt);
        // Condition 5 opens on the scan-quality question; every other value goes straight to the
        // rate layout.
        if (addToHistoryCondition == 5) {
            scanQualityPromptLayout.setVisibility(View.VISIBLE);
            rateMeLayout.setVisibility(View.GONE);
        } else {
            scanQualityPromptLayout.setVisibility(View.GONE);
            rateMeLayout.setVisibility(View.VISIBLE);
        }

        // This listener runs on every dismissal, whichever button caused it, so it logs code 6
        // even after a button has already logged its own code.
        setOnDismissListener((d) -> {
            AnalyticsManager.getInstance().logShowRate(addToHistoryCondition, 6, 5.0f);
            if (addToHistoryCondition == 5) {
                // The threshold grows by 3 while it is at most 1 and by 5 after that. For example,
                // a missing preference reads as 1 and is stored as 4, and a stored 4 becomes 9.
                long rateMeCondition = GenericPrefs.getLongPref("RATE_ME_CONDITION", 1L);
                if (rateMeCondition <= 1) GenericPrefs.putLongPref("RATE_ME_CONDITION", rateMeCondition + 3);
                else GenericPrefs.putLongPref("RATE_ME_CONDITION", rateMeCondition + 5);
            }
        });
        // The close button only logs and dismisses, so the dismiss listener above still applies
        // its condition-5 threshold bump.
        findViewById(R.id.llyt_close).setOnClickListener(v -> {
            if (!AppUtils.isClickAllowed()) return;
            AnalyticsManager.getInstance().logButtonClick("RateMeDialog_" + activity.getResources().getResourceEntryName(v.getId()));
            AnalyticsManager.getInstance().logShowRate(addToHistoryCondition, 6, 5.0f);
            RateMeDialog.this.dismiss();
        });
        findViewById(R.id.bttn_ok).setOnClickListener(v -> {
            if (!AppUtils.isClickAllowed()) return;
            // Storing 10000001 marks the prompt as done; RateMeStarDialog's dismiss logic changes
            // the threshold only while it is below this value.
            GenericPrefs.putLongPref("RATE_ME_CONDITION", 10000001L);
            AnalyticsManager.getInstance().logButtonClick("RateMeDialog_" + activity.getResources().getResourceEntryName(v.getId()));
            AnalyticsManager.getInstance().logShowRate(addToHistoryCondition, 3, 5.0f);
            long rateMeCounter = GenericPrefs.getLongPref("RATE_ME_COUNTER", 0L);
            // The current RATE_ME_COUNTER, defaulting to 0, is sent with the rate click.
            AnalyticsManager.getInstance().logRateButtonClicked(addToHistoryCondition, rateMeCounter);
            RateMeDialog.this.dismiss();
            openPlayStore(activity);
        });
        // The user is routed to the feedback screen after the dialog has been dismissed.
        findViewById(R.id.bttn_not_really).setOnClickListener(v -> {
            if (!AppUtils.isClickAllowed()) return;
            AnalyticsManager.getInstance().logButtonClick("RateMeDialog_" + activity.getResources().getResourceEntryName(v.getId()));
            AnalyticsManager.getInstance().logShowRate(addToHistoryCondition, 5, 5.0f);
            RateMeDialog.this.dismiss();
            openFeedback(activity);
        });
        // Unlike the other buttons, "good" does not dismiss; it only hides the question and
        // reveals the rate layout in the same dialog.
        findViewById(R.id.bttn_good).setOnClickListener(v -> {
            if (!AppUtils.isClickAllowed()) return;
            AnalyticsManager.getInstance().logButtonClick("RateMeDialog_" + activity.getResources().getResourceEntryName(v.getId()));
            AnalyticsManager.getInstance().logShowRate(addToHistoryCondition, 4, 5.0f);
            scanQualityPromptLayout.setVisibility(View.GONE);
            rateMeLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * The market: scheme is tried first, and the https store page is the fallback when no app
     * handles it; a failure of the fallback is swallowed, so nothing opens and nothing is thrown.
     */
    public void openPlayStore(AppCompatActivity activity) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW);
        try {
            goToMarket.setData(Uri.parse("market://details?id=com.alvirix.barcode.qrcode.scanner"));
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                goToMarket.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.alvirix.barcode.qrcode.scanner"));
                activity.startActivity(goToMarket);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * The method is static because it needs only the activity to start FeedbackActivity.
     */
    public static void openFeedback(AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
