/*
 * Drives the categories page of MainActivity against the test server's canned answers. A failed
 * load shows the error layout and hides the list, and the try-again button reloads it. A
 * pull-to-refresh that returns an empty list leaves the old rows in place. A second test opens the
 * main screen directly on this page.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import coders.hub.daily_status.ui.Activities.MainActivity;
import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class CategoriesFragmentTest extends AppTest {
    private static final String CATEGORIES = "[{\"id\":1,\"title\":\"A\"},{\"id\":2,\"title\":\"B\"},{\"id\":3,\"title\":\"C\"}]";

    @Test
    public void listsEveryCategoryAndRecoversFromErrors() {
        answer("/categories/all", 500, "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // One categories request exists right after the activity opens. The page's own load, the
        // retry and the refresh bring the total to the four checked at the end.
        assertEquals("nothing is asked before the page shows", 1, requests("/categories/all").size());

        ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(2);
        settle();
        View page = page(activity, CategoriesFragment.class);
        RecyclerView list = page.findViewById(R.id.recycler_view_categroies_fragment);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_page_error).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        answer("/categories/all", CATEGORIES);
        page.findViewById(R.id.button_try_again).performClick();
        settle();
        assertEquals(View.GONE, page.findViewById(R.id.linear_layout_page_error).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());

        answer("/categories/all", "[]");
        pull(page.findViewById(R.id.swipe_refreshl_categroies_fragment));
        settle();
        // The empty answer was requested, as the count below shows, but it does not clear the
        // three rows.
        assertEquals("an empty answer keeps the list", 3, list.getAdapter().getItemCount());
        assertEquals(4, requests("/categories/all").size());
    }

    @Test
    public void loadsWhenTheMainScreenOpensOnIt() {
        answer("/categories/all", CATEGORIES);
        // openOn(2) starts on this page, so its first load happens without any page change.
        View page = page(openOn(2), CategoriesFragment.class);
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.recycler_view_categroies_fragment)).getAdapter().getItemCount());
    }
}
