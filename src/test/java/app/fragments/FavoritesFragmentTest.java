/*
 * Checks the favourites page, index 4 of MainActivity's pager, against what FavoritesStore has
 * saved. Stored posts appear with a leading row and an ad row. An empty store shows the empty
 * image instead of the list.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import model.StatusItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import coders.hub.daily_status.ui.Activities.MainActivity;
import daily.quiz.earn.money.R;
import storage.FavoritesStore;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest extends AppTest {

    /**
     * Callers write favourites before calling this, so they are already in storage when the page
     * first loads.
     */
    private View show() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        ((ViewPager) activity.findViewById(R.id.view_pager_main)).setCurrentItem(4);
        settle();
        return page(activity, FavoritesFragment.class);
    }

    @Test
    public void showsStoredFavoritesWithHeaderAndAds() {
        // Parsing with the same TypeToken that FavoritesStore uses gives the exact list type it
        // stores.
        List<StatusItem> stored = new Gson().fromJson(posts(1, 5, "quote"), new TypeToken<List<StatusItem>>() {
        }.getType());
        new FavoritesStore(RuntimeEnvironment.getApplication()).setFavorites(stored);

        View page = show();

        assertEquals(View.GONE, page.findViewById(R.id.imageView_empty_favorite).getVisibility());
        // Five quote posts give five 5s. The 6, which the test name calls an ad, sits after the
        // fourth, and a 0 leads the list.
        assertEquals("0555565", types(page.findViewById(R.id.recycle_view_home_favorite)));
    }

    @Test
    public void showsTheEmptyImageWithoutFavorites() {
        View page = page(openOn(4), FavoritesFragment.class);

        assertEquals(View.VISIBLE, page.findViewById(R.id.imageView_empty_favorite).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.recycle_view_home_favorite).getVisibility());
    }
}
