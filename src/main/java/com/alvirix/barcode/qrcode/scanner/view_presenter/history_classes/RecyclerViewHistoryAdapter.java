/*
 * Binds saved barcode entities to history rows in a RecyclerView and handles each row's actions:
 * open, favorite, share, delete and multi-select. Rows are grouped by the sortBy key. Each bind
 * compares an entity with its neighbours to decide whether it starts or ends a group, and
 * bindItemState uses those two flags to pick the group label, rounded-corner background, divider
 * and selection overlay. The mode field and the selectedPositions list are shared state: a
 * long-press switches mode, a click in multi mode toggles selection, and every change rebinds rows
 * and reports to the listeners. Deletes and favorite changes write to the Room DAO and then send a
 * broadcast, while the popup menu and confirm dialogs are built by hand and placed relative to the
 * tapped icon.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.history_classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import ads.InterstitialManager;
import app.config.AnalyticsManager;
import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.DateUtils;
import app.barcode.util.DisplayUtils;
import app.barcode.util.LocaleUtils;
import app.barcode.util.ToastUtils;
import app.barcode.util.ViewUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyApplication;
import com.alvirix.barcode.qrcode.scanner.misc.MyRuntimeException;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeSimpleInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewHistoryAdapter extends RecyclerView.Adapter<RecyclerViewHistoryAdapter.HistoryViewHolder>{
    /**
     * Used as the host for the interstitial ad; context holds the same object and is cast back to
     * Activity in showItemMenu to read the display metrics.
     */
    public final Activity activity;
    public final Context context;
    /**
     * Holds adapter positions of checked rows, not entity ids, so it only matches entities while
     * that list keeps its order. selectItem keeps it free of duplicates, and setMode, setEntities
     * and clearSelection empty it.
     */
    public final ArrayList<Integer> selectedPositions = new ArrayList<>();
    public ShareListener shareListener;
    public SelectionListener selectionListener;
    /**
     * setEntities replaces it as a whole, while deleteItem removes from it in place.
     */
    public List<BarcodeEntity> entities = new ArrayList<>();
    public SelectedMode mode = SelectedMode.MODE_SINGLE;
    /**
     * Only one menu is kept; showItemMenu dismisses the previous one before building a new one.
     */
    public Dialog menuDialog;
    public ModeListener modeListener;
    /**
     * Group key read by onBindViewHolder: 0 date, 1 none, 2 type, 3 source, 4 favorite. Any other
     * value makes binding throw.
     */
    public int sortBy = 0;
    /**
     * Width in px of the checked-item layout, measured once here. In multi mode bindItemState
     * subtracts it from the screen width to leave room for the checkbox.
     */
    public final int itemOffset;
    public RecyclerViewHistoryAdapter(Activity activity, List<BarcodeEntity> entities) {
        this.activity = activity;
        this.context = activity;
        this.entities = entities;
        itemOffset = ViewUtils.measureViewWidth(activity, R.layout.item_btn_img_checked_history_item);
    }

    /**
     * In MODE_SINGLE a tap opens the barcode. In MODE_MULTI a tap toggles selection and each row
     * shows its checkbox.
     */
    public enum SelectedMode {
        MODE_SINGLE,
        MODE_MULTI
    }
    /**
     * Holds one row's views. The constructor applies the theme tints that do not depend on the
     * entity, so they are set once per holder instead of on every bind.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, thumbnailNoTint;
        public TextView titleView, timeView, groupText;
        public ImageView favIcon, moreMenuIcon, checkedIcon;
        public LinearLayout moreMenuLayout, favoritesLayout, selectedItemLayout, clickAreaLayout, groupLayout, newClickArea, bottomMarginLayout;
        public View dividerLine;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imgv_thumbnail);
            thumbnailNoTint = itemView.findViewById(R.id.imgv_thumbnail_no_tint);
            titleView = itemView.findViewById(R.id.txtv_item_title);
            timeView = itemView.findViewById(R.id.txtv_item_time);
            favIcon = itemView.findViewById(R.id.imgv_fav);
            moreMenuLayout = itemView.findViewById(R.id.llyt_more_menu);
            moreMenuIcon = itemView.findViewById(R.id.imgv_more_menu);
            favoritesLayout = itemView.findViewById(R.id.llyt_favorites);
            selectedItemLayout = itemView.findViewById(R.id.llyt_item_selected);

            clickAreaLayout = itemView.findViewById(R.id.llyt_click_area);
            TypedValue typedValue = new TypedValue();
            // The selected color is resolved once and tints the selection overlay. In dark mode
            // the click area reuses it; otherwise typedValue is overwritten with backgroundColor
            // before the click area is tinted.
            context.getTheme().resolveAttribute(R.attr.themeSelectedColor, typedValue, true);
            selectedItemLayout.setBackgroundTintList(ColorStateList.valueOf(typedValue.data));

            if (AppSettings.isDarkMode(context)){
                clickAreaLayout.setBackgroundTintList(ColorStateList.valueOf(typedValue.data));
            }else {
                context.getTheme().resolveAttribute(R.attr.backgroundColor, typedValue, true);
                clickAreaLayout.setBackgroundTintList(ColorStateList.valueOf(typedValue.data));
            }
            groupLayout = itemView.findViewById(R.id.llyt_group);
            groupText = itemView.findViewById(R.id.txtv_group);
            dividerLine = itemView.findViewById(R.id.view_divider_line);
            checkedIcon = itemView.findViewById(R.id.imgv_checked_item);
            newClickArea = itemView.findViewById(R.id.llyt_new_click_area);
            bottomMarginLayout = itemView.findViewById(R.id.llyt_bottom_margin);
        }
    }
    /**
     * setMode calls this listener without a null check, so it must be set before any mode change,
     * including the first long-press.
     */
    public interface ModeListener {
        void onModeChanged(SelectedMode mode);
    }
    /**
     * isInteract is true when rows are added to the selection (selectItem, selectAll) and false
     * when they are removed or the selection is reset.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selectedCount, boolean isInteract);
    }
    public void setModeListener(ModeListener listener) {
        this.modeListener = listener;
    }
    public void setShareListener(ShareListener listener) {
        this.shareListener = listener;
    }
    /**
     * shareEntity calls this listener without a null check, so it must be set before the share
     * item in the menu is used.
     */
    public interface ShareListener {
        void onShare(BarcodeEntity entity);
    }
    @Override
    public RecyclerViewHistoryAdapter.HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = inflater.inflate(R.layout.item_history, parent, false);
        return new HistoryViewHolder(view);
    }
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(HistoryViewHolder holder, final int position) {
        // Holders are recycled, so every bind resets all visible state and reattaches all
        // listeners. Otherwise a row would keep the icon, tint or handlers of the entity it showed
        // before.
        BarcodeEntity entity = getEntity(position);
        holder.titleView.setText(BarcodeUtils.getBarcodeTitle(entity));
        holder.timeView.setText(DateUtils.formatDateTime(context, entity.timeCreated) + "");
        int iconRes = BarcodeUtils.getTypeIconRes(entity);
        // The tinted thumbnail is the default. Only format 11 with one of the six listed types
        // switches to the untinted view: format 11 with QR_PAYPAL shows thumbnailNoTint, while any
        // other type keeps the tinted one. The string switch needs qrCodeType to be non-null for
        // format 11 entities.
        holder.thumbnailNoTint.setVisibility(View.GONE);
        holder.thumbnail.setVisibility(View.VISIBLE);
        if (entity.barcodeFormat == 11){
            switch (entity.qrCodeType){
                case "QR_WHATSAPP":
                case "QR_FACEBOOK":
                case "QR_INSTAGRAM":
                case "QR_PAYPAL":
                case "QR_YOUTUBE":
                case "QR_VIBER":
                    holder.thumbnailNoTint.setImageResource(iconRes);
                    holder.thumbnailNoTint.setVisibility(View.VISIBLE);
                    holder.thumbnail.setVisibility(View.GONE);
                    break;
            }
        }
        // The tinted view gets the icon even when it is hidden, so both image views hold the same
        // resource.
        holder.thumbnail.setImageResource(iconRes);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.themeTextColor, typedValue, true);
        holder.thumbnail.setColorFilter(typedValue.data); // Warna dari tema

        // typedValue still holds themeTextColor here. The menu icon must take it before the
        // favorite branch overwrites typedValue with colorPrimary or themeTextColor for the star.
        holder.moreMenuIcon.setColorFilter(typedValue.data);
        // Ubah icon favorit berdasarkan status favorit
        if (entity.isFavorite) {
            holder.favIcon.setImageResource(R.drawable.svg_ic_fav_fill);
            context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        } else {
            holder.favIcon.setImageResource(R.drawable.svg_ic_fav_stroke);
            context.getTheme().resolveAttribute(R.attr.themeTextColor, typedValue, true);
        }
        holder.favIcon.setColorFilter(typedValue.data);
        // In single mode a long-press enters multi mode and checks this row. Because setMode
        // clears the selection first, the pressed row ends up as the only selected one. In multi
        // mode a long-press returns to single mode, which drops the whole selection.
        holder.newClickArea.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mode == SelectedMode.MODE_SINGLE){
                    setMode(SelectedMode.MODE_MULTI);
                    selectItem(position);
                }else {
                    setMode(SelectedMode.MODE_SINGLE);
                }
                return true;
            }
        });

        // Each header binder works out first/last flags for its key and then calls bindItemState,
        // so bindItemState always runs after the mode and selection checks above.
        if (sortBy == 1){
            bindNoHeader(holder, position);
        }else if (sortBy == 2){
            bindTypeHeader(holder, position);
        }else if (sortBy == 0){
            bindDateHeader(holder, position);
        }else if (sortBy == 3){
            bindSourceHeader(holder, position);
        }else if (sortBy == 4){
            bindFavoriteHeader(holder, position);
        }else {
            throw new MyRuntimeException("Invalid sort by");
        }

        // Each handler captures the position and entity from this bind, and is replaced on the
        // next bind of the holder.
        holder.newClickArea.setOnClickListener(v -> onItemClickArea(holder, position, entity, v));
        holder.favoritesLayout.setOnClickListener(v -> onFavoriteClicked(position, entity, holder, v));
        holder.moreMenuLayout.setOnClickListener(v -> onMenuClicked(holder, position, entity, v));
    }
    @Override
    public int getItemCount() {
        return entities.size();
    }

    public SelectedMode getMode() {
        return mode;
    }
    public BarcodeEntity getEntity(int position) {
        return entities.get(position);
    }
    /**
     * isClickAllowed gates repeated taps. If the interstitial exists, the info screen opens from
     * the ad's callback; otherwise it opens at once.
     */
    public final void openBarcode(BarcodeEntity entity) {
        if (!AppUtils.isClickAllowed()) return;
        InterstitialManager interstitial = MyApplication.getInstance().interstitialAdInside3;
        if (interstitial != null) {
            interstitial.showAd(activity, () -> openInfoAfterAd(entity));
        } else {
            launchInfoActivity(entity);
        }
    }
    private void openInfoAfterAd(BarcodeEntity entity) {
        launchInfoActivity(entity);
    }

    public void launchInfoActivity(BarcodeEntity entity) {
        Intent intent;
        // Format 11 opens the advanced info screen, and every other format opens the simple one.
        switch (entity.barcodeFormat){
            case 11:{
                intent = new Intent(context, BarcodeAdvancedInfoActivity.class);
                break;
            }
            default:{
                intent = new Intent(context, BarcodeSimpleInfoActivity.class);
            }
        }
        Bundle bundle = new Bundle();
        // The whole entity goes through the Bundle as a Serializable under this key, so the
        // receiving activity must read the same key.
        bundle.putSerializable("intent_extras_base_qr_code", entity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A position already in the list is ignored, so the count reported to the listener stays equal
     * to the number of distinct checked rows. Only this row is rebound.
     */
    public final void selectItem(int position){
        if (selectedPositions.contains(position)) return;
        selectedPositions.add(position);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions.size(), true);
        }
        notifyItemChanged(position);
    }
    public final void deselectItem(int position){
        if (selectedPositions.contains(position)) {
            // The cast makes this remove(Object), removing by value rather than by index. With [5,
            // 2] selected, deselecting 2 leaves [5], whereas remove(int 2) would point past the
            // end of the list.
            selectedPositions.remove((Integer) position);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedPositions.size(), false);
            }
            notifyItemChanged(position);
        }
    }
    /**
     * Rebuilds the list as every index from 0 to count minus one; for three items it becomes [0,
     * 1, 2]. All rows are rebound so each checkbox updates.
     */
    public final void selectAll(){
        selectedPositions.clear();
        for (int i = 0; i < getItemCount(); i++) {
            selectedPositions.add(i);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions.size(), true);
        }
        notifyDataSetChanged();
    }
    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }
    /**
     * The old positions would not match the new list, so the selection is cleared and reported
     * first. This call needs selectionListener to be set.
     */
    public void setEntities(List<BarcodeEntity> entities){
        selectedPositions.clear();
        selectionListener.onSelectionChanged(selectedPositions.size(), false);
        this.entities = entities;
        notifyDataSetChanged();
    }
    public final void showItemMenu(View view, int position, BarcodeEntity entity){
        // A failure while dismissing the old menu is only logged, and building the new menu
        // continues.
        if (menuDialog != null){
            try {
                menuDialog.dismiss();
                menuDialog = null;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        menuDialog = new Dialog(context);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        menuDialog.setContentView(R.layout.dialog_history_menu);
        LinearLayout shareLayout = menuDialog.findViewById(R.id.llyt_clickable_share);
        LinearLayout deleteLayout = menuDialog.findViewById(R.id.llyt_clickable_delete);
        ImageView popupImage = menuDialog.findViewById(R.id.imgv_popup_view_main);
        TextView fakeText = menuDialog.findViewById(R.id.txtv_fake_tv);
        shareLayout.setOnClickListener(v -> onShareClicked(entity, v));
        deleteLayout.setOnClickListener(v -> onDeleteInMenuClicked(position, entity, v));
        // Gravity is set on the window's own attributes before they are copied into wmlp. This
        // lets wmlp carry TOP|RIGHT, so the x and y set below are offsets from the top-right
        // corner.
        menuDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(menuDialog.getWindow().getAttributes());
        // The menu layout's measured size is used for the RTL x shift and for the test of whether
        // the menu fits below the icon.
        int viewWidth = ViewUtils.measureViewWidth(context, R.layout.dialog_history_menu);
        int viewHeight = ViewUtils.measureViewHeight(context, R.layout.dialog_history_menu);
        wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        String shareTxt = context.getString(R.string.label_share);
        String deleteTxt = context.getString(R.string.label_delete);
        // The longer of the two labels plus two more characters goes into this text view, so the
        // wrap-content menu is sized to the wider label in the current language.
        fakeText.setText(shareTxt.length() > deleteTxt.length() ? shareTxt + "ab" : deleteTxt + "ab");
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int viewX = location[0];
        int viewY = location[1];
        int adjustedViewX;
        // x is measured from the right edge. In LTR with a 1080 px screen and an icon at x 980
        // that is 80 px wide, the icon centre is 1020, so x = 1080 − 1020 − space = 60 − space,
        // putting the menu's right edge space px right of the icon centre. In RTL viewWidth is
        // also subtracted and space is added, which moves the menu so it reaches rightward from
        // near the icon centre.
        if (!LocaleUtils.isLayoutRtl()){
            adjustedViewX = (int) (DisplayUtils.getScreenWidth() - (viewX + view.getWidth() / 2) - context.getResources().getDimension(R.dimen.dimen_menu_history_item_space));
        }else {
            adjustedViewX = (int) (DisplayUtils.getScreenWidth() - (viewX + viewWidth + view.getWidth()/2) + context.getResources().getDimension(R.dimen.dimen_menu_history_item_space));
        }

        int adjustedViewY;
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The menu flips above the icon when one and a half menu heights below viewY would pass
        // the screen bottom. For example, with a 2000 px screen, a 300 px menu and viewY 1700,
        // 1700 + 450 = 2150 > 2000, so y = 1700 − 300 − status bar height.
        if(viewY+ (viewHeight * 1.5) > metrics.heightPixels)
        {
            // The status bar height is subtracted from the window y of the icon. The background
            // drawable is chosen by which bottom corner the menu sits against, left in RTL and
            // right otherwise.
            adjustedViewY =viewY-viewHeight-DisplayUtils.getStatusBarHeight(context);
            if (LocaleUtils.isLayoutRtl()){
                popupImage.setImageResource(R.drawable.shape_bg_menu_left_bottom);
            }else {
                popupImage.setImageResource(R.drawable.shape_bg_menu_right_bottom);
            }
        }
        else
        {
            // Below the icon, the menu starts at the icon's bottom edge, and the top-corner
            // drawable is chosen by layout direction the same way.
            adjustedViewY =viewY+ view.getHeight() -DisplayUtils.getStatusBarHeight(context);
            if (LocaleUtils.isLayoutRtl()){
                popupImage.setImageResource(R.drawable.shape_bg_menu_left_top);
            }else {
                popupImage.setImageResource(R.drawable.shape_bg_menu_right_top);
            }
        }
        wmlp.x = adjustedViewX;
        wmlp.y = adjustedViewY;
        menuDialog.getWindow().setAttributes(wmlp);
        menuDialog.show();
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }
    /**
     * An empty selection only shows a toast. Otherwise a full-width confirm dialog with a
     * transparent window background is shown, reusing the layout of the single-item confirm.
     */
    public void deleteSelected() {
        if(selectedPositions.size() > 0) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete_confirm);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            ColorDrawable back = new ColorDrawable(android.graphics.Color.TRANSPARENT);
            dialog.getWindow().setBackgroundDrawable(back);
            TextView textMessage = dialog.findViewById(R.id.txtv_message_content);
            textMessage.setText(R.string.new_txtid_delete_selected_code);
            // Delete goes through onDeleteAllClicked, which dismisses the dialog before deleting
            // the selected rows.
            dialog.findViewById(R.id.bttn_delete).setOnClickListener(v -> onDeleteAllClicked(dialog, v));
            dialog.findViewById(R.id.bttn_cancel).setOnClickListener(v -> onCancelAllClicked(dialog, v));
            dialog.show();
        }else {
            ToastUtils.makeToast(context, R.string.label_delete_empty_item, Toast.LENGTH_SHORT).show();
        }
    }

    private void onDeleteAllClicked(Dialog dialog, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_DeleteAll");
        dialog.dismiss();
        deleteSelectedItems();
    }
    /**
     * Static because it only logs the click and dismisses the dialog it is given.
     */
    public static void onCancelAllClicked(Dialog dialog, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_CancelAll");
        dialog.dismiss();
    }

    /**
     * Single-row confirm with the same layout as deleteSelected. Position and entity are captured
     * here and passed to deleteItem when Delete is pressed.
     */
    public final void showDeleteConfirm(final int position, final BarcodeEntity entity) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_confirm);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        ColorDrawable back = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(back);
        TextView textMessage = dialog.findViewById(R.id.txtv_message_content);
        textMessage.setText(R.string.new_txtid_delete_code_confirm);
        dialog.findViewById(R.id.bttn_delete).setOnClickListener(v -> onDeleteConfirmed(dialog, position, entity, v));
        dialog.findViewById(R.id.bttn_cancel).setOnClickListener(v -> onCancelClicked(dialog, v));
        dialog.show();
    }
    private void onMenuClicked(HistoryViewHolder holder, int position, BarcodeEntity entity, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_HistoryMenu");
        // In single mode the menu is anchored on the three-dot icon. In multi mode the tap is sent
        // to the row's click area, so it toggles selection instead.
        if (mode == SelectedMode.MODE_SINGLE){
            showItemMenu(holder.moreMenuIcon, position, entity);
        }else {
            holder.newClickArea.performClick();
        }
    }
    private void onItemClickArea(HistoryViewHolder holder, int position, BarcodeEntity entity, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_HistoryItemClickArea");
        if (mode == SelectedMode.MODE_MULTI) {
            // Whether the row is selected is read from the overlay's visibility. bindItemState
            // shows the overlay only for positions in selectedPositions, so this follows the last
            // bind of the row.
            if (holder.selectedItemLayout.getVisibility() == View.GONE){
                selectItem(position);
            }else {
                deselectItem(position);
            }
        }else {
            openBarcode(entity);
        }
    }
    private void onFavoriteClicked(int position, BarcodeEntity entity, HistoryViewHolder holder, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_HistoryFavorite");
        // In multi mode the star does not toggle the favorite; like the menu icon, it sends the
        // tap to the click area.
        if (mode == SelectedMode.MODE_SINGLE) {
            toggleFavorite(position, entity);
        }else {
            holder.newClickArea.performClick();
        }
    }

    private void onShareClicked( BarcodeEntity entity, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_Share");
        // The menu is closed before the share listener runs.
        menuDialog.dismiss();
        shareEntity(entity);
    }
    private void onDeleteInMenuClicked(int position, BarcodeEntity entity, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_DeleteInMenu");
        // The menu is closed first, so the confirm dialog replaces it instead of stacking over it.
        menuDialog.dismiss();
        showDeleteConfirm(position, entity);
    }
    public static void onCancelClicked(Dialog dialog, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_Cancel");
        dialog.dismiss();
    }
    private void onDeleteConfirmed(Dialog dialog, int position, BarcodeEntity entity, View v) {
        AnalyticsManager.getInstance().logButtonClick("RecyclerViewHistoryAdapter_Delete");
        dialog.dismiss();
        deleteItem(position, entity);
    }

    /**
     * Needs shareListener to be set; the adapter itself does not build any share content.
     */
    public final void shareEntity(BarcodeEntity entity){
        shareListener.onShare(entity);
    }
    public void setSortBy(int sortBy){
        this.sortBy = sortBy;
    }
    /**
     * A row starts a group when it is at position 0 or the previous row's source differs. It ends
     * a group when it is the last row or the next row's source differs. For sources 0, 0, 1, row 0
     * is first, row 1 is last, and row 2 is both.
     */
    public final void bindSourceHeader(HistoryViewHolder holder, int position){
        BarcodeEntity itemDate = getEntity(position);
        boolean isFirstItem ;
        boolean isLastItem ;
        int createdFrom = itemDate.sourceCreated;
        if (position != 0 && createdFrom == getEntity(position-1).sourceCreated){
            isFirstItem = false;
        }else {
            isFirstItem = true;
        }
        if (position != getItemCount() - 1 && getEntity(position+1).sourceCreated == createdFrom){
            isLastItem = false;
        }else {
            isLastItem = true;
        }

        if (isFirstItem){
            // sourceCreated 0 gets the scanned label, and any other value gets the created label.
            String group = createdFrom == 0 ? context.getString(R.string.txtid_scanned) : context.getString(R.string.txtid_created);
            holder.groupText.setText(group);
            holder.groupText.setVisibility(View.VISIBLE);
        }
        bindItemState(holder, isFirstItem, isLastItem, position);
    }
    public final void bindFavoriteHeader(HistoryViewHolder holder, int position){
        BarcodeEntity itemDate = getEntity(position);
        boolean isFirstItem ;
        boolean isLastItem ;
        // Boxed so neighbours can be compared with equals; the comparison is the same as comparing
        // the primitive flags.
        Boolean isFavorite = Boolean.valueOf(itemDate.isFavorite);
        if (position != 0 && isFavorite.equals(Boolean.valueOf(getEntity(position-1).isFavorite))){
            isFirstItem = false;
        }else {
            isFirstItem = true;
        }
        if (position != getItemCount() - 1 && Boolean.valueOf(getEntity(position+1).isFavorite).equals(isFavorite)){
            isLastItem = false;
        }else {
            isLastItem = true;
        }

        if (isFirstItem){
            // true maps to the favorites label and false to the unfavorites label. Because of the
            // grouping, each label appears once per unbroken run of equal flags.
            String group = isFavorite ? context.getString(R.string.label_favorites) : context.getString(R.string.new_txtid_unfavorites);
            holder.groupText.setText(group);
            holder.groupText.setVisibility(View.VISIBLE);
        }
        bindItemState(holder, isFirstItem, isLastItem, position);
    }
    /**
     * With no grouping, first and last come only from the ends of the list, so the first row takes
     * the top shape and the last row the bottom shape. groupText is hidden, and bindItemState also
     * hides the group layout for sortBy 1.
     */
    public final void bindNoHeader(HistoryViewHolder holder, int position){
        holder.groupText.setVisibility(View.GONE);
        boolean isFirstItem = position == 0;
        boolean isLastItem = position == getItemCount() - 1;
        bindItemState(holder, isFirstItem, isLastItem, position);
    }

    public final void bindDateHeader(HistoryViewHolder holder, int position){
        BarcodeEntity itemDate = getEntity(position);
        boolean isFirstItem ;
        boolean isLastItem ;
        // The neighbours' groups are recomputed on every bind, so each call runs getDateGroup up
        // to three times.
        String dateGroup = DateUtils.getDateGroup(itemDate.timeCreated);
        if (position != 0 && dateGroup.equals(DateUtils.getDateGroup(getEntity(position-1).timeCreated))){
            isFirstItem = false;
        }else {
            isFirstItem = true;
        }
        if (position != getItemCount() - 1 && DateUtils.getDateGroup(getEntity(position+1).timeCreated).equals(dateGroup)){
            isLastItem = false;
        }else {
            isLastItem = true;
        }

        if (isFirstItem){
            // Only "others", "today" and "yesterday" get a label; any other group string leaves
            // the header text empty.
            String group = "";
            if (dateGroup.equals("others")){
                group = context.getString(R.string.label_older);
            }
            if (dateGroup.equals("today")){
                group = context.getString(R.string.label_today);
            }
            if (dateGroup.equals("yesterday")){
                group = context.getString(R.string.label_yesterday);
            }
            holder.groupText.setText(group);
            holder.groupText.setVisibility(View.VISIBLE);
        }
        bindItemState(holder, isFirstItem, isLastItem, position);
    }

    public final void bindTypeHeader(HistoryViewHolder holder, int position){
        BarcodeEntity itemDate = getEntity(position);
        boolean isFirstItem ;
        boolean isLastItem ;
        String type = itemDate.qrCodeType;
        // Grouping by type uses plain string equality, so qrCodeType must be non-null for every
        // row after the first.
        if (position != 0 && type.equals(getEntity(position-1).qrCodeType)){
            isFirstItem = false;
        }else {
            isFirstItem = true;
        }
        if (position != getItemCount() - 1 && getEntity(position+1).qrCodeType.equals(type)){
            isLastItem = false;
        }else {
            isLastItem = true;
        }

        if (isFirstItem){
            // BarcodeUtils turns the type string into the header text shown on the first row of
            // each run.
            String group = BarcodeUtils.getQrTypeLabel(context, type);
            holder.groupText.setText(group);
            holder.groupText.setVisibility(View.VISIBLE);
        }
        bindItemState(holder, isFirstItem, isLastItem, position);
    }

    /**
     * Picks one of four shapes from the flags: both flags gives a single-row group (full corners),
     * first only gives the top shape, last only gives the bottom shape, and neither gives the
     * middle shape. Each shape sets the header, background, selection overlay drawable, divider
     * and bottom spacer together.
     */
    public final void bindItemState(HistoryViewHolder holder, Boolean isFirstItem, Boolean isLastItem, int position) {
        // Mengatur lebar area klik secara dinamis
        ViewGroup.LayoutParams layoutParams = holder.clickAreaLayout.getLayoutParams();
        if (mode == SelectedMode.MODE_MULTI) {
            // Set ukuran lebar saat mode editing adalah agar item menyesuaikan layar
            holder.checkedIcon.setVisibility(View.VISIBLE);
            // In multi mode the click area is narrowed so the checkbox fits beside it; with a 1080
            // px screen and an itemOffset of 150, it becomes 930 px wide.
            layoutParams.width = DisplayUtils.getScreenWidth() - itemOffset;
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // Terapkan perubahan lebar
        holder.clickAreaLayout.setLayoutParams(layoutParams);
        // The overlay is hidden on every bind and shown again only for selected rows. It uses a
        // drawable whose corners match the background chosen below.
        boolean isSelected = selectedPositions.contains(position);
        if (isSelected){
            holder.checkedIcon.setImageResource(R.drawable.svg_ic_done);
        }else {
            holder.checkedIcon.setImageResource(R.drawable.svg_ic_radio_button_unchecked);
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
        holder.checkedIcon.setColorFilter(typedValue.data);
        holder.selectedItemLayout.setVisibility(View.GONE);
        if (isFirstItem && isLastItem){
            // sortBy 1 has no headers, so the group layout stays hidden even on a group's first
            // row.
            if (sortBy == 1){
                holder.groupLayout.setVisibility(View.GONE);
            }else {
                holder.groupLayout.setVisibility(View.VISIBLE);
            }
            setFullBackground(holder.clickAreaLayout);
            if (isSelected){
                holder.selectedItemLayout.setBackgroundResource(R.drawable.my_ripple_layout_background);
                holder.selectedItemLayout.setVisibility(View.VISIBLE);
            }
            // A single-row group has no divider but keeps the bottom spacer that separates it from
            // the next group.
            holder.dividerLine.setVisibility(View.INVISIBLE);
            holder.bottomMarginLayout.setVisibility(View.VISIBLE);
        }else {
            if (isFirstItem){
                if (sortBy == 1){
                    holder.groupLayout.setVisibility(View.GONE);
                }else {
                    holder.groupLayout.setVisibility(View.VISIBLE);
                }
                setTopBackground(holder.clickAreaLayout);
                if (isSelected){
                    holder.selectedItemLayout.setBackgroundResource(R.drawable.my_ripple_layout_background_top_corner);
                    holder.selectedItemLayout.setVisibility(View.VISIBLE);
                }
                // The top row shows a divider toward the next row in its group, and the spacer is
                // hidden because the group continues.
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.bottomMarginLayout.setVisibility(View.GONE);
            }else {
                if (isLastItem){
                    // Only the first row of a group shows the header, so the last row hides it.
                    holder.groupLayout.setVisibility(View.GONE);
                    setBottomBackground(holder.clickAreaLayout);
                    if (isSelected){
                        holder.selectedItemLayout.setBackgroundResource(R.drawable.my_ripple_layout_background_bot_corner);
                        holder.selectedItemLayout.setVisibility(View.VISIBLE);
                    }
                    holder.dividerLine.setVisibility(View.INVISIBLE);
                    holder.bottomMarginLayout.setVisibility(View.VISIBLE);
                }else {
                    setNoCornerBackground(holder.clickAreaLayout);
                    if (isSelected){
                        holder.selectedItemLayout.setBackgroundResource(R.drawable.my_ripple_layout_background_no_corner);
                        holder.selectedItemLayout.setVisibility(View.VISIBLE);
                    }
                    // Middle rows hide the header, keep the divider and drop the spacer, so
                    // neighbouring rows join into one block.
                    holder.groupLayout.setVisibility(View.GONE);
                    holder.dividerLine.setVisibility(View.VISIBLE);
                    holder.bottomMarginLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The middle shape has 8 dp side margins and no vertical margin. dp is converted as dp ×
     * density + 0.5, truncated, so at density 2.75 the 8 dp margin gives 22.5 → 22 px, and the 0
     * dp padding gives 0.
     */
    public final void setNoCornerBackground(View clickAreaLayout) {
        clickAreaLayout.setBackgroundResource(R.drawable.my_ripple_layout_background_no_corner);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) clickAreaLayout.getLayoutParams();
        int marginInDp = 8;
        int marginInPixels = (int) (marginInDp * context.getResources().getDisplayMetrics().density + 0.5f);
        layoutParams.setMargins(marginInPixels, 0, marginInPixels, 0); // left,top,right,bottom
        clickAreaLayout.requestLayout();
        // Set padding
        int pDp = 0;
        int p = (int) (pDp * context.getResources().getDisplayMetrics().density + 0.5f);
        clickAreaLayout.setPadding(p, p, p, p);
    }
    /**
     * The top shape adds a 4 dp top margin and bottom padding of half that margin. At density 2.75
     * the margin is 11 px and the padding is 11 / 2 = 5 px by integer division.
     */
    public final void setTopBackground(View clickAreaLayout) {
        clickAreaLayout.setBackgroundResource(R.drawable.my_ripple_layout_background_top_corner);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) clickAreaLayout.getLayoutParams();
        int marginPxHor = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        int marginPxVer = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        layoutParams.setMargins(marginPxHor, marginPxVer, marginPxHor, 0);
        clickAreaLayout.requestLayout();
        clickAreaLayout.setPadding(0, 0, 0, marginPxVer/2);
    }
    /**
     * The full shape has 4 dp margins above and below and no padding, because the row is the whole
     * group.
     */
    public final void setFullBackground(View clickAreaLayout){
        clickAreaLayout.setBackgroundResource(R.drawable.my_ripple_layout_background);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) clickAreaLayout.getLayoutParams();
        int marginPxHor = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        int marginPxVer = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        layoutParams.setMargins(marginPxHor, marginPxVer, marginPxHor, marginPxVer);
        clickAreaLayout.requestLayout();
        clickAreaLayout.setPadding(0, 0, 0, 0);
    }
    /**
     * The bottom shape keeps a 4 dp bottom margin and no top margin, so it joins the row above.
     */
    public final void setBottomBackground(View clickAreaLayout) {
        clickAreaLayout.setBackgroundResource(R.drawable.my_ripple_layout_background_bot_corner);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) clickAreaLayout.getLayoutParams();
        int marginPxHor = (int) (8 * context.getResources().getDisplayMetrics().density + 0.5f);
        int marginPxBot = (int) (4 * context.getResources().getDisplayMetrics().density + 0.5f);
        layoutParams.setMargins(marginPxHor, 0, marginPxHor, marginPxBot);
        clickAreaLayout.requestLayout();
        clickAreaLayout.setPadding(0, 0, 0, 0);
    }

    /**
     * Ignored in single mode. When the count is at least the item count, everything is cleared;
     * otherwise every row is selected. With 5 rows, 5 selected clears them, and 3 selected selects
     * all 5.
     */
    public void toggleSelectAll() {
        if (mode == SelectedMode.MODE_SINGLE) return;
        if (selectedPositions.size() >= getItemCount()){
            clearSelection();
        }else {
            selectAll();
        }

    }

    /**
     * Every row is rebound so each checkbox and overlay is reset.
     */
    public final void clearSelection() {
        selectedPositions.clear();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions.size(), false);
        }
        notifyDataSetChanged();
    }
    /**
     * The selection is cleared on any mode change, including the switch into multi mode, and every
     * row is rebound so the checkbox visibility and click-area width follow the new mode.
     */
    public void setMode(SelectedMode mode) {
        this.mode = mode;
        modeListener.onModeChanged(mode);
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * The row is deleted from the database first, then taken out of the list and animated out, and
     * the broadcast comes last.
     */
    public final void deleteItem(int position, BarcodeEntity entity) {
        RoomDatabase.getBarcodeDAO().deleteBarcode(entity);
        // The row leaves the list at once; the broadcast reload then regroups the rest.
        entities.remove(position);
        notifyItemRemoved(position);
        BroadcastUtils.sendBroadcast(context, BroadcastUtils.BroadcastCode.DELETE_DATA);
    }
    /**
     * Each selected position is looked up in the current list and that entity is deleted from the
     * database. The loop must finish before setMode, because setMode empties selectedPositions.
     * The list itself is not changed here; only the broadcast is sent afterwards.
     */
    public final void deleteSelectedItems() {
        for (int i = 0; i < selectedPositions.size(); i++) {
            int pos = selectedPositions.get(i);
            BarcodeEntity entity = getEntity(pos);
            RoomDatabase.getBarcodeDAO().deleteBarcode(entity);
        }
        setMode(SelectedMode.MODE_SINGLE);
        BroadcastUtils.sendBroadcast(context, BroadcastUtils.BroadcastCode.DELETE_SELECTED_DATA);
        // setMode has already cleared selectedPositions, so the listener is told the count is 0.
        selectionListener.onSelectionChanged(selectedPositions.size(), false);
    }

    public final void toggleFavorite(int position, BarcodeEntity entity) {
        // Flips the entity's flag and stores it by id, then rebinds the row with the new star and
        // broadcasts the change.
        entity.isFavorite = !entity.isFavorite;
        RoomDatabase.getBarcodeDAO().updateFavoriteBarcode(entity.id, entity.isFavorite);
        notifyItemChanged(position);
        BroadcastUtils.sendBroadcast(context, BroadcastUtils.BroadcastCode.FAVORITES_CHANGE);
    }

    /**
     * Dismisses only a menu that is currently showing; the reference is kept, and showItemMenu
     * replaces it the next time a menu opens.
     */
    public void dismissMenu() {
        if (menuDialog != null && menuDialog.isShowing()){
            menuDialog.dismiss();
        }
    }
}
