/*
 * Shows stored barcode entries as RecyclerView rows grouped into rounded card runs, and handles
 * opening, favoriting, deleting and multi-selecting them. onBindViewHolder fills a row, then picks
 * one of five bind*Header methods by sortBy. Each of these checks whether the row starts or ends a
 * run of equal keys and passes those flags to bindItemState, which sets backgrounds, margins, the
 * header and the selection overlay. Within this class the selection in selectedPositions changes
 * only in selectPosition, deselectPosition, selectAll, clearSelection, setSelectedMode and
 * setEntities, and each of them triggers a rebind. Deletions and favorite changes go through the
 * RoomDatabase DAO and are announced with BroadcastUtils.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.scanner_classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

import app.barcode.BarcodeUtils;
import app.barcode.util.AppSettings;
import app.barcode.util.AppUtils;
import app.barcode.util.DateUtils;
import app.barcode.util.DisplayUtils;
import app.barcode.util.LocaleUtils;
import app.barcode.util.ToastUtils;
import app.barcode.util.ViewUtils;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.misc.MyRuntimeException;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.models.room.RoomDatabase;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeSimpleInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewRecentScannedAdapter extends RecyclerView.Adapter<RecyclerViewRecentScannedAdapter.ViewHolder> {

    /**
     * Used for resources, themes, dialogs and starting activities. showMenuDialog casts it to
     * Activity, so it must be an Activity whenever a row menu is opened.
     */
    public final Context context;
    /**
     * Indices into entities for the selected rows, not the entities themselves. selectPosition
     * keeps the list free of duplicates, and it is cleared whenever the list or the mode is
     * replaced, because old indices would point at other entries.
     */
    public final ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Measured width of the item_btn_img_checked_history_item layout, taken once in the
     * constructor. In multi mode bindItemState subtracts it from the screen width so the row's
     * click area leaves room for the check icon.
     */
    public final int itemWidth;
    public OnModeChangeListener modeListener;
    public OnItemActionListener itemListener;
    public OnSelectionChangedListener selectionListener;
    /**
     * The row popup currently shown, if any. showMenuDialog dismisses it before building a new
     * one, and the share and delete handlers dismiss it through this field.
     */
    public Dialog menuDialog;
    /**
     * Backing list. The constructor and setEntities keep the list they are given, with no copy,
     * and deleteEntity removes from it in place.
     */
    public List<BarcodeEntity> entities = new ArrayList<>();
    public SelectedMode selectedMode = SelectedMode.MODE_SINGLE;
    // 0 = time, 1 = none, 2 = type, 3 = source, 4 = favorite
    public int sortBy = 0;
    /**
     * Read only by selectPosition; 0 or any negative value means no limit.
     */
    public int selectionLimit = 0;

    /**
     * itemWidth is measured once here, so bindItemState does not measure it again for every row.
     */
    public RecyclerViewRecentScannedAdapter(Context context, List<BarcodeEntity> dataList) {
        this.context = context;
        entities = dataList;
        this.itemWidth = ViewUtils.measureViewWidth(context, R.layout.item_btn_img_checked_history_item);
    }

    /**
     * on View Holder creation, inflate the view layout
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the root's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_recent_scanned, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Every part of the row is set again on each bind because holders are recycled: visibility,
     * icons, tints, header and click listeners are reset so nothing carries over from the entry
     * shown before. The listeners capture this call's position and entity.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        BarcodeEntity entity = getEntity(position);

        // set the text then
        holder.txtvItemTitle.setText(BarcodeUtils.getBarcodeTitle(entity));
        holder.txtvItemTime.setText(DateUtils.formatDateTime(context, entity.timeCreated) + "");

        // set image view
        int imageResId = BarcodeUtils.getTypeIconRes(entity);
        // Starts from the tinted thumbnail, since a recycled holder may still show the untinted
        // one. Only the QR types listed below switch to the untinted view.
        holder.imgvThumbnailNoTint.setVisibility(View.GONE);
        holder.imgvThumbnail.setVisibility(View.VISIBLE);

        // Format 11 with one of these qrCodeType values shows its icon untinted in
        // imgvThumbnailNoTint. Every other entry uses the tinted imgvThumbnail, which receives the
        // icon below either way.
        if (entity.barcodeFormat == 11) {
            switch (entity.qrCodeType) {
                case "QR_FACEBOOK":
                case "QR_WHATSAPP":
                case "QR_YOUTUBE":
                case "QR_PAYPAL":
                case "QR_INSTAGRAM":
                case "QR_VIBER":
                    holder.imgvThumbnailNoTint.setImageResource(imageResId);
                    holder.imgvThumbnailNoTint.setVisibility(View.VISIBLE);
                    holder.imgvThumbnail.setVisibility(View.GONE);
                    break;
            }
        }

        // update it finally
        holder.imgvThumbnail.setImageResource(imageResId);

        // set color
        TypedValue txtVal = new TypedValue();
        // txtVal is reused. The theme text color first tints the thumbnail and the menu icon, then
        // it is resolved again below: colorPrimary for a favorite, or the text color otherwise.
        context.getTheme().resolveAttribute(R.attr.themeTextColor, txtVal, true);
        holder.imgvThumbnail.setColorFilter(txtVal.data);
        holder.imgvMoreMenu.setColorFilter(txtVal.data);

        // set favorite image view
        if (entity.isFavorite) {
            holder.imgvFav.setImageResource(R.drawable.svg_ic_fav_fill);
            context.getTheme().resolveAttribute(R.attr.colorPrimary, txtVal, true);
        } else {
            holder.imgvFav.setImageResource(R.drawable.svg_ic_fav_stroke);
            context.getTheme().resolveAttribute(R.attr.themeTextColor, txtVal, true);
        }
        holder.imgvFav.setColorFilter(txtVal.data);

        /** item selection  onLongClick listener */
        holder.llytNewClickArea.setOnLongClickListener(new View.OnLongClickListener() {
            // In single mode a long press enters multi mode and selects this row. setSelectedMode
            // clears selectedPositions first, so this row ends up as the only selection. In multi
            // mode a long press returns to single mode, which drops the whole selection. Returning
            // true consumes the event, so no ordinary click follows.
            @Override
            public boolean onLongClick(View view) {
                // if the current mode is single -> switch to multi mode and select this item
                if (getAdapterMode(RecyclerViewRecentScannedAdapter.this) == RecyclerViewRecentScannedAdapter.SelectedMode.MODE_SINGLE) {
                    setSelectedMode(RecyclerViewRecentScannedAdapter.SelectedMode.MODE_MULTI);
                    selectItem(RecyclerViewRecentScannedAdapter.this, position);
                } else {
                    setSelectedMode(RecyclerViewRecentScannedAdapter.SelectedMode.MODE_SINGLE);
                }
                return true;
            }
        });

        // group view item bind
        int sortBy = this.sortBy;

        // Picks the grouping key from sortBy. Any value outside 0 to 4 throws, so setSortBy must
        // only be given these codes.
        if (sortBy == 1) {
            // no header
            bindNoHeader(holder, position);
        } else if (sortBy == 2) {
            // type as group header
            bindTypeHeader(holder, position);
        } else if (sortBy == 0) {
            // time as group header
            bindTimeHeader(holder, position);
        } else if (sortBy == 3) {
            // source created group header
            bindSourceHeader(holder, position);
        } else if (sortBy == 4) {
            // favorite group header
            bindFavoriteHeader(holder, position);
        } else {
            throw new MyRuntimeException("Invalid sort by");
        }

        // set on click listeners for each button
        holder.llytNewClickArea.setOnClickListener(new View.OnClickListener() {
            // In multi mode the overlay's visibility stands in for the selection state, because
            // bindItemState shows llytItemSelected only for selected rows; a tap toggles it. In
            // single mode the tap opens the detail screen.
            @Override
            public void onClick(View view) {
                if (getAdapterMode(RecyclerViewRecentScannedAdapter.this) == RecyclerViewRecentScannedAdapter.SelectedMode.MODE_MULTI) {
                    if (holder.llytItemSelected.getVisibility() == View.GONE) {
                        selectItem(RecyclerViewRecentScannedAdapter.this, position);
                    } else {
                        deselectItem(RecyclerViewRecentScannedAdapter.this, position);
                    }
                } else {
                    onItemClick(entity);
                }
            }
        });

        holder.llytFavorites.setOnClickListener(new View.OnClickListener() {
            // Favorite and menu taps act only in single mode. In multi mode they forward to the
            // row's click area, so a tap anywhere on the row toggles its selection.
            @Override
            public void onClick(View view) {
                if (getAdapterMode(RecyclerViewRecentScannedAdapter.this) == RecyclerViewRecentScannedAdapter.SelectedMode.MODE_SINGLE) {
                    toggleFavoriteItem(RecyclerViewRecentScannedAdapter.this, position, entity);
                } else {
                    holder.llytNewClickArea.performClick();
                }
            }
        });

        holder.llytMoreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getAdapterMode(RecyclerViewRecentScannedAdapter.this) == RecyclerViewRecentScannedAdapter.SelectedMode.MODE_SINGLE) {
                    showMenuItem(RecyclerViewRecentScannedAdapter.this, holder.imgvMoreMenu, position, entity);
                } else {
                    holder.llytNewClickArea.performClick();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
     */
    public BarcodeEntity getEntity(int position) {
        return entities.get(position);
    }

    /* **********************************************************************************************
     * **********************************************************************************************
     * ************************************ Getter | Setter *****************************************
     * **********************************************************************************************
     * **********************************************************************************************
     */

    public void setModeListener(OnModeChangeListener listener) {
        this.modeListener = listener;
    }

    public void setItemListener(OnItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setSelectionListener(OnSelectionChangedListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /** The most rows that can be selected at once; 0 for no limit. */
    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }

    /**
     * Only stores the code, so the caller must refresh the list for the rows to regroup. Runs are
     * found by comparing neighboring entries, so a key forms a single group only when the list is
     * ordered by that same key.
     */
    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    /* **********************************************************************************************
     * **********************************************************************************************
     * ****************************************** DIALOG ********************************************
     * **********************************************************************************************
     * **********************************************************************************************
     */

    /**
     * below are the actions that will be performed when an item is clicked normally
     */
    public void onItemClick(BarcodeEntity entity) {
        // Opens the detail screen only when AppUtils.isClickAllowed() returns true.
        if (AppUtils.isClickAllowed()) {
            openInfoActivity(entity);
        }
    }

    /**
     * Builds a new popup on each call, anchored to the tapped menu icon. The share and delete
     * actions capture position and entity.
     */
    public final void showMenuDialog(View view, int position, BarcodeEntity entity) {
        // At most one popup is kept: an earlier one is dismissed and dropped, and any failure
        // while dismissing is printed and ignored.
        if (menuDialog != null) {
            try {
                menuDialog.dismiss();
                menuDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        menuDialog = new Dialog(context);

        //  set translucent background
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // fetch views, actions | interact
        menuDialog.setContentView(R.layout.dialog_history_menu);
        LinearLayout llytShare = menuDialog.findViewById(R.id.llyt_clickable_share);
        LinearLayout llytDelete = menuDialog.findViewById(R.id.llyt_clickable_delete);
        ImageView imgvPopupMain = menuDialog.findViewById(R.id.imgv_popup_view_main);
        TextView txtvShare = menuDialog.findViewById(R.id.txtv_fake_tv);

        // Share passes the entity to itemListener through onShareClick, and delete opens a
        // confirmation through onDeleteClick. Both first dismiss this popup through menuDialog.
        llytShare.setOnClickListener(v -> onShareClick(entity, v));
        llytDelete.setOnClickListener(v -> onDeleteClick(position, entity, v));

        // this section is to set the location position of the popup menu
        menuDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(menuDialog.getWindow().getAttributes());
        // Both sizes are measured from the layout resource, not from the shown window. dialogWidth
        // is used only in the right-to-left formula, and dialogHeight only in the vertical
        // placement.
        int dialogWidth = ViewUtils.measureViewWidth(context, R.layout.dialog_history_menu);
        int dialogHeight = ViewUtils.measureViewHeight(context, R.layout.dialog_history_menu);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // get the longest string
        String textShare = context.getString(R.string.label_share);
        String textDelete = context.getString(R.string.label_delete);

        String lagerString = textDelete + "ab";
        //   textShare cannot be null, so should be all fine here
        if (textShare.length() > textDelete.length()) {
            lagerString = textShare + "ab";
        }
        txtvShare.setText(lagerString);

        int[] location = new int[2];
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        float extraMarginOffset;
        // Left to right: the popup's right edge sits one margin right of the icon's center.
        // Example: screen 1080, icon x 1000, width 60, margin 16 gives 1080 - 1030 - 16 = 34, so
        // the right edge is at 1046. Right to left: the right edge is at center + dialogWidth -
        // margin, so the left edge lands one margin left of the center.
        if (!LocaleUtils.isLayoutRtl()) {
            extraMarginOffset = (float) context.getResources().getDimension(R.dimen.dimen_menu_history_item_space);
            params.x = (int) (DisplayUtils.getScreenWidth() - (x + view.getWidth() / 2) - extraMarginOffset);
        } else {
            extraMarginOffset = (float) context.getResources().getDimension(R.dimen.dimen_menu_history_item_space);
            params.x = (int) (DisplayUtils.getScreenWidth() - (x + dialogWidth + view.getWidth() / 2) + extraMarginOffset);
        }

        // if y is no more than a half layout from the bottom
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Opens upward when the anchor's y plus one and a half popup heights would pass the screen
        // height, which comes from the Activity's window manager. Example: height 2000, y 1700,
        // popup 300 gives 2150 > 2000, so y becomes 1700 - 300 minus the status bar height. At y
        // 500 it gives 950, so the popup opens below the icon. The corner shape follows both the
        // direction and the layout direction.
        double res = y + dialogHeight * 1.5;
        if (res > displayMetrics.heightPixels) {
            params.y = y - dialogHeight - DisplayUtils.getStatusBarHeight(context);
            if (LocaleUtils.isLayoutRtl()) {
                imgvPopupMain.setImageResource(R.drawable.shape_bg_menu_left_bottom);
            } else {
                imgvPopupMain.setImageResource(R.drawable.shape_bg_menu_right_bottom);
            }
        } else {
            params.y = y + view.getHeight() - DisplayUtils.getStatusBarHeight(context);
            if (LocaleUtils.isLayoutRtl()) {
                imgvPopupMain.setImageResource(R.drawable.shape_bg_menu_left_top);
            } else {
                imgvPopupMain.setImageResource(R.drawable.shape_bg_menu_right_top);
            }
        }

        // update the attributes
        menuDialog.getWindow().setAttributes(params);

        // show the dialog!!!
        menuDialog.show();

        // set show listeners
        menuDialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * Asks for confirmation only when something is selected; with an empty selection it shows a
     * toast instead. Confirming dismisses the dialog and runs deleteSelectedEntities, and cancel
     * only dismisses it.
     */
    public void showDeleteSelectedDialog() {
        if (selectedPositions.size() > 0) {
            Dialog dialog = new Dialog(context);

            // set background
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete_confirm);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(dialog.getWindow().getAttributes());
            // Stretches the dialog window to full width, and the transparent window background
            // leaves only the layout's own drawing visible.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txtvContent = dialog.findViewById(R.id.txtv_message_content);
            txtvContent.setText(R.string.new_txtid_delete_selected_code);

            dialog.findViewById(R.id.bttn_delete).setOnClickListener(view -> onConfirmDeleteSelected(dialog, view));

            dialog.findViewById(R.id.bttn_cancel).setOnClickListener(view -> cancelDialog(dialog, view));

            dialog.show();
        } else {
            ToastUtils.makeToast(context, R.string.label_delete_empty_item, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same confirmation layout for one entry. position and Entity are captured, so
     * confirming deletes exactly that row through deleteEntity.
     */
    public final void showDeleteDialog(int position, BarcodeEntity Entity) {
        Dialog dialog = new Dialog(context);

        // set background
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete_confirm);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtvContent = dialog.findViewById(R.id.txtv_message_content);
        txtvContent.setText(R.string.new_txtid_delete_code_confirm);

        dialog.findViewById(R.id.bttn_delete).setOnClickListener(view -> onConfirmDelete(dialog, position, Entity, view));

        dialog.findViewById(R.id.bttn_cancel).setOnClickListener(view -> dismissDialog(dialog, view));

        dialog.show();
    }

    /**
     * Groups by sourceCreated. A row starts a run when it is first or its value differs from the
     * previous row, and ends a run when it is last or the next row differs. Example: values 0, 0,
     * 1 give (start), (end), (start and end). The header reads txtid_scanned for 0 and
     * txtid_created for any other value.
     */
    @SuppressLint("SetTextI18n")
    public final void bindSourceHeader(ViewHolder holder, int position) {
        int itemSource = getEntity(position).sourceCreated;

        boolean addMarginTop = true;

        if (position != 0) {
            int prevSource = getEntity(position - 1).sourceCreated;
            if (itemSource == prevSource) {
                addMarginTop = false;
            }
        }

        boolean addMarginBot = true;
        if (position != getItemCount() - 1) {
            int nextSource = getEntity(position + 1).sourceCreated;

            if (nextSource == itemSource) {
                addMarginBot = false;
            }
        }

        // Header text is set only on the first row of a run. Later rows keep whatever text the
        // recycled holder had, but bindItemState hides llytGroup for them, so that text is not
        // shown.
        if (addMarginTop) {
            // append the text to add the group text
            String visualDisplayText = "";
            if (itemSource == 0) {
                visualDisplayText = context.getString(R.string.txtid_scanned);
            } else {
                visualDisplayText = context.getString(R.string.txtid_created);
            }
            holder.txtvGroup.setText(visualDisplayText);
            holder.txtvGroup.setVisibility(View.VISIBLE);
        }

        bindItemState(holder, addMarginTop, addMarginBot, position);
    }

    /**
     * Uses the same run test keyed on isFavorite, compared as Boolean values. The header reads
     * label_favorites for favorites and new_txtid_unfavorites otherwise.
     */
    @SuppressLint("SetTextI18n")
    public final void bindFavoriteHeader(ViewHolder holder, int position) {
        Boolean itemFav = getEntity(position).isFavorite;

        boolean addMarginTop = true;

        if (position != 0) {
            if (itemFav.equals(getEntity(position - 1).isFavorite)) {
                addMarginTop = false;
            }
        }

        boolean addMarginBot = true;
        if (position != getItemCount() - 1) {
            if (Boolean.valueOf(getEntity(position + 1).isFavorite).equals(itemFav)) {
                addMarginBot = false;
            }
        }

        if (addMarginTop) {
            // append the text to add the group text
            String visualDisplayText = "";
            if (itemFav) {
                visualDisplayText = context.getString(R.string.label_favorites);
            } else {
                visualDisplayText = context.getString(R.string.new_txtid_unfavorites);
            }
            holder.txtvGroup.setText(visualDisplayText);
            holder.txtvGroup.setVisibility(View.VISIBLE);
        }

        bindItemState(holder, addMarginTop, addMarginBot, position);
    }

    /**
     * Without grouping the whole list is one run. Only the first row gets the top shape and only
     * the last row the bottom shape, and a one-item list gets the single shape. The header is
     * hidden here and also by the sortBy == 1 checks in bindItemState.
     */
    public final void bindNoHeader(ViewHolder holder, int position) {
        holder.txtvGroup.setVisibility(View.GONE);
        bindItemState(holder, position == 0, position == getItemCount() - 1, position);
    }

    /**
     * Runs are keyed by DateUtils.getDateGroup of timeCreated. The keys today, yesterday and
     * others map to their labels, and any other key leaves the header text empty.
     */
    @SuppressLint("SetTextI18n")
    public final void bindTimeHeader(ViewHolder holder, int position) {
        // check the current normalized pos
        String itemNormalizedTime = DateUtils.getDateGroup(getEntity(position).timeCreated);

        // assume margin top should be added for the first item
        boolean addMarginTop = true;

        // compare the first item with the prev item
        if (position != 0) {
            // if not the first item, compare to the prev item
            String prevNormalizedTimestamp = DateUtils.getDateGroup(getEntity(position - 1).timeCreated);

            // if the normalized time is equal to each other, don't add margin top
            if (itemNormalizedTime.equals(prevNormalizedTimestamp)) {
                addMarginTop = false;
            }
        }

        // assume margin bot should be added for the 1 item
        boolean addMarginBot = true;
        if (position != getItemCount() - 1) {

            String nextNormalizedTimestamp = DateUtils.getDateGroup(getEntity(position + 1).timeCreated);

            if (nextNormalizedTimestamp.equals(itemNormalizedTime)) {
                addMarginBot = false;
            }
        }

        if (addMarginTop) {
            // append the text to add the group text
            String visualDisplayText = "";
            if (itemNormalizedTime.equals("others")) {
                visualDisplayText = context.getString(R.string.label_older);
            }

            if (itemNormalizedTime.equals("today")) {
                visualDisplayText = context.getString(R.string.label_today);
            }

            if (itemNormalizedTime.equals("yesterday")) {
                visualDisplayText = context.getString(R.string.label_yesterday);
            }
            holder.txtvGroup.setText(visualDisplayText);
            holder.txtvGroup.setVisibility(View.VISIBLE);
        }
        bindItemState(holder, addMarginTop, addMarginBot, position);
    }

    /**
     * Runs are keyed by qrCodeType, compared with equals, so that field must be non-null for every
     * entry. The header text comes from BarcodeUtils.getQrTypeLabel.
     */
    public final void bindTypeHeader(ViewHolder holder, int position) {
        // check the current item type
        String itemGroup = getEntity(position).qrCodeType;

        // assume margin top should be added for the first item
        boolean addMarginTop = true;

        // compare the first item with the prev item
        if (position != 0) {
            // if not the first item, compare to the prev item
            String prevGroup = getEntity(position - 1).qrCodeType;

            // if the type is equal to each other, don't add margin top
            if (itemGroup.equals(prevGroup)) {
                addMarginTop = false;
            }
        }

        // assume margin bot should be added for the 1 item
        boolean addMarginBot = true;
        if (position != getItemCount() - 1) {

            String nextGroup = getEntity(position + 1).qrCodeType;

            if (nextGroup.equals(itemGroup)) {
                addMarginBot = false;
            }
        }

        if (addMarginTop) {
            // append the text to add the group text
            String visualDisplayText = BarcodeUtils.getQrTypeLabel(
                    context,
                    itemGroup
            );

            holder.txtvGroup.setText(visualDisplayText);
            holder.txtvGroup.setVisibility(View.VISIBLE);
        }

        bindItemState(holder, addMarginTop, addMarginBot, position);
    }

    /**
     * Does nothing in single mode. With 10 rows, 10 or more selected clears everything, and
     * anything fewer selects all 10.
     */
    public void toggleSelectAll() {
        if (selectedMode == SelectedMode.MODE_SINGLE) return;
        if (selectedPositions.size() >= getItemCount()) {
            clearSelection();
        } else {
            selectAll();
        }
    }

    /**
     * Reports the new count, which is always 0, with false to selectionListener, then rebinds
     * every row so check icons and overlays update.
     */
    public final void clearSelection() {
        selectedPositions.clear();
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions.size(), false);
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the selection as every index from 0 to count minus one, reports it with true, then
     * rebinds all rows.
     */
    public final void selectAll() {
        selectedPositions.clear();
        for (int i = 0; i < getItemCount(); i++) {
            selectedPositions.add(i);
        }
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions.size(), true);
        }
        notifyDataSetChanged();
    }

    /**
     * The selection is cleared before the lists are swapped because stored indices would point at
     * other entries in the new list. selectionListener must already be set when this is called.
     */
    public void setEntities(List<BarcodeEntity> entities) {
        selectedPositions.clear();
        selectionListener.onSelectionChanged(selectedPositions.size(), false);
        this.entities = entities;
        notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels as dp times density plus 0.5, truncated. At density 1.4, 8 dp is 11.2
     * + 0.5 → 11 and 4 dp is 5.6 + 0.5 → 6. A lone row gets all four rounded corners, 8 dp side
     * margins, and 4 dp above and below.
     */
    public final void applySingleBackground(View layout) {
        layout.setBackgroundResource(R.drawable.my_ripple_layout_background);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        float scale = context.getResources().getDisplayMetrics().density;
        int sm = (int) (8.0F * scale + 0.5F);
        int sw = (int) (4.0F * scale + 0.5F);
        marginParams.setMargins(sm, sw, sm, sw);
        layout.requestLayout();
        layout.setPadding(0, 0, 0, 0);
    }

    /**
     * Last row of a run: no top margin, so it joins the row above, and 4 dp below to separate it
     * from the next run.
     */
    public final void applyBottomBackground(View layout) {
        layout.setBackgroundResource(R.drawable.my_ripple_layout_background_bot_corner);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        float scale = context.getResources().getDisplayMetrics().density;
        int sm = (int) (8.0F * scale + 0.5F);
        int sw = (int) (4.0F * scale + 0.5F);
        marginParams.setMargins(sm, 0, sm, sw);
        layout.requestLayout();
        layout.setPadding(0, 0, 0, 0);
    }

    /**
     * Inner row: side margins only, so consecutive rows touch and read as one card.
     */
    public final void applyMiddleBackground(View layout) {
        layout.setBackgroundResource(R.drawable.my_ripple_layout_background_no_corner);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        float scale = context.getResources().getDisplayMetrics().density;
        int sm = (int) (8.0F * scale + 0.5F);
        marginParams.setMargins(sm, 0, sm, 0);
        layout.requestLayout();
        layout.setPadding(0, 0, 0, 0);
    }

    /**
     * First row of a run: 4 dp above, none below, plus a bottom padding of half that pixel value.
     */
    public final void applyTopBackground(View layout) {
        layout.setBackgroundResource(R.drawable.my_ripple_layout_background_top_corner);
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        float scale = context.getResources().getDisplayMetrics().density;
        int sm = (int) (8.0F * scale + 0.5F);
        int sw = (int) (4.0F * scale + 0.5F);
        marginParams.setMargins(sm, sw, sm, 0);
        layout.requestLayout();
        layout.setPadding(0, 0, 0, sw / 2);
    }

    /**
     * Shared last step of every bind*Header. In multi mode the click area is narrowed to the
     * screen width minus itemWidth and the check icon is shown; in single mode the click area
     * fills the parent.
     */
    public final void bindItemState(ViewHolder holder, Boolean addMarginTop, Boolean addMarginBot, int position) {
        // layout params is the view params of the one you choose to set params to
        ViewGroup.LayoutParams layoutParams = holder.llytClickArea.getLayoutParams();
        // set the item width depending on the mode
        if (selectedMode == SelectedMode.MODE_MULTI) {
            holder.imgvCheckedItem.setVisibility(View.VISIBLE);
            layoutParams.width = DisplayUtils.getScreenWidth() - itemWidth;
        } else {
            holder.imgvCheckedItem.setVisibility(View.GONE);
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        holder.llytClickArea.setLayoutParams(layoutParams);

        boolean isSelected = selectedPositions.contains(position);

        if (isSelected) {
            holder.imgvCheckedItem.setImageResource(R.drawable.svg_ic_done);
        } else {
            holder.imgvCheckedItem.setImageResource(R.drawable.svg_ic_radio_button_unchecked);
        }

        TypedValue txtVal = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, txtVal, true);
        holder.imgvCheckedItem.setColorFilter(txtVal.data);

        // The overlay is hidden first and shown again only for selected rows, with the row's own
        // corner shape, so a recycled holder never keeps another row's highlight. Rows followed by
        // another row of the same run show the divider, and rows that end a run hide it and show
        // the bottom spacer.
        holder.llytItemSelected.setVisibility(View.GONE);
        // The two flags give four cases: both set is a one-row run, top only starts a run, bottom
        // only ends it, and neither is inside it. The group header appears only on run starts, and
        // never when sortBy is 1.
        if (addMarginTop && addMarginBot) {
            if (sortBy == 1) {
                holder.llytGroup.setVisibility(View.GONE);
            } else {
                holder.llytGroup.setVisibility(View.VISIBLE);
            }
            applySingleBackground(holder.llytClickArea);
            if (isSelected) {
                holder.llytItemSelected.setBackgroundResource(R.drawable.my_ripple_layout_background);
                holder.llytItemSelected.setVisibility(View.VISIBLE);
            }
            holder.viewDividerLine.setVisibility(View.INVISIBLE);
            holder.llytBottomMargin.setVisibility(View.VISIBLE);
        } else if (addMarginTop) {
            if (sortBy == 1) {
                holder.llytGroup.setVisibility(View.GONE);
            } else {
                holder.llytGroup.setVisibility(View.VISIBLE);
            }
            applyTopBackground(holder.llytClickArea);
            if (isSelected) {
                holder.llytItemSelected.setBackgroundResource(R.drawable.my_ripple_layout_background_top_corner);
                holder.llytItemSelected.setVisibility(View.VISIBLE);
            }
            holder.viewDividerLine.setVisibility(View.VISIBLE);
            holder.llytBottomMargin.setVisibility(View.GONE);
        } else if (addMarginBot) {
            holder.llytGroup.setVisibility(View.GONE);
            applyBottomBackground(holder.llytClickArea);
            if (isSelected) {
                holder.llytItemSelected.setBackgroundResource(R.drawable.my_ripple_layout_background_bot_corner);
                holder.llytItemSelected.setVisibility(View.VISIBLE);
            }
            holder.viewDividerLine.setVisibility(View.INVISIBLE);
            holder.llytBottomMargin.setVisibility(View.VISIBLE);
        } else {
            applyMiddleBackground(holder.llytClickArea);
            if (isSelected) {
                holder.llytItemSelected.setBackgroundResource(R.drawable.my_ripple_layout_background_no_corner);
                holder.llytItemSelected.setVisibility(View.VISIBLE);
            }
            holder.llytGroup.setVisibility(View.GONE);
            holder.viewDividerLine.setVisibility(View.VISIBLE);
            holder.llytBottomMargin.setVisibility(View.GONE);
        }
    }

    /**
     * Format 11 opens BarcodeAdvancedInfoActivity, and every other format, including 5 and 0,
     * opens BarcodeSimpleInfoActivity. The entity travels as a Serializable extra under
     * intent_extras_base_qr_code.
     */
    public void openInfoActivity(BarcodeEntity entity) {
        Intent intent;
        if (entity.barcodeFormat == 11) {
            intent = new Intent(context, BarcodeAdvancedInfoActivity.class);
        } else {
            if (entity.barcodeFormat == 5 ||
                    entity.barcodeFormat == 0) {
                intent = new Intent(context, BarcodeSimpleInfoActivity.class);
            } else {
                intent = new Intent(context, BarcodeSimpleInfoActivity.class);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_extras_base_qr_code", entity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Ignores a position that is already selected, and refuses new ones at the limit. With
     * selectionLimit 3 and three rows selected, a fourth tap does nothing and no callback fires.
     * Otherwise it reports the new count with true and rebinds only that row.
     */
    public final void selectPosition(int position) {
        if (selectedPositions.contains(position)) return;
        if (selectionLimit > 0 && selectedPositions.size() >= selectionLimit) return;
        selectedPositions.add(position);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(selectedPositions.size(), true);
        }
        notifyItemChanged(position);
    }

    /**
     * Integer.valueOf makes remove drop the matching value rather than the element at that index:
     * with selection [5, 2], deselecting 2 leaves [5]. An unselected position is ignored and no
     * callback fires.
     */
    public final void deselectPosition(int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(Integer.valueOf(position));
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedPositions.size(), false);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * modeListener must be set before any mode change, because it is called directly. Every call,
     * even one to the current mode, empties the selection and rebinds all rows, but
     * selectionListener is not told here.
     */
    public void setSelectedMode(SelectedMode mode) {
        this.selectedMode = mode;
        modeListener.onModeChanged(mode);
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Deletes from the database first, then removes the row at position from entities and animates
     * only that removal. position must still match entity in the list.
     */
    public final void deleteEntity(int position, BarcodeEntity entity) {
        RoomDatabase.getBarcodeDAO().deleteBarcode(entity);
        entities.remove(position);
        notifyItemRemoved(position);
        BroadcastUtils.sendBroadcast(context, BroadcastUtils.BroadcastCode.DELETE_DATA);
    }

    /**
     * Each selected index is turned into its entity before anything is cleared, and that entity is
     * deleted through the DAO. setSelectedMode then returns to single mode and clears the
     * selection, so the final callback reports a count of 0.
     */
    public final void deleteSelectedEntities() {
        for (int i = 0; i < selectedPositions.size(); i++) {
            BarcodeEntity entity = getEntity(selectedPositions.get(i));
            RoomDatabase
                    .getBarcodeDAO()
                    .deleteBarcode(entity);
        }
        setSelectedMode(SelectedMode.MODE_SINGLE);
        BroadcastUtils.sendBroadcast(context, BroadcastUtils.BroadcastCode.DELETE_SELECTED_DATA);
        selectionListener.onSelectionChanged(selectedPositions.size(), false);
    }

    /**
     * Forwards to itemListener, which must be set; the row menu's share action ends here.
     */
    public final void notifyItemClicked(BarcodeEntity entity) {
        itemListener.onItemClicked(entity);
    }

    /**
     * Writes the inverse of entity.isFavorite to the database by id, rebinds the row, and
     * broadcasts FAVORITES_CHANGE.
     */
    public final void toggleFavorite(int position, BarcodeEntity entity) {
        RoomDatabase.getBarcodeDAO().updateFavoriteBarcode(entity.id, !entity.isFavorite);
        notifyItemChanged(position);
        // update the favorite
        BroadcastUtils.sendBroadcast(context, BroadcastUtils.BroadcastCode.FAVORITES_CHANGE);
    }

    /**
     * In single mode a tap opens the entry; in multi mode a tap toggles selection and rows show
     * check icons. getAll returns a new array of both values in declaration order on each call.
     */
    public enum SelectedMode {
        MODE_SINGLE,
        MODE_MULTI;

        public static SelectedMode[] getAll() {
            return new SelectedMode[]{
                    MODE_SINGLE,
                    MODE_MULTI
            };
        }
    }

    public interface OnModeChangeListener {
        void onModeChanged(SelectedMode mode);
    }

    public interface OnItemActionListener {
        void onItemClicked(BarcodeEntity entity);
    }

    /**
     * count is the selection size after the change. isLastSelected is true when rows were added
     * (selectPosition, selectAll) and false when rows were removed or the selection was reset.
     */
    public interface OnSelectionChangedListener {
        void onSelectionChanged(int count, boolean isLastSelected);
    }

    /**
     * Looks up the row's views once per holder and resolves theme colors here rather than on every
     * bind. The selection overlay is tinted with themeSelectedColor. The click area gets that same
     * color in dark mode, or the theme backgroundColor otherwise, and typedValue is reused for
     * both lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgvThumbnail, imgvThumbnailNoTint, imgvFav, imgvMoreMenu, imgvCheckedItem;
        public TextView txtvItemTitle, txtvItemTime, txtvGroup;
        public LinearLayout llytMoreMenu, llytFavorites, llytItemSelected, llytClickArea, llytNewClickArea, llytGroup, llytBottomMargin;
        public View viewDividerLine;

        public ViewHolder(View itemView) {
            super(itemView);

            imgvThumbnail = itemView.findViewById(R.id.imgv_thumbnail);
            imgvThumbnailNoTint = itemView.findViewById(R.id.imgv_thumbnail_no_tint);
            txtvItemTitle = itemView.findViewById(R.id.txtv_item_title);
            txtvItemTime = itemView.findViewById(R.id.txtv_item_time);
            imgvFav = itemView.findViewById(R.id.imgv_fav);
            llytMoreMenu = itemView.findViewById(R.id.llyt_more_menu);
            imgvMoreMenu = itemView.findViewById(R.id.imgv_more_menu);
            llytFavorites = itemView.findViewById(R.id.llyt_favorites);
            llytItemSelected = itemView.findViewById(R.id.llyt_item_selected);
            llytClickArea = itemView.findViewById(R.id.llyt_click_area);
            TypedValue typedValue = new TypedValue();
            getAdapterContext(RecyclerViewRecentScannedAdapter.this).getTheme().resolveAttribute(R.attr.themeSelectedColor, typedValue, true);
            llytItemSelected.setBackgroundTintList(ColorStateList.valueOf(typedValue.data));
            if (AppSettings.isDarkMode(getAdapterContext(RecyclerViewRecentScannedAdapter.this))) {
                llytClickArea.setBackgroundTintList(ColorStateList.valueOf(typedValue.data));
            } else {
                getAdapterContext(RecyclerViewRecentScannedAdapter.this).getTheme().resolveAttribute(R.attr.backgroundColor, typedValue, true);
                llytClickArea.setBackgroundTintList(ColorStateList.valueOf(typedValue.data));
            }
            llytGroup = itemView.findViewById(R.id.llyt_group);
            txtvGroup = itemView.findViewById(R.id.txtv_group);
            viewDividerLine = itemView.findViewById(R.id.view_divider_line);
            imgvCheckedItem = itemView.findViewById(R.id.imgv_checked_item);
            llytNewClickArea = itemView.findViewById(R.id.llyt_new_click_area);
            llytBottomMargin = itemView.findViewById(R.id.llyt_bottom_margin);

        }
    }

    /**
     * Dismisses the row popup, then hands the entity to itemListener.
     */
    private void onShareClick(BarcodeEntity entity, View view) {
        menuDialog.dismiss();
        notifyItemClicked(entity);
    }

    /**
     * Dismisses the row popup and opens the single-entry delete confirmation for the captured
     * position.
     */
    private void onDeleteClick(int position, BarcodeEntity barcodeEntity, View view) {
        menuDialog.dismiss();
        showDeleteDialog(position, barcodeEntity);
    }

    /**
     * Closes the confirmation, then deletes every selected entry.
     */
    private void onConfirmDeleteSelected(Dialog dialog, View view) {
        dialog.dismiss();
        deleteSelectedEntities();
    }

    /**
     * Closes the confirmation, then deletes the single captured entry.
     */
    private void onConfirmDelete(Dialog dialog, int position, BarcodeEntity barcodeEntity, View view) {
        dialog.dismiss();
        deleteEntity(position, barcodeEntity);
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Static forwarders that the row listeners call with the adapter instance; each one only
     * delegates to the matching instance member.
     */
    public static SelectedMode getAdapterMode(RecyclerViewRecentScannedAdapter recyclerViewRecentScannedAdapter) {
        return recyclerViewRecentScannedAdapter.selectedMode;
    }

    public static void selectItem(RecyclerViewRecentScannedAdapter recyclerViewRecentScannedAdapter, int position) {
        recyclerViewRecentScannedAdapter.selectPosition(position);
    }

    public static void deselectItem(RecyclerViewRecentScannedAdapter recyclerViewRecentScannedAdapter, int position) {
        recyclerViewRecentScannedAdapter.deselectPosition(position);
    }

    public static void toggleFavoriteItem(RecyclerViewRecentScannedAdapter recyclerViewRecentScannedAdapter, int position, BarcodeEntity entity) {
        recyclerViewRecentScannedAdapter.toggleFavorite(position, entity);
    }

    public static void showMenuItem(RecyclerViewRecentScannedAdapter recyclerViewRecentScannedAdapter, View view, int position, BarcodeEntity entity) {
        recyclerViewRecentScannedAdapter.showMenuDialog(view, position, entity);
    }

    public static Context getAdapterContext(RecyclerViewRecentScannedAdapter recyclerViewRecentScannedAdapter) {
        return recyclerViewRecentScannedAdapter.context;
    }

    public static void cancelDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
