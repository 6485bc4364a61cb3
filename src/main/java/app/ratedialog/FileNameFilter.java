package app.ratedialog;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for the save-folder name field.
 */
public class FileNameFilter implements InputFilter {
    private final SettingsFragment settingsFragment;

    // Drops the last typed character when it is not allowed in a folder name
    @Override // android.text.InputFilter
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the input unchanged. Empty input passes, and only the final
        // character is checked.
        if (source.length() < 1 || "?:\"*|/\\<>".indexOf(source.charAt(source.length() - 1)) <= -1) {
            return null;
        }
        return source.subSequence(0, source.length() - 1);
    }

    public FileNameFilter(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }
}
