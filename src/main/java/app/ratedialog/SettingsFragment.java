/*
 * Builds the settings screen in code once the lazy fragment loads: it inflates header and card
 * rows into one container and wires each row to a click handler. Each toggle handler first passes
 * its guards, then reads the stored setting from AppSettings, writes the inverse and moves the
 * switch to match, so stored preferences rather than switch state decide the result. A second
 * panel, the theme chooser, is built on first use and then swapped with the main list by
 * visibility. Theme, dark mode and bar color changes recreate the activity, and the static
 * themeChanged flag makes the rebuilt fragment reopen the chooser. The search engine choice comes
 * back through onResult, and the save folder name is edited in a small dialog.
 */
package app.ratedialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;
import app.barcode.util.ImageFileUtils;
import app.barcode.util.LocaleUtils;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;
import app.ui.LazyFragment;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.view_presenter.activities.PremiumActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.change_language.ChangeLanguageActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.settings_classes.FeedbackActivity;
import com.kyleduo.switchbutton.SwitchButton;

import dialog.ResultDialog;
import eltos.simpledialogfragment.list.SimpleListDialog;

import java.io.File;

/**
 * Registered as the result listener of the search engine list dialog, because
 * onSearchEngineClicked shows that dialog with this fragment as its target.
 */
public class SettingsFragment extends LazyFragment implements ResultDialog.OnDialogResultListener {

    /**
     * Points at the fragment whose view was created most recently. It is set in onViewCreated and
     * cleared in onDestroy only while it still points here, so destroying an older fragment cannot
     * wipe a newer one's registration.
     */
    public static SettingsFragment instance;
    /**
     * Static, so it outlives getActivity().recreate(). Handlers set it just before recreating for
     * a theme, dark mode or bar color change, and the next onLazyLoad reads it to reopen the
     * chooser and then resets it.
     */
    public static boolean themeChanged = false;
    /**
     * Main list of settings rows; it is hidden while the theme chooser is shown and shown again
     * when the chooser closes.
     */
    public LinearLayout contentLayout;
    /**
     * Stays null until showThemeChooser first runs. Both showThemeChooser and hideThemeChooser use
     * that null to tell that the chooser has not been built yet.
     */
    public ScrollView themeScrollView;
    /**
     * Decides whether the batch, duplicate and manual scanning toggles act or send the user to
     * PremiumActivity. It is refreshed by updatePremiumBanner and again in onLazyLoad before the
     * pro rows are built.
     */
    public boolean isPremium = false;
    /**
     * Kept as fields so the row labels can be rewritten after their dialogs: onResult updates the
     * engine name and onSaveFolderConfirmed updates the folder path.
     */
    public TextView searchEngineText;
    public TextView languageText;
    public TextView saveFolderText;
    /**
     * Null until onLazyLoad builds the pro section, which is why updateBatchModeSwitch checks it
     * before use.
     */
    public SwitchButton batchModeSwitch;
    public SwitchButton duplicateSwitch;
    public SwitchButton manualScanningSwitch;
    public ConstraintLayout premiumLayout;

