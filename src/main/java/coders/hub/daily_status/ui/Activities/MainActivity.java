/*
 * Builds the toolbar and a five-tab pager from the parallel pages and titles arrays, which must
 * stay the same length and order. The options menu opens the two upload screens. onLoginRequested
 * sets a flag, and the next onResume then finds each attached FollowFragment and calls its
 * checkLogin.
 */
package coders.hub.daily_status.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.fragments.CategoriesFragment;
import app.fragments.FavoritesFragment;
import app.fragments.FollowFragment;
import app.fragments.HomeFragment;
import app.fragments.PopularFragment;

import com.google.android.material.tabs.TabLayout;

import daily.quiz.earn.money.R;

/**
 * The launcher: the five feeds as tabs. Every page is kept alive, and the adapter tells each page
 * when it is shown through setUserVisibleHint.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * The fragments are created once with the activity, and getItem returns them by position;
     * pages[i] pairs with titles[i].
     */
    private final Fragment[] pages = {new HomeFragment(), new PopularFragment(), new CategoriesFragment(), new FollowFragment(), new FavoritesFragment()};
    private final int[] titles = {R.string.tab_home, R.string.tab_popular, R.string.tab_categories, R.string.tab_follow, R.string.tab_favorites};
    private boolean loginRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ViewPager pager = findViewById(R.id.view_pager_main);
        // A limit of length minus one (4) keeps every other page attached, so no page is torn down
        // when the user swipes across tabs.
        pager.setOffscreenPageLimit(pages.length - 1);
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, every attached page stays resumed, and only its
        // user-visible hint changes as tabs switch.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout_main)).setupWithViewPager(pager);
    }

    /**
     * Called before the login screen opens, so the follow page reloads when this screen shows again.
     */
    public void onLoginRequested() {
        loginRequested = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the loop, so each login request causes one reload.
        if (loginRequested) {
            loginRequested = false;
            // The fragment manager's list holds the instances actually attached. After the
            // activity is recreated, those need not be the ones in pages.
            for (Fragment page : getSupportFragmentManager().getFragments()) {
                if (page instanceof FollowFragment) {
                    ((FollowFragment) page).checkLogin();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the item as handled; any other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.upload_image) {
            startActivity(new Intent(this, UploadImageActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.write_quote) {
            startActivity(new Intent(this, UploadQuoteActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
