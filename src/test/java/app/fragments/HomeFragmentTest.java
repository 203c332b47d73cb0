/*
 * Tests the home feed, the page MainActivity shows first. Highlights and a topics row come before
 * the posts, and topics are capped with a final "more" entry. Reported posts are hidden, and ads
 * are spaced by post count across pages. Paging, refresh, retry and offline failure are also
 * covered. start() builds the activity and returns the feed list.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import coders.hub.daily_status.ui.Activities.LoginActivity;
import coders.hub.daily_status.ui.Activities.MainActivity;
import config.AppConstants;
import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTest {
    private MainActivity activity;

    private RecyclerView start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity.findViewById(R.id.recycler_view_status_fragment);
    }

    @Test
    public void showsHighlightsTopicsThenPosts() {
        answer("/highlights/all", "[{\"title\":\"Day\"}]");
        answer("/categories/all", "[{\"id\":1,\"title\":\"Science\"}]");
        answer("/posts", "[" + post(1, "video", 1) + "," + post(2, "image", 1) + "," + post(3, "quote", 1) + "]");

        RecyclerView list = start();

        // The string holds highlights, then topics, then one character each for the video, image
        // and quote posts, in the order served.
        assertEquals("81235", types(list));
        // The first page is 0, and the feed orders by creation.
        assertEquals("/posts?page=0&order=created&language=", requests("/posts").get(0).getPath());
    }

    @Test
    public void keepsTenTopicsAndMarksTheRest() {
        StringBuilder topics = new StringBuilder("[");
        for (int i = 1; i <= 12; i++) {
            topics.append(i == 1 ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"T").append(i).append("\"}");
        }
        answer("/categories/all", topics.append("]").toString());
        answer("/posts", "[]");

        RecyclerView topicsRow = start().findViewById(R.id.recycler_view_item_categories);

        // Twelve topics become ten plus one more entry.
        assertEquals(11, topicsRow.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for rows not laid out, so scrolling and
        // settling come first.
        topicsRow.scrollToPosition(10);
        settle();
        TextView more = topicsRow.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.text_view_category_title);
        assertEquals(activity.getString(R.string.more), more.getText().toString());
    }

    @Test
    public void skipsHiddenPostsAndSpacesAdsAcrossPages() {
        // Three successive answers for /posts: six videos, three videos, then an empty page.
        answer("/posts", posts(1, 6, "video"), posts(7, 3, "video"), "[]");
        // After this report, the first page shows five of its six videos.
        AppConstants.report(Robolectric.buildActivity(LoginActivity.class).setup().get(), "Video_2");

        RecyclerView list = start();
        // The topics row, four videos, an ad, then the fifth video.
        assertEquals("1222262", types(list));

        list.scrollBy(0, 100_000);
        settle();
        // The three second-page videos continue the count from the fifth. That makes four posts
        // since the last ad, so the next 6 follows them.
        assertEquals("12222622226", types(list));
        assertEquals("/posts?page=1&order=created&language=", requests("/posts").get(1).getPath());

        list.scrollBy(0, 100_000);
        settle();
        list.scrollBy(0, 100_000);
        settle();
        // The third request returns [], after which a further scroll sends no fourth request.
        assertEquals("an empty page ends paging", 3, requests("/posts").size());
        assertEquals("/posts?page=2&order=created&language=", requests("/posts").get(2).getPath());
    }

    @Test
    public void hidesTheLoadMoreIndicatorWhenAPageFails() {
        answer("/posts?page=0&order=created&language=", posts(1, 6, "video"));
        answer("/posts?page=1&order=created&language=", 500, "");
        start().scrollBy(0, 100_000);
        settle();
        assertEquals(2, requests("/posts").size());
        // A failed next page hides the load-more indicator instead of leaving it visible.
        assertEquals(View.GONE, page(activity, HomeFragment.class).findViewById(R.id.relative_layout_load_more).getVisibility());
    }

    @Test
    public void showsTheErrorLayoutWhenOffline() throws Exception {
        // Shutting the test server down makes every request fail to connect.
        server.shutdown();
        start();
        View page = page(activity, HomeFragment.class);
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_page_error).getVisibility());
        // The refresh indicator is also cleared after the failure.
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_refreshl_status_fragment)).isRefreshing());
    }

    @Test
    public void refreshAndRetryLoadTheFeedAgain() {
        answer("/posts", posts(1, 2, "image"));
        RecyclerView list = start();
        assertEquals("133", types(list));

        pull(activity.findViewById(R.id.swipe_refreshl_status_fragment));
        settle();
        assertEquals("133", types(list));

        activity.findViewById(R.id.button_try_again).performClick();
        settle();
        assertEquals("133", types(list));
        // Start, pull and retry each reload both the feed and the highlights, giving three
        // requests of each.
        assertEquals(3, requests("/posts").size());
        assertEquals(3, requests("/highlights/all").size());
    }
}
