/*
 * A custom LinearLayout that inflates an action bar layout into itself and offers back, done and
 * "other" buttons, a scrolling title and an optional logo. Both constructors call initViews, which
 * looks up the child views and puts click handlers on the three button layouts. Each click, once
 * setActionListener has supplied a listener, logs an analytics event built from eventPrefix and
 * the clicked layout's resource entry name and forwards the click to the listener. Until then a
 * click only shows a toast. The remaining setters change icons, visibility, title text, gravity
 * and font.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes;

import app.config.AnalyticsManager;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.barcode.util.ToastUtils;

import com.alvirix.barcode.qrcode.scanner.R;

import androidx.core.content.res.ResourcesCompat;

public class BaseActionBar extends LinearLayout {
    //Variables
    public final Context context;
    public LayoutInflater inflater;
    public LinearLayout rootLayout;

    //Action bar widgets
    public TextView titleView;
    public ImageView logoView, backIcon, doneIcon, otherIcon;
    public LinearLayout backLayout, doneLayout, otherLayout;
    /**
     * Stays null until setActionListener is called, so any button tap before that shows the "not
     * init" toast and sends no analytics event.
     */
    public ActionBarListener listener;


    /**
     * Joined to the view's resource entry name with an underscore, so a back tap with the default
     * value logs "BaseActionBar_llyt_ab_create_back".
     */
    public String eventPrefix = "BaseActionBar";

    /**
     * Both constructors take an AttributeSet, so the bar is built from XML inflation and sets up
     * its children before the constructor returns.
     */
    public BaseActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    public BaseActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context);
    }

    /**
     * Calls the listener before logging, while the done and other handlers log first, so an
     * exception in onBackClick means no event is logged for that tap.
     */
    private void handleBackClick(View view) {
        if (listener != null) {
            listener.onBackClick();
            // The view passed in is backLayout, whose id comes from the inflated layout, so
            // getResourceEntryName can resolve it to a name.
            AnalyticsManager.getInstance().logButtonClick(eventPrefix + "_" + getResources().getResourceEntryName(view.getId()));
        } else
            ToastUtils.makeToastFromText(context, "Action Bar click not init", Toast.LENGTH_SHORT).show();
    }

    private void handleDoneClick(View view) {
        if (listener != null) {
            AnalyticsManager.getInstance().logButtonClick(eventPrefix + "_" + getResources().getResourceEntryName(view.getId()));
            listener.onDoneClick();
        } else
            ToastUtils.makeToastFromText(context, "Action Bar click not init", Toast.LENGTH_SHORT).show();
    }

    /**
     * Init all views
     */
    public final void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout's views become children of this bar and inflate
        // returns this bar itself, which is why the cast to LinearLayout holds.
        rootLayout = (LinearLayout) inflater.inflate(R.layout.misc_create_action_bar, this, true);

        backIcon = rootLayout.findViewById(R.id.imgv_ab_create_back);
        titleView = rootLayout.findViewById(R.id.txtv_ab_create_title);
        logoView = rootLayout.findViewById(R.id.imgv_ab_create_title);
        // The logo starts hidden and only appears after setLogoTitleByRes.
        logoView.setVisibility(View.GONE);
        doneIcon = rootLayout.findViewById(R.id.imgv_ab_create_done);
        otherIcon = rootLayout.findViewById(R.id.imgv_ab_create_other);
        backLayout = rootLayout.findViewById(R.id.llyt_ab_create_back);
        doneLayout = rootLayout.findViewById(R.id.llyt_ab_create_done);
        otherLayout = rootLayout.findViewById(R.id.llyt_ab_create_other);

        // The handlers go on the surrounding layouts rather than the icons, so the whole area is
        // tappable and the logged id is the layout's id.
        backLayout.setOnClickListener(view -> handleBackClick(view));

        doneLayout.setOnClickListener(view -> handleDoneClick(view));
        otherLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    AnalyticsManager.getInstance().logButtonClick(eventPrefix + "_" + getResources().getResourceEntryName(view.getId()));
                    listener.onOtherClick();
                } else
                    ToastUtils.makeToastFromText(context, "Action Bar click not init", Toast.LENGTH_SHORT).show();

            }
        });

        // Selecting the TextView lets it marquee-scroll a long title if the layout gives it
        // marquee ellipsizing.
        titleView.setSelected(true);
    }
    // Public Functions
    /**
     * Set back icon resource image
     *
     * @param resId image resource id
     */
    public void setBackIconRes(int resId) {
        backIcon.setImageResource(resId);
    }

    /**
     * Set back button visible mode
     *
     * @param visibleMode GONE/VISIBLE
     */
    public void setBackIconVisibleMode(int visibleMode) {
        // Hides or shows the whole back layout, so with GONE its touch area goes as well.
        backLayout.setVisibility(visibleMode);
    }

    /**
     * Set done icon resource image
     *
     * @param resId image resource id
     */
    public void setDoneIconRes(int resId) {
        doneIcon.setImageResource(resId);
    }

    /**
     * Set done button visible mode
     *
     * @param visibleMode GONE/VISIBLE
     */
    public void setDoneIconVisibleMode(int visibleMode) {
        doneLayout.setVisibility(visibleMode);
    }

    /**
     * Set title
     *
     * @param resId string resource id
     */
    public void setTitleByResId(int resId) {
        titleView.setText(context.getString(resId));
    }

    /**
     * Set title
     *
     * @param title string for title
     */
    public void setTitleByString(String title) {
        titleView.setText(title);
    }

    /**
     * Set the alignment for the title
     */
    public void setTitleTextViewGravity(int gravity) {
        titleView.setGravity(gravity);
    }

    /**
     * Replaces both values together, and a null prefix would make every logged name start with
     * "null_".
     */
    public void setActionListener(ActionBarListener listener, String eventPrefix) {
        this.listener = listener;
        this.eventPrefix = eventPrefix;
    }

    /**
     * Always makes the other button visible. A null color removes any tint, while a non-null one
     * is unboxed and applied as a color filter over the icon.
     */
    public void setOtherIcon(int iconID, Integer color) {
        otherLayout.setVisibility(VISIBLE);
        otherIcon.setImageResource(iconID);
        if (color == null)
            otherIcon.clearColorFilter();
        else
            otherIcon.setColorFilter(color);
    }

    public void setLogoTitleByRes(int logoResource) {
        // Shows the logo without clearing the title text, so both can appear at once.
        logoView.setVisibility(VISIBLE);
        logoView.setImageResource(logoResource);
    }
    public void setTitleTextFont(int fontID)
    {
        Typeface font = ResourcesCompat.getFont(context,fontID);
        titleView.setTypeface(font);
    }
    // Listener
    public interface ActionBarListener {
        void onDoneClick();
        void onBackClick();
        void onOtherClick();
    }
}