    /**
     * Returns true only when the chooser had been built and was visible, after swapping the main
     * list back in. It returns false when the chooser was never built or is already hidden, so a
     * caller can tell whether anything changed.
     */
    public boolean hideThemeChooser() {
        if (themeScrollView != null && themeScrollView.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.VISIBLE);
            themeScrollView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    @SuppressLint({"CutPasteId", "SetTextI18n"})
    public void onLazyLoad(View rootView, Bundle savedInstanceState) {
        // Builds every row in one pass, in display order, because each helper appends its view to
        // the end of the parent layout.
        super.onLazyLoad(rootView, savedInstanceState);

        // When the stored KEY_IS_NAV_BAR_TOP flag is true (default false), the screen's own top
        // title is hidden.
        if (GenericPrefs.getBooleanPref("KEY_IS_NAV_BAR_TOP", false))
            rootView.findViewById(R.id.title_top).setVisibility(View.GONE);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // premiumLayout must be assigned before updatePremiumBanner runs; otherwise that method's
        // null check skips the banner and leaves its visibility unchanged.
        premiumLayout = rootView.findViewById(R.id.llyt_open_premium);
        updatePremiumBanner();
        premiumLayout.setOnClickListener(v -> onPremiumClick(v));
        contentLayout = rootView.findViewById(R.id.llyt_setting_content);
        addHeader(inflater, contentLayout, R.string.txtid_general, View.GONE);

        // General section rows follow. Rows that pass a switch visibility show a switch whose
        // initial state comes from the stored setting. The click listener sits on the whole card,
        // so its handler rather than the switch decides the new value.
        View soundButton = addSettingButton(inflater, contentLayout, R.string.txtid_sound, R.string.new_txtid_when_the_scan_is_successful, View.GONE, View.VISIBLE);
        SwitchButton soundSwitch = soundButton.findViewById(R.id.switchbtn_setting);
        soundSwitch.setCheckedImmediately(AppSettings.isSound(getActivity()));
        soundButton.setOnClickListener(v -> onSoundToggled(soundSwitch, v));

        View vibrateButton = addSettingButton(inflater, contentLayout, R.string.txtid_vibrate, R.string.new_txtid_when_the_scan_is_successful, View.GONE, View.VISIBLE);
        SwitchButton vibrateSwitch = vibrateButton.findViewById(R.id.switchbtn_setting);
        vibrateSwitch.setCheckedImmediately(AppSettings.isVibrate(getActivity()));
        vibrateButton.setOnClickListener(v -> onVibrateToggled(vibrateSwitch, v));

        // Maps the stored theme id to its display name: 2 ocean blue, 3 classic blue, 4 green, 5
        // gray, 6 red, 7 violet, and any other id, including the 1 written for orange, shows
        // orange. themeItemClicked writes these same ids, so the two mappings must change
        // together.
        int themeNameId;
        switch (AppSettings.getThemesId(getContext())) {
            case 4:
                themeNameId = R.string.new_txtid_theme_name_green;
                break;
            case 2:
                themeNameId = R.string.new_txtid_theme_name_ocean_blue;
                break;
            case 3:
                themeNameId = R.string.new_txtid_theme_name_classic_blue;
                break;
            case 5:
                themeNameId = R.string.new_txtid_theme_name_gray;
                break;
            case 6:
                themeNameId = R.string.new_txtid_theme_name_red;
                break;
            case 7:
                themeNameId = R.string.new_txtid_theme_name_violet;
                break;
            default:
                themeNameId = R.string.new_txtid_theme_name_orange;
        }
        View themeButton = addSimpleButton(inflater, contentLayout, R.string.new_txtid_theme, themeNameId);
        themeButton.setOnClickListener(v -> onThemeClicked(rootView, v));

        View autoOpenUrlsButton = addSettingButton(inflater, contentLayout, R.string.new_txtid_auto_open_urls, R.string.new_txtid_auto_open_urls_description, View.GONE, View.VISIBLE);
        SwitchButton autoOpenUrlsSwitch = autoOpenUrlsButton.findViewById(R.id.switchbtn_setting);
        autoOpenUrlsSwitch.setCheckedImmediately(AppSettings.isAutoOpenUrls(getContext()));
        autoOpenUrlsButton.setOnClickListener(v -> onAutoOpenUrlsToggled(autoOpenUrlsSwitch, v));

        View copyClipboardButton = addSettingButton(inflater, contentLayout, R.string.new_txtid_copy_to_clipboard, R.string.new_txtid_copy_to_clipboard_description, View.GONE, View.VISIBLE);
        SwitchButton copyClipboardSwitch = copyClipboardButton.findViewById(R.id.switchbtn_setting);
        copyClipboardSwitch.setCheckedImmediately(AppSettings.isAutoCopyToClipboard(getContext()));
        copyClipboardButton.setOnClickListener(v -> onCopyToClipboardToggled(copyClipboardSwitch, v));

        // The description text of this row is reused to show the current engine name, so the
        // device default description set here is replaced at once.
        View searchEngineButton = addSettingButton(inflater, contentLayout, R.string.new_txtid_search_engine, R.string.new_txtid_device_default, View.GONE, View.GONE);
        searchEngineText = searchEngineButton.findViewById(R.id.txtv_description);
        searchEngineText.setText(getSearchEngineName());
        searchEngineButton.setOnClickListener(v -> onSearchEngineClicked(v));

        View languageButton = addSettingButton(inflater, contentLayout, R.string.new_txtid_language, null, View.GONE, View.GONE);
        // Shows the stored NAME_LANGUAGE value, falling back to the device default string when
        // nothing is stored. The value is only read here, and this screen never rewrites it.
        String languageName = GenericPrefs.getStringPref("NAME_LANGUAGE", getString(R.string.device_default));
        languageText = languageButton.findViewById(R.id.txtv_description);
        languageText.setVisibility(View.VISIBLE);
        languageText.setText(languageName);
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChangeLanguageActivity.class);
                startActivity(intent);
            }
        });

        View saveFolderButton = addSettingButton(inflater, contentLayout, R.string.save_images_location, null, View.GONE, View.GONE);
        saveFolderText = saveFolderButton.findViewById(R.id.txtv_description);
        saveFolderText.setVisibility(View.VISIBLE);
        // Shows the full target path, the public Pictures directory joined with
        // ImageFileUtils.appFolder; onSaveFolderConfirmed rebuilds the same path after a change.
        saveFolderText.setText(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ImageFileUtils.appFolder).toString());
        saveFolderButton.setOnClickListener(v -> onSaveFolderClicked(rootView, v));
        // The last row of a section hides its divider line; the manual scanning and privacy policy
        // rows do the same.
        saveFolderButton.findViewById(R.id.view_divider_line).setVisibility(View.INVISIBLE);

        addHeader(inflater, contentLayout, R.string.new_txtid_pro, null);
        // Read again here because the lock icons and the click checks of the pro rows below both
        // depend on it.
        isPremium = AppSettings.isProPurchased(getContext());

        // Non-premium users see the lock icon on each pro row, and the switch is still shown.
        // Tapping the row then opens PremiumActivity instead of toggling.
        View batchModeButton = addSettingButton(inflater, contentLayout, R.string.new_txtid_batch_mode, R.string.new_txtid_batch_mode_description, isPremium ? View.GONE : View.VISIBLE, View.VISIBLE);
        batchModeButton.setOnClickListener(v -> onBatchModeToggled(v));
        batchModeSwitch = batchModeButton.findViewById(R.id.switchbtn_setting);
        // The batch switch is set through updateBatchModeSwitch so that setUserVisibleHint can
        // refresh it with the same code whenever the page becomes visible.
        updateBatchModeSwitch();

        View duplicateButton = addSettingButton(inflater, contentLayout, R.string.new_txtid_duplicate_barcodes, R.string.new_txtid_duplicate_barcodes_description_new, isPremium ? View.GONE : View.VISIBLE, View.VISIBLE);
        duplicateButton.setOnClickListener(v -> onDuplicateToggled(v));
        duplicateSwitch = duplicateButton.findViewById(R.id.switchbtn_setting);
        duplicateSwitch.setCheckedImmediately(AppSettings.isDuplicateBarcodes(getActivity()));

        View manualScanningButton = addSettingButton(inflater, contentLayout, R.string.new_txtid_manual_scanning, R.string.new_txtid_manual_scanning_description, isPremium ? View.GONE : View.VISIBLE, View.VISIBLE);
        manualScanningButton.setOnClickListener(v -> onManualScanToggled(v));
        manualScanningSwitch = manualScanningButton.findViewById(R.id.switchbtn_setting);
        manualScanningSwitch.setCheckedImmediately(AppSettings.isManualScanning(getActivity()));
        manualScanningButton.findViewById(R.id.view_divider_line).setVisibility(View.INVISIBLE);

        addHeader(inflater, contentLayout, R.string.txtid_developer, null);

        View rateButton = addSimpleButton(inflater, contentLayout, R.string.label_rate_app, null);
        rateButton.setOnClickListener(v -> onRateMeClicked(v));

        View feedbackButton = addSimpleButton(inflater, contentLayout, R.string.label_feedback, null);
        feedbackButton.setOnClickListener(v -> onFeedbackClicked(v));

        View shareButton = addSimpleButton(inflater, contentLayout, R.string.label_share_app, null);
        shareButton.setOnClickListener(v -> onShareClicked(v));

        View privacyPolicyButton = addSimpleButton(inflater, contentLayout, R.string.privacy_policy, null);
        privacyPolicyButton.setOnClickListener(v -> onPrivacyPolicyClicked(v));
        privacyPolicyButton.findViewById(R.id.view_divider_line).setVisibility(View.INVISIBLE);

        // The version row is looked up inside contentLayout and brought to the front of it, which
        // moves it after the rows just added.
        View versionLayout = contentLayout.findViewById(R.id.llyt_version);
        versionLayout.bringToFront();
        // The label ends with the stored NATIVE_AD_AB_TEST value, defaulting to 0; for example, a
        // stored value of 3 makes the label end in ".3".
        long abTestValue = GenericPrefs.getLongPref("NATIVE_AD_AB_TEST", 0L);
        TextView versionText = contentLayout.findViewById(R.id.txtv_version);
        versionText.setText(getString(R.string.txtid_version) + " 1.86.3." + abTestValue);

        // The chooser panel starts hidden; it is built and shown only by showThemeChooser.
        rootView.findViewById(R.id.scrollview_choose_themes).setVisibility(View.GONE);

        // After a recreate triggered from the chooser, the new fragment reopens the chooser so the
        // user stays on it. The flag is cleared afterwards so a later normal load shows the main
        // list.
        if (themeChanged) {
            showThemeChooser(rootView);
            themeChanged = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the empty screen only; rows are added later in onLazyLoad.
        return inflater.inflate(R.layout.frmt_settings_recode, container, false);
    }

    @Override
    public void onDestroy() {
        // The identity check keeps a newer fragment's registration in place when an older fragment
        // is destroyed after it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the static instance only once its view exists.
        instance = this;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes the batch switch each time the visibility hint changes, so a batch mode value
        // changed elsewhere shows up here; before onLazyLoad has run this does nothing.
        updateBatchModeSwitch();
    }

    /**
     * Builds the chooser only the first time. Later calls just hide the main list and show the
     * existing panel, so its rows keep whatever state they had when built.
     */
    public final void showThemeChooser(View rootView) {
        if (themeScrollView != null) {
            contentLayout.setVisibility(View.GONE);
            themeScrollView.setVisibility(View.VISIBLE);
        } else {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            themeScrollView = rootView.findViewById(R.id.scrollview_choose_themes);
            contentLayout.setVisibility(View.GONE);
            themeScrollView.setVisibility(View.VISIBLE);

            LinearLayout layoutView = rootView.findViewById(R.id.llyt_choose_theme);

            // The chooser header is the only one that shows its close icon; addHeader hides that
            // icon by default.
            View headerView = addHeader(inflater, layoutView, R.string.new_txtid_theme, View.GONE);
            ImageView closeButtonImageView = headerView.findViewById(R.id.imgv_close);
            closeButtonImageView.setVisibility(View.VISIBLE);
            closeButtonImageView.setOnClickListener(v -> onThemeChooserClosed(v));

            // The dark mode and bar color toggles come first, followed by a divider and the color
            // cards.
            View darkModeButton = addSettingButton(inflater, layoutView, R.string.new_txtid_dark_mode, null, View.GONE, View.VISIBLE);
            SwitchButton darkModeSwitch = darkModeButton.findViewById(R.id.switchbtn_setting);
            darkModeSwitch.setCheckedImmediately(AppSettings.isDarkMode(getContext()));
            darkModeButton.setOnClickListener(v -> onDarkModeToggled(darkModeSwitch, v));

            View topBarColorButton = addSettingButton(inflater, layoutView, R.string.change_color_tab_bar, null, View.GONE, View.VISIBLE);
            SwitchButton topBarColorSwitch = topBarColorButton.findViewById(R.id.switchbtn_setting);
            topBarColorSwitch.setCheckedImmediately(AppSettings.isColorfulNavBar(getContext()));
            topBarColorButton.setOnClickListener(v -> onTopBarColorToggled(topBarColorSwitch, v));
            topBarColorButton.findViewById(R.id.view_divider_line).setVisibility(View.GONE);

            // Inflating with a null root returns the divider view itself, which is then appended
            // by hand.
            View dividerLineLayout = inflater.inflate(R.layout.item_divider_line, null, true);
            layoutView.addView(dividerLineLayout);

            View themeView;
            // The dark or light style set is chosen by the stored dark mode flag at build time.
            // Toggling dark mode recreates the activity, so the chooser is rebuilt with the other
            // set.
            if (AppSettings.isDarkMode(getContext())) {
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_green, R.style.ThemeGreenDark);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_orange, R.style.ThemeOrangeDark);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_ocean_blue, R.style.ThemeOceanBlueDark);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_classic_blue, R.style.ThemeClassicBlueDark);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_gray, R.style.ThemeGrayDark);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_red, R.style.ThemeRedDark);
                themeView = addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_violet, R.style.ThemeVioletDark);
            } else {
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_green, R.style.ThemeGreen);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_orange, R.style.ThemeOrange);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_ocean_blue, R.style.ThemeOceanBlue);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_classic_blue, R.style.ThemeClassicBlue);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_gray, R.style.ThemeGray);
                addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_red, R.style.ThemeRed);
                themeView = addThemeItem(inflater, layoutView, R.string.new_txtid_theme_name_violet, R.style.ThemeViolet);
            }
            // The violet card is always added last, so hiding its divider closes the list cleanly
            // in both modes.
            themeView.findViewById(R.id.view_divider_line).setVisibility(View.GONE);
        }
    }

    /**
     * Creates one color card: the swatch takes the style's colorPrimary, and a lock icon marks the
     * themes that need premium. The style id is captured in the click listener and later turned
     * into a stored theme id by themeItemClicked.
     */
    public final CardView addThemeItem(LayoutInflater inflator, LinearLayout parentLayout, int themeNameId, int themeNameStyle) {
        CardView cardView = (CardView) inflator.inflate(R.layout.item_list_setting_theme, null, true);
        TextView nameText = cardView.findViewById(R.id.txtv_content);
        nameText.setText(themeNameId);
        // Resolves colorPrimary from the given style rather than from the current theme, so each
        // swatch shows its own theme's color; getColor falls back to 0 when the style lacks the
        // attribute.
        TypedArray typedArray = getContext().obtainStyledAttributes(themeNameStyle, new int[]{R.attr.colorPrimary});
        cardView.findViewById(R.id.view_color_block).setBackgroundColor(typedArray.getColor(0, 0));
        // The TypedArray must be recycled after the color is read and must not be used afterwards.
        typedArray.recycle();
        parentLayout.addView(cardView);

        // Only the light violet style hides its divider here; showThemeChooser hides the last
        // card's divider in both modes anyway.
        if (themeNameStyle == R.style.ThemeViolet) {
            cardView.findViewById(R.id.view_divider_line).setVisibility(View.GONE);
        }
        // Premium users see no lock on any card. INVISIBLE is used instead of GONE so the lock's
        // space is kept and the cards stay aligned.
        if (AppSettings.isProPurchased(getContext())) {
            cardView.findViewById(R.id.imgv_lock).setVisibility(View.INVISIBLE);
        } else {
            // Green, ocean blue and orange are free; the other themes need premium
            switch (themeNameStyle) {
                case R.style.ThemeGreen:
                case R.style.ThemeGreenDark:
                case R.style.ThemeOceanBlue:
                case R.style.ThemeOceanBlueDark:
                case R.style.ThemeOrange:
                case R.style.ThemeOrangeDark:
                    cardView.findViewById(R.id.imgv_lock).setVisibility(View.INVISIBLE);
                    break;
                default:
                    cardView.findViewById(R.id.imgv_lock).setVisibility(View.VISIBLE);
                    break;
            }
        }
        // The selection mark is always hidden; the current theme is shown by name on the main
        // screen instead.
        cardView.findViewById(R.id.imgv_selected).setVisibility(View.GONE);
        cardView.setOnClickListener(v -> themeItemClicked(cardView, themeNameStyle, v));
        return cardView;
    }

    /**
     * Appends a section header. A null divider argument means visible, and any other value is
     * passed to setVisibility as given. The close icon is always hidden, and showThemeChooser
     * turns it on for its own header.
     */
    public final LinearLayout addHeader(LayoutInflater inflator, LinearLayout parentLayout, int titleResourceId, Integer isDividerLineVisible) {
        LinearLayout linearLayout = (LinearLayout) inflator.inflate(R.layout.item_list_setting_header, null, true);
        TextView textView = linearLayout.findViewById(R.id.txtv_header);
        textView.setText(titleResourceId);
        parentLayout.addView(linearLayout);

        if (isDividerLineVisible == null) {
            linearLayout.findViewById(R.id.view_divider_line).setVisibility(View.VISIBLE);
        } else {
            linearLayout.findViewById(R.id.view_divider_line).setVisibility(isDividerLineVisible);
        }
        linearLayout.findViewById(R.id.imgv_close).setVisibility(View.GONE);
        return linearLayout;
    }

    /**
     * A plain row with optional description, no lock space and no switch.
     */
    public final CardView addSimpleButton(LayoutInflater inflator, LinearLayout parentLayout, int titleResourceId, Integer descriptionResourceId) {
        return addSettingButton(inflator, parentLayout, titleResourceId, descriptionResourceId, null, null);
    }

    /**
     * Appends a card row and returns it so callers can attach listeners and read its switch. Null
     * arguments pick defaults: a missing description hides the text, a missing lock value makes
     * the lock INVISIBLE, and a missing switch value makes the switch GONE.
     */
    public final CardView addSettingButton(LayoutInflater inflator, LinearLayout parentLayout, int titleResourceId, Integer descriptionResourceId, Integer isLockImageVisible, Integer isSwitchVisible) {
        CardView cardView = (CardView) inflator.inflate(R.layout.item_list_setting_button, null, true);
        // The card is attached before it is configured; with a null inflate root it has no parent
        // until this call.
        parentLayout.addView(cardView);

        TextView titleTextView = cardView.findViewById(R.id.txtv_content);
        titleTextView.setText(titleResourceId);

        TextView descriptionTextView = cardView.findViewById(R.id.txtv_description);
        if (descriptionResourceId == null) {
            descriptionTextView.setVisibility(View.GONE);
        } else {
            descriptionTextView.setText(descriptionResourceId);
        }

        if (isLockImageVisible == null) {
            cardView.findViewById(R.id.imgv_lock).setVisibility(View.INVISIBLE);
        } else {
            cardView.findViewById(R.id.imgv_lock).setVisibility(isLockImageVisible);
        }

        if (isSwitchVisible == null) {
            cardView.findViewById(R.id.switchbtn_setting).setVisibility(View.GONE);
        } else {
            SwitchButton switchButton = cardView.findViewById(R.id.switchbtn_setting);
            // In right-to-left layouts the switch is mirrored horizontally so its on side follows
            // the reading direction.
            if (LocaleUtils.isLayoutRtl()) {
                switchButton.setScaleX(-1.0f);
            }
            switchButton.setVisibility(isSwitchVisible);
        }
        return cardView;
    }

    private void onVibrateToggled(SwitchButton vibrateSwitch, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_ToggleVibrate");
        // Reads the stored value and writes its inverse, then moves the switch to match. Starting
        // from stored false, one tap stores true and checks the switch.
        boolean isEnabled = !AppSettings.isVibrate(getActivity());
        AppSettings.setVibrate(getActivity(), isEnabled);
        vibrateSwitch.setChecked(isEnabled);
    }

    /**
     * Passed to RateMeStarDialog as its skip callback; it does nothing here.
     */
    public static void onRateMeSkipped() {
    }

    private void onCopyToClipboardToggled(SwitchButton clipboardSwitch, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_CopyToClipBoard");
        boolean isEnabled = !AppSettings.isAutoCopyToClipboard(getContext());
        AppSettings.setAutoCopyToClipboard(getActivity(), isEnabled);
        clipboardSwitch.setChecked(isEnabled);
    }

    /**
     * Closes the folder dialog without saving; the analytics event is named after the tapped
     * button's resource entry name.
     */
    private void onSaveFolderCancelled(Dialog dialog, View parentView, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        if (dialog == null) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("ChangeSaveFolder_" + getResources().getResourceEntryName(view.getId()));
        dialog.dismiss();
    }

    private void onManualScanToggled(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // Non-premium users are sent to the premium screen with a short toast, and the setting
        // stays as it is.
        if (!isPremium) {
            startActivity(new Intent(getContext(), PremiumActivity.class));
            ToastUtils.makeToast(getContext(), R.string.new_txtid_this_is_premium_feature, Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_ManualScanning");
        boolean isEnabled = !AppSettings.isManualScanning(getActivity());
        AppSettings.setManualScanningToggle(getActivity(), isEnabled);
        manualScanningSwitch.setChecked(isEnabled);
    }

    private void onSearchEngineClicked(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // The ids 0 to 9 passed below must stay aligned with the cases in getSearchEngineName,
        // with 0 meaning device default. The choice comes back through onResult,
        // since this fragment is the listener.
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_SearchEngine");
        ((SimpleListDialog) ((SimpleListDialog) SimpleListDialog.build().title(R.string.new_txtid_search_engine)
                .choiceMode(1)
                .pos(R.string.label_ok)
                .choiceMin(1)
                .choicePreset(AppSettings.getSearchEngineId(getContext()))).theme(R.style.MySearchEngineDialogTheme)).items(new String[]
                {getString(R.string.new_txtid_device_default),
                        getString(R.string.txtid_google),
                        getString(R.string.txtid_bing),
                        getString(R.string.txtid_baidu),
                        getString(R.string.txtid_yahoo),
                        getString(R.string.txtid_yandex),
                        getString(R.string.txtid_duckduckgo),
                        getString(R.string.txtid_ecosia),
                        getString(R.string.txtid_ask),
                        getString(R.string.txtid_naver)}, new long[]
                {0L, 1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L})
                .show(this);
    }

    private void onPremiumClick(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // The analytics event name is built from the clicked view's resource entry name, so
        // renaming that id changes the logged event.
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_" + getResources().getResourceEntryName(view.getId()));
        startActivity(new Intent(getContext(), PremiumActivity.class));
    }

    private void themeItemClicked(CardView cardView, int themeNameStyle, View view) {
        int index;
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // The lock icon's visibility, set in addThemeItem from the premium state at build time,
        // decides whether a theme can be picked.
        boolean isLockVisible = cardView.findViewById(R.id.imgv_lock).getVisibility() == View.VISIBLE;
        if (isLockVisible) {
            startActivity(new Intent(getContext(), PremiumActivity.class));
            ToastUtils.makeToast(getContext(), R.string.new_txtid_this_is_premium_feature, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the switch so that, if the activity is recreated below, the new fragment
        // reopens the chooser.
        themeChanged = true;
        // Light and dark variants share one stored id: green 4, ocean blue 2, classic blue 3, gray
        // 5, red 6, violet 7, and anything else, which here means orange, gets 1.
        switch (themeNameStyle) {
            case R.style.ThemeGreen:
            case R.style.ThemeGreenDark:
                AnalyticsManager.getInstance().logButtonClick("SettingsFragment_GREEN");
                index = 4;
                break;
            case R.style.ThemeOceanBlue:
            case R.style.ThemeOceanBlueDark:
                AnalyticsManager.getInstance().logButtonClick("SettingsFragment_OCEAN_BLUE");
                index = 2;
                break;
            case R.style.ThemeClassicBlue:
            case R.style.ThemeClassicBlueDark:
                AnalyticsManager.getInstance().logButtonClick("SettingsFragment_CLASSIC_BLUE");
                index = 3;
                break;
            case R.style.ThemeGray:
            case R.style.ThemeGrayDark:
                AnalyticsManager.getInstance().logButtonClick("SettingsFragment_GRAY");
                index = 5;
                break;
            case R.style.ThemeRed:
            case R.style.ThemeRedDark:
                AnalyticsManager.getInstance().logButtonClick("SettingsFragment_RED");
                index = 6;
                break;
            case R.style.ThemeViolet:
            case R.style.ThemeVioletDark:
                AnalyticsManager.getInstance().logButtonClick("SettingsFragment_VIOLET");
                index = 7;
                break;
            default:
                AnalyticsManager.getInstance().logButtonClick("SettingsFragment_ORANGE");
                index = 1;
                break;
        }
        // The activity is recreated only when the id actually changes, because the theme is
        // applied when the activity is created. Picking the current theme stores and recreates
        // nothing.
        if (index != AppSettings.getThemesId(getContext())) {
            AppSettings.setThemesId(getContext(), index);
            getActivity().recreate();
        }
    }

    private void onAutoOpenUrlsToggled(SwitchButton autoOpenUrlsSwitch, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_OpenUrls");
        boolean isEnabled = !AppSettings.isAutoOpenUrls(getContext());
        AppSettings.setAutoOpenUrls(getActivity(), isEnabled);
        autoOpenUrlsSwitch.setChecked(isEnabled);
    }

    private void onDuplicateToggled(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        if (!isPremium) {
            startActivity(new Intent(getContext(), PremiumActivity.class));
            ToastUtils.makeToast(getContext(), R.string.new_txtid_this_is_premium_feature, Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_DuplicateBarcodes");
        boolean isEnabled = !AppSettings.isDuplicateBarcodes(getActivity());
        AppSettings.setDuplicateBarcodesToggle(getActivity(), isEnabled);
        duplicateSwitch.setChecked(isEnabled);
    }

    public static SettingsFragment getInstance() {
        return instance;
    }

    public final void shareApp() {
        AppUtils.shareApp(getActivity());
    }

    /**
     * Handles the search engine dialog. Only the positive button stores a value and consumes the
     * result, by returning true; any other button returns false and leaves the setting unchanged.
     */
    @Override
    public boolean onResult(String tag, int which, Bundle bundle) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The selected id is one of the longs 0 to 9 passed to items, so narrowing it to int
            // loses nothing.
            long selectedId = bundle.getLong("CustomListDialogselectedSingleId");
            AppSettings.setSearchEngineId(getContext(), (int) selectedId);
            searchEngineText.setText(getSearchEngineName());
            return true;
        }
        return false;
    }

    /**
     * Keep these cases in step with the ids in onSearchEngineClicked. Id 0 and any unknown id show
     * the device default label.
     */
    public String getSearchEngineName() {
        switch (AppSettings.getSearchEngineId(getContext())) {
            case 1:
                return getString(R.string.txtid_google);
            case 2:
                return getString(R.string.txtid_bing);
            case 3:
                return getString(R.string.txtid_baidu);
            case 4:
                return getString(R.string.txtid_yahoo);
            case 5:
                return getString(R.string.txtid_yandex);
            case 6:
                return getString(R.string.txtid_duckduckgo);
            case 7:
                return getString(R.string.txtid_ecosia);
            case 8:
                return getString(R.string.txtid_ask);
            case 9:
                return getString(R.string.txtid_naver);
            default:
                return getString(R.string.new_txtid_device_default);
        }
    }

    private void onDarkModeToggled(SwitchButton darkModeSwitch, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_DarkMode");
        AppSettings.setDarkMode(getActivity(), AppSettings.isDarkMode(getActivity()));
        // The flag is inverted, stored and reflected in the switch; then themeChanged is set and
        // the activity recreated so the new light or dark styles apply and the chooser reopens.
        boolean isEnabled = !AppSettings.isDarkMode(getActivity());
        AppSettings.setDarkMode(getActivity(), isEnabled);
        darkModeSwitch.setChecked(isEnabled);
        themeChanged = true;
        getActivity().recreate();
    }

    private void onFeedbackClicked(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_Feedback");
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        getActivity().startActivity(intent);
    }

    private void onRateMeClicked(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_RateMe");
        // The stored RATE_ME_DIALOG_TYPE defaults to 2, which picks the star dialog with
        // onRateMeSkipped as its callback; any other value picks the plain RateMeDialog.
        if (GenericPrefs.getLongPref("RATE_ME_DIALOG_TYPE", 2L) == 2) {
            new RateMeStarDialog((AppCompatActivity) getActivity(), 1, SettingsFragment::onRateMeSkipped);
        } else {
            new RateMeDialog((AppCompatActivity) getActivity(), 1);
        }
    }

    private void onShareClicked(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_Share");
        shareApp();
    }

    private void onSaveFolderConfirmed(Dialog dialog, View parentView, AutoCompleteTextView autoCompleteTextView, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        if (dialog == null) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("ChangeSaveFolder_" + getResources().getResourceEntryName(view.getId()));
        dialog.dismiss();
        // Saves the text exactly as entered, checked only by the input filters set in
        // onSaveFolderClicked. It is persisted under SAVE_LOCATION and also copied into the static
        // ImageFileUtils.appFolder, so the new folder is used at once without rereading
        // preferences.
        String customFolderName = autoCompleteTextView.getText().toString();
        GenericPrefs.putStringPref("SAVE_LOCATION", customFolderName);
        ImageFileUtils.appFolder = customFolderName;
        saveFolderText.setText(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ImageFileUtils.appFolder).toString());
    }

    /**
     * Sets the switch from the stored batch mode flag. The null check makes calls before
     * onLazyLoad, such as from setUserVisibleHint, harmless.
     */
    public final void updateBatchModeSwitch() {
        if (batchModeSwitch == null) {
            return;
        }
        if (AppSettings.isBatchMode(getActivity())) {
            batchModeSwitch.setCheckedImmediately(true);
        } else {
            batchModeSwitch.setCheckedImmediately(false);
        }
    }

    public void updatePremiumBanner() {
        // isPremium is refreshed even when the banner view does not exist yet.
        isPremium = AppSettings.isProPurchased(getActivity());
        if (premiumLayout == null) {
            return;
        }
        // The banner is hidden only when the pro purchase and the hide-ad setting are both true;
        // in every other case it is shown.
        if (isPremium && AppSettings.isHideAd(getActivity())) {
            premiumLayout.setVisibility(View.GONE);
        } else {
            premiumLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onThemeClicked(View rootView, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_Theme");
        showThemeChooser(rootView);
    }

    private void onThemeChooserClosed(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // Unlike hideThemeChooser, this runs only from the chooser's close icon, so the chooser is
        // known to be built.
        contentLayout.setVisibility(View.VISIBLE);
        themeScrollView.setVisibility(View.GONE);
    }

    private void onSaveFolderClicked(View rootView, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // Each tap builds a new dialog. Its buttons capture this dialog instance, so confirm and
        // cancel always dismiss the one that was shown.
        Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_change_save_folder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView okButton = dialog.findViewById(R.id.bttn_ok);
        TextView cancelButton = dialog.findViewById(R.id.bttn_cancel);
        AutoCompleteTextView autoCompleteTextView = dialog.findViewById(R.id.edtbox_folder_name);

        // Filters run in array order: FileNameFilter first drops a disallowed last character from
        // each insertion, for example typing "*" inserts nothing, then LengthFilter caps the whole
        // name at 30 characters.
        InputFilter[] filterArray = new InputFilter[2];
        filterArray[0] = new FileNameFilter(this);
        filterArray[1] = new InputFilter.LengthFilter(30);
        autoCompleteTextView.setFilters(filterArray);
        // The filters are installed before this setText, so the current folder name also passes
        // through them; a stored name longer than 30 characters would show cut to 30.
        autoCompleteTextView.setText(ImageFileUtils.appFolder);
        autoCompleteTextView.requestFocus();

        okButton.setOnClickListener((v) -> onSaveFolderConfirmed(dialog, rootView, autoCompleteTextView, v));
        cancelButton.setOnClickListener((v) -> onSaveFolderCancelled(dialog, rootView, v));
        dialog.show();
    }

    private void onPrivacyPolicyClicked(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_PrivacyPolicy");
        // Any exception from starting the viewer, such as having no app that can open the link, is
        // swallowed, so the tap simply does nothing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://policy.example/policy.html"));
            requireContext().startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private void onTopBarColorToggled(SwitchButton topBarColorSwitch, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_TopBarColor");
        // Flips the stored colored bar flag and recreates the activity so the bar picks up the new
        // color, with themeChanged bringing the user back to the chooser.
        boolean isEnabled = !AppSettings.isColorfulNavBar(getActivity());
        AppSettings.setColorfulNavBar(getActivity(), isEnabled);
        topBarColorSwitch.setChecked(isEnabled);
        themeChanged = true;
        getActivity().recreate();
    }

    private void onSoundToggled(SwitchButton soundSwitch, View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_ToggleSound");
        // Same read, invert, write and sync steps as the other free toggles, applied to the scan
        // sound flag.
        boolean isEnabled = !AppSettings.isSound(getActivity());
        AppSettings.setSound(getActivity(), isEnabled);
        soundSwitch.setChecked(isEnabled);
    }

    private void onBatchModeToggled(View view) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // Batch mode is gated like the duplicate and manual scanning rows; only a premium user
        // changes the stored flag.
        if (!isPremium) {
            startActivity(new Intent(getContext(), PremiumActivity.class));
            ToastUtils.makeToast(getContext(), R.string.new_txtid_this_is_premium_feature, Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsManager.getInstance().logButtonClick("SettingsFragment_BatchMode");
        boolean isEnabled = !AppSettings.isBatchMode(getActivity());
        AppSettings.setBatchMode(getActivity(), isEnabled);
        batchModeSwitch.setChecked(isEnabled);
    }
}
