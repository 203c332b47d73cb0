/*
 * Builds a scrolling home feed from three chained network requests: highlights, then topics, then
 * the first page of posts. Each callback starts the next step whether or not its own request
 * succeeded. All three fill lists that were handed to one ContentAdapter during view setup, and
 * each change to them is followed by notifyDataSetChanged. A scroll listener fetches further pages
 * through loadMore, and hasMore lets scrolling start at most one page request until a page
 * arrives. Pull-to-refresh and the try-again button both empty the lists, reset paging and ad
 * spacing, and restart the chain.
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
import model.Highlight;
import model.StatusItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {
    private View rootView;
    private PrefsManager prefs;
    private RelativeLayout loadMoreLayout;
    private Button tryAgainButton;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * These scroll positions are written only inside the scroll listener, each time it sees
     * downward movement.
     */
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private ContentAdapter adapter;
    /**
     * Zero-based page index sent to getPosts; it advances only after a page that returned at least
     * one post, and reload or retry reset it to 0.
     */
    private Integer page = 0;
    /**
     * Replaced in onCreateView by the stored LANGUAGE_DEFAULT preference and sent with every post
     * request.
     */
    private String language = "0";
    private boolean hasLoaded = false;
    /**
     * Cleared by the scroll listener before it calls loadMore and set again only when a non-empty
     * page arrives, so an empty or failed page stops further paging until reload or retry.
     */
    private boolean hasMore = true;
    private List<StatusItem> items = new ArrayList<>();
    private List<Category> topics = new ArrayList<>();

    /**
     * Counts posts added since the last ad row; it carries over between pages so ad spacing
     * continues across page boundaries.
     */
    private int adCounter = 0;
    /**
     * Number of posts between ad rows; 4 unless the native-ads resource flag is on, in which case
     * it is read from a string resource.
     */
    private int adInterval = 4;
    private Boolean adsEnabled = false;
    private List<Highlight> highlights = new ArrayList<>();

    /**
     * Must run after setupViews, since both listeners are attached to views that method looks up.
     */
    private void setListeners() {
        swipeRefresh.setOnRefreshListener(this::reload);

        tryAgainButton.setOnClickListener(this::retry);
    }

    private void setupViews() {
        // Ads are switched on by a string resource equal to "true"; the interval resource must
        // then parse as an integer, or parseInt throws NumberFormatException.
        if (getResources().getString(R.string.FACEBOOK_ADS_ENABLED_NATIVE).equals("true")) {
            adsEnabled = true;
            adInterval = Integer.parseInt(getResources().getString(R.string.FACEBOOK_ADS_ITEM_BETWWEN_ADS));
        }

        // This check runs after the resource check, so a stored SUBSCRIBED value of "TRUE" turns
        // ads off whatever the resource says.
        PrefsManager prefsManager = new PrefsManager(getActivity().getApplicationContext());
        if (prefsManager.getString("SUBSCRIBED").equals("TRUE")) {
            adsEnabled = false;
        }

        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);
        tryAgainButton = rootView.findViewById(R.id.button_try_again);
        swipeRefresh = rootView.findViewById(R.id.swipe_refreshl_status_fragment);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);
        loadingLayout = rootView.findViewById(R.id.linear_layout_load_status_fragment);
        recyclerView = rootView.findViewById(R.id.recycler_view_status_fragment);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // The adapter is given the same list objects that the load methods later mutate, which is
        // why each change is followed by notifyDataSetChanged.
        adapter = new ContentAdapter(items, topics, getActivity(), highlights);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolling can trigger paging.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    // Fires when the last loaded row is on screen: with 5 rows visible, the first
                    // at position 15 and 20 rows in total, 5 + 15 >= 20 starts a page request.
                    if (hasMore && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                        // Cleared before the call, so further scroll events do nothing until a
                        // response sets it again.
                        hasMore = false;
                        loadMore();
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh handler: the lists are emptied and the adapter told before new data arrives,
     * so old rows vanish at once; page and adCounter restart so the first page and the ad spacing
     * begin afresh.
     */
    private void reload() {
        topics.clear();
        items.clear();
        highlights.clear();
        adapter.notifyDataSetChanged();
        adCounter = 0;
        page = 0;
        hasMore = true;
        loadHighlights();
    }

    /**
     * Try-again button handler; it performs the same reset as reload and restarts the chain at
     * highlights.
     */
    private void retry(View view) {
        topics.clear();
        items.clear();
        highlights.clear();
        adapter.notifyDataSetChanged();
        adCounter = 0;
        page = 0;
        hasMore = true;
        loadHighlights();
    }

    /**
     * First step of the load chain; it turns on the refresh indicator, which stays on until
     * loadTopics or loadPosts gets a response.
     */
    private void loadHighlights() {
        swipeRefresh.setRefreshing(true);

        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<List<Highlight>> call = api.getHighlights();

        call.enqueue(new Callback<List<Highlight>>() {
            @Override
            public void onResponse(Call<List<Highlight>> call, Response<List<Highlight>> response) {
                if (response.isSuccessful()) {
                    // A non-empty list adds one row of view type 8 to items; since the lists were
                    // empty when the chain started, that row sits ahead of every post.
                    if (response.body().size() != 0) {
                        highlights.addAll(response.body());
                        items.add(new StatusItem().setViewType(8));
                    }
                }

                adapter.notifyDataSetChanged();

                // Called on both success and an error status, so a failed highlights request still
                // lets topics and posts load.
                loadTopics();
            }

            @Override
            public void onFailure(Call<List<Highlight>> call, Throwable t) {
                // A network failure also continues the chain.
                loadTopics();
            }
        });
    }

    /**
     * Second step of the chain; it stops the refresh indicator on any response, and loadPosts then
     * turns it on again.
     */
    public void loadTopics() {
        swipeRefresh.setRefreshing(true);
        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<List<Category>> call = api.getCategories();

        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                swipeRefresh.setRefreshing(false);

                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        // Replaces rather than appends, so only the latest topic list is kept.
                        topics.clear();

                        // keep at most 10 topics; a trailing null marks that more exist
                        for (int i = 0, j = response.body().size(); i < j; i++) {
                            int limit = 10;

                            // With 12 topics, indices 0 to 9 are added, then at i = 10 a null is
                            // appended and the loop ends, giving 11 entries; with exactly 10 the
                            // loop ends by itself and no null is added.
                            if (i >= limit) {
                                topics.add(null);

                                break;
                            }

                            topics.add(response.body().get(i));
                        }

                        adapter.notifyDataSetChanged();
                    }
                }

                // Runs whether or not any topics arrived.
                loadPosts();
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                loadPosts();
            }
        });
    }

    /**
     * Fetches the next page of posts sorted by "created"; it is reached only from the scroll
     * listener, which has already cleared hasMore.
     */
    public void loadMore() {
        loadMoreLayout.setVisibility(View.VISIBLE);

        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<List<StatusItem>> call = api.getPosts(page, "created", language);

        call.enqueue(new Callback<List<StatusItem>>() {
            @Override
            public void onResponse(Call<List<StatusItem>> call, Response<List<StatusItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
                        for (int i = 0; i < response.body().size(); i++) {
                            // Posts for which AppConstants.isHidden returns true are skipped and
                            // do not advance the ad counter.
                            if (!AppConstants.isHidden(getActivity(), response.body().get(i).getId())) {
                                items.add(response.body().get(i));

                                if (adsEnabled) {
                                    adCounter++;

                                    // With adInterval 4 and 10 visible posts starting from
                                    // adCounter 0, rows of view type 6 follow the 4th and 8th
                                    // posts and adCounter ends at 2, so the next page's first ad
                                    // comes after two more posts.
                                    if (adCounter == adInterval) {
                                        adCounter = 0;

                                        items.add(new StatusItem().setViewType(6));
                                    }
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        // Advanced only for a non-empty page; an empty page leaves page unchanged
                        // and hasMore false, which ends paging.
                        page++;
                        hasMore = true;
                    }
                }

                loadMoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<StatusItem>> call, Throwable t) {
                // The load-more indicator is hidden when the request fails, as on an error
                // status. hasMore stays false, so scrolling does not retry on its own.
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Last step of the chain; it requests the page held in page, which reload and retry have set
     * to 0, and shows the list in place of any error layout.
     */
    public void loadPosts() {
        swipeRefresh.setRefreshing(true);
        errorLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<List<StatusItem>> call = api.getPosts(page, "created", language);

        call.enqueue(new Callback<List<StatusItem>>() {

            @Override
            public void onResponse(Call<List<StatusItem>> call, Response<List<StatusItem>> response) {
                swipeRefresh.setRefreshing(false);
                // Added on every response, successful or not, before any post rows, so it follows
                // the highlights row when there is one.
                items.add(new StatusItem().setViewType(1));
                adapter.notifyDataSetChanged();

                if (response.isSuccessful()) {
                    if (response.body().size() != 0) {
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

                        adapter.notifyDataSetChanged();
                        // After the first page, page is 1, so the first scroll-triggered loadMore
                        // asks for the second page.
                        page++;
                        hasLoaded = true;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<StatusItem>> call, Throwable t) {
                swipeRefresh.setRefreshing(false);
                // Only a network failure swaps the list for the error layout with its try-again
                // button; an error status leaves the list shown.
                recyclerView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);

        // Lets this fragment take part in options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        prefs = new PrefsManager(getActivity().getApplicationContext());
        // Read before setupViews so the first request already carries the stored language.
        language = prefs.getString("LANGUAGE_DEFAULT");

        // The order matters: setupViews looks up the views and builds the adapter that
        // setListeners and loadHighlights use.
        setupViews();
        setListeners();
        loadHighlights();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to other handlers.
        return false;
    }
}
