/*
 * Shows the most recently scanned barcodes and lets the user share one or delete several. onCreate
 * reads how many entries to show from an intent extra, inflates the layout and calls
 * onLayoutReady, which wires the views and adapter and starts the first load on a background
 * thread. reloadBarcodes queries the database, trims the rows to recentLimit and posts the list to
 * the UI thread, where showBarcodes updates the title and setBarcodes refills the adapter. The
 * first load records the shown ids in selectedIds, so later reloads can only drop entries, never
 * add new ones. A broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * repeats the load whenever data changes.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ads.AdsManager;

import app.barcode.BarcodeGenerator;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.ToastUtils;
import app.config.AnalyticsManager;
import app.ratedialog.PermissionDeniedDialog;
import app.scannerui.ScanBarcodeCameraXFragment;
import app.ui.ThemedActivity;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes.BaseActionBar;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RecentScannedActivity extends ThemedActivity implements BaseActionBar.ActionBarListener, RecyclerViewRecentScannedAdapter.OnItemActionListener {
    public BaseActionBar actionBar;
    public RecyclerView recyclerView;
    public RecyclerViewRecentScannedAdapter adapter;
    
    public RelativeLayout selectedDetailLayout;
    public TextView selectedNumberText;
    public ImageView selectAllImage;;
    public LinearLayout selectAllLayout, deleteActionLayout;
    public TextView cancelDeleteText;
    public TextView deleteSelectedText;
    
    /**
     * The adapter receives this same list object at construction and again in setBarcodes, so it
     * is cleared and refilled in place rather than replaced.
     */
    public List<BarcodeEntity> barcodes = new ArrayList<>();

    /**
     * Remembered on item click so that onRequestPermissionsResult can retry sharing the same
     * barcode for request code 458.
     */
    public BarcodeEntity pendingBarcode = null;
    /**
     * Number of entries to show: 1 by default, overwritten from the intent extra in onCreate, and
     * lowered in reloadBarcodes to the row count when fewer rows exist. It is never raised again
     * afterwards.
     */
    public int recentLimit = 1;
    /**
     * Ids captured on the first load that returned rows; an empty list makes the next reload
     * behave as a first load.
     */
    public ArrayList<String> selectedIds = new ArrayList<>();



    /**
     * Runs on a background thread through AsyncTask.execute, because reloadBarcodes queries the
     * database synchronously.
     */
    private void loadRecentBarcodes() {
        reloadBarcodes(false, 0, "");
    }

    /**
     * Must run on the UI thread. The title uses the actual list size, which can be below
     * recentLimit once entries have been deleted.
     */
    private void showBarcodes(List<BarcodeEntity> barcodes) {
        actionBar.setTitleByString(barcodes.size() + " " +getString(R.string.new_txtid_codes));
        setBarcodes(barcodes);
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onOtherClick() {

    }

    @Override
    public void onDoneClick() {
        onBackPressed();
    }
    @Override
    public void onLayoutReady() {
        // Looks views up by id, so it must run after setContentView; onCreate calls it in that
        // order.
        super.onLayoutReady();
        
        recyclerView = findViewById(R.id.rclv_history);
        selectedNumberText = findViewById(R.id.txtv_selected_number);
        selectAllImage = findViewById(R.id.imgv_select_all_item);
        selectAllLayout = findViewById(R.id.llyt_select_all_item);
        deleteActionLayout = findViewById(R.id.llyt_action_delete);
        cancelDeleteText = findViewById(R.id.txtv_cancel_delete);
        deleteSelectedText = findViewById(R.id.txtv_delete_selected);
        
        selectedDetailLayout = findViewById(R.id.llyt_selected_detail);
        selectedNumberText = findViewById(R.id.txtv_selected_number);
        selectAllImage = findViewById(R.id.imgv_select_all_item);
        selectAllLayout = findViewById(R.id.llyt_select_all_item);
        
        adapter = new RecyclerViewRecentScannedAdapter(this, barcodes);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        selectedDetailLayout.setVisibility(View.GONE);
        deleteActionLayout.setVisibility(View.GONE);

        // Multi-select mode shows the delete bar and single mode hides it. The selected-count
        // layout stays hidden in both modes.
        adapter.setModeListener(new RecyclerViewRecentScannedAdapter.OnModeChangeListener() {
            @Override
            public void onModeChanged(RecyclerViewRecentScannedAdapter.SelectedMode mode) {
                if (mode.equals(RecyclerViewRecentScannedAdapter.SelectedMode.MODE_MULTI)) {
                    selectedDetailLayout.setVisibility(View.GONE);
                    deleteActionLayout.setVisibility(View.VISIBLE);

                } else {
                    selectedDetailLayout.setVisibility(View.GONE);
                    deleteActionLayout.setVisibility(View.GONE);
                }
            }
        });

        // The select-all icon turns into a tick only when every row is selected, e.g. 3 of 3; at 2
        // of 3 it shows the empty radio icon.
        adapter.setSelectionListener(new RecyclerViewRecentScannedAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(int selectedNumber, boolean selectAll) {
                selectedNumberText.setText(selectedNumber + " " + getString(R.string.txtid_selected));

                if (selectedNumber == barcodes.size()) {
                    selectAllImage.setImageResource(R.drawable.svg_ic_done);
                } else {
                    selectAllImage.setImageResource(R.drawable.svg_ic_radio_button_unchecked);
                }

            }

        });

        adapter.setSelectionLimit(0);
        adapter.setItemListener(this);

        selectAllLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The analytics key is built from the clicked view's resource entry name, e.g.
                // "RecentScannedActivity_llyt_select_all_item".
                AnalyticsManager.getInstance().logButtonClick("RecentScannedActivity_" + getResources().getResourceEntryName(v.getId()));
                adapter.selectAll();
            }
        });

        cancelDeleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logButtonClick("RecentScannedActivity_" + getResources().getResourceEntryName(v.getId()));

                adapter.setSelectedMode(RecyclerViewRecentScannedAdapter.SelectedMode.MODE_SINGLE);
            }
        });

        deleteSelectedText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsManager.getInstance().logButtonClick("RecentScannedActivity_" + getResources().getResourceEntryName(v.getId()));

                adapter.showDeleteSelectedDialog();
            }
        });

        // Closes this screen and, if the active scanner fragment belongs to a MainActivity,
        // selects tab index 1 of that activity after 100 ms and asks the AdsManager to show ad 0.
        // The delayed callback reads the active instance again and checks that its activity is
        // still a MainActivity before switching tabs.
        findViewById(R.id.llyt_to_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logButtonClick("RecentScannedActivity_" + getResources().getResourceEntryName(view.getId()));

                finish();
                if (ScanBarcodeCameraXFragment.getActiveInstance() != null && ScanBarcodeCameraXFragment.getActiveInstance().getActivity() instanceof MainActivity) {
                    new Handler().postDelayed(() -> {
                        FragmentActivity activity = ScanBarcodeCameraXFragment.getActiveInstance().getActivity();

                        if (activity instanceof MainActivity) {
                            ((MainActivity) activity).selectTab(1);
                        }
                    }, 100);
                    
                    AdsManager adsManager = AdsManager.getInstance();
                    if (adsManager != null) {
                        adsManager.showAd(0);
                    }
                }

            }
        });

        // Runs the first load after the adapter and listeners exist, so the posted result has
        // somewhere to go.
        AsyncTask.execute(this::loadRecentBarcodes);
    }

    /**
     * Touches the adapter and views, so callers off the UI thread go through runOnUiThread, as
     * reloadBarcodes does.
     */
    public void setBarcodes(List<BarcodeEntity> barcodes) {
        this.barcodes.clear();
        this.barcodes.addAll(barcodes);
        adapter.setEntities(this.barcodes);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Example: with recentLimit 5 and 3 rows returned, the limit becomes 3, the first load takes
     * rows 0–2 and stores their ids. On a later reload only the first 3 rows are examined, and
     * only rows whose ids were stored are kept. A deleted row therefore disappears, and a row
     * absent from the first load is skipped.
     */
    public void reloadBarcodes(boolean caseSensitive, int type, String searchString) {
        List<BarcodeEntity> barcodeEntities = queryRecentBarcodes(caseSensitive, type, searchString);

        List<BarcodeEntity> tempList = new ArrayList<>();

        if (recentLimit > barcodeEntities.size()) {
            recentLimit = barcodeEntities.size();
        }

        // The first load remembers which codes were recent; later reloads keep only those
        if (selectedIds.size() == 0) {
            // Index i is valid in both tempList and barcodeEntities because every row up to
            // recentLimit is added here.
            for (int i = 0; i < recentLimit; i++) {
                tempList.add(barcodeEntities.get(i));
                selectedIds.add(tempList.get(i).id);
            }

        } else {
            for (int i = 0; i < recentLimit; i++) {
                BarcodeEntity barcodeEntity = barcodeEntities.get(i);
                if (selectedIds.contains(barcodeEntity.id)) {
                    tempList.add(barcodeEntity);
                }
            }
        }

        // tempList is built fresh for each call, so the UI thread never sees a list that this
        // method is still filling.
        runOnUiThread(() -> showBarcodes(tempList));
    }

    /**
     * Returns all recent scanned rows from the DAO. Trimming them to recentLimit happens in
     * reloadBarcodes.
     */
    public List<BarcodeEntity> queryRecentBarcodes(boolean caseSensitive, int type, String searchString) {
        List<BarcodeEntity> barcodeEntities = RoomDatabase.getBarcodeDAO().getRecentScannedBarcode();
        return barcodeEntities;
    }

    /**
     * Prefers the stored image bytes. If decoding throws, it rebuilds the image from rawData and
     * barcodeFormat on the shared BarcodeGenerator; setContent must come before
     * createBarcodeBitmap because the content is state on that singleton. A null bitmap from
     * either path ends in a toast and no share.
     */
    public final void shareBarcode(BarcodeEntity barcodeEntity) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBytes(barcodeEntity.imageBytesArray);
        } catch (Exception e) {
            BarcodeGenerator barcodeGenerator = BarcodeGenerator.getInstance();
            barcodeGenerator.setContent(barcodeEntity.rawData);
            bitmap = barcodeGenerator.createBarcodeBitmap(barcodeEntity.barcodeFormat);
        }
        if (bitmap == null) {
            ToastUtils.makeToast(this, R.string.txtid_can_not_share_invalid_image, Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtils.shareBitmap(this, bitmap);
    }

    @Override
    public void onItemClicked(BarcodeEntity barcodeEntity) {
        pendingBarcode = barcodeEntity;
        shareBarcode(barcodeEntity);
    }

    /**
     * onBackClick and onDoneClick also land here. While the delete bar is visible, back leaves
     * multi-select mode instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        AnalyticsManager.getInstance().logButtonClick("RecentScannedActivity_" + "onBackPressed");

        if (deleteActionLayout.getVisibility() == View.VISIBLE) {
            adapter.setSelectedMode(RecyclerViewRecentScannedAdapter.SelectedMode.MODE_SINGLE);

        } else {
            super.onBackPressed();
        }
    }

    /**
     * The title first shows the requested count and is replaced by the real count once the load
     * finishes. The receiver is registered only after onLayoutReady, so a broadcast never reaches
     * reloadBarcodes before the adapter exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras() != null && getIntent().getExtras().get("intent_extras_number_recent_scanned") != null) {
            // The extra is cast to Integer, so it must have been put as an int.
            recentLimit = (Integer) getIntent().getExtras().get("intent_extras_number_recent_scanned");
        }

        setContentView(R.layout.atvt_recent_scanned);
        actionBar = findViewById(R.id.my_action_bar);
        actionBar.setActionListener(this, "RecentScannedActivity");
        actionBar.setTitleByString(recentLimit + " " + getString(R.string.new_txtid_codes));
        actionBar.setDoneIconVisibleMode(View.INVISIBLE);
        onLayoutReady();

        registerReceiver(dataChangeReceiver, new IntentFilter("com.alvirix.barcode.qrcode.scanner.intent.action.data.change"));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dataChangeReceiver);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * onReceive runs on the main thread, so this reload queries the database there, and its
     * runOnUiThread call runs the update immediately. Every broadcast with the action triggers the
     * same unfiltered reload as the first load.
     */
    public BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String baseQrCodeId = null;
            if (intent.getExtras() != null) {
                baseQrCodeId = intent.getExtras().getString("intent_extras_base_qr_code_id");
            }
            reloadBarcodes(false, 0, "");
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // For request code 458, a grant retries sharing the barcode remembered by
            // onItemClicked; an empty or denied result opens a PermissionDeniedDialog instead.
            case 458:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareBarcode(pendingBarcode);
                } else {
                    new PermissionDeniedDialog(this, 3, 458);
                }
                break;
        }
    }
}
