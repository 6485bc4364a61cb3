/*
 * Shows a screen of six numbered step labels under an action bar, with a container for banners.
 * onCreate inflates the layout and then calls onLayoutReady, which registers this activity as the
 * action bar's listener, sets its title and logo, and fills each step label from one format
 * string. The done callback does nothing, and the back callback goes through onBackPressed, which
 * logs an analytics event first.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.create_classes.activities;

import android.os.Bundle;
import android.widget.TextView;

import app.config.AnalyticsManager;

import app.ui.ThemedActivity;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes.BaseActionBar;

public class ShareInOtherAppsActivity extends ThemedActivity implements BaseActionBar.ActionBarListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atvt_share_in_other_apps);
        onLayoutReady();
    }

    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        BaseActionBar actionBar = findViewById(R.id.my_action_bar);
        // Registers this activity for onOtherClick, onDoneClick and onBackClick, along with a name
        // string.
        actionBar.setActionListener(this, "ShareInOtherAppsActivity");
        actionBar.setTitleByString(getString(R.string.label_share));
        actionBar.setLogoTitleByRes(R.drawable.svg_ic_share_black);
        actionBar.setDoneIconVisibleMode(4);
        // Stored on the inherited field, presumably for the base class's banner handling.
        this.bannerContainer = findViewById(R.id.llyt_adverts_container);

        ((TextView) findViewById(R.id.txtv_step_1)).setText(String.format(getString(R.string.new_txtid_step_x), 1));
        ((TextView) findViewById(R.id.txtv_step_2)).setText(String.format(getString(R.string.new_txtid_step_x), 2));
        ((TextView) findViewById(R.id.txtv_step_3)).setText(String.format(getString(R.string.new_txtid_step_x), 3));
        ((TextView) findViewById(R.id.txtv_step_4)).setText(String.format(getString(R.string.new_txtid_step_x), 4));
        ((TextView) findViewById(R.id.txtv_step_5)).setText(String.format(getString(R.string.new_txtid_step_x), 5));
        ((TextView) findViewById(R.id.txtv_step_6)).setText(String.format(getString(R.string.new_txtid_step_x), 6));

    }

    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logEvent("ShareInOtherAppsActivity_onBackPressed");
        super.onBackPressed();
    }

    /**
     * Left empty on purpose: the ActionBarListener interface requires it, but this screen has
     * nothing to do here.
     */
    @Override
    public void onOtherClick() {

    }

    @Override
    public void onDoneClick() {

    }

    @Override
    public void onBackClick() {
        // Routes the action bar's back through onBackPressed, so the analytics event is logged the
        // same way as for the system back button.
        onBackPressed();
    }
}
