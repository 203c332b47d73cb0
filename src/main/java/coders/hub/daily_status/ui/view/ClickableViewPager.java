/*
 * A ViewPager with only the two-argument constructor, so it can be inflated from layout XML; it
 * adds no behavior of its own.
 */
package coders.hub.daily_status.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the highlights row.
 */
public class ClickableViewPager extends ViewPager {
    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
