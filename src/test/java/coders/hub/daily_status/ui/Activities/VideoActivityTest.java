/*
 * Robolectric tests for the detail screen of video and image quiz posts, opened from a tapped feed
 * row through AppTest.opened. One test checks playback source, options, follow state, the
 * more-posts list and the fullscreen hand-off. The other answers an image quiz and checks each
 * alert with the request it posts.
 */
package coders.hub.daily_status.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.potyvideo.library.AndExoPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest extends AppTest {
    /**
     * Inserts an "original" media URL into the fixture post by replacing its single "review" key.
     */
    private static final String VIDEO = post(3, "video", 4).replace("\"review\"", "\"original\":\"http://127.0.0.1/v.mp4\",\"review\"");

    @Test
    public void playsAVideoQuizAndOpensItFullScreen() {
        // The user info values make the follow button read "UnFollow" and keep the verified badge
        // hidden.
        answer("/users/info", "{\"code\":200,\"values\":[{\"name\":\"trusted\",\"value\":\"false\"},{\"name\":\"follow\",\"value\":\"true\"}]}");
        // Two video posts from /statuses make the more-posts list read "22", one video view type
        // per row.
        answer("/statuses", posts(10, 2, "video"));
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, opened(VIDEO)).setup().get();
        settle();

        assertEquals("http://127.0.0.1/v.mp4", ((AndExoPlayerView) activity.findViewById(R.id.video_view)).getSource());
        // The thumbnail layout is hidden for a video post and shown for an image post.
        assertEquals(View.GONE, activity.findViewById(R.id.relative_layout_activity_video_thum).getVisibility());
        // Options come from the fixture description "A##B##C##D##2", so option 4 reads "D. D".
        assertEquals("D. D", ((TextView) activity.findViewById(R.id.option4)).getText().toString());
        assertEquals("UnFollow", ((Button) activity.findViewById(R.id.button_follow_user_activity)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.image_view_status_verified).getVisibility());
        assertEquals("22", types(activity.findViewById(R.id.recycler_view_status_load_more)));

        // The fullscreen control starts FullscreenActivity with the URL in the "url" extra;
        // building that activity from the same intent must play the same source.
        activity.findViewById(R.id.exo_enter_fullscreen).performClick();
        Intent fullscreen = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/v.mp4", fullscreen.getStringExtra("url"));
        FullscreenActivity player = Robolectric.buildActivity(FullscreenActivity.class, fullscreen).setup().get();
        assertEquals("http://127.0.0.1/v.mp4", ((AndExoPlayerView) player.findViewById(R.id.video_view)).getSource());
    }

    /**
     * The fixture description's answer index 2 makes the third option the right one and the second
     * a wrong one.
     */
    @Test
    public void answersAnImageQuizFromItsDescription() throws Exception {
        login(2, "token-2");
        answer("/statuses/view", "8");
        answer("/statuses/share", "2");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, opened(post(5, "image", 4))).setup().get();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_layout_activity_video_thum).getVisibility());
        assertEquals("A. A", ((TextView) activity.findViewById(R.id.option1)).getText().toString());

        activity.findViewById(R.id.option3).performClick();
        settle();
        assertEquals(activity.getString(R.string.winner_alert), QuoteActivityTest.dialogMessage());
        // A right answer posts id, user and key to /statuses/view.
        assertEquals("id=5&user=2&key=token-2", requests("/statuses/view").get(0).getBody().readUtf8());

        activity.findViewById(R.id.option2).performClick();
        settle();
        assertEquals(activity.getString(R.string.looser_alert), QuoteActivityTest.dialogMessage());
        // A wrong answer posts the same fields to /statuses/share.
        assertEquals("id=5&user=2&key=token-2", requests("/statuses/share").get(0).getBody().readUtf8());
    }
}
