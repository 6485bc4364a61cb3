/*
 * Shows a list of app languages and applies the chosen one to the whole app. onCreate builds a
 * fixed list whose first entry is the "default" entry, finds the saved code in the KEY_LANGUAGE
 * preference (empty means device default) and hands both to LanguageAdapter. Tapping a row only
 * reveals the apply button. applyLanguage then reads the adapter's selection, stores code, name
 * and update time, sets AppCompat's application locales and closes the screen. The back button
 * sets IS_CHANGE_LANGUAGE_CHOSE and closes without changing the language.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.change_language;

import androidx.core.os.LocaleListCompat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.barcode.util.AppUtils;
import app.barcode.util.GenericPrefs;
import app.config.AnalyticsManager;
import app.ui.ThemedActivity;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.LanguageData;

import java.util.ArrayList;
import java.util.List;

public class ChangeLanguageActivity  extends ThemedActivity {
    /**
     * Used as the code of the first list entry. It is never stored: choosing it saves an empty
     * KEY_LANGUAGE instead.
     */
    public static String defaultLanguageCode="default";
    public LanguageData selectedLanguage = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_language_activity);
        RecyclerView recyclerView = findViewById(R.id.rvCountryList);
        bannerContainer = findViewById(R.id.llyt_adverts_container);

        List<LanguageData> languages = new ArrayList<>();
        // Entry 0 is the device-default choice, and its label comes from a string resource so it
        // follows the current locale.
        languages.add(new LanguageData(defaultLanguageCode, getString(R.string.device_default)));
