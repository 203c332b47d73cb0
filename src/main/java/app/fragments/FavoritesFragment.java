/*
 * Shows the favorite status items stored on the device in a single-column list. A view-type-0 item
 * goes first, and an item of view type 6 is inserted after every adInterval favorites. That second
 * insertion happens only when the native-ads resource flag is on and the stored subscription flag
 * is not "TRUE". setupViews reads these settings and binds the views. loadFavorites then rebuilds
 * the list each time the page becomes visible or is swiped to refresh. adCounter is shared across
 * loads and is zeroed before each reload, so inserted items land in the same places every time.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import storage.FavoritesStore;
import storage.PrefsManager;

import daily.quiz.earn.money.R;

import feed.ContentAdapter;

import model.StatusItem;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ContentAdapter adapter;
    private List<StatusItem> favorites = new ArrayList<>();

    private RelativeLayout favoritesLayout;
    private SwipeRefreshLayout refreshLayout;
    private ImageView emptyImage;

    /**
     * Counts favorites added since the last view-type-6 item; it carries over between loads unless
     * it is reset.
     */
    private int adCounter = 0;
    private int adInterval = 4; // number of items between two ads
    private Boolean adsEnabled = false;

    private PrefsManager subscriptionStore;

    public void setupViews(View view) {

        // Only the exact string "true" turns the inserted items on; the interval is then read from
        // resources, and parseInt throws if that string is not a whole number.
        if (getResources().getString(R.string.FACEBOOK_ADS_ENABLED_NATIVE).equals("true")) {
            adsEnabled = true;
            adInterval = Integer.parseInt(getResources().getString(R.string.FACEBOOK_ADS_ITEM_BETWWEN_ADS));
        }

        PrefsManager subscriptionStore = new PrefsManager(getActivity().getApplicationContext());

        // A subscription overrides the resource flag, so a subscribed user gets no view-type-6
        // items.
        if (subscriptionStore.getString("SUBSCRIBED").equals("TRUE")) {
            adsEnabled = false;
        }

        favoritesLayout = view.findViewById(R.id.activity_favorites);
        recyclerView = view.findViewById(R.id.recycle_view_home_favorite);
        refreshLayout = view.findViewById(R.id.swipe_refreshl_home_favorite);
        emptyImage = view.findViewById(R.id.imageView_empty_favorite);

        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1, RecyclerView.VERTICAL, false);

        recyclerView = rootView.findViewById(R.id.recycle_view_home_favorite);
        refreshLayout = rootView.findViewById(R.id.swipe_refreshl_home_favorite);

        adapter = new ContentAdapter(favorites, null, getActivity(), true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void loadFavorites() {
        refreshLayout.setRefreshing(true);

        FavoritesStore store = new FavoritesStore(getActivity().getApplicationContext());
        List<StatusItem> localFavorites = store.getFavorites();

        // A null result from the store is treated as an empty list, which leads to the empty
        // image.
        if (localFavorites == null) {
            localFavorites = new ArrayList<StatusItem>();
        }

        // With no favorites, the list is not cleared but is hidden behind the empty image.
        if (localFavorites.size() != 0) {
            favorites.clear();
            // Example: with adInterval 4 and 10 favorites, the list becomes this item, 4
            // favorites, a type-6 item, 4 favorites, a type-6 item, then 2 favorites; that is 13
            // items, and adCounter ends at 2.
            favorites.add(new StatusItem().setViewType(0));

            for (int i = 0; i < localFavorites.size(); i++) {
                StatusItem favoriteItem = localFavorites.get(i);
                favorites.add(favoriteItem);
                if (adsEnabled) {
                    adCounter++;
                    if (adCounter == adInterval) {
                        adCounter = 0;
                        favorites.add(new StatusItem().setViewType(6));
                    }
                }
            }

            adapter.notifyDataSetChanged();
            emptyImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            emptyImage.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        // The store is read on this thread, so the spinner turned on above is turned off before
        // the user sees it wait.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        subscriptionStore = new PrefsManager(getActivity().getApplicationContext());

        setupViews(rootView);
        setupRefresh();
        // The pager may have shown this page before its view existed.
        if (getUserVisibleHint()) {
            // The counter is zeroed before loading, matching the visible-hint and swipe paths.
            resetAndLoad();
        }

        return rootView;
    }

    /**
     * Resetting the counter on each visible hint keeps ad positions the same on every reload. A
     * hint that comes before the view exists is acted on in onCreateView.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && rootView != null) {
            // Without this reset, a counter left at 2 would put the first type-6 item after only 2
            // favorites on the next load.
            adCounter = 0;
            loadFavorites();
        }
    }

    /**
     * Swipe to refresh
     */
    public void setupRefresh() {
        // A swipe also zeroes the counter before reloading, so item positions do not shift between
        // refreshes.
        refreshLayout.setOnRefreshListener(
                () -> resetAndLoad());
    }

    private void resetAndLoad() {
        adCounter = 0;
        loadFavorites();
    }
}
