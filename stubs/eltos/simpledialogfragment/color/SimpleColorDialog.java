/*
 * Stand-in for SimpleDialogFragments' colour dialog (eltos.simpledialogfragment.color, not
 * served): a palette of round swatches, the chosen one ringed, and with allowCustom a field for a
 * custom "#RRGGBB"; OK reports the colour under COLOR.
 */
package eltos.simpledialogfragment.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import eltos.simpledialogfragment.SimpleDialog;

public class SimpleColorDialog extends SimpleDialog<SimpleColorDialog> {

    public static final String COLOR = "SimpleColorDialog.color";

    private static final String COLORS = "SimpleColorDialog.colors";
    private static final String CUSTOM = "SimpleColorDialog.custom";
    private static final String OUTLINE = "SimpleColorDialog.outline";

    public static SimpleColorDialog build() {
        return new SimpleColorDialog();
    }

    public SimpleColorDialog colors(Context context, int colorArrayResId) {
        requireArguments().putIntArray(COLORS, context.getResources().getIntArray(colorArrayResId));
        return this;
    }

    public SimpleColorDialog colorPreset(int color) {
        requireArguments().putInt(COLOR, color);
        return this;
    }

    public SimpleColorDialog allowCustom(boolean allow) {
        requireArguments().putBoolean(CUSTOM, allow);
        return this;
    }

    public SimpleColorDialog showOutline(int color) {
        requireArguments().putInt(OUTLINE, color);
        return this;
    }

    @Override
    protected void onBuild(AlertDialog.Builder builder) {
        Context context = requireContext();
        int size = Math.round(40 * context.getResources().getDisplayMetrics().density);
        int[] colors = requireArguments().getIntArray(COLORS);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(size / 2, size / 4, size / 2, 0);
        View[] cells = new View[colors.length];
        // A custom colour is typed into this hex field, where the library's allowCustom opens a
        // colour-wheel picker instead.
        EditText custom = new EditText(context);
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % 5 == 0) {
                row = new LinearLayout(context);
                content.addView(row);
            }
            int color = colors[i];
            cells[i] = new View(context);
            cells[i].setContentDescription(String.format("#%06X", 0xFFFFFF & color));
            cells[i].setOnClickListener(v -> {
                requireArguments().putInt(COLOR, color);
                custom.setText(v.getContentDescription());
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            row.addView(cells[i], params);
        }
        // The field shows the chosen colour; a valid one typed there is chosen too.
        custom.setHint("#RRGGBB");
        custom.setVisibility(requireArguments().getBoolean(CUSTOM) ? View.VISIBLE : View.GONE);
        custom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().matches("#[0-9a-fA-F]{6}")) {
                    requireArguments().putInt(COLOR, Color.parseColor(s.toString()));
                }
                markChosen(cells, colors);
            }
        });
        custom.setText(String.format("#%06X", 0xFFFFFF & requireArguments().getInt(COLOR)));
        content.addView(custom);
        builder.setView(content);
    }

    /** Rings the chosen swatch; each is outlined in the outline colour, when one is given. */
    private void markChosen(View[] cells, int[] colors) {
        float density = requireContext().getResources().getDisplayMetrics().density;
        for (int i = 0; i < cells.length; i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(colors[i]);
            boolean chosen = (colors[i] | 0xFF000000) == (requireArguments().getInt(COLOR) | 0xFF000000);
            if (chosen || requireArguments().containsKey(OUTLINE)) {
                circle.setStroke(Math.round((chosen ? 4 : 1) * density), requireArguments().getInt(OUTLINE, Color.GRAY));
            }
            cells[i].setBackground(circle);
        }
    }

    @Override
    protected Bundle getResultExtras() {
        Bundle extras = new Bundle();
        extras.putInt(COLOR, requireArguments().getInt(COLOR));
        return extras;
    }
}
