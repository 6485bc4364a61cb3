/*
 * Shows a searchable, sortable list of stored barcodes with a multi-select delete mode, an empty
 * state and a share action, and leaves the data source and stored settings to subclasses through
 * abstract hooks. Views are bound in onLazyLoad, then the subclass's setupExtras, initUi and
 * createPresenter run in that order, and a first reload starts on a background thread. Each reload
 * passes favoritesScanned, sortBy and searchQuery to the presenter, whose results come back
 * through showEntities and are applied on the UI thread. Search edits, the sort dialog and a
 * data-change broadcast all trigger reload, and each result refills the entities list that the
 * adapter also uses.
 */
package history;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.LazyFragment;
import app.barcode.BarcodeGenerator;
import app.barcode.util.AppUtils;
import app.barcode.util.BitmapUtils;
import app.barcode.util.DisplayUtils;
import app.barcode.util.LocaleUtils;
import app.barcode.util.ToastUtils;
import app.barcode.util.ViewUtils;
import app.config.AnalyticsManager;
import app.ratedialog.PermissionDeniedDialog;
import ads.AdLifecycleListener;
import history.presenter.HistoryPresenter;
import history.presenter.HistoryView;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyRuntimeException;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.history_classes.RecyclerViewHistoryAdapter;
import com.alvirix.barcode.qrcode.scanner.view_presenter.main_classes.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the presenter's HistoryView and the adapter's ShareListener; the AdLifecycleListener
 * callbacks are left empty here.
 */
