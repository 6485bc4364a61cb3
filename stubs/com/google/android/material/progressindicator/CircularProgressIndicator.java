/*
 * Stand-in for Material's CircularProgressIndicator (material 1.3+, whose resources need
 * ConstraintLayout 2 attributes that Debian's aapt cannot take with the served 1.x layout): an
 * indeterminate ProgressBar under the same name.
 */
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircularProgressIndicator extends ProgressBar {

    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always spins, whatever the layout sets, unlike Material's indicator.
        setIndeterminate(true);
    }
}
