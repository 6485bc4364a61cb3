/*
 * Stand-in for SimpleDialogFragments (eltos.simpledialogfragment, not served): the base of the
 * colour and list dialogs. The chained setters keep their values in the fragment's arguments; the
 * dialog is an AlertDialog, and its buttons hand the result to the listener, the fragment it was
 * shown from or else the activity.
 */
package eltos.simpledialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class SimpleDialog<This extends SimpleDialog<This>> extends DialogFragment {

    public interface OnDialogResultListener {
        boolean onResult(String dialogTag, int which, Bundle extras);
    }

    private static final String TITLE = "SimpleDialog.title";
    private static final String POSITIVE = "SimpleDialog.pos";
    private static final String THEME = "SimpleDialog.theme";

    public SimpleDialog() {
        setArguments(new Bundle());
    }

    @SuppressWarnings("unchecked")
    public This title(int titleResId) {
        requireArguments().putInt(TITLE, titleResId);
        return (This) this;
    }

    @SuppressWarnings("unchecked")
    public This pos(int textResId) {
        requireArguments().putInt(POSITIVE, textResId);
        return (This) this;
    }

    @SuppressWarnings("unchecked")
    public This theme(int themeResId) {
        requireArguments().putInt(THEME, themeResId);
        return (This) this;
    }

    /** Shown from a fragment, which then gets the result. */
    public void show(Fragment fragment) {
        show(fragment.getChildFragmentManager(), getClass().getSimpleName());
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    /** Puts the dialog's content into the builder. */
    protected void onBuild(AlertDialog.Builder builder) {
    }

    /** The extras the positive button reports. */
    protected Bundle getResultExtras() {
        return new Bundle();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), args.getInt(THEME));
        if (args.getInt(TITLE) != 0) {
            builder.setTitle(args.getInt(TITLE));
        }
        onBuild(builder);
        builder.setPositiveButton(args.getInt(POSITIVE, android.R.string.ok), (dialog, which) -> callResultListener(which, getResultExtras()));
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> callResultListener(which, new Bundle()));
        return builder.create();
    }

    protected boolean callResultListener(int which, Bundle extras) {
        Object listener = getParentFragment() != null ? getParentFragment() : getActivity();
        return listener instanceof OnDialogResultListener
                && ((OnDialogResultListener) listener).onResult(getTag(), which, extras);
    }
}
