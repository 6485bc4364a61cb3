/*
 * Opens MainActivity on its settings tab and drives the rows of SettingsFragment's contentLayout,
 * finding each row by the text of its title view rather than by position. After each click the
 * main looper runs for one simulated second so dialogs, recreations and started activities settle,
 * then the test checks both the stored option and what the row shows. AppSettings caches options
 * in static fields, and ImageFileUtils.appFolder and SettingsFragment.themeChanged are static too,
 * so forgetCachedOptions resets them after every test; otherwise a later test would read the
 * values an earlier test left. Where the activity is recreated, the test calls open again or
 * fetches SettingsFragment.getInstance anew to reach the current fragment.
 */
package app.ratedialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ImageFileUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.view_presenter.activities.PremiumActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.change_language.ChangeLanguageActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.settings_classes.FeedbackActivity;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

/** The settings tab of MainActivity: options, theme, search engine, save folder, language, rate, share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
    /**
     * Kept so tests can reach the current activity; after a recreation controller.get returns the
     * new instance.
     */
    private ActivityController<MainActivity> controller;
    private SettingsFragment settings;

    /** The next test reads the options from its own fresh preferences. */
    @After
    public void forgetCachedOptions() {
        // Nulling the cached values makes each getter load again from the next test's fresh
        // preferences.
        AppSettings.proPurchased = AppSettings.batchMode = AppSettings.duplicateBarcodes = null;
        AppSettings.manualScanning = AppSettings.colorfulNavBar = null;
        AppSettings.themesId = AppSettings.searchEngineId = null;
        // Restores the default folder name that the save-folder test changes.
        ImageFileUtils.appFolder = "QRCodeReader";
        SettingsFragment.themeChanged = false;
    }

    private void open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Tab index 3 is the settings tab; idling lets the fragment attach before getInstance is
        // read.
        controller.get().selectTab(3);
        idle();
        settings = SettingsFragment.getInstance();
    }

    private static void idle() {
        // One simulated second covers delayed posts from dialogs and recreations.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Compares each child's txtv_content text with the resolved string and skips children without
     * that view; when nothing matches it fails with the title it was looking for.
     */
    private static View row(ViewGroup list, int title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.txtv_content);
            if (text != null && text.getText().toString().equals(list.getContext().getString(title))) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + list.getContext().getString(title));
    }

    private View row(int title) {
        // Searches the main settings list; theme rows live in a separate container and are passed
        // to the static overload instead.
        return row(settings.contentLayout, title);
    }

    private static void click(View view) {
        // Zeroing lastClickTime keeps the rapid-tap guard from ignoring consecutive clicks.
        AppUtils.lastClickTime = 0;
        view.performClick();
        idle();
    }

    private static Intent nextStarted() {
        // Reads from the application's shadow so starts from the fragment, a dialog or a recreated
        // activity are all seen; it returns null when none is pending.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String description(View row) {
        return ((TextView) row.findViewById(R.id.txtv_description)).getText().toString();
    }

    /** Each tap flips the stored option, and the switch follows it. */
    private void assertToggles(int title, Predicate<MainActivity> stored) {
        View row = row(title);
        // The option is read before the click so the check holds whatever the default is.
        boolean before = stored.test(controller.get());
        click(row);
        assertEquals(!before, stored.test(controller.get()));
        // The switch must show the flipped value too, not only the stored preference.
        assertEquals(!before, ((SwitchButton) row.findViewById(R.id.switchbtn_setting)).isChecked());
    }

    @Test
    public void optionSwitchesAreStored() {
        open();
        assertToggles(R.string.txtid_sound, AppSettings::isSound);
        assertToggles(R.string.txtid_vibrate, AppSettings::isVibrate);
        assertToggles(R.string.new_txtid_auto_open_urls, AppSettings::isAutoOpenUrls);
        assertToggles(R.string.new_txtid_copy_to_clipboard, AppSettings::isAutoCopyToClipboard);
    }

    @Test
    public void proOptionsAndThemesOpenPremiumUntilBought() {
        open();
        // Without a purchase each of these rows shows a lock, and a click starts PremiumActivity
        // with a toast instead of changing the option.
        for (int title : new int[]{R.string.new_txtid_batch_mode, R.string.new_txtid_duplicate_barcodes, R.string.new_txtid_manual_scanning}) {
            assertEquals(View.VISIBLE, row(title).findViewById(R.id.imgv_lock).getVisibility());
            click(row(title));
            assertEquals(PremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
            assertEquals("This is a premium feature", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(AppSettings.isBatchMode(controller.get()) || AppSettings.isManualScanning(controller.get()));
        // The red theme is locked: choosing it opens PremiumActivity and leaves the stored theme
        // id unchanged.
        int theme = AppSettings.getThemesId(controller.get());
        click(row(R.string.new_txtid_theme));
        click(row(settings.getView().findViewById(R.id.llyt_choose_theme), R.string.new_txtid_theme_name_red));
        assertEquals(PremiumActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(theme, AppSettings.getThemesId(controller.get()));

        // Once a purchase is recorded, reopening the screen re-reads it, so the lock is gone and
        // the same rows toggle.
        AppSettings.setProPurchased(null, true);
        open();
        assertEquals(View.GONE, row(R.string.new_txtid_batch_mode).findViewById(R.id.imgv_lock).getVisibility());
        assertToggles(R.string.new_txtid_batch_mode, AppSettings::isBatchMode);
        assertToggles(R.string.new_txtid_manual_scanning, AppSettings::isManualScanning);
    }

    @Test
    public void themeChooserRecreatesTheScreenInTheChosenTheme() {
        open();
        MainActivity before = controller.get();
        click(row(R.string.new_txtid_theme));
        // Choosing this theme stores id 2 and recreates the activity, so controller.get then
        // returns a different instance.
        click(row(settings.getView().findViewById(R.id.llyt_choose_theme), R.string.new_txtid_theme_name_ocean_blue));
        // Read through the old activity, since the value lives in preferences and the static
        // cache, not in the instance.
        assertEquals(2, AppSettings.getThemesId(before));
        assertNotSame(before, controller.get());
        TypedValue primary = new TypedValue();
        controller.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        // The new screen resolves colorPrimary to this colour, showing that the recreation applied
        // the chosen theme.
        assertEquals(0xFF0288D1, primary.data);
        settings = SettingsFragment.getInstance();
        // The theme chooser is open again on the recreated screen.
        assertEquals(View.VISIBLE, settings.themeScrollView.getVisibility());

        before = controller.get();
        // Dark mode is compared with its value before the click, and toggling it recreates the
        // screen too.
        boolean dark = AppSettings.isDarkMode(before);
        click(row(settings.getView().findViewById(R.id.llyt_choose_theme), R.string.new_txtid_dark_mode));
        assertEquals(!dark, AppSettings.isDarkMode(before));
        assertNotSame(before, controller.get());

        // the colourful tab bar takes the theme colour
        click(row(SettingsFragment.getInstance().getView().findViewById(R.id.llyt_choose_theme), R.string.change_color_tab_bar));
        // With the colourful tab bar on, the tab layout's background is filled with the same
        // primary colour as the theme.
        assertTrue(AppSettings.isColorfulNavBar(before));
        assertEquals(0xFF0288D1, ((MaterialShapeDrawable) controller.get().tabLayout.getBackground()).getFillColor().getDefaultColor());
        // hideThemeChooser reports true here, with the chooser still open.
        assertTrue(SettingsFragment.getInstance().hideThemeChooser());
    }

    @Test
    public void searchEngineIsChosenFromTheListDialog() {
        open();
        click(row(R.string.new_txtid_search_engine));
        // The search-engine dialog is a DialogFragment in the fragment's child manager and is the
        // only fragment there.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) settings.getChildFragmentManager().getFragments().get(0)).getDialog();
        // Item 2 is selected and then confirmed; id 2 is stored and the row's description shows
        // that engine's name.
        dialog.getListView().performItemClick(null, 2, 2);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, AppSettings.getSearchEngineId(controller.get()));
        assertEquals("Bing", description(row(R.string.new_txtid_search_engine)));
    }

    @Test
    public void saveFolderDialogDropsBadCharactersAndStoresTheName() {
        open();
        click(row(R.string.save_images_location));
        Dialog dialog = ShadowDialog.getLatestDialog();
        AutoCompleteTextView name = dialog.findViewById(R.id.edtbox_folder_name);
        // The slash is dropped as the text is set, so the field filters characters before OK is
        // pressed.
        name.setText("Scans/");
        assertEquals("Scans", name.getText().toString());
        click(dialog.findViewById(R.id.bttn_ok));
        assertFalse(dialog.isShowing());
        // The name is stored under SAVE_LOCATION and copied into ImageFileUtils.appFolder, and the
        // row then shows the path under Pictures.
        assertEquals("Scans", GenericPrefs.getStringPref("SAVE_LOCATION", ""));
        assertEquals("Scans", ImageFileUtils.appFolder);
        assertTrue(description(row(R.string.save_images_location)).endsWith("/Pictures/Scans"));
    }

    @Test
    public void sharesTheAppOpensThePolicyAndShowsTheVersion() {
        open();
        click(row(R.string.label_share_app));
        // Sharing goes through a chooser whose inner intent is ACTION_SEND, with text ending in
        // the app's store id.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.alvirix.barcode.qrcode.scanner"));
        click(row(R.string.privacy_policy));
        assertEquals("http://policy.example/policy.html", nextStarted().getDataString());
        ViewGroup content = settings.contentLayout;
        // The version row must be the last child of the list.
        assertEquals(R.id.llyt_version, content.getChildAt(content.getChildCount() - 1).getId());
        assertEquals("Version 1.86.3.0", ((TextView) content.findViewById(R.id.txtv_version)).getText().toString());
    }

    @Test
    public void languageIsAppliedAndShownOnItsRow() {
        open();
        click(row(R.string.new_txtid_language));
        // The language screen is built from the intent the row started.
        ChangeLanguageActivity language = Robolectric.buildActivity(ChangeLanguageActivity.class, nextStarted()).setup().get();
        RecyclerView list = language.findViewById(R.id.rvCountryList);
        // Picking item 5 reveals the apply button, which is hidden until a pick is made.
        click(list.findViewHolderForAdapterPosition(5).itemView);
        assertEquals(View.VISIBLE, language.findViewById(R.id.llyt_apply).getVisibility());
        click(language.findViewById(R.id.llyt_apply));
        // Applying sets the application locales and the KEY_LANGUAGE preference to fr, then
        // finishes the screen.
        assertEquals("fr", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals("fr", GenericPrefs.getStringPref("KEY_LANGUAGE", ""));
        assertTrue(language.isFinishing());

        open();
        // On reopening, the row describes the chosen language and the list marks item 5 with its
        // check icon.
        assertEquals("French [Français]", description(row(R.string.new_txtid_language)));
        click(row(R.string.new_txtid_language));
        language = Robolectric.buildActivity(ChangeLanguageActivity.class, nextStarted()).setup().get();
        list = language.findViewById(R.id.rvCountryList);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.imgvCheck).getVisibility());
        // Item 0 returns to the device default: the application locales end up empty and the row
        // says so.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        click(language.findViewById(R.id.llyt_apply));
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty());
        open();
        assertEquals("Device default", description(row(R.string.new_txtid_language)));
    }

    @Test
    public void rateDialogsLeadToTheStoreOrToFeedback() {
        open();
        click(row(R.string.label_rate_app));
        Dialog stars = ShadowDialog.getLatestDialog();
        // Five stars and OK send the user to the store listing and change RATE_ME_CONDITION from
        // its default.
        click(stars.findViewById(R.id.imageViewStar5));
        click(stars.findViewById(R.id.bttn_ok));
        assertEquals("market://details?id=com.alvirix.barcode.qrcode.scanner", nextStarted().getDataString());
        assertEquals(10000001L, (long) GenericPrefs.getLongPref("RATE_ME_CONDITION", 1L));

        click(row(R.string.label_rate_app));
        stars = ShadowDialog.getLatestDialog();
        // Two stars relabel the OK button and lead to FeedbackActivity instead of the store.
        click(stars.findViewById(R.id.imageViewStar2));
        assertEquals("Share feedback", ((TextView) stars.findViewById(R.id.bttn_ok)).getText().toString());
        click(stars.findViewById(R.id.bttn_ok));
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With RATE_ME_DIALOG_TYPE set to 1 the rate row shows a dialog whose OK goes straight to
        // the store.
        GenericPrefs.putLongPref("RATE_ME_DIALOG_TYPE", 1L);
        click(row(R.string.label_rate_app));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bttn_ok));
        assertEquals("market://details?id=com.alvirix.barcode.qrcode.scanner", nextStarted().getDataString());

        // A RateMeDialog built directly with 5 sends its not-really button to FeedbackActivity.
        new RateMeDialog(controller.get(), 5);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.bttn_not_really));
        assertEquals(FeedbackActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
