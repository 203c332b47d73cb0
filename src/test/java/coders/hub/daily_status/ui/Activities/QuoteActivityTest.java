/*
 * Tests QuoteActivity opened on quote post 1 by user 4. It shows the quiz text and options, asks
 * the server about the author, and loads related posts. Logged-out answers go to login, and right
 * and wrong answers are recorded through different endpoints within a daily attempt limit. It also
 * follows and unfollows the author, hides reported posts and opens the author's profile. start()
 * builds a fresh activity each time it is called, which the report test relies on.
 */
package coders.hub.daily_status.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.AppConstants;
import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class QuoteActivityTest extends AppTest {
    /**
     * The author info marks the user trusted and not yet followed, which drives the verified badge
     * and the Follow label.
     */
    private static final String USER_INFO = "{\"code\":200,\"values\":[{\"name\":\"trusted\",\"value\":\"true\"},{\"name\":\"follow\",\"value\":\"false\"}]}";
    private QuoteActivity activity;

    private QuoteActivity start() {
        // The launching intent carries post 1, whose author 4 appears in the later info, follow
        // and profile checks.
        activity = Robolectric.buildActivity(QuoteActivity.class, opened(post(1, "quote", 4))).setup().get();
        settle();
        return activity;
    }

    private static String today() {
        // The attempt counter key is today's date as dd-MM-yyyy plus _view. Each day gets a
        // different key, so a new day starts from an empty count.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()) + "_view";
    }

    static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void showsTheDecodedQuizAuthorAndRelatedPosts() {
        answer("/users/info", USER_INFO);
        answer("/statuses", posts(10, 5, "image"));
        start();

        assertEquals("Q", ((TextView) activity.findViewById(R.id.text_view_quote_status_activity_quote)).getText().toString());
        assertEquals("C. C", ((TextView) activity.findViewById(R.id.option3)).getText().toString());
        // With nobody logged in, the request carries me=-1 next to the author's id 4.
        assertEquals("/users/info?user=4&me=-1", requests("/users/info").get(0).getPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.image_view_status_verified).getVisibility());
        assertEquals("Follow", ((Button) activity.findViewById(R.id.button_follow_user_activity)).getText().toString());
        // Five related images, with the 6 after the fourth.
        assertEquals("333363", types(activity.findViewById(R.id.recycler_view_status_load_more)));
    }

    @Test
    public void loggedOutAnswersOpenTheLogin() {
        start().findViewById(R.id.option1).performClick();

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No view is recorded when the answer is routed to login.
        assertTrue(requests("/statuses/view").isEmpty());
    }

    @Test
    public void rightAnswersRecordAViewAndWrongOnesAShare() throws Exception {
        login(2, "token-2");
        answer("/statuses/view", "13");
        answer("/statuses/share", "4");
        start();

        // Option 3 wins and posts the id, user and key to /statuses/view.
        activity.findViewById(R.id.option3).performClick();
        settle();
        assertEquals(activity.getString(R.string.winner_alert), dialogMessage());
        assertEquals("id=1&user=2&key=token-2", requests("/statuses/view").get(0).getBody().readUtf8());

        // Option 1 loses, and the same form body goes to /statuses/share instead.
        activity.findViewById(R.id.option1).performClick();
        settle();
        assertEquals(activity.getString(R.string.looser_alert), dialogMessage());
        assertEquals("id=1&user=2&key=token-2", requests("/statuses/share").get(0).getBody().readUtf8());
        // Both answers count against today's attempts, right or wrong, giving 2.
        assertEquals(2, prefs().getInt(today()));
    }

    @Test
    public void refusesAnswersPastTheDailyLimit() {
        login(2, "token-2");
        // Starting the counter at the limit means even the first answer is refused.
        prefs().putInt(today(), AppConstants.DAILY_ATTEMPTS_LIMIT);
        start().findViewById(R.id.option3).performClick();
        settle();

        assertEquals(activity.getString(R.string.total_attempts_exusted), ShadowToast.getTextOfLatestToast());
        assertTrue(requests("/statuses/view").isEmpty());
    }

    @Test
    public void followsAndUnfollowsTheAuthor() throws Exception {
        login(2, "token-2");
        // Two queued answers: code 200 for the follow, then 202 for the unfollow.
        answer("/users/follow", "{\"code\":200}", "{\"code\":202}");
        Button follow = start().findViewById(R.id.button_follow_user_activity);
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        settle();
        assertEquals("UnFollow", follow.getText().toString());
        // The form names the author as user and the logged-in account as follower.
        assertEquals("user=4&follower=2&key=token-2", requests("/users/follow").get(0).getBody().readUtf8());

        follow.performClick();
        settle();
        assertEquals("Follow", follow.getText().toString());
    }

    @Test
    public void reportHidesThePostFromLaterLists() {
        answer("/statuses", posts(1, 2, "quote"));
        start().findViewById(R.id.report).performClick();
        assertEquals(activity.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());

        // A second start loads the same two related posts, but post 1, just reported, is left out.
        RecyclerView related = start().findViewById(R.id.recycler_view_status_load_more);
        assertEquals(1, related.getAdapter().getItemCount());
    }

    @Test
    public void opensTheAuthorsProfile() {
        start().findViewById(R.id.relative_layout_dialog_top).performClick();

        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the author's id and name, and UserActivity then shows that
        // name.
        assertEquals(4, profile.getExtras().getInt("id"));
        assertEquals("User 4", profile.getStringExtra("name"));

        UserActivity shown = Robolectric.buildActivity(UserActivity.class, profile).setup().get();
        assertEquals("User 4", ((TextView) shown.findViewById(R.id.text_view_user_name)).getText().toString());
    }
}
