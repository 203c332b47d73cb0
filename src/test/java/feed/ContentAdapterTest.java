/*
 * Robolectric tests for the feed adapter, binding fixture posts into a laid-out RecyclerView
 * hosted by a LoginActivity. They check the view type per kind, formatted counts, per-row quote
 * colours and favourites kept in FavoritesStore, including the favourites-only list. They also
 * check the screens a tap opens and deleting a post under review, with success and failure.
 */
package feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import model.StatusItem;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import coders.hub.daily_status.ui.Activities.LoginActivity;
import coders.hub.daily_status.ui.Activities.QuoteActivity;
import coders.hub.daily_status.ui.Activities.UserActivity;
import coders.hub.daily_status.ui.Activities.VideoActivity;
import daily.quiz.earn.money.R;
import storage.FavoritesStore;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class ContentAdapterTest extends AppTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own host activity.
     */
    private final Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    /**
     * Scrolling then settling makes the row bound; findViewHolderForAdapterPosition gives null for
     * a position that isn't laid out.
     */
    private View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The drawable resource id the icon was created from, read from the Robolectric shadow.
     */
    private static int icon(View button) {
        return shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
    }

    /**
     * Kinds map to view types video 2, image 3, quote 5, and an item given view type 6 is the ad
     * row, giving "2356".
     */
    @Test
    public void bindsEachKindWithItsCounts() {
        List<StatusItem> items = items("[" + post(1, "video", 1) + "," + post(2, "image", 1) + "," + post(3, "quote", 1) + "]");
        items.add(new StatusItem().setViewType(6));
        RecyclerView list = show(activity, new ContentAdapter(items, new ArrayList<>(), activity));

        assertEquals("2356", types(list));
        // The fixture's 1500 views show as "1.5K" while 999 downloads stay "999".
        assertEquals("1.5K", ((TextView) row(list, 0).findViewById(R.id.text_view_views_item_video)).getText().toString());
        assertEquals("999", ((TextView) row(list, 1).findViewById(R.id.text_view_downloads_item_image)).getText().toString());
        assertEquals("Q", ((TextView) row(list, 2).findViewById(R.id.text_view_item_quote_status)).getText().toString());
        assertEquals("the native ad is placed in the ad row", 1, ((ViewGroup) row(list, 3)).getChildCount());
    }

    @Test
    public void eachQuoteKeepsItsOwnColour() {
        // Changing only the second post's colour proves the background colour is set per row and
        // not shared.
        RecyclerView list = show(activity, new ContentAdapter(items("[" + post(1, "quote", 1) + "," + post(2, "quote", 1).replace("394957", "AA0000") + "]"), new ArrayList<>(), activity));
        assertEquals(Color.parseColor("#394957"), colour(row(list, 0)));
        assertEquals(Color.parseColor("#AA0000"), colour(row(list, 1)));
    }

    private static int colour(View row) {
        return ((GradientDrawable) row.findViewById(R.id.relative_layout_background_item_quote).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void formatsCounts() {
        // Pairs to read case by case: 1500 keeps one decimal as "1.5K", 12345 shows "12K", 999999
        // stays "999K" rather than rounding up, and Long.MIN_VALUE mirrors Long.MAX_VALUE with a
        // minus sign.
        long[] values = {0, 999, 1000, 1500, 2000, 12345, 999999, 1_000_000, -1500, Long.MAX_VALUE, Long.MIN_VALUE};
        String[] shown = {"0", "999", "1K", "1.5K", "2K", "12K", "999K", "1M", "-1.5K", "9.2E", "-9.2E"};
        for (int i = 0; i < values.length; i++) {
            assertEquals(shown[i], ContentAdapter.formatCount(values[i]));
        }
    }

    @Test
    public void togglesFavoritesInTheStore() {
        RecyclerView list = show(activity, new ContentAdapter(items("[" + post(1, "image", 1) + "]"), new ArrayList<>(), activity));
        FavoritesStore store = new FavoritesStore(activity);
        View button = row(list, 0).findViewById(R.id.image_view_fav_item_image);
        // The store gives null before anything was favourited, but an empty list once the last
        // favourite is removed.
        assertNull(store.getFavorites());

        button.performClick();
        assertEquals(1, (int) store.getFavorites().get(0).getId());
        assertEquals(R.drawable.ic_favorite_black, icon(button));

        button.performClick();
        assertTrue(store.getFavorites().isEmpty());
        assertEquals(R.drawable.ic_favorite_border, icon(button));
    }

    @Test
    public void favoritesOnlyListDropsTheUnfavoritedRow() {
        // The four-argument constructor with true lists favourites only; the store is preloaded
        // with the same two posts so both rows start favourited.
        List<StatusItem> items = items(posts(1, 2, "video"));
        new FavoritesStore(activity).setFavorites(items(posts(1, 2, "video")));
        RecyclerView list = show(activity, new ContentAdapter(items, null, activity, true));
        assertEquals(R.drawable.ic_favorite_black, icon(row(list, 0).findViewById(R.id.image_view_fav_item_video)));

        row(list, 0).findViewById(R.id.image_view_fav_item_video).performClick();
        settle();

        // Unfavouriting removes the row from the adapter and the post from the store, leaving only
        // id 2.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(2, (int) new FavoritesStore(activity).getFavorites().get(0).getId());
    }

    @Test
    public void tapsOpenTheDetailScreens() {
        // A quote tap opens QuoteActivity and passes id, userid, the encoded title and the colour
        // without '#'.
        Intent quote = opened(post(3, "quote", 4));
        assertEquals(QuoteActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals(3, quote.getExtras().getInt("id"));
        assertEquals(4, quote.getExtras().getInt("userid"));
        assertEquals("USMjQSMjQiMjQyMjRCMjMg==", quote.getStringExtra("title"));
        assertEquals("394957", quote.getStringExtra("color"));

        // Image and video posts both open VideoActivity, with the kind and raw description passed
        // as extras.
        Intent image = opened(post(5, "image", 1));
        assertEquals(VideoActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("image", image.getStringExtra("kind"));
        assertEquals("A##B##C##D##2", image.getStringExtra("description"));
        assertEquals(VideoActivity.class.getName(), opened(post(6, "video", 1)).getComponent().getClassName());
    }

    @Test
    public void deletesAPostUnderReview() throws Exception {
        login(7, "token-7");
        answer("/statuses/delete", "{\"code\":200}");
        // The logged-in user (7) owns the post, and only "review" is switched to true, which shows
        // the delete control.
        RecyclerView list = show(activity, new ContentAdapter(items("[" + post(9, "quote", 7).replace("\"review\":false", "\"review\":true") + "]"), new ArrayList<>(), activity));
        View delete = row(list, 0).findViewById(R.id.relative_layout_item_post_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // takeRequest gives the first request the server received, here the delete confirmed in
        // the dialog.
        RecordedRequest request = server.takeRequest();
        assertEquals("id=9&user=7&key=token-7", request.getBody().readUtf8());
        // After a delete, the owner's profile opens and the host finishes.
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(7, profile.getExtras().getInt("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saysSoWhenDeletingFails() {
        // No user is logged in here; a 403 answer must leave the host open and show the failure
        // toast.
        answer("/statuses/delete", 403, "{\"code\":403}");
        RecyclerView list = show(activity, new ContentAdapter(items("[" + post(9, "video", 7).replace("\"review\":false", "\"review\":true") + "]"), new ArrayList<>(), activity));

        row(list, 0).findViewById(R.id.relative_layout_item_post_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals(activity.getString(R.string.post_delete_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
