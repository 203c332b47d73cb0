/*
 * Checks MainActivity's main screen. The pager holds five pages, all five fragments are attached
 * after setup, and the last tab is titled with the favourites string. The upload-image and
 * write-quote menu items each start their own activity.
 */
package coders.hub.daily_status.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

    @Test
    public void showsTheFivePagesAndOpensTheUploadScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        ViewPager pager = activity.findViewById(R.id.view_pager_main);
        assertEquals(5, pager.getAdapter().getCount());
        // Five fragments means every page is attached right after setup, not only the one on
        // screen.
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(activity.getString(R.string.tab_favorites), pager.getAdapter().getPageTitle(4));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.upload_image));
        // getNextStartedActivity takes the intent off Robolectric's queue, so the second check
        // sees only the quote screen.
        assertEquals(UploadImageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.write_quote));
        assertEquals(UploadQuoteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
