/*
 * Gives the dialog result callback two local names. Both interfaces add nothing to
 * SimpleDialog.OnDialogResultListener, so a screen implementing either one receives the same
 * onResult calls.
 */
package dialog;

import eltos.simpledialogfragment.SimpleDialog;

/**
 * The result listener of the eltos dialogs (SimpleDialog.OnDialogResultListener), under the names
 * the screens implement: onResult(dialogTag, which, extras) gets each button's result.
 */
public class ResultDialog {

    public interface OnResultListener extends SimpleDialog.OnDialogResultListener {
    }

    public interface OnDialogResultListener extends SimpleDialog.OnDialogResultListener {
    }
}
