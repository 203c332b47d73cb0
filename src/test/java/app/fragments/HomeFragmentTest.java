package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import coders.hub.daily_status.ui.Activities.MainActivity;
import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTest {

    private RecyclerView start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity.findViewById(R.id.recycler_view_status_fragment);
    }

    private static String types(RecyclerView list) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.append(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    @Test
    public void showsHighlightsTopicsThenPosts() {
        answer("/highlights/all", "[{\"title\":\"Day\"}]");
        answer("/categories/all", "[{\"id\":1,\"title\":\"Science\"}]");
        answer("/posts", "[" + post(1, "video", 1) + "," + post(2, "image", 1) + "," + post(3, "quote", 1) + "]");

        RecyclerView list = start();

        assertEquals("81235", types(list));
        assertEquals("/posts?page=0&order=created&language=", requests("/posts").get(0).getPath());
    }
}
