/*
 * Lists the scanned-code history. Its sort order and favorites flag come from AppSettings, a
 * MessagePresenter supplies the entries, and the empty state invites the user to scan. The live
 * fragment is published in the static instance field when onInstanceReady runs and cleared in
 * onDestroy.
 */
package history;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.barcode.util.AppSettings;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;

import history.presenter.MessagePresenter;

public class MessageInfoFragment extends HistoryListBaseFragment {

    public static MessageInfoFragment instance;

    public static MessageInfoFragment newInstance() {
        Bundle args = new Bundle();
        MessageInfoFragment f = new MessageInfoFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void initUi() {
        // Runs before createPresenter in the base class, so these values drive the first reload.
        sortBy = AppSettings.getScannedCodeHistorySortBy(getActivity());
        favoritesScanned = AppSettings.isFavoritesScannedCodeHistory(getActivity());

        openScanIcon.setImageResource(R.drawable.svg_ic_scan_topbar_disable);
        scanLabel.setText(getString(R.string.new_txtid_scan_now));
        emptyMessage = getString(R.string.new_txtid_no_history_scanned);
        emptyText.setText(emptyMessage);
    }

    @Override
    public void onDestroy() {
        // Cleared only while it still points to this fragment, so destroying an older one leaves a
        // newer registration in place.
        if (MessageInfoFragment.instance == this) {
            MessageInfoFragment.instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void createPresenter() {
        presenter = new MessagePresenter(getActivity());
    }

    /**
     * The cast holds because the base class calls openScanTab only when the activity is a
     * MainActivity; it then selects tab 0.
     */
    @Override
    public void openScanTab() {
        ((MainActivity) getActivity()).selectTab(0);
    }

    @Override
    public void persistSortBy() {
        AppSettings.setScannedCodeHistorySortBy(getActivity(), sortBy);
    }

    @Override
    public void onInstanceReady() {
        MessageInfoFragment.instance = this;
    }

    @Override
    public void setupExtras() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean hasEntries() {
        // True when any scanned barcode is stored, whatever the current search.
        return RoomDatabase.getBarcodeDAO().isScannedBarcodeExist();
    }

    @Override
    public int getSortBy() {
        return AppSettings.getScannedCodeHistorySortBy(getActivity());
    }
}
