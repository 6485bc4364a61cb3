/*
 * Base activity that picks a style from the user's theme settings before creation, then keeps an
 * optional banner container in step with ad broadcasts and the resume state. A receiver registered
 * in onCreate and unregistered in onDestroy turns broadcast status codes into updateBanner or
 * hideBanner calls. The resumed flag, set in onResume and cleared in onPause, lets updateBanner
 * attach a banner only while the activity is in the foreground. It can also hide the soft keyboard
 * when a touch ends outside the focused text field, and it gives no-op ad lifecycle hooks for
 * subclasses to override.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.config.AnalyticsManager;

import ads.AdConfig;
import ads.AdLifecycleListener;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;

public class ThemedActivity extends AppCompatActivity implements AdLifecycleListener {

  public BroadcastReceiver bannerReceiver;
  public LinearLayout bannerContainer;
  public boolean resumed = false;
  public boolean hideKeyboardOnTouch = false;

  /**
   * Below API 23 there are no runtime permissions, so every permission counts as granted.
   */
  public boolean hasPermission(String permission) {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        PackageManager.PERMISSION_GRANTED ==
        checkSelfPermission(permission);
  }

  /**
   * Below API 23 nothing is requested, so no permission result callback follows.
   */
  public void requestPermissions2(String[] perms, int permsRequestCode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      requestPermissions(perms, permsRequestCode);
  }

  /**
   * Returns true only when a banner was attached: the container exists, ads are not removed and
   * the activity is resumed; INVISIBLE keeps the container's layout space, unlike hideBanner's
   * GONE.
   */
  public boolean updateBanner() {
    if (bannerContainer == null)
      return false;

    if (AdConfig.getInstance().adsRemoved) {
      bannerContainer.setVisibility(View.INVISIBLE);
      return false;
    } else if (resumed) {
      ((MyApplication) getApplication()).attachBannerAd(bannerContainer);
      return true;
    }
    return false;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // hide keyboard when click outside EditText fields
    if (hideKeyboardOnTouch && event.getAction() == MotionEvent.ACTION_UP) {
      View focusedView = getCurrentFocus();
      if (focusedView instanceof EditText) {
        Rect rect = new Rect();
        focusedView.getGlobalVisibleRect(rect);
        // Only a release outside the focused field's visible bounds clears focus; the event still
        // goes to super, so the touch is not consumed.
        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
          focusedView.clearFocus();
          hideKeyboard(focusedView);
        }
      }
    }
    return super.dispatchTouchEvent(event);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

      // The style name is built from settings, e.g. theme id 3 with dark mode and colourful nav
      // bar gives "ThemeClassicBlueDarkColorfulNavBar"; unknown ids fall back to Orange.
      String themeName = "Theme";
      switch (AppSettings.getThemesId(this)) {
          case 2:
              themeName += "OceanBlue";
              break;
          case 3:
              themeName += "ClassicBlue";
              break;
          case 4:
              themeName += "Green";
              break;
          case 5:
              themeName += "Gray";
              break;
          case 6:
              themeName += "Red";
              break;
          case 7:
              themeName += "Violet";
              break;
          default:
              themeName += "Orange";
      }

      if (AppSettings.isDarkMode(this)) {
          themeName += "Dark";
      }
      if (AppSettings.isColorfulNavBar(this)) {
          themeName += "ColorfulNavBar";
      }

      // The theme is set before super.onCreate so it applies before any views are inflated.
      setTheme(AppUtils.getStyleId(this, themeName));

    super.onCreate(savedInstanceState);
    // Status 2 tries to attach the banner, which still depends on resumed and the ads-removed
    // flag; status 4 removes it; other values are ignored.
    bannerReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            int status = extra.getInt("ads_banner_status");
            if (status == 2) {
                updateBanner();
            } else if (status == 4) {
                hideBanner();
            }
        }
    };
    IntentFilter filter = new IntentFilter("com.alvirix.barcode.qrcode.scanner.ads.banner.broadcast");
    // Registration here must stay paired with unregisterReceiver in onDestroy.
    registerReceiver(bannerReceiver, filter);

    AnalyticsManager.getInstance().logScreenView(getClass().getSimpleName(),
        null);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unregisterReceiver(bannerReceiver);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Clearing this stops broadcasts from attaching a banner while the activity is in the
    // background.
    resumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    // Retries any attach skipped while the activity was paused.
    updateBanner();
  }

  /**
   * Returns -1 when there is no container, 0 when it is hidden or empty, otherwise its laid-out
   * height.
   */
  public int getBannerHeight() {
    if (bannerContainer == null)
      return -1;

    return bannerContainer.getVisibility() == View.GONE ||
           bannerContainer.getVisibility() == View.INVISIBLE ||
               bannerContainer.getChildCount() == 0
           ? 0
           : bannerContainer.getHeight();
  }

  /**
   * Children are removed and the container collapses, so getBannerHeight then reports 0.
   */
  public void hideBanner() {
    if (bannerContainer == null)
      return;
    bannerContainer.removeAllViews();
    bannerContainer.setVisibility(View.GONE);
  }
  //
  // Overrides -----------------------------------------------------------------
  //
  @Override
  public void onAdReady() {
    // do nothing
  }

  /**
   * The ad lifecycle callbacks here do nothing; subclasses override the ones they need.
   */
  @Override
  public void onAdRequested() {
    // do nothing
  }

  @Override
  public void onAdShown() {
    // do nothing
  }

  @Override
  public void onAdClosed2() {
    // do nothing
  }

  public void onLayoutReady() {
    // do nothing
  }

  public Context asContext() {
    return this;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Uses the given view's window token, so the view must be attached to a window.
   */
  public final void hideKeyboard(View view) {
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }
}