// Add languages with English names and native names
        languages.add(new LanguageData("en", "English (US)"));
        // Codes are compared with equals against the saved KEY_LANGUAGE value and passed to
        // LocaleListCompat.forLanguageTags. Changing one, for example "zh-cn", would stop an
        // earlier saved choice from being found.
        languages.add(new LanguageData("zh-cn", "Simplified Chinese [简体中文]"));
        languages.add(new LanguageData("hi", "Hindi [हिन्दी]"));
        languages.add(new LanguageData("es", "Spanish [Español]"));
        languages.add(new LanguageData("fr", "French [Français]"));
        languages.add(new LanguageData("ar", "Arabic [العربية]"));
        languages.add(new LanguageData("bn", "Bengali [বাংলা]"));
        languages.add(new LanguageData("ru", "Russian [Русский]"));
        languages.add(new LanguageData("pt", "Portuguese [Português]"));
        languages.add(new LanguageData("in", "Indonesian [Bahasa Indonesia]"));
        languages.add(new LanguageData("de", "German [Deutsch]"));
        languages.add(new LanguageData("ja", "Japanese [日本語]"));
        languages.add(new LanguageData("te", "Telugu [తెలుగు]"));
        languages.add(new LanguageData("tr", "Turkish [Türkçe]"));
        languages.add(new LanguageData("zh-tw", "Traditional Chinese [繁體中文]"));
        languages.add(new LanguageData("vi", "Vietnamese [Tiếng Việt]"));
        languages.add(new LanguageData("af", "Afrikaans [Afrikaans]"));
        languages.add(new LanguageData("az", "Azerbaijani [Azərbaycanca]"));
        languages.add(new LanguageData("be", "Belarusian [беларуская]"));
        languages.add(new LanguageData("bg", "Bulgarian [български]"));
        languages.add(new LanguageData("ca", "Catalan [Català]"));
        languages.add(new LanguageData("cs", "Czech [Čeština]"));
        languages.add(new LanguageData("da", "Danish [Dansk]"));
        languages.add(new LanguageData("el", "Greek [Ελληνικά]"));
        languages.add(new LanguageData("en-gb", "English (UK)"));
        languages.add(new LanguageData("et", "Estonian [Eesti]"));
        languages.add(new LanguageData("eu", "Basque [Euskara]"));
        languages.add(new LanguageData("fa", "Persian [فارسی]"));
        languages.add(new LanguageData("fi", "Finnish [Suomi]"));
        languages.add(new LanguageData("hr", "Croatian [Hrvatski]"));
        languages.add(new LanguageData("hu", "Hungarian [Magyar]"));
        languages.add(new LanguageData("hy", "Armenian [Հայերեն]"));
        languages.add(new LanguageData("is", "Icelandic [Íslenska]"));
        languages.add(new LanguageData("it", "Italian [Italiano]"));
        languages.add(new LanguageData("iw", "Hebrew [עברית]"));
        languages.add(new LanguageData("km", "Khmer [ខ្មែរ]"));
        languages.add(new LanguageData("kn", "Kannada [ಕನ್ನಡ]"));
        languages.add(new LanguageData("ko", "Korean [한국어]"));
        languages.add(new LanguageData("lo", "Lao [ລາວ]"));
        languages.add(new LanguageData("lt", "Lithuanian [Lietuvių]"));
        languages.add(new LanguageData("lv", "Latvian [Latviešu]"));
        languages.add(new LanguageData("mk", "Macedonian [Македонски]"));
        languages.add(new LanguageData("ml", "Malayalam [മലയാളം]"));
        languages.add(new LanguageData("mn", "Mongolian [Монгол]"));
        languages.add(new LanguageData("ms", "Malay [Melayu]"));
        languages.add(new LanguageData("my", "Burmese [မြန်မာဘာသာ]"));
        languages.add(new LanguageData("nb", "Norwegian [Norsk]"));
        languages.add(new LanguageData("ne", "Nepali [नेपाली]"));
        languages.add(new LanguageData("nl", "Dutch [Nederlands]"));
        languages.add(new LanguageData("pl", "Polish [Polski]"));
        languages.add(new LanguageData("ro", "Romanian [Română]"));
        languages.add(new LanguageData("si", "Sinhala [සිංහල]"));
        languages.add(new LanguageData("sk", "Slovak [Slovenčina]"));
        languages.add(new LanguageData("sl", "Slovenian [Slovenščina]"));
        languages.add(new LanguageData("sr", "Serbian [Српски]"));
        languages.add(new LanguageData("sv", "Swedish [Svenska]"));
        languages.add(new LanguageData("sw", "Swahili [Kiswahili]"));
        languages.add(new LanguageData("th", "Thai [ไทย]"));
        languages.add(new LanguageData("uk", "Ukrainian [Українська]"));



        // Holds the last applied code, or an empty string when the device default is in use or
        // nothing was ever chosen.
        String sourceString = GenericPrefs.getStringPref("KEY_LANGUAGE", "");
        if (!sourceString.isEmpty()){
            // Takes the first entry whose code matches the saved code exactly.
            for (LanguageData language : languages){
                if (language.getLanguageCode().equals(sourceString)){
                    selectedLanguage = language;
                    break;
                }
            }

        }
        else
        {
            // Nothing saved means the device-default entry is shown as checked.
            selectedLanguage =languages.get(0);
        }



        // The adapter keeps its own selection reference, so later taps change the adapter's field
        // and not this activity's selectedLanguage.
        LanguageAdapter adapter = new LanguageAdapter(this, languages,selectedLanguage);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);


        LinearLayout back=  findViewById(R.id.llyt_back);
        LinearLayout apply=findViewById(R.id.llyt_apply);
        // The apply button is made visible on any row tap, including a tap on the row that was
        // already checked.
        adapter.setListener(new LanguageAdapter.LanguageSelectListener() {
            @Override
            public void onLanguageSelected(LanguageData language) {
                apply.setVisibility(View.VISIBLE);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {                if (!AppUtils.isClickAllowed()) {
                return;
            }
                // The view is the back layout, so the logged name is
                // "ChangeLanguageFragment_llyt_back".
                String buttonName = asContext().getResources().getResourceEntryName(view.getId());
                AnalyticsManager.getInstance().logButtonClick("ChangeLanguageFragment" + "_" + buttonName);


                // Set only on the back path. The apply path below does not write this flag.
                GenericPrefs.putBooleanPref("IS_CHANGE_LANGUAGE_CHOSE", Boolean.TRUE);

                onBackPressed();
            }
        });
        apply.setOnClickListener(view -> applyLanguage(adapter,view));

    }
    /**
     * Does nothing when AppUtils.isClickAllowed() returns false. Otherwise it saves the selected
     * language, passes the matching locales to AppCompatDelegate.setApplicationLocales and closes the screen.
     */
    private void applyLanguage(LanguageAdapter adapter,View view){
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        // If no row was tapped this is the selection passed to the adapter in onCreate, but apply
        // only becomes visible after a tap.
        LanguageData language = adapter.getSelectedLanguage();
        String buttonName=asContext().getResources().getResourceEntryName(view.getId());
        AnalyticsManager.getInstance().logButtonClick("ChangeLanguageFragment" + "_" + buttonName);

        String languageCode = language.getLanguageCode();
        String languageName = language.getLanguageName();

        // For the default entry an empty KEY_LANGUAGE is saved, so the next onCreate picks entry 0
        // again.
        if (languageCode.equals(defaultLanguageCode))
        {
            GenericPrefs.putStringPref("KEY_LANGUAGE", "");
            GenericPrefs.putLongPref("KEY_LANGUAGE_UPDATE_TIME", System.currentTimeMillis());
            GenericPrefs.putStringPref("NAME_LANGUAGE", null);

            // An empty locale list lets AppCompat fall back to the system locales.
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
            onBackPressed();

        }
        else
        {
            // A single code such as "en-gb" becomes a one-locale list for that tag.
            LocaleListCompat localeUtil= LocaleListCompat.forLanguageTags(languageCode);
            GenericPrefs.putStringPref("KEY_LANGUAGE", languageCode);
            GenericPrefs.putLongPref("KEY_LANGUAGE_UPDATE_TIME", System.currentTimeMillis());
            GenericPrefs.putStringPref("NAME_LANGUAGE", languageName);
            // The preferences are written before the locale change, so they already hold the new
            // code when the app reacts to it.
            AppCompatDelegate.setApplicationLocales(localeUtil);
            onBackPressed();
        }
    }
}
