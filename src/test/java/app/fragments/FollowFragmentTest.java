/*
 * Tests the follow page, index 3 of MainActivity's pager. Logged out, it shows a login panel. Once
 * logged in, it loads the followed users and their posts, skips anyone marked blocked, and pages
 * on scroll. It shows the empty image or the error layout when there is nothing or a failure.
 * show() keeps the controller and page in fields, so a test can pause and resume the activity and
 * keep checking the same view.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import coders.hub.daily_status.ui.Activities.LoginActivity;
import coders.hub.daily_status.ui.Activities.MainActivity;
import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class FollowFragmentTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private View page;

    private View show() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        ((ViewPager) controller.get().findViewById(R.id.view_pager_main)).setCurrentItem(3);
        settle();
        page = page(controller.get(), FollowFragment.class);
        return page;
    }

    @Test
    public void loggedOutShowsTheLoginPanelThenLoadsAfterLogin() {
        show();
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_follow_fragment_me).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.relative_layout_follow_fragment).getVisibility());

        page.findViewById(R.id.button_login_nav_follow_fragment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // Logging in and then resuming the activity, instead of rebuilding it, is what makes the
        // page load. The logged-in id 2 then appears in both request paths.
        login(2, "token-2");
        answer("/users/following", "[{\"id\":1,\"name\":\"Asha\"}]");
        answer("/posts/follow", posts(1, 2, "quote"));
        controller.pause().resume();
        settle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.relative_layout_follow_fragment).getVisibility());
        assertEquals("/users/following?user=2", requests("/users/following").get(1).getPath());
        assertEquals("/posts/follow?page=0&language=&user=2", requests("/posts/follow").get(0).getPath());
        RecyclerView list = page.findViewById(R.id.recycle_view_follow_fragment);
        // The leading 7 is followed by one 5 per quote post.
        assertEquals("755", types(list));
    }

    @Test
    public void skipsBlockedUsersAndPages() {
        login(2, "token-2");
        // A BLOCKED_<id> entry set to "TRUE" in the shared preferences marks user 3 as blocked.
        prefs().putString("BLOCKED_3", "TRUE");
        answer("/users/following", "[{\"id\":1,\"name\":\"Asha\"},{\"id\":3,\"name\":\"Chloe\"}]");
        // The last argument to post() is the author, as the quote tests' user=4 shows, so post 2
        // belongs to blocked user 3.
        answer("/posts/follow?page=0&language=&user=2", "[" + post(1, "image", 1) + "," + post(2, "image", 3) + "," + post(3, "image", 1) + "]");
        answer("/posts/follow?page=1&language=&user=2", "[" + post(4, "image", 1) + "," + post(5, "image", 1) + "]");
        show();

        RecyclerView list = page.findViewById(R.id.recycle_view_follow_fragment);
        // Three page-0 posts minus user 3's leave two 3s, and the users row keeps only Asha.
        assertEquals("733", types(list));
        RecyclerView users = list.findViewById(R.id.recycle_view_follow_items);
        assertEquals(1, users.getAdapter().getItemCount());

        list.scrollBy(0, 100_000);
        settle();
        // Page 1 adds posts 4 and 5, making four 3s in a row, after which a 6 follows.
        assertEquals("733336", types(list));
    }

    @Test
    public void showsTheEmptyImageAndTheErrorLayout() {
        login(2, "token-2");
        answer("/users/following", "[]");
        answer("/posts/follow", "[]");
        show();
        // With no followed users and no posts, the empty image shows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView_empty_follow).getVisibility());

        answer("/posts/follow", 500, "");
        page.findViewById(R.id.button_try_again).performClick();
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.linear_layout_page_error).getVisibility());
        // A failed retry replaces the empty image with the error layout.
        assertEquals(View.GONE, page.findViewById(R.id.imageView_empty_follow).getVisibility());
    }
}
