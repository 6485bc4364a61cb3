/*
 * Main screen of a barcode scanner: it hosts a tabbed pager whose scan, history, create and
 * settings fragments come from the pager adapter, and it turns shared text or vCard intents into
 * stored barcode records that open an info screen. onCreate restores the selected tab before
 * calling super, then builds the pager and tab bar in onLayoutReady. Page changes, selectTab and
 * the exit dialog all pause the scan fragment's camera when leaving page 0 and reset it when
 * returning. Back first closes the settings theme chooser, then returns to page 0, and only then
 * exits, through a reusable exit dialog or directly.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import billing.AdManager;
import app.barcode.BarcodeGenerator;
import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ImageFileUtils;
import app.barcode.util.VCardParser;
import app.config.AnalyticsManager;
import main.MainPagerAdapter;
import app.ratedialog.SettingsFragment;
import app.scannerui.ScanBarcodeCameraXFragment;
import app.ui.ThemedActivity;

import ads.AdConfig;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes.BaseViewPager;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeSimpleInfoActivity;
import com.google.android.material.tabs.TabLayout;

public class MainActivity extends ThemedActivity {

	public BaseViewPager viewPager;

	public MainPagerAdapter pagerAdapter;

	public TabLayout tabLayout;

	public Dialog exitDialog;

	/**
	 * Tab restored from saved state in onCreate and updated by selectTab; onLayoutReady applies it
	 * before any intent-supplied default tab.
	 */
	public int selectedTab = 0;

	public static boolean isAdsReady = false;

	public static boolean isInForeground = false;

	/**
	 * Created in onResume only when no pro purchase price is stored, and destroyed in onDestroy.
	 */
	public AdManager adManager;

	public MainPagerAdapter getPagerAdapter() {
		return pagerAdapter;
	}
	public int getCurrentTabPosition(){
		return viewPager.getCurrentItem();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		RoomDatabase.getBarcodeDAO().isScannedBarcodeExist();

		// Counts every creation, including recreations after a configuration change; a stored 4
		// becomes 5.
		long openCounter = GenericPrefs.getLongPref("OPEN_APP_COUNTER", 0L);
		GenericPrefs.putLongPref("OPEN_APP_COUNTER", ++openCounter);

		String appFolder = GenericPrefs.getStringPref("SAVE_LOCATION", "QRCodeReader");
		// Set before any fragment is built so image saving uses the folder name stored in
		// preferences.
		ImageFileUtils.appFolder = appFolder;

		AnalyticsManager.getInstance().logAppOpenDay();
		// Read before super.onCreate because onCreate calls onLayoutReady below, which needs
		// selectedTab already set; a missing key gives 0.
		if(savedInstanceState!=null){
			try{
				selectedTab = savedInstanceState.getInt("last_fragment_pos");
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}
		super.onCreate(savedInstanceState);

		hideKeyboardOnTouch = true;

		setContentView(R.layout.atvt_main_activity);
		onLayoutReady();
		// A recreated screen (theme or language change) has handled its share already.
		if(savedInstanceState == null)
			handleIncomingIntent(null);
	}

	@Override
	public void onLayoutReady(){
		viewPager = (BaseViewPager) findViewById(R.id.view_pager);
		// The preference picks the top or bottom tab bar; the other bar is hidden so only one is
		// ever shown.
		if(GenericPrefs.getBooleanPref("KEY_IS_NAV_BAR_TOP", Boolean.FALSE)){
			tabLayout = findViewById(R.id.my_tab_layout_top);
			findViewById(R.id.my_tab_layout_bottom).setVisibility(View.GONE);
		}
		else{
			tabLayout = findViewById(R.id.my_tab_layout_bottom);
			findViewById(R.id.my_tab_layout_top).setVisibility(View.GONE);
		}
		tabLayout.setVisibility(View.VISIBLE);
		bannerContainer = findViewById(R.id.llyt_adverts_container);

		pagerAdapter 	= new MainPagerAdapter(getSupportFragmentManager(), 0);

		viewPager.setPagingEnabledState(true);
		viewPager.setAdapter(pagerAdapter);
		// A limit of 5 keeps the pages on either side of the current one created instead of
		// rebuilding them while swiping.
		viewPager.setOffscreenPageLimit(5);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i1) {
				// The third argument is the offset in pixels, so 0 means the pager is resting on a
				// page and nothing needs loading.
				if(i1 == 0)
					return;

				// Load the pages next to the one being scrolled
				switch (i){
					case 0:
						if(null != getPagerAdapter().getHistoryFragment()) {
							getPagerAdapter().getHistoryFragment().loadIfViewReady();
						}
					break;
					case 1:
						if(null != getPagerAdapter().getHistoryFragment()) {
							getPagerAdapter().getHistoryFragment().loadIfViewReady();
						}
						if(null != getPagerAdapter().getCreateFragment()) {
							getPagerAdapter().getCreateFragment().loadIfViewReady();
						}
					break;
					case 2:
						if(null != getPagerAdapter().getCreateFragment()) {
							getPagerAdapter().getCreateFragment().loadIfViewReady();
						}
						if(null != getPagerAdapter().getSettingsFragment()) {
							getPagerAdapter().getSettingsFragment().loadIfViewReady();
						}
					break;
				}

			}

			@Override
			public void onPageSelected(int i) {
				if(MainActivity.this.getPagerAdapter() == null)
					return;

				// The camera runs only on page 0; any other page pauses it and returning resets
				// the scanner.
				if(getPagerAdapter().getScanFragment() != null){
					if(i != 0){
						getPagerAdapter().getScanFragment().pauseCamera();
					}
					else {
						getPagerAdapter().getScanFragment().resetScanner(true);
					}
				}

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});

		// The current item is set before setupWithViewPager so the tab bar starts on the same tab.
		viewPager.setCurrentItem(selectedTab);
		tabLayout.setupWithViewPager(viewPager);


		// Requires the adapter to supply at least four pages, otherwise getTabAt returns null
		// here.
		tabLayout.getTabAt(0).setCustomView(R.layout.item_tablayout_main_scan);
		tabLayout.getTabAt(1).setCustomView(R.layout.item_tablayout_main_history);
		tabLayout.getTabAt(2).setCustomView(R.layout.item_tablayout_main_create);

		tabLayout.getTabAt(3).setCustomView(R.layout.item_tablayout_main_settings);

		// An int extra in the launch intent overrides the restored tab; the value is cast, so it
		// must be stored as an Integer.
		if(getIntent().getExtras() != null){
			if(getIntent().getExtras().get("intent_main_default_tab_id") != null) {
				Integer defaultTabId = (Integer) getIntent().getExtras().get("intent_main_default_tab_id");
				if(defaultTabId != null){
					viewPager.setCurrentItem(defaultTabId);
				}
			}
		}

		// The base class is notified only after the pager, tabs and banner container exist.
		super.onLayoutReady();
	}

	@Override
	public void onNewIntent(Intent newIntent){
		super.onNewIntent(newIntent);
		// The new intent is passed explicitly because getIntent still returns the launch intent.
		handleIncomingIntent(newIntent);

		if(getPagerAdapter() != null && getPagerAdapter().getScanFragment() != null)
			getPagerAdapter().getScanFragment().handleSharedImage(newIntent);
	}
	/**
	 * A null argument means the activity's own launch intent. Only ACTION_SEND with a MIME type is
	 * handled; any other type leaves the entity null and nothing is stored.
	 */
	public final void handleIncomingIntent(Intent intent){
		if(intent == null){
			intent = getIntent();
		}

		if(intent == null)
			return;

		String action = intent.getAction();
		String type = intent.getType();

		if(action == null)
			return;

		if(Intent.ACTION_SEND.equals(action) && type != null) {
			BarcodeEntity be = null;
			if ("text/plain".equals(type)) {
				String content =  intent.getStringExtra(Intent.EXTRA_TEXT);
				if (URLUtil.isHttpsUrl(content) || URLUtil.isHttpUrl(content)) {
					be = (BarcodeUtils.createEntity(content, "QR_URL", 11, null));
				}
				else {
					be = (BarcodeUtils.createEntity(content, "QR_TEXT", 11, null));
				}
			}
			if ("text/x-vcard".equals(type)) {
				Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
				VCardParser vCardParser = new VCardParser(uri, this);
				String fullname = vCardParser.getName();
				// The first space-separated word goes into the first name argument and the rest
				// into the second; "Doe John" gives "Doe" and "John".
				String lastname = fullname.split(" ")[0].trim();
				fullname = fullname.replace(lastname, "").trim();
				String parsedContent = BarcodeUtils.buildVCard(lastname, fullname, vCardParser.getCompany(), vCardParser.getJobTitle(), vCardParser.getPhone(), vCardParser.getEmail(), vCardParser.getAddress(), vCardParser.getWebsite(), vCardParser.getNote());
				be = (BarcodeUtils.createEntity(parsedContent, "QR_CONTACT", 11, null));
			}

			if(be != null){
				AnalyticsManager.getInstance().logCodeCreated(be);
				// The image is generated only when the entity has none; if the generator returns
				// null the record is stored without an image.
				if(be.imageBytesArray == null) {
					BarcodeGenerator barcodeGenerator = BarcodeGenerator.getInstance();
					barcodeGenerator.setContent(be.rawData);
					Bitmap barcodeBitmap = barcodeGenerator.createBarcodeBitmap(be.barcodeFormat);
					if (barcodeBitmap != null)
						be.imageBytesArray = BitmapUtils.toByteArray(barcodeBitmap);
				}
				RoomDatabase.getBarcodeDAO().insertBarcode(be);
				// Broadcast after the insert so listeners reload data that already holds the new
				// row.
				BroadcastUtils.sendBroadcast(MainActivity.this, BroadcastUtils.BroadcastCode.INSERT_DATA);

				Intent i;
				// Format 11 opens the advanced info screen, any other value the simple one.
				if(be.barcodeFormat == 11)
					i = new Intent(MainActivity.this, BarcodeAdvancedInfoActivity.class);
				else
					i = new Intent(MainActivity.this, BarcodeSimpleInfoActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("intent_extras_base_qr_code", be);
				i.putExtras(bundle);
				startActivity(i);
			}
		}
	}

	/**
	 * Also handles the camera itself, since this runs even when the position is already current
	 * and no page change fires.
	 */
	public void selectTab(int position){
		if(pagerAdapter == null || viewPager == null)
			return;

		viewPager.setCurrentItem(position);
		selectedTab = position;
		final ScanBarcodeCameraXFragment scanFragment = pagerAdapter.getScanFragment();
		if(scanFragment != null){
			if(position != 0){
				scanFragment.pauseCamera();
			}
			else {
				scanFragment.resetScanner(true);
			}
		}

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate as the tab to restore.
		outState.putInt("last_fragment_pos", viewPager.getCurrentItem());
	}

	/**
	 * The dialog is built once and reused; the ad area and exit image are refreshed on every show.
	 */
	public void showExitDialog() {
		if(pagerAdapter != null && pagerAdapter.getScanFragment() != null){
			pagerAdapter.getScanFragment().pauseCamera();
		}

		if (exitDialog == null) {
			exitDialog = new Dialog(this);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.dialog_exit_app);

			exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));

			TextView okButton = (TextView) exitDialog
					.findViewById(R.id.bttn_ok);
			TextView cancelButton = (TextView) exitDialog
					.findViewById(R.id.bttn_cancel);

			CheckBox chkBox = (CheckBox) exitDialog
					.findViewById(R.id.chkb_not_show_again);

			// The checkbox shows the inverse of the stored setting, so it starts checked when the
			// dialog is disabled.
			chkBox.setChecked(!AppSettings.isShowDialogQuit(this));

			okButton.setOnClickListener(view -> onExitConfirmed(chkBox, view));

			cancelButton.setOnClickListener(this::onExitCancelled);

			exitDialog.setOnDismissListener(this::onExitDialogDismissed);

		}

		LinearLayout dialogAdsLayout = (LinearLayout) exitDialog.findViewById(R.id.llyt_dialog_ads);
		ImageView exitImgView = (ImageView) exitDialog.findViewById(R.id.imgv_exit);

		if (AdConfig.getInstance().adsRemoved) {
			exitImgView.setVisibility(View.VISIBLE);
		} else {
			final MyApplication myApplication = MyApplication.getInstance();
			// The exit image is hidden only when the attached ad has loaded; with ads removed or
			// no ad loaded it stays visible.
			myApplication.attachExitAd(dialogAdsLayout);

			if (myApplication.isExitAdLoaded()) {
				exitImgView.setVisibility(View.INVISIBLE);
			} else {
				exitImgView.setVisibility(View.VISIBLE);
			}

			dialogAdsLayout.setVisibility(View.VISIBLE);
		}

		exitDialog.show();

	}

	/**
	 * Ignored while clicks are throttled. A checked box disables the dialog for future exits.
	 */
	private void onExitConfirmed(CheckBox chkBox, View sender){
		if(!AppUtils.isClickAllowed())
			return;
		if(exitDialog == null)
			return;

		AnalyticsManager.getInstance().logButtonClick("MainActivity_" + getResources().getResourceEntryName(sender.getId()));

		exitDialog.dismiss();

		if (chkBox.isChecked()) {

			AppSettings.setShowDialogQuit(this, false);

		}

		// Defaults to 1, so the first counted exit stores 2; the same counter is used by
		// onBackPressed.
		long exitCounter = GenericPrefs.getLongPref("EXIT_APP_COUNTER", 1L);
		GenericPrefs.putLongPref("EXIT_APP_COUNTER", ++exitCounter);

		// Calls the base back handler directly so this class's onBackPressed does not reopen the
		// dialog.
		super.onBackPressed();
	}

	private void onExitCancelled(View sender){
		if(!AppUtils.isClickAllowed())
			return;
		if(exitDialog == null)
			return;

		AnalyticsManager.getInstance().logButtonClick("MainActivity_" + getResources().getResourceEntryName(sender.getId()));
		exitDialog.dismiss();
	}

	/**
	 * Runs after either button and after an outside tap; the scanner resumes only if page 0 is
	 * showing, then the exit ad is shown.
	 */
	private void onExitDialogDismissed(DialogInterface dialogInterface){
		if(viewPager != null && viewPager.getCurrentItem() == 0 && pagerAdapter.getScanFragment() != null)
			pagerAdapter.getScanFragment().resetScanner(false);

		if(MyApplication.getInstance() != null)
			MyApplication.getInstance().showExitAd();

	}

	@Override
	public void onBackPressed() {
		AnalyticsManager.getInstance().logButtonClick("MainActivity_onBackPressed");
		// On the settings page an open theme chooser takes the Back press first.
		if(viewPager != null && viewPager.getCurrentItem() == 3){
			SettingsFragment settingsFragment = pagerAdapter.getSettingsFragment();
			if(settingsFragment != null && settingsFragment.hideThemeChooser())
				return;
		}

		// Any page other than 0 returns to the scan page instead of exiting.
		if(viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(0, true);
			return;
		}

		if (AppSettings.isShowDialogQuit(this)) {
			showExitDialog();
		} else {
			long exitCounter = GenericPrefs.getLongPref("EXIT_APP_COUNTER", 1L);
			GenericPrefs.putLongPref("EXIT_APP_COUNTER", ++exitCounter);
			super.onBackPressed();
		}
	}

	public boolean isExitDialogShowing(){
		if(exitDialog == null)
			return false;

		return exitDialog.isShowing();
	}

	@Override
	public boolean updateBanner() {
		// When the base call returns true the scan fragment lays out again with false; this
		// override always returns false to its callers.
		boolean bannerLoadFailed = super.updateBanner();
		if(bannerLoadFailed){
			ScanBarcodeCameraXFragment scanBarcodeFragment = pagerAdapter.getScanFragment();
			if(scanBarcodeFragment != null){
				scanBarcodeFragment.refreshLayout(false);
			}
		}

		return false;
	}

	@Override
	public void hideBanner() {
		super.hideBanner();

		// The scan fragment lays out again with true so it can adjust to the hidden banner.
		ScanBarcodeCameraXFragment scanBarcodeFragment = pagerAdapter.getScanFragment();
		if(scanBarcodeFragment != null){
			scanBarcodeFragment.refreshLayout(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forward this request's result to the scan fragment
		if(requestCode == 1990 && pagerAdapter != null && pagerAdapter.getScanFragment() != null){
			pagerAdapter.getScanFragment().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume asks the application object to show or preload its ads and load a banner
		// for this screen.
		MyApplication myApplication = MyApplication.getInstance();
		myApplication.showExitAd();
		myApplication.preloadNativeAds();
		myApplication.showInterstitialAd(false);
		myApplication.loadBannerAd(this);

		// Pro status is inferred from a non-empty stored formatted price; with no price an
		// AdManager is created.
		boolean isPro = !GenericPrefs.getStringPref("IAP_PRO_PURCHASE_PRICE_FORMATTED", "").isEmpty();
		if(!isPro){
			adManager = new AdManager(this, null);
		}
	}

	@Override
	public void onDestroy() {
		// Released before super.onDestroy so it is torn down while the activity still exists.
		if(adManager != null)
			adManager.destroy();

		super.onDestroy();
	}
}
