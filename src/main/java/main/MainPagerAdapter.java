/*
 * Backs the main screen's four-page pager. getItem creates a fresh fragment when the
 * FragmentManager has none for a position. instantiateItem records whichever fragment is actually
 * used, whether new or restored, so the getters point at the live pages. A getter returns null
 * until its page has been instantiated.
 */
package main;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.create.CreateBarcodeNewFragment;
import app.ratedialog.SettingsFragment;
import app.scannerui.ScanBarcodeCameraXFragment;
import history.MessageInfoFragment;

/**
 * The four pages of the main screen: 0 Scan, 1 History, 2 Create, 3 Settings. The pages are kept
 * as instantiateItem returns them, so after a restore the getters give the restored fragments.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * Set only in instantiateItem. They stay null for pages not yet created, and callers must
     * check before use.
     */
    private ScanBarcodeCameraXFragment scanFragment;
    private MessageInfoFragment historyFragment;
    private CreateBarcodeNewFragment createFragment;
    private SettingsFragment settingsFragment;

    public MainPagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Any position outside 1 to 3 builds the scan page, which getCount keeps to position 0.
        switch (position) {
            case 1:
                return MessageInfoFragment.newInstance();
            case 2:
                return new CreateBarcodeNewFragment();
            case 3:
                return new SettingsFragment();
            default:
                return new ScanBarcodeCameraXFragment();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment already held by the FragmentManager and calls
        // getItem only when none exists. Caching here, rather than in getItem, is what keeps
        // restored fragments reachable.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                scanFragment = (ScanBarcodeCameraXFragment) fragment;
                break;
            case 1:
                historyFragment = (MessageInfoFragment) fragment;
                break;
            case 2:
                createFragment = (CreateBarcodeNewFragment) fragment;
                break;
            case 3:
                settingsFragment = (SettingsFragment) fragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Must stay in step with the positions handled in getItem and instantiateItem.
        return 4;
    }

    public ScanBarcodeCameraXFragment getScanFragment() {
        return scanFragment;
    }

    public MessageInfoFragment getHistoryFragment() {
        return historyFragment;
    }

    public CreateBarcodeNewFragment getCreateFragment() {
        return createFragment;
    }

    public SettingsFragment getSettingsFragment() {
        return settingsFragment;
    }
}
