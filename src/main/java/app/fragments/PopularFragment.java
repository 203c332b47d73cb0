/*
 * Shows a list of posts requested with the "downloads" sort order, using one ContentAdapter that
 * was given the items list during view setup. loadItems fetches the first page and shows a loading
 * layout, then the list or an error layout. loadMore appends later pages once a scroll listener
 * reaches the end. The first load runs once, from onCreateView or from setUserVisibleHint,
 * whichever finds the page visible with its view in place, and hasLoaded stops it from repeating.
 * Pull-to-refresh and the try-again button reset paging and ad spacing and call loadItems, which
 * replaces the list when a response succeeds.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import feed.ContentAdapter;

import storage.PrefsManager;

import daily.quiz.earn.money.R;

import api.ApiClient;
import api.ApiService;

import config.AppConstants;

import model.Category;
import model.StatusItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopularFragment extends Fragment {
    private View rootView;
    private PrefsManager prefs;
    private RelativeLayout loadMoreLayout;
    private Button tryAgainButton;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout errorLayout;
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayoutManager layoutManager;
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private ContentAdapter adapter;
    /**
     * Replaced in onCreateView by the stored LANGUAGE_DEFAULT preference and sent with every post
     * request.
     */
    private String language = "0";
    /**
     * Zero-based page index for getPosts, advanced only after a non-empty page.
     */
    private Integer page = 0;
    private boolean hasLoaded = false;
    /**
     * Cleared by the scroll listener before loadMore and set again only by a non-empty page, so an
     * empty or failed page ends paging until reload or retry.
     */
    private boolean hasMore = true;
    private List<StatusItem> items = new ArrayList<>();
    private List<Category> topics = new ArrayList<>();

    /**
     * Posts added since the last ad row; the count is kept across pages.
     */
    private Integer adCounter = 0;
    private Integer adInterval = 4;
    private Boolean adsEnabled = false;

    /**
     * No-argument constructor, which the framework uses when it recreates the fragment.
     */
    public PopularFragment() {
    }

    private void setListeners() {
        swipeRefresh.setOnRefreshListener(this::reload);

        tryAgainButton.setOnClickListener(this::retry);
    }

    private void setupViews() {
        // The subscription check below runs afterwards, so a stored "TRUE" overrides an enabled ad
        // resource; the interval resource must parse as an integer.
        if (getResources().getString(R.string.FACEBOOK_ADS_ENABLED_NATIVE).equals("true")) {
            adsEnabled = true;
            adInterval = Integer.parseInt(getResources().getString(R.string.FACEBOOK_ADS_ITEM_BETWWEN_ADS));
        }

        PrefsManager prefsManager = new PrefsManager(getActivity().getApplicationContext());
        if (prefsManager.getString("SUBSCRIBED").equals("TRUE")) {
            adsEnabled = false;
        }

        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);
        tryAgainButton = rootView.findViewById(R.id.button_try_again);
        swipeRefresh = rootView.findViewById(R.id.swipe_refreshl_popular_fragment);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);
        loadingLayout = rootView.findViewById(R.id.linear_layout_load_popular_fragment);
        recyclerView = rootView.findViewById(R.id.recycler_view_popular_fragment);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // No topic list is passed here; only items feeds this adapter, and every load mutates that
        // same list before notifying it.
        adapter = new ContentAdapter(items, null, getActivity(), false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Example: 4 rows visible starting at position 26 of 30 gives 4 + 26 >= 30, so
                    // the next page is requested.
                    if (hasMore && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        hasMore = false;
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * Items are not cleared here; loadItems clears them only once a successful response arrives,
     * so the old rows are kept, hidden behind the error layout, if the refresh fails.
     */
    private void reload() {
        page = 0;
        hasMore = true;
        adCounter = 0;
        loadItems();
    }

    /**
     * Same reset as reload, triggered from the error layout's button.
     */
    private void retry(View view) {
        page = 0;
        adCounter = 0;
        hasMore = true;
        loadItems();
    }

    /**
     * Appends the next page; the scroll listener has cleared hasMore before calling it.
     */
    public void loadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);

        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<List<StatusItem>> call = api.getPosts(page, "downloads", language);

        call.enqueue(new Callback<List<StatusItem>>() {
            @Override
            public void onResponse(Call<List<StatusItem>> call, Response<List<StatusItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // Hidden posts are skipped and do not count toward the ad spacing.
                            if (!AppConstants.isHidden(getActivity(), response.body().get(i).getId())) {
                                items.add(response.body().get(i));

                                if (adsEnabled) {
                                    adCounter++;

                                    if (adCounter == adInterval) {
                                        adCounter = 0;

                                        items.add(new StatusItem().setViewType(6));
                                    }
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // page moves on only for a non-empty page; an empty page leaves hasMore
                        // false and stops paging.
                        page++;
                        hasMore = true;
                    }
                }

                loadMoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<StatusItem>> call, Throwable t) {

                // On failure, as on an error status, the indicator is hidden and hasMore stays
                // false, so paging stops until reload or retry.
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the list behind the loading layout while the request runs; the callbacks then show
     * either the list or the error layout.
     */
    public void loadItems() {
        recyclerView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);

        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<List<StatusItem>> call = api.getPosts(page, "downloads", language);

        call.enqueue(new Callback<List<StatusItem>>() {

            @Override
            public void onResponse(Call<List<StatusItem>> call, Response<List<StatusItem>> response) {
                if (response.isSuccessful()) {
                    // Clearing happens before the empty check, so an empty successful response
                    // leaves an empty list, and the adapter is told either way.
                    items.clear();

                    if (response.body().size() != 0) {
                        // A row of view type 0 leads the list and is added only when posts came
                        // back.
                        items.add(new StatusItem().setViewType(0));

                        for (int i = 0; i < response.body().size(); i++) {
                            if (!AppConstants.isHidden(getActivity(), response.body().get(i).getId())) {
                                items.add(response.body().get(i));

                                if (adsEnabled) {
                                    adCounter++;

                                    if (adCounter == adInterval) {
                                        adCounter = 0;

                                        items.add(new StatusItem().setViewType(6));
                                    }
                                }
                            }
                        }

                        // After a first page, page is 1, so loadMore continues with the second
                        // page.
                        page++;
                        hasLoaded = true;
                    }

                    adapter.notifyDataSetChanged();

                    recyclerView.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                } else {

                    // An error status is handled like a network failure: the error layout with
                    // try-again is shown and items are left as they were.
                    recyclerView.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                }

                // The refresh indicator stops on every response path.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<StatusItem>> call, Throwable t) {
                recyclerView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Lets this fragment receive options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        rootView = inflater.inflate(R.layout.fragment_popular, container, false);
        prefs = new PrefsManager(getActivity().getApplicationContext());
        // Read before setupViews and the first load so every request carries the stored language.
        language = prefs.getString("LANGUAGE_DEFAULT");

        // setupViews must come first, since the listeners and loadItems use the views and adapter
        // it creates.
        setupViews();
        setListeners();
        // The pager may have shown this page before its view existed.
        if (getUserVisibleHint() && !hasLoaded) {
            loadItems();

            hasLoaded = true;
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // hasLoaded is set right after the request starts, so showing the tab again never
        // refetches, even if that request fails. After that, only pull-to-refresh or try-again
        // reload the list. Before the view exists, onCreateView starts the first load.
        if (isVisibleToUser && !hasLoaded && rootView != null) {
            loadItems();

            hasLoaded = true;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu items to other handlers.
        return false;
    }
}
