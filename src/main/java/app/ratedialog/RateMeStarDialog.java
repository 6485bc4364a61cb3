/*
 * Displays a five-star rating dialog that shows itself on construction and plays a staggered
 * shrink, restore and shake animation on the stars. Star clicks come back through
 * RateMeStarClickListener to updateRatingViews, which sets the shared rating field and rewrites
 * the title, texts, emoji and OK label. The OK handler sends ratings 1 to 3 to the feedback
 * screen, 4 to a thank-you toast and 5 to the store. The dismiss listener reads rating and
 * runDismissCallback to decide whether to run the caller's callback and how to move the
 * RATE_ME_CONDITION preference.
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.barcode.util.Logger;
import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ToastUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.view_presenter.settings_classes.FeedbackActivity;

import app.scannerui.ScanBarcodeCameraXFragment;

public class RateMeStarDialog extends Dialog {

    /**
     * A value of 0 means no star has been picked yet; updateRatingViews sets it to 1 through 5.
     */
    public int rating = 0;
    /**
     * The OK handler clears this for ratings 1 to 3 and for 5, so the caller's callback is skipped
     * when the user leaves for feedback or the store; a rating of 4 keeps it.
     */
    public boolean runDismissCallback = true;
    /**
     * Star order matters: index i is the star worth i + 1, both when mapping a clicked view to a
     * rating and when filling stars.
     */
    public final ImageView[] stars;

    public RateMeStarDialog(AppCompatActivity activity, int addToHistoryCondition, Runnable dismissCallback) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_rate_me_new_2);
        // Condition 5 anchors the dialog to the bottom of the screen; every other value centres
        // it.
        if (addToHistoryCondition == 5) {
            getWindow().setGravity(Gravity.BOTTOM);
        } else {
            getWindow().setGravity(Gravity.CENTER);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        setCanceledOnTouchOutside(true);
        show();

        ImageView logoView = findViewById(R.id.imageViewRateLogo);
        TextView okButton = findViewById(R.id.bttn_ok);
        TextView titleView = findViewById(R.id.txtvTitle);
        titleView.setVisibility(View.GONE);
        TextView contentView1 = findViewById(R.id.txtvContent1);
        TextView contentView2 = findViewById(R.id.txtvContent2);
        // INVISIBLE keeps the button's layout space while hiding it, and updateRatingViews reveals
        // it once a star is tapped.
        okButton.setVisibility(View.INVISIBLE);

        logoView.setImageResource(R.drawable.svg_emoji_smile);

        stars = new ImageView[]{
                findViewById(R.id.imageViewStar1),
                findViewById(R.id.imageViewStar2),
                findViewById(R.id.imageViewStar3),
                findViewById(R.id.imageViewStar4),
                findViewById(R.id.imageViewStar5)
        };

// Set initial text and visibility
        titleView.setText(R.string.new_txtid_rate_me_5_star);
        titleView.setVisibility(View.VISIBLE);
        contentView1.setText(R.string.we_would_be_grateful_if_you_could_rate_us);
        contentView1.setVisibility(View.VISIBLE);
        contentView2.setVisibility(View.GONE);

// Initial animation for stars
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(R.drawable.svg_rating_filled);
            animateStarFill(stars[i], i * 100L); // Stagger the animation with a delay
        }

// Set click listeners for stars
        for (ImageView star : stars) {
            // Each star gets its own listener, and every listener holds the same text and logo
            // views.
            star.setOnClickListener(new RateMeStarClickListener(this, okButton, titleView, contentView1, contentView2, logoView));
        }

// Close button
        findViewById(R.id.llyt_close).setOnClickListener(v -> {
            if (!AppUtils.isClickAllowed()) return;
            AnalyticsManager.getInstance().logButtonClick("RateMeDialogNew2_" + activity.getResources().getResourceEntryName(v.getId()));
            // The current rating is logged here, and it can still be 0 if no star was picked.
            AnalyticsManager.getInstance().logShowRate(addToHistoryCondition, 6, rating);
            RateMeStarDialog.this.dismiss();
        });

