// Stand-in for SimpleArcLoader, which is not served here: a loading indicator usable in layouts,
// drawn as Android's own indeterminate progress bar.
package com.leo.simplearcloader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SimpleArcLoader extends ProgressBar {
    public SimpleArcLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
