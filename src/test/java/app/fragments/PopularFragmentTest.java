/*
 * Tests the popular page, index 1 of MainActivity's pager, which lists posts ordered by downloads.
 * It covers the first load, paging on scroll, an ad after every fourth post, the error layout with
 * retry, and a refresh that restarts from page 0.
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
public class PopularFragmentTest extends AppTest {
    private MainActivity activity;

    private RecyclerView show() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(1);
        settle();
        return activity.findViewById(R.id.recycler_view_popular_fragment);
    }

    @Test
    public void loadsMostDownloadedPostsWhenFirstShown() {
        answer("/posts?page=0&order=downloads&language=", posts(1, 5, "image"));
        answer("/posts?page=1&order=downloads&language=", posts(6, 2, "image"));

        RecyclerView list = show();

        // Index 0 is the home feed's own request, so the popular page's first request is at index
        // 1.
        assertEquals("/posts?page=0&order=downloads&language=", requests("/posts").get(1).getPath());
        // Five images with an ad after the fourth, preceded by the leading 0.
        assertEquals("0333363", types(list));
        list.scrollBy(0, 100_000);
        settle();
        // Page 1 adds two images to the one after the ad: three in a row, and no new ad since
        // fewer than four follow it.
        assertEquals("033336333", types(list));
        assertEquals("/posts?page=1&order=downloads&language=", requests("/posts").get(2).getPath());

        answer("/posts?page=2&order=downloads&language=", 500, "");
        list.scrollBy(0, 100_000);
        settle();
        assertEquals("a page that fails hides the indicator", View.GONE, page(activity, PopularFragment.class).findViewById(R.id.relative_layout_load_more).getVisibility());
    }

    @Test
    public void loadsWhenTheMainScreenOpensOnIt() {
        answer("/posts?page=0&order=downloads&language=", posts(1, 1, "quote"));
        activity = openOn(1);
        // One quote post gives a single 5 after the leading 0.
        assertEquals("05", types(activity.findViewById(R.id.recycler_view_popular_fragment)));
    }

    @Test
    public void showsTheErrorLayoutAndRetries() {
        answer("/posts?page=0&order=downloads&language=", 500, "");
        RecyclerView list = show();
        assertEquals(View.VISIBLE, page(activity, PopularFragment.class).findViewById(R.id.linear_layout_page_error).getVisibility());
        // The list itself is hidden while the error layout shows.
        assertEquals(View.GONE, list.getVisibility());

        answer("/posts?page=0&order=downloads&language=", posts(1, 1, "quote"));
        page(activity, PopularFragment.class).findViewById(R.id.button_try_again).performClick();
        settle();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("05", types(list));

        pull(activity.findViewById(R.id.swipe_refreshl_popular_fragment));
        settle();
        // Index 3 comes after the home request (0), the failed load (1) and the retry (2), and it
        // asks for page 0 again.
        assertEquals("a refresh starts again from the first page", "/posts?page=0&order=downloads&language=", requests("/posts").get(3).getPath());
    }
}
