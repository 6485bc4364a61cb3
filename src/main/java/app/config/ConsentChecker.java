/*
 * Decides from the IAB TCF strings kept in the default SharedPreferences whether the stored ad
 * consent is enough. Each string is read as a 1-based run of '0'/'1' characters, and hasConsentBit
 * tests one position. hasRequiredConsents needs purpose 1 consented together with vendor consent
 * for googleId. It also needs at least one of purposes 2, 7, 9 or 10, allowed by legitimate
 * interest or by consent, each paired with the matching vendor bit. isGdprApplies reads the stored
 * gdprApplies flag.
 */
package app.config;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;

import java.util.Arrays;
import java.util.List;

public class ConsentChecker {
    public static boolean hasRequiredConsents() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        // A missing key yields empty text, which hasConsentBit reads as every bit unset.
        String purposeConsents = "";
        if (prefs.getString("IABTCF_PurposeConsents", "") != null)
            purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");

        String vendorConsents = "";
        if (prefs.getString("IABTCF_VendorConsents", "") != null)
            vendorConsents = prefs.getString("IABTCF_VendorConsents", "");

        String vendorLegitimateInterests = "";
        if (prefs.getString("IABTCF_VendorLegitimateInterests", "") != null)
            vendorLegitimateInterests = prefs.getString("IABTCF_VendorLegitimateInterests", "");

        String purposeLegitimateInterests = "";
        if (prefs.getString("IABTCF_PurposeLegitimateInterests", "") != null)
            purposeLegitimateInterests = prefs.getString("IABTCF_PurposeLegitimateInterests", "");

        int googleId = 755;


        boolean googleGranted = hasConsentBit(vendorConsents, googleId);
        boolean googleHasLI = hasConsentBit(vendorLegitimateInterests, googleId);

        List<Integer> requiredPurposes = Arrays.asList(1);
        boolean allPurposes = hasAllPurposes(requiredPurposes, purposeConsents, googleGranted);
        List<Integer> customPurposes = Arrays.asList(2, 7, 9, 10);
        boolean purposeLimited = hasAnyVendorConsent(customPurposes, purposeConsents, purposeLegitimateInterests, googleGranted, googleHasLI);

        return allPurposes && purposeLimited;
    }

    /**
     * Returns false at the first purpose that is not granted. Only when every purpose is granted
     * does the vendor flag decide the result, and an empty list returns the vendor flag alone.
     */
    public static boolean hasAllPurposes(List<Integer> purposeIds, String purposeConsents, boolean vendorConsentGranted) {
        for (int purposeId : purposeIds) {
            boolean purposeGranted = hasConsentBit(purposeConsents, purposeId);
            if (!purposeGranted)
                return false;
        }

        return vendorConsentGranted;
    }

    public static boolean hasAnyVendorConsent(List<Integer> customPurposes, String purposeConsents,
                                              String purposeLegitimateInterests,
                                              boolean vendorConsentGranted, boolean vendorLegitimateInterestsAllowed) {
        // For each purpose, legitimate interest is checked before consent, and the first purpose
        // satisfied by either returns true. For example, a '1' at position 7 of the
        // legitimate-interest string is enough if the vendor legitimate-interest bit is also set.
        for (int purposeId : customPurposes) {
            boolean hasLegitimateInterest = hasConsentBit(purposeLegitimateInterests, purposeId);
            if (hasLegitimateInterest && vendorLegitimateInterestsAllowed)
                return true;

            boolean hasConsent = hasConsentBit(purposeConsents, purposeId);
            if (hasConsent && vendorConsentGranted)
                return true;
        }

        return false;
    }

    public static boolean isGdprApplies() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        // A missing key reads as 0, so only a stored 1 counts as applying.
        return 1 == prefs.getInt("IABTCF_gdprApplies", 0);
    }

    /**
     * Position id maps to index id-1: for bits "1011", id 2 reads '0' and gives false, and id 3
     * gives true. A string shorter than id gives false.
     */
    public static boolean hasConsentBit(String bits, int id) {
        if (bits.length() >= id)
            return bits.charAt(id - 1) == '1';
        return false;
    }
}