public abstract class HistoryListBaseFragment
        extends LazyFragment
        implements HistoryView, RecyclerViewHistoryAdapter.ShareListener, AdLifecycleListener {

    public RecyclerView recyclerView;
    public View historyView;
    /**
     * Passed unchanged to presenter.refresh on every reload; subclasses set it in initUi from
     * their stored setting.
     */
    public boolean favoritesScanned = false;
    public RecyclerViewHistoryAdapter adapter;

    public TextView titleText;
    public RelativeLayout selectedDetail;
    public TextView selectedNumber;
    public ImageView selectAllIcon;
    public LinearLayout selectAllItem;
    public LinearLayout actionDelete;
    public TextView cancelDelete;
    public TextView deleteSelected;
    public LinearLayout searchAndSort;
    public LinearLayout chooseSort;
    public LinearLayout searchBox;
    public EditText searchEdit;
    public ImageView closeSearch;
    public ConstraintLayout emptyLayout;
    public ScrollView emptyScroll;
    public LinearLayout openScanLayout;
    public ImageView openScanIcon;
    public TextView scanLabel;
    public TextView emptyText;
    public LinearLayout emptyAdsContainer;
    public ImageView emptyAds;
    /**
     * Empty-state text used when the search box is empty; the search watcher puts it back when the
     * box is cleared.
     */
    public String emptyMessage = "";
    /**
     * Sort code as mapped by showSortDialog: 0 date, 1 name, 2 type, 3 from, 4 favorite. It goes
     * to both the adapter and the presenter on each reload.
     */
    public int sortBy = 0;
    /**
     * Trimmed search text, so an empty or whitespace-only box yields the empty string.
     */
    public String searchQuery = "";

    public HistoryPresenter presenter;
    /**
     * Given to the adapter's constructor and to setEntities. updateEntities refills it in place,
     * and the select-all icon compares the selection count against its size.
     */
    public List<BarcodeEntity> entities = new ArrayList<>();


    /**
     * Reached only from the empty-state open-scan button, and only when the hosting activity is a
     * MainActivity.
     */
    public abstract void openScanTab();

    public abstract void initUi();

    public abstract void setupExtras();

    /**
     * Called from onViewCreated right after the delayed lazy-load check is scheduled, so it runs
     * before that check fires.
     */
    public abstract void onInstanceReady();

    /**
     * Must assign presenter; onLazyLoad throws MyRuntimeException if it is still null afterwards.
     */
    public abstract void createPresenter();

    /**
     * Saves the current sortBy field; the sort dialog calls it just before reload.
     */
    public abstract void persistSortBy();

    /**
     * Returns the stored sort code that preselects the dialog's radio button; it is read
     * separately from the sortBy field.
     */
    public abstract int getSortBy();

    /**
     * Says whether any entries exist at all, whatever the search query, and decides whether the
     * search-and-sort bar may be shown.
     */
    public abstract boolean hasEntries();


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frmt_history_fragment, container, false);
        return view;
    }

    @Override
    public void onLazyLoad(View view, Bundle savedInstanceState) {
        // Runs when the lazy loader populates the view; every lookup below must come before the
        // hooks that use these fields.
        super.onLazyLoad(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rclv_history);
        historyView = view.findViewById(R.id.llytt_history_view);
        titleText = view.findViewById(R.id.txtv_title);
        searchAndSort = view.findViewById(R.id.llyt_search_and_sort);
        chooseSort = view.findViewById(R.id.llyt_choose_sort);
        searchBox = view.findViewById(R.id.llyt_search);
        searchEdit = view.findViewById(R.id.edtbox_search);
        closeSearch = view.findViewById(R.id.imgv_close_search);
        emptyScroll = view.findViewById(R.id.sclv_empty);
        emptyLayout = view.findViewById(R.id.llyt_empty_qrcode);
        openScanLayout = view.findViewById(R.id.llyt_open_scan_fragment);
        openScanIcon = view.findViewById(R.id.imgv_open_scan_fragment);
        scanLabel = view.findViewById(R.id.txtv_open_scan_fragment);
        emptyText = view.findViewById(R.id.txtv_empty_text);
        emptyAdsContainer = view.findViewById(R.id.llyt_empty_ads_container);
        emptyAds = view.findViewById(R.id.imgv_empty_ads);
        selectedDetail = view.findViewById(R.id.llyt_selected_detail);
        selectedNumber = view.findViewById(R.id.txtv_selected_number);
        selectAllIcon = view.findViewById(R.id.imgv_select_all_item);
        selectAllItem = view.findViewById(R.id.llyt_select_all_item);
        actionDelete = view.findViewById(R.id.llyt_action_delete);
        cancelDelete = view.findViewById(R.id.txtv_cancel_delete);
        deleteSelected = view.findViewById(R.id.txtv_delete_selected);

        // Called after all views are bound so subclasses can reach them.
        setupExtras();

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    searchBox.setBackgroundResource(R.drawable.xml_bg_history_search_box);
                } else {
                    searchBox.setBackgroundResource(R.drawable.xml_bg_history_search_box);
                }
            }
        });
        // Every keystroke re-queries. Non-empty text switches the empty message to the no-results
        // text and the icon to a close button. Example: "  qr " shows the close icon and sends
        // "qr", while "   " shows the close icon but sends "".
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String strInText = charSequence.toString();
                if (strInText.length() > 0) {
                    emptyText.setText(getString(R.string.no_codes_found));
                    closeSearch.setImageResource(R.drawable.svg_ic_close);
                } else {
                    emptyText.setText(emptyMessage);
                    closeSearch.setImageResource(R.drawable.svg_ic_create_search);
                }
                searchQuery = strInText.trim();
                reload();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Clears or opens the search. With text present it empties the box, which fires the
        // watcher above and reloads; when the box is already empty it focuses it and raises the
        // keyboard.
        closeSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logButtonClick("HistoryListBaseFragment_" + getResources().getResourceEntryName(view.getId()));
                if (searchEdit.getText().toString().length() > 0) {
                    searchEdit.setText("");
                } else {
                    searchEdit.requestFocus();
                    AppUtils.showKeyboard(getActivity(), searchEdit);
                }
            }
        });

        adapter = new RecyclerViewHistoryAdapter(getActivity(), entities);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Entering multi-select swaps the search bar for the selection count and the delete
        // actions, and leaving reverses this. With no stored entries the search bar stays hidden
        // in either mode.
        adapter.setModeListener(new RecyclerViewHistoryAdapter.ModeListener() {
            @Override
            public void onModeChanged(RecyclerViewHistoryAdapter.SelectedMode mode) {
                if (mode.equals(RecyclerViewHistoryAdapter.SelectedMode.MODE_MULTI)) {
                    selectedDetail.setVisibility(View.VISIBLE);
                    actionDelete.setVisibility(View.VISIBLE);
                    searchAndSort.setVisibility(View.GONE);
                } else {
                    selectedDetail.setVisibility(View.GONE);
                    actionDelete.setVisibility(View.GONE);
                    searchAndSort.setVisibility(View.VISIBLE);
                }
                if (!hasEntries()) {
                    searchAndSort.setVisibility(View.GONE);
                }
            }
        });
        adapter.setSelectionListener(new RecyclerViewHistoryAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedSize, boolean isCheckAll) {
                // Fragment not visible -> not update
                if (!(isVisible() && getActivity() != null)) {
                    return;
                }
                // The text is the count followed by the selected label. The select-all icon
                // becomes a check only when the count equals the size of entities, such as 5 of 5.
                selectedNumber.setText(selectedSize + " " + getString(R.string.txtid_selected));
                if (selectedSize == entities.size()) {
                    selectAllIcon.setImageResource(R.drawable.svg_ic_done);
                } else {
                    selectAllIcon.setImageResource(R.drawable.svg_ic_radio_button_unchecked);
                }
            }

        });
        adapter.setShareListener(this);
        selectAllItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logButtonClick("HistoryListBaseFragment_" + getResources().getResourceEntryName(view.getId()));
                adapter.toggleSelectAll();
            }
        });

        // initUi runs before createPresenter so that subclass settings such as sortBy and
        // favoritesScanned are in place for the first reload.
        initUi();

        createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
            // The first load runs off the main thread; its results arrive through showEntities,
            // which switches back to the UI thread.
            AsyncTask.execute(this::reloadAsync);
        } else {
            throw new MyRuntimeException("Empty HistoryPresenter");
        }


        chooseSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logButtonClick("HistoryListBaseFragment_" + getResources().getResourceEntryName(view.getId()));
                showSortDialog(chooseSort, favoritesScanned);
            }
        });
        openScanLayout.setOnClickListener(this::openScanFragment);
        cancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logButtonClick("HistoryListBaseFragment_" + getResources().getResourceEntryName(view.getId()));
                adapter.setMode(RecyclerViewHistoryAdapter.SelectedMode.MODE_SINGLE);
            }
        });
        deleteSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsManager.getInstance().logButtonClick("HistoryListBaseFragment_" + getResources().getResourceEntryName(view.getId()));
                adapter.deleteSelected();
            }
        });

    }

    private void reloadAsync() {
        reload();
    }

    /**
     * Does nothing until onLazyLoad has built the adapter, so searches or broadcasts that arrive
     * earlier are dropped. The adapter gets the sort code before the presenter refreshes with the
     * current filter, sort and query.
     */
    public void reload() {
        if (adapter == null) {
            return;
        }
        adapter.setSortBy(sortBy);
        if (presenter != null) {
            presenter.refresh(favoritesScanned, sortBy, searchQuery);
        }
    }

    /**
     * Ignores the tap unless the host is a MainActivity, because a subclass's openScanTab casts
     * the activity to that type.
     */
    private void openScanFragment(View target) {
        AnalyticsManager.getInstance().logButtonClick("HistoryListBaseFragment_" + getResources().getResourceEntryName(target.getId()));
        if (getActivity() instanceof MainActivity) {
            openScanTab();
        }
    }

    /**
     * Can be reached from the background reload, so the update is posted to the UI thread. It is
     * dropped if the fragment is no longer attached.
     */
    @Override
    public void showEntities(List<BarcodeEntity> entities) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> updateEntities(entities));
    }

    private void updateEntities(List<BarcodeEntity> list) {
        // hasEntries looks at all stored entries, while list holds only the filtered result. A
        // search with no matches therefore keeps the search bar visible while the empty layout
        // shows the no-results text.
        if (hasEntries()) {
            if (adapter.getMode() == RecyclerViewHistoryAdapter.SelectedMode.MODE_MULTI) {
                searchAndSort.setVisibility(View.GONE);
            } else {
                searchAndSort.setVisibility(View.VISIBLE);
            }
        } else {
            searchAndSort.setVisibility(View.GONE);
        }
        // Refilled in place so the list the adapter was built with stays current.
        entities.clear();
        entities.addAll(list);
        adapter.setEntities(entities);
        // An empty result swaps the list for the scrollable empty layout.
        if (list.size() == 0) {
            emptyScroll.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            refreshEmptyState();
            showEmptyState();
        } else {
            emptyScroll.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshEmptyState() {
    }

    public final void showEmptyState() {
    }

    /**
     * Closes any open item menu, then shows the sort chooser as a small untitled dialog anchored
     * under targetView.
     */
    public final void showSortDialog(View targetView, boolean favorite) {
        adapter.dismissMenu();
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_sort);
        ImageView imgvSortBg = dialog.findViewById(R.id.imgv_sort_bg);
        LinearLayout dialogSortBg = dialog.findViewById(R.id.dlog_sort_bg);
        RadioGroup rdioGrpSort = dialog.findViewById(R.id.rdio_grp_sort_by);
        // Preselects from the stored code. Codes 0 to 3 map to their own buttons, and any other
        // value, including 4, checks favorite.
        int sortBy = getSortBy();
        if (sortBy == 0) {
            rdioGrpSort.check(R.id.rdio_sort_by_date);
        } else if (sortBy == 2) {
            rdioGrpSort.check(R.id.rdio_sort_by_type);
        } else if (sortBy == 1) {
            rdioGrpSort.check(R.id.rdio_sort_by_name);
        } else if (sortBy == 3) {
            rdioGrpSort.check(R.id.rdio_sort_by_from);
        } else {
            rdioGrpSort.check(R.id.rdio_sort_by_favorite);
        }
        // Picking an option writes the matching code to the field, persists it, reloads and closes
        // the dialog. The listener is attached after the preselect, so that initial check does not
        // fire it.
        rdioGrpSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if (id == R.id.rdio_sort_by_date) {
                    HistoryListBaseFragment.this.sortBy = 0;
                } else if (id == R.id.rdio_sort_by_type) {
                    HistoryListBaseFragment.this.sortBy = 2;
                } else if (id == R.id.rdio_sort_by_name) {
                    HistoryListBaseFragment.this.sortBy = 1;
                } else if (id == R.id.rdio_sort_by_from) {
                    HistoryListBaseFragment.this.sortBy = 3;
                } else {
                    HistoryListBaseFragment.this.sortBy = 4;
                }
                persistSortBy();
                reload();
                dialog.dismiss();
            }
        });
        // The gravity set on the window's own attributes is carried into params by copyFrom, so
        // the x and y below are offsets from the top-right corner.
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.RIGHT;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        int dlogWidth = ViewUtils.measureViewWidth(getActivity(), R.layout.dialog_choose_sort);
        int dlogHeight = ViewUtils.measureViewHeight(getActivity(), R.layout.dialog_choose_sort);
        params.width = dlogWidth;
        params.height = dlogHeight;
        int[] location = new int[2];
        targetView.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        int dx;
        if (!LocaleUtils.isLayoutRtl()) {
            // Left-to-right: the dialog's right edge lands the item spacing past the target's
            // horizontal centre. Example: screen 1080, x 900, target width 100, spacing 16 gives
            // dx = 1080 - 950 - 16 = 114, so the right edge sits at 966.
            dx = (int) (DisplayUtils.getScreenWidth() - (x + targetView.getWidth() / 2) - getActivity().getResources().getDimension(R.dimen.dimen_menu_history_item_space));
            imgvSortBg.setImageResource(R.drawable.shape_bg_popup);
        } else {
            // Right-to-left: the dialog's left edge lands the spacing before the target's centre.
            // Example: screen 1080, x 80, target width 100, dialog width 400, spacing 16 gives dx
            // = 1080 - 530 + 16 = 566, so the dialog spans 114 to 514.
            dx = (int) (DisplayUtils.getScreenWidth() - (x + dlogWidth + targetView.getWidth() / 2) + getActivity().getResources().getDimension(R.dimen.dimen_menu_history_item_space));
            imgvSortBg.setImageResource(R.drawable.shape_bg_menu_left_top);
        }
        params.x = dx;
        // Puts the dialog's top at the target's bottom edge, minus the status bar height, because
        // getLocationInWindow counts from the window top. Example: y 200, height 48, status bar 60
        // gives 188.
        params.y = y + targetView.getHeight() - DisplayUtils.getStatusBarHeight(getActivity());
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }

    /**
     * Prefers the stored image bytes and regenerates the code from rawData and barcodeFormat only
     * when decoding throws. A null bitmap from either path shows a toast instead of sharing.
     */
    public final void shareBarcode(BarcodeEntity entity) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBytes(entity.imageBytesArray);
        } catch (Exception e) {
            BarcodeGenerator generator = BarcodeGenerator.getInstance();
            generator.setContent(entity.rawData);
            bitmap = generator.createBarcodeBitmap(entity.barcodeFormat);
        }
        if (bitmap == null) {
            ToastUtils.makeToast(getActivity(), R.string.txtid_can_not_share_invalid_image, Toast.LENGTH_SHORT).show();
            return;
        }
        AppUtils.shareBitmap(getContext(), bitmap);
    }


    /**
     * Any broadcast with the data-change action reloads the list on a background thread. It is
     * registered in onCreate and unregistered in onDestroy, and those two calls must stay paired.
     */
    public BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AsyncTask.execute(this::reloadList);
        }

        private void reloadList() {
            reload();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        activity.registerReceiver(dataChangeReceiver,
                new IntentFilter("com.alvirix.barcode.qrcode.scanner.intent.action.data.change"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(dataChangeReceiver);
    }

    /**
     * Entity from the last share request, kept so that a granted permission result can retry the
     * share.
     */
    public BarcodeEntity pendingEntity = null;
    @Override
    public void onShare(BarcodeEntity entity) {
        pendingEntity = entity;
        shareBarcode(entity);
    }

    /**
     * Handles request code 455 only. On grant the pending entity is shared again; otherwise a
     * PermissionDeniedDialog is created with the same code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions, grantResults);
        if(requestCode == 455){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                shareBarcode(pendingEntity);
            }else {
                new PermissionDeniedDialog(getActivity(), 3, 455);
            }
        }
    }

    @Override
    public void onResume() {
        // searchEdit stays null until the lazy load binds the views, so the check covers a resume
        // that comes before that load.
        super.onResume();
        if(searchEdit != null){
            searchEdit.clearFocus();
        }
    }

    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdRequested() {
    }

    @Override
    public void onAdClosed2() {
    }

    @Override
    public void onAdShown() {
    }


    /**
     * When an ad fails to load while the empty layout is showing, the ad container is hidden and
     * the emptyAds image is shown in its place.
     */
    public final AdListener adListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            if (emptyLayout.getVisibility() == View.VISIBLE) {
                emptyAdsContainer.setVisibility(View.GONE);
                emptyAds.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    };


    /**
     * Schedules a lazy-load check 500 ms later on the main looper, guarded against a missing or
     * destroyed activity, then reports the instance as ready at once.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    // Skipped if the pager has already loaded it.
                    loadIfViewReady();
                }
            }
        }, 500);
        onInstanceReady();
    }
}