// Submit button
        okButton.setOnClickListener(v -> {
            if (!AppUtils.isClickAllowed()) return;
            // This guard keeps a tap from doing anything until a star has been chosen.
            if (rating <= 0)
                return;
            // For ratings 1 to 3, the dismiss listener still runs but skips the callback; it then
            // finds a rating between 1 and 4, so RATE_ME_CONDITION becomes 10000001.
            if (rating < 4) {
                runDismissCallback = false;
                dismiss();
                activity.startActivity(new Intent(activity, FeedbackActivity.class));
            } else if (rating < 5) {
                ToastUtils.makeToast(getContext(), R.string.thank_you_for_your_rating, Toast.LENGTH_SHORT).show();
                RateMeStarDialog.this.dismiss();
            } else {
                runDismissCallback = false;

                ScanBarcodeCameraXFragment.hideThumbsUp();
                // Because the threshold is stored as 10000001 before dismiss, the dismiss
                // listener's check that the condition is below 10000001 fails, and the threshold
                // stays there.
                GenericPrefs.putLongPref("RATE_ME_CONDITION", 10000001L);
                AnalyticsManager.getInstance().logButtonClick("RateMeDialogNew2_" + activity.getResources().getResourceEntryName(v.getId()));
                AnalyticsManager.getInstance().logShowRate(addToHistoryCondition, 3, rating);
                long rateMeCounter = GenericPrefs.getLongPref("RATE_ME_COUNTER", 0L);
                AnalyticsManager.getInstance().logRateButtonClicked(addToHistoryCondition, rateMeCounter);
                RateMeStarDialog.this.dismiss();
                openPlayStore(activity);
            }
        });

        // Ratings 1 to 4 end the prompt by storing 10000001. Rating 0, or a 5 that was picked but
        // not submitted, reschedules only when the counter has reached a threshold still below
        // 10000001. For example, with counter 7 and condition 5, rating 5 stores 7 plus
        // RATE_ME_4STAR_PLUS (default 3), which is 10, and rating 0 stores 7 plus
        // RATE_ME_BELOW_3STAR_PLUS (default 3).
        setOnDismissListener((d) -> {
            if (runDismissCallback) dismissCallback.run();
            Logger.log("rating " + rating);
            AnalyticsManager.getInstance().logShowRate(addToHistoryCondition, 6, rating);
            if (rating > 0 && rating < 5) {
                ScanBarcodeCameraXFragment.hideThumbsUp();
                GenericPrefs.putLongPref("RATE_ME_CONDITION", 10000001L);
                return;
            }
            long rateMeCounter = GenericPrefs.getLongPref("RATE_ME_COUNTER", 0L);
            long rateMeCondition = GenericPrefs.getLongPref("RATE_ME_CONDITION", 1L);
            Logger.log(" rateCounter " + rateMeCounter + " rateCondition " + rateMeCondition + " rating " + rating);
            if (rateMeCondition < 10000001L && rateMeCounter >= rateMeCondition) {
                if (rating >= 5) {
                    Logger.log(" rateCounter " + rateMeCounter + " rateCondition " + rateMeCondition + " rating " + rating);
                    GenericPrefs.putLongPref("RATE_ME_CONDITION", rateMeCounter + GenericPrefs.getLongPref("RATE_ME_4STAR_PLUS", 3L));
                    return;
                }
                if (rating == 0) {
                    Logger.log(" rateCounter " + rateMeCounter + " rateCondition " + rateMeCondition + " rating " + rating);
                    GenericPrefs.putLongPref("RATE_ME_CONDITION", rateMeCounter + GenericPrefs.getLongPref("RATE_ME_BELOW_3STAR_PLUS", 3L));
                }
            }
        });
    }

    /**
     * A view that matches no star leaves the previous rating unchanged. Ratings of 4 and above get
     * the star-struck emoji and a rate label, while 1 to 3 get the tearful emoji and a feedback
     * prompt.
     */
    private void updateRatingViews(TextView okButton, TextView titleView, TextView contentView1, TextView contentView2, ImageView logoView, View v) {
        if (!AppUtils.isClickAllowed()) return;

        if (v.equals(stars[0]))
            rating = 1;
        else if (v.equals(stars[1]))
            rating = 2;
        else if (v.equals(stars[2]))
            rating = 3;
        else if (v.equals(stars[3]))
            rating = 4;
        else if (v.equals(stars[4]))
            rating = 5;

        okButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        contentView1.setVisibility(View.VISIBLE);

        if (rating >= 4) {
            contentView2.setVisibility(View.GONE);
            if (rating < 5) okButton.setText(R.string.rate_us);
            else okButton.setText(R.string.rate_us_on_google_play);
            logoView.setImageResource(R.drawable.svg_emoji_star_struck);
            if (rating >= 5)
                titleView.setText(R.string.we_love_it);
            else
                titleView.setText(R.string.thats_great);
            contentView1.setText(R.string.thank_you_for_your_feedback);
        } else {
            contentView2.setVisibility(View.VISIBLE);
            okButton.setText(R.string.share_feedback);
            logoView.setImageResource(R.drawable.svg_emoji_with_tear);
            titleView.setText(R.string.oh_no);
            contentView1.setText(R.string.we_are_sorry_to_know_your_experience);
            contentView2.setText(R.string.please_leave_us_some_feedback);
        }

        // Update star icons based on rating
        for (int i = 0; i < stars.length; i++) {
            if (rating - 1 < i) {
                stars[i].setImageResource(R.drawable.svg_rating_empty); // Use empty star icon
            } else {
                stars[i].setImageResource(R.drawable.svg_rating_filled); // Use filled star icon
            }
        }
    }

    /**
     * Each star shrinks to half size around its centre over 300 ms after the given offset.
     * FillAfter holds it at half size until onAnimationEnd starts the restore.
     */
    public final void animateStarFill(ImageView star, Long delay) {
        Animation animation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setStartOffset(delay);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                restoreStar(RateMeStarDialog.this, star);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        star.startAnimation(animation);
    }

    public final void animateStarRestore(ImageView star) {
        // The star grows back from half size, and the overshoot tension of 3.0 makes it bounce
        // past full size before settling.
        Animation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(300);
        animation.setInterpolator(new OvershootInterpolator(3.0f));
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Star 5 has the largest offset, so its restore ends last, at 400 + 300 + 300 =
                // 1000 ms; the shake therefore starts after every other star has settled.
                if (star.getId() == R.id.imageViewStar5) {
                    // Shake the last star, then empty all stars if nothing has been rated yet
                    Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.anim_shake);
                    shake.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // If a star was tapped while the animations were running, the rating
                            // is non-zero and the stars keep the fill that updateRatingViews gave
                            // them.
                            if (getRating(RateMeStarDialog.this) == 0) {
                                for (ImageView s : getStars(RateMeStarDialog.this)) {
                                    s.setImageResource(R.drawable.svg_rating_empty);
                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    star.startAnimation(shake);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        star.startAnimation(animation);
    }

    /**
     * The market: scheme is tried first, with the https store page as the fallback; a failure of
     * the fallback is swallowed, so nothing opens.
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
     * These static helpers let RateMeStarClickListener and the anonymous animation listeners reach
     * the dialog's private method and its fields through an explicit dialog argument.
     */
    public static void handleStarClick(RateMeStarDialog dialog, TextView okButton, TextView titleView, TextView contentView1, TextView contentView2, ImageView logoView, View v) {
        dialog.updateRatingViews(okButton, titleView, contentView1, contentView2, logoView, v);
    }

    public static void restoreStar(RateMeStarDialog dialog, ImageView star) {
        dialog.animateStarRestore(star);
    }

    public static int getRating(RateMeStarDialog dialog) {
        return dialog.rating;
    }

    public static ImageView[] getStars(RateMeStarDialog dialog) {
        return dialog.stars;
    }
}
