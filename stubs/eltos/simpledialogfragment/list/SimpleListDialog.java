/*
 * Stand-in for SimpleDialogFragments' list dialog (eltos.simpledialogfragment.list, not served):
 * a single-choice list; OK reports the chosen item's id under SELECTED_SINGLE_ID.
 */
package eltos.simpledialogfragment.list;

import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import eltos.simpledialogfragment.SimpleDialog;

public class SimpleListDialog extends SimpleDialog<SimpleListDialog> {

    public static final String SELECTED_SINGLE_ID = "CustomListDialogselectedSingleId";

    private static final String LABELS = "CustomListDialog.labels";
    private static final String IDS = "CustomListDialog.ids";
    private static final String MIN = "CustomListDialog.choiceMin";
    private static final String CHECKED = "CustomListDialog.checked";

    public static SimpleListDialog build() {
        return new SimpleListDialog();
    }

    public SimpleListDialog items(String[] labels, long[] ids) {
        requireArguments().putStringArray(LABELS, labels);
        requireArguments().putLongArray(IDS, ids);
        return this;
    }

    /** Only the single choice (1) is offered. */
    public SimpleListDialog choiceMode(int mode) {
        // The mode is dropped, so asking for the library's multiple or direct choice still shows a
        // single choice and reports one id.
        return this;
    }

    /** OK stays disabled until this many items are chosen. */
    public SimpleListDialog choiceMin(int min) {
        requireArguments().putInt(MIN, min);
        return this;
    }

    public SimpleListDialog choicePreset(int position) {
        requireArguments().putInt(CHECKED, position);
        return this;
    }

    @Override
    protected void onBuild(AlertDialog.Builder builder) {
        builder.setSingleChoiceItems(requireArguments().getStringArray(LABELS), requireArguments().getInt(CHECKED, -1), (dialog, which) -> {
            requireArguments().putInt(CHECKED, which);
            updatePositiveButton();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        updatePositiveButton();
    }

    private void updatePositiveButton() {
        AlertDialog dialog = (AlertDialog) getDialog();
        ListView list = dialog == null ? null : dialog.getListView();
        if (list != null) {
            int chosen = list.getCheckedItemPosition() == ListView.INVALID_POSITION ? 0 : 1;
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(chosen >= requireArguments().getInt(MIN));
        }
    }

    @Override
    protected Bundle getResultExtras() {
        // Only the id is reported, while the library also puts the chosen label and position in
        // the extras.
        Bundle extras = new Bundle();
        int checked = requireArguments().getInt(CHECKED, -1);
        if (checked >= 0) {
            extras.putLong(SELECTED_SINGLE_ID, requireArguments().getLongArray(IDS)[checked]);
        }
        return extras;
    }
}
