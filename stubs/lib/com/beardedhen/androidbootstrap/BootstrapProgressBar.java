// Stand-in for com.beardedhen.androidbootstrap.BootstrapProgressBar (AndroidBootstrap), not served
// by Maven Central: only the members that the app calls. A determinate horizontal progress bar
// (0..100).
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class BootstrapProgressBar extends ProgressBar {

    public BootstrapProgressBar(Context context) {
        this(context, null);
    }

    public BootstrapProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }
}
