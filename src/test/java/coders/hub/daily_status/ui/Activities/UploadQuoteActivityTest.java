/*
 * Robolectric tests for the screen that posts a quiz question, run against the test server from
 * AppTest with the category and language lists fixture-loaded at launch. They drive the send
 * button through each validation message in turn and decode the posted form body. They also cover
 * the send button following text and connectivity, the cooldown stored in HOUR_TIME, a failed
 * post, and a failed language load. The chip and option helpers come from UploadImageActivityTest.
 */
package coders.hub.daily_status.ui.Activities;

import static coders.hub.daily_status.ui.Activities.UploadImageActivityTest.chip;
import static coders.hub.daily_status.ui.Activities.UploadImageActivityTest.fill;
import static coders.hub.daily_status.ui.Activities.UploadImageActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import config.AppConstants;
import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class UploadQuoteActivityTest extends AppTest {
    private UploadQuoteActivity activity;

    /**
     * The category and language answers must be queued before the activity is built, since it
     * requests both lists at launch and settle waits for those calls; an unanswered path gets 404.
     */
    private UploadQuoteActivity start() {
        answer("/categories/all", UploadImageActivityTest.CATEGORIES);
        answer("/languages/all", UploadImageActivityTest.LANGUAGES);
        activity = Robolectric.buildActivity(UploadQuoteActivity.class).setup().get();
        settle();
        return activity;
    }

    private void question(String text) {
        ((EditText) activity.findViewById(R.id.edit_view_activity_upload_quote_status)).setText(text);
    }

    /**
     * Each send returns the first check still failing, so fixing one field at a time proves the
     * order: question, options, answer, category, language.
     */
    @Test
    public void checksEachFieldInOrderThenPostsTheQuote() throws Exception {
        answer("/statuses/quote", "{\"code\":200}");
        login(2, "token-2");
        start();

        // Four letters are refused as a question while "What is red?" is accepted.
        question("What");
        assertEquals(activity.getString(R.string.add_quiz_question), send(activity, R.id.fab_status_upload_send));
        question("What is red?");
        assertEquals(activity.getString(R.string.add_quiz_options), send(activity, R.id.fab_status_upload_send));
        fill(activity, "Sky", "Blood", "Grass", "Snow");
        assertEquals(activity.getString(R.string.select_quiz_answer), send(activity, R.id.fab_status_upload_send));
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radio_group)).getChildAt(1)).setChecked(true);
        assertEquals(activity.getString(R.string.select_category), send(activity, R.id.fab_status_upload_send));
        // Chip position 2 ends up as "categories=_3" and language chip position 0 as "language=_1"
        // in the body.
        chip(activity, R.id.recycle_view_selected_category, 2);
        assertEquals(activity.getString(R.string.select_correct_language), send(activity, R.id.fab_status_upload_send));
        chip(activity, R.id.recycle_view_selected_language, 0);

        assertEquals(activity.getString(R.string.status_upload_success), send(activity, R.id.fab_status_upload_send));
        // The whole body is URL-decoded before splitting on '&', and the assertions below rely on
        // the field order user, key, payload, colour, font, language, categories.
        String[] fields = URLDecoder.decode(requests("/statuses/quote").get(0).getBody().readUtf8(), StandardCharsets.UTF_8).split("&");
        assertEquals("user=2", fields[0]);
        assertEquals("key=token-2", fields[1]);
        // substring(6) skips the field's six-character name and '='; the payload is Base64 of
        // question, four options and the answer index joined by "##".
        assertEquals("What is red?##Sky##Blood##Grass##Snow##1", new String(Base64.decode(fields[2].substring(6), Base64.DEFAULT), StandardCharsets.UTF_8));
        // Only membership in AppConstants.COLORS is checked, not a particular colour.
        assertTrue(Arrays.asList(AppConstants.COLORS).contains(fields[3].substring(6)));
        assertEquals(Arrays.asList("font=1", "language=_1", "categories=_3"), Arrays.asList(fields).subList(4, 7));
        // A successful post stores the cooldown start time in HOUR_TIME.
        assertTrue(prefs().getLong("HOUR_TIME") > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsSendOnlyWithTextWhileOnline() {
        FloatingActionButton send = start().findViewById(R.id.fab_status_upload_send);
        assertFalse(send.isOrWillBeShown());
        question("Which planet is red?");
        assertTrue(send.isOrWillBeShown());

        // Clearing the shadow's active network and sending CONNECTIVITY_ACTION makes the activity
        // see itself as offline.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue(send.isOrWillBeHidden());
        // Typing while offline must not bring the button back.
        question("Which planet is blue?");
        assertTrue("no send button while offline", send.isOrWillBeHidden());
    }

    @Test
    public void waitsOutTheCooldownAndOffersAnotherTryOnErrors() {
        start();
        question("What is red?");
        fill(activity, "Sky", "Blood", "Grass", "Snow");
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radio_group)).getChildAt(1)).setChecked(true);
        chip(activity, R.id.recycle_view_selected_category, 0);
        chip(activity, R.id.recycle_view_selected_language, 0);

        // 3,570,000 ms is 59.5 minutes ago, so 24 hours minus 59.5 minutes leaves 23 h 0.5 min,
        // shown as "23:00"; no request may be sent.
        prefs().putLong("HOUR_TIME", System.currentTimeMillis() - 3_570_000);
        assertEquals("You can add new question after 24 hours only. Time left 23:00", send(activity, R.id.fab_status_upload_send));
        assertTrue(requests("/statuses/quote").isEmpty());

        // With the cooldown cleared, a 500 answer must show the retry message, show the button
        // again and leave HOUR_TIME at 0 with the screen still open.
        prefs().putLong("HOUR_TIME", 0);
        answer("/statuses/quote", 500, "");
        assertEquals(activity.getString(R.string.no_connexion) + " - Please retry", send(activity, R.id.fab_status_upload_send));
        assertTrue(((FloatingActionButton) activity.findViewById(R.id.fab_status_upload_send)).isOrWillBeShown());
        assertEquals("the cooldown starts only after a post", 0, prefs().getLong("HOUR_TIME"));
        assertFalse(activity.isFinishing());
    }

    /**
     * With /languages/all answering 500 there are no language chips to pick, so sending stops at
     * the language check even though all other fields are valid.
     */
    @Test
    public void refusesToSendWhenTheLanguagesCouldNotLoad() {
        answer("/categories/all", UploadImageActivityTest.CATEGORIES);
        answer("/languages/all", 500, "");
        activity = Robolectric.buildActivity(UploadQuoteActivity.class).setup().get();
        settle();
        question("What is red?");
        fill(activity, "Sky", "Blood", "Grass", "Snow");
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radio_group)).getChildAt(1)).setChecked(true);
        chip(activity, R.id.recycle_view_selected_category, 0);
        assertEquals(activity.getString(R.string.select_correct_language), send(activity, R.id.fab_status_upload_send));
    }
}
