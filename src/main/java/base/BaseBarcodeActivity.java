/*
 * Subclasses override fillFromEntity, hasInput, createBarcode and onOtherClick, and the base calls
 * them at fixed points. onCreate wires the presenter back to this activity. onLayoutReady then
 * binds the action bar and fills the fields from an entity that was handed in. When the presenter
 * reports, showError or onEntityCreated runs. Tab helpers track one selected index over three
 * fixed buttons.
 */
package base;

import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.barcode.util.ToastUtils;
import app.ui.ThemedActivity;

import barcode.create.BarcodeCreatePresenter;
import barcode.create.CreateListener;

import com.alvirix.barcode.qrcode.scanner.R;
import com.alvirix.barcode.qrcode.scanner.models.room.BarcodeEntity;
import com.alvirix.barcode.qrcode.scanner.utils.BroadcastUtils;
import com.alvirix.barcode.qrcode.scanner.view_presenter.base_classes.BaseActionBar;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeAdvancedInfoActivity;
import com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes.activities.BarcodeSimpleInfoActivity;

/**
 * Base of the create screens. The presenter checks the fields and builds the code; done on the
 * action bar creates it, back asks before unsaved input is dropped, and the bar's other button
 * runs onOtherClick on the screens that show it. A code handed in under
 * "intent_extras_base_qr_code" (edit mode, request 1515) fills the fields and stays the
 * presenter's pending entity, so the saved code keeps its id and design. A created code is saved,
 * announced and shown on its result screen.
 */
public class BaseBarcodeActivity extends ThemedActivity implements CreateListener, BaseActionBar.ActionBarListener {
    /**
     * Created in onCreate with this activity as its context and listener.
     */
    public BarcodeCreatePresenter presenter;
    public BaseActionBar toolbar;
    /**
     * Analytics prefix of the action bar's buttons; set by each screen before super.onCreate.
     */
    public String screenName = "BaseBarcodeActivity";
    /**
     * Kept until the bar is found, since some screens set it before their layout.
     */
    public String title;
    /**
     * Index into tabIds. It starts at 0, which is why setupTabs forces the first switch.
     */
    public int selectedTab = 0;
    /**
     * setupTabs assumes every labelled id exists and throws for more than three labels. switchTab
     * skips ids that are missing.
     */
    public final int[] tabIds = {R.id.bttn_tab_0, R.id.bttn_tab_1, R.id.bttn_tab_2};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideKeyboardOnTouch = true;
        presenter = new BarcodeCreatePresenter();
        presenter.context = this;
        presenter.setCreateListener(this);
    }

    /**
     * Screens bind their own fields first, then call this, so an entity to edit fills them here.
     */
    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        toolbar = findViewById(R.id.my_action_bar);
        // The bar keeps screenName here, so changing it later has no effect on the analytics
        // prefix.
        toolbar.setActionListener(this, screenName);
        // Applies a title stored by a setScreenTitle call made before the bar existed.
        if (title != null) toolbar.setTitleByString(title);
        bannerContainer = findViewById(R.id.llyt_adverts_container);
        // Any other serializable type under this key would fail the cast.
        BarcodeEntity entity = (BarcodeEntity) getIntent().getSerializableExtra("intent_extras_base_qr_code");
        if (entity != null) {
            fillFromEntity(entity);
            // Set after filling the fields. onEntityCreated reads a non-null pendingEntity as an
            // edit.
            presenter.setPendingEntity(entity);
        }
    }

    public void setScreenTitle(String title) {
        this.title = title;
        // Before onLayoutReady the title is only stored, and it is applied later.
        if (toolbar != null) toolbar.setTitleByString(title);
    }

    public void setScreenTitle(int resId) {
        setScreenTitle(getString(resId));
    }

    public void fillFromEntity(BarcodeEntity entity) {
    }

    /**
     * The default reports no input, so back finishes at once without asking.
     */
    public boolean hasInput() {
        return false;
    }

    public void createBarcode() {
    }

    /**
     * Screens mark their own fields after this; an oversize code has no field to mark.
     */
    @Override
    public void showError(String key) {
        // Other keys are left to the subclass.
        if ("TOO_MANY_DATA".equals(key))
            ToastUtils.makeToastFromText(this, getString(R.string.new_txtid_invalid_input_text_max_lengh), Toast.LENGTH_SHORT).show();
    }

    /**
     * Saved (an edited code replaces its row), announced to the lists, and opened on the result
     * screen, which CLEAR_TOP brings back with the new content when the edit came from it.
     */
    @Override
    public void onEntityCreated(BarcodeEntity entity) {
        // Read before saving, and it picks UPDATE_DATA over INSERT_DATA for the broadcast.
        boolean edited = presenter.pendingEntity != null;
        presenter.saveBarcode(entity);
        BroadcastUtils.sendBroadcast(this, edited ? BroadcastUtils.BroadcastCode.UPDATE_DATA : BroadcastUtils.BroadcastCode.INSERT_DATA);
        // Format 11 (QR) opens the advanced info screen, every other format the simple one.
        Intent intent = new Intent(this, entity.barcodeFormat == 11 ? BarcodeAdvancedInfoActivity.class : BarcodeSimpleInfoActivity.class);
        intent.putExtra("intent_extras_base_qr_code", entity);
        // setFlags replaces all intent flags with CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // The caller, for example the edit request 1515, sees RESULT_OK. Finishing keeps back on
        // the result screen from returning to this form.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Labels the tab buttons and selects the first.
     */
    public void setupTabs(String[] labels) {
        for (int i = 0; i < labels.length; i++)
            ((TextView) findViewById(tabIds[i])).setText(labels[i]);
        // force applies the selection even though selectedTab already equals 0.
        switchTab(0, true);
    }

    /**
     * False when the tab is already selected and force is not set: nothing changed.
     */
    public boolean switchTab(int index, boolean force) {
        // switchTab(1, false) while tab 1 is selected returns false and changes nothing.
        if (index == selectedTab && !force) return false;
        selectedTab = index;
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = findViewById(tabIds[i]);
            if (tab != null) tab.setSelected(i == index);
        }
        return true;
    }

    /**
     * Puts the suggestion in place of the selection, or at the cursor.
     */
    public void showUrlSuggestion(AutoCompleteTextView input, CharSequence suggestion) {
        // Selection ends are -1 with no cursor, and the anchor can lie after the cursor. Min and
        // max with 0 order them, so a selection from 5 back to 2 replaces 2..5.
        int start = Math.max(Math.min(input.getSelectionStart(), input.getSelectionEnd()), 0);
        int end = Math.max(Math.max(input.getSelectionStart(), input.getSelectionEnd()), 0);
        input.getText().replace(start, end, suggestion);
        input.requestFocus();
    }

    @Override
    public void onBackPressed() {
        if (!hasInput()) {
            super.onBackPressed();
            return;
        }
        // OK runs createBarcode. The screen closes only if creation ends in onEntityCreated, so on
        // a field error it stays open. Discard finishes without saving.
        new AlertDialog.Builder(this)
                .setMessage(R.string.txtid_save_changes_create)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> createBarcode())
                .setNegativeButton(R.string.txtid_discard_create, (dialog, which) -> finish())
                .show();
    }

    @Override
    public void onDoneClick() {
        createBarcode();
    }

    @Override
    public void onBackClick() {
        // The bar's back button takes the same confirm path as the system back.
        onBackPressed();
    }

    @Override
    public void onOtherClick() {
    }
}
