/*
 * Shows a paged feed of status posts from the users the logged-in user follows, with an optional
 * ad row after every few posts. onCreateView reads the language, then setupViews binds the views,
 * sets the ad options and picks the follow layout or the login prompt, and initListeners wires
 * scrolling, refresh and buttons. Each reload clears the shared lists and calls
 * loadFollowingItems, which adds a followed-users row and then calls fetchFeed for the first page.
 * Scrolling near the end calls loadNextPage for later pages. The items and followingItems lists go
 * to the adapter, and each change to them is followed by notifyDataSetChanged.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import feed.ContentAdapter;

import coders.hub.daily_status.ui.Activities.LoginActivity;
import coders.hub.daily_status.ui.Activities.MainActivity;

import com.safedk.android.utils.Logger;

import storage.PrefsManager;

import daily.quiz.earn.money.R;

import api.ApiClient;
import api.ApiService;

import config.AppConstants;

import model.StatusItem;
import model.FollowingUser;

import java.util.ArrayList;
import java.util.List;
import java.util.NavigableMap;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FollowFragment extends Fragment {

    private String language;
    private PrefsManager prefs;
    private ImageView emptyImage;
    private View rootView;
    /**
     * Zero-based index of the next feed page to request; it grows only after a successful,
     * non-empty page, so an empty or failed page is asked for again on the next load.
     */
    private Integer page = 0;
    /**
     * Set once a first load has started or a first page has arrived, so setUserVisibleHint does
     * not reload each time the fragment becomes visible.
     */
    private Boolean loaded = false;
    /**
     * Read from the ID_USER preference and used by both the following and the feed requests; it
     * stays null while no user is logged in.
     */
    private Integer userId;
    /**
     * Guards against overlapping page requests: it is cleared before loadNextPage and set again
     * only when a non-empty page arrives, so an empty or failed page stops paging until a reset.
     */
    private boolean hasMore = true;
    private int visibleCount;
    private int totalCount;
    private int firstVisible;
    /**
     * Counts the non-blocked posts added since the last ad row and carries over from one page to
     * the next.
     */
    private Integer adCounter = 0;
    /**
     * Default spacing between ad rows; setupViews replaces it with the value in the string
     * resources when native ads are on.
     */
    private Integer adInterval = 4;
    private Boolean adsEnabled = false;
    /**
     * Followed users shown by the row of view type 7.
     */
    private List<FollowingUser> followingItems = new ArrayList<>();

    private RelativeLayout followLayout ;
    private  RelativeLayout loadMoreLayout;
    private LinearLayout meLayout, errorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    /**
     * Rows for the adapter: the followed-users row, posts, and ad rows of view type 6.
     */
    private List<StatusItem> items = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private Button tryAgainButton, loginButton;

    private void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can reach the end of the list, so other scrolls skip the
                // check.
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();

                    // With firstVisible 10, visibleCount 5 and totalCount 15, 10 + 5 >= 15 holds
                    // and the next page is requested.
                    if (hasMore && (firstVisible + visibleCount) >= totalCount) {
                        hasMore = false;
                        loadNextPage();
                    }

                }
            }
        });

        swipeRefresh.setOnRefreshListener(() -> onRefresh());
        tryAgainButton.setOnClickListener(view -> onTryAgainClick(view));
        loginButton.setOnClickListener(view -> onLoginClick(view));
    }

    /**
     * Resets paging, ad spacing and both lists before reloading, so the new followed-users row
     * ends up first.
     */
    private void onRefresh() {
        page = 0;
        adCounter = 0;
        hasMore = true;
        items.clear();
        followingItems.clear();
        adapter.notifyDataSetChanged();
        loadFollowingItems();
    }

    /**
     * Performs the same reset and reload as a pull-to-refresh.
     */
    private void onTryAgainClick(View view) {
        page = 0;
        adCounter = 0;
        hasMore = true;
        items.clear();
        followingItems.clear();
        adapter.notifyDataSetChanged();
        loadFollowingItems();
    }

    private void onLoginClick(View view) {

        ((MainActivity)getActivity()).onLoginRequested();

        startFragmentActivity(
                this,
                new Intent(getActivity(), LoginActivity.class)
        );
    }

    /**
     * Appends the page at index page to items, using the same filtering and ad spacing as
     * fetchFeed, and shows the load-more indicator until the reply arrives.
     */
    private void loadNextPage(){
        loadMoreLayout.setVisibility(View.VISIBLE);
        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<List<StatusItem>> call = api.getFollowFeed(page,language,userId);
        call.enqueue(new Callback<List<StatusItem>>() {
            @Override
            public void onResponse(Call<List<StatusItem>> call, @NonNull Response<List<StatusItem>> response) {
                if (response.isSuccessful() && response.body().size() != 0) {
                    for (int i = 0; i < response.body().size(); i++) {
                        if(!AppConstants.isBlocked(getActivity(),response.body().get(i).getUserId())) {
                            items.add(response.body().get(i));
                            if (adsEnabled) {
                                // With adInterval 4, a page of 6 allowed posts gets an ad after
                                // its 4th post and leaves adCounter at 2, so the next page gets
                                // its ad after its 2nd post; blocked posts are not counted.
                                adCounter++;
                                // Insert an ad row after every adInterval items
                                if (adCounter == adInterval) {
                                    adCounter = 0;
                                    items.add(new StatusItem().setViewType(6));
                                }
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    page++;
                    // Paging resumes only here, so an empty page ends the scroll loading.
                    hasMore = true;
                }

                loadMoreLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<StatusItem>> call, @NonNull Throwable t) {
                // A failed request leaves hasMore false, so scrolling asks for nothing more until
                // a refresh or retry resets it.
                loadMoreLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the first page and picks one of three states: the list when posts arrive, the empty
     * image when the page is empty, or the error layout when the request fails.
     */
    private void fetchFeed(){
        errorLayout.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(true);
        adapter.notifyDataSetChanged();

        ApiService api = ApiClient.getClient().create(ApiService.class);
        Call<List<StatusItem>> call = api.getFollowFeed(page,language,userId);
        call.enqueue(new Callback<List<StatusItem>>() {
            @Override
            public void onResponse(Call<List<StatusItem>> call,  @NonNull Response<List<StatusItem>> response) {
                if (response.isSuccessful()) {
                    if (response.body().size() != 0){
                        for (int i = 0; i < response.body().size(); i++) {
                            if(!AppConstants.isBlocked(getActivity(),response.body().get(i).getUserId())) {
                                items.add(response.body().get(i));
                                if (adsEnabled) {
                                    adCounter++;
                                    // Insert an ad row after every adInterval items
                                    if (adCounter == adInterval) {
                                        adCounter = 0;
                                        items.add(new StatusItem().setViewType(6));
                                    }
                                }
                            }
                        }

                        adapter.notifyDataSetChanged();
                        page++;
                        loaded = true;

                        recyclerView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.GONE);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        emptyImage.setVisibility(View.VISIBLE);
                    }
                }else{
                    // A non-2xx reply is shown the same way as a network failure.
                    emptyImage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onFailure(@NonNull Call<List<StatusItem>> call, @NonNull Throwable t) {
                emptyImage.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

                swipeRefresh.setRefreshing(false);
            }
        });
    }

    public void checkLogin(){

        try{

            PrefsManager prefsManager = new PrefsManager(getActivity());
            // Shows the follow layout and reloads everything for the stored user when LOGGED is
            // TRUE, and shows the login prompt otherwise.
            if(prefsManager.getString("LOGGED").equals("TRUE")){
                followLayout.setVisibility(View.VISIBLE);
                meLayout.setVisibility(View.GONE);

                userId = Integer.parseInt(prefsManager.getString("ID_USER"));

                page = 0;
                adCounter = 0;
                hasMore = true;

                items.clear();
                followingItems.clear();

                loadFollowingItems();
            }else{
                followLayout.setVisibility(View.GONE);
                meLayout.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            // Anything that throws in the block, such as Integer.parseInt on a non-numeric ID_USER
            // value, restarts MainActivity and finishes the current host.
            startFragmentActivity(
                    this,
                    new Intent(getContext(), MainActivity.class)
            );

            getActivity().finish();
        }
    }

    public void setupViews(){

        // Ads are on when the resource flag is the string true, and the spacing resource must then
        // hold an integer or parseInt throws NumberFormatException.
        if(getResources().getString(R.string.FACEBOOK_ADS_ENABLED_NATIVE).equals("true")){
            adsEnabled = true;
            adInterval = Integer.parseInt(getResources().getString(R.string.FACEBOOK_ADS_ITEM_BETWWEN_ADS));
        }

        PrefsManager prefsManager = new PrefsManager(getActivity().getApplicationContext());
        // A subscribed user gets no ad rows, whatever the resource flag says.
        if(prefsManager.getString("SUBSCRIBED").equals("TRUE")){
            adsEnabled = false;
        }

        emptyImage = rootView.findViewById(R.id.imageView_empty_follow);
        followLayout= rootView.findViewById(R.id.relative_layout_follow_fragment);
        swipeRefresh = rootView.findViewById(R.id.swipe_refreshl_follow_fragment);
        recyclerView = rootView.findViewById(R.id.recycle_view_follow_fragment);
        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);
        meLayout = rootView.findViewById(R.id.linear_layout_follow_fragment_me);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);
        tryAgainButton = rootView.findViewById(R.id.button_try_again);
        loginButton = rootView.findViewById(R.id.button_login_nav_follow_fragment);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // The adapter gets the same items and followingItems lists this class changes.
        adapter = new ContentAdapter(items,null,getActivity(),false,false,followingItems);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    visibleCount = layoutManager.getChildCount();
                    totalCount = layoutManager.getItemCount();
                    firstVisible = layoutManager.findFirstVisibleItemPosition();

                    if (hasMore && (firstVisible + visibleCount) >= totalCount) {
                        hasMore = false;
                        loadNextPage();
                    }

                }
            }
        });

        // Chooses the layout and the user id at view creation; the data itself is loaded later by
        // setUserVisibleHint or checkLogin.
        PrefsManager prefs = new PrefsManager(getActivity().getApplicationContext());
        if(prefs.getString("LOGGED").equals("TRUE")){
            userId = Integer.parseInt(prefs.getString("ID_USER"));

            meLayout.setVisibility(View.GONE);
            followLayout.setVisibility(View.VISIBLE);
        }else{
            meLayout.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.GONE);
        }
    }

    public void loadFollowingItems(){
        ApiService api = ApiClient.getClient().create(ApiService.class);
        // The following list is loaded before any feed page so that its row comes first in items.
        Call<List<FollowingUser>> call = api.getFollowing(userId);
        call.enqueue(new Callback<List<FollowingUser>>() {
            @Override
            public void onResponse(Call<List<FollowingUser>> call, @NonNull Response<List<FollowingUser>> response) {
                if (response.isSuccessful()) {
                    // An empty following list adds no row of type 7, and the feed still loads
                    // below.
                    if (response.body().size() > 0){
                        // Row that shows the followed users list
                        items.add(new StatusItem().setViewType(7));
                        for (int i = 0; i < response.body().size(); i++) {
                            if(!AppConstants.isBlocked(getActivity(),response.body().get(i).getId())) {
                                // Blocked users are left out of the row, though the row itself was
                                // already added.
                                followingItems.add(response.body().get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    // The feed is fetched only after the following list has been handled, so feed
                    // rows always come after the row of type 7. An unsuccessful HTTP response
                    // stops the spinner and shows the error layout instead.
                    fetchFeed();
                } else {
                    emptyImage.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<FollowingUser>> call, @NonNull Throwable t) {
                // A failed following request still loads the feed, just without the followed-users
                // row.
                fetchFeed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_follow, container, false);

        // The language preference is read once here and used for every feed request.
        prefs = new PrefsManager(getActivity().getApplicationContext());
        language = prefs.getString("LANGUAGE_DEFAULT");

        setupViews();
        initListeners();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only the first time the fragment becomes visible; later reloads come from refresh,
        // retry or checkLogin.
        if (isVisibleToUser && !loaded) {
            page = 0;
            hasMore = true;

            items.clear();
            followingItems.clear();

            loadFollowingItems();

            // Set right away instead of waiting for the reply, so a quick hide and show does not
            // start a second load.
            loaded = true;
        }
    }

    private static final NavigableMap<Long, String> UNIT_SUFFIXES = new TreeMap<Long, String>();

    static {
        UNIT_SUFFIXES.put(1_000L, "K");
        UNIT_SUFFIXES.put(1_000_000L, "M");
        UNIT_SUFFIXES.put(1_000_000_000L, "G");
        UNIT_SUFFIXES.put(1_000_000_000_000L, "T");
        UNIT_SUFFIXES.put(1_000_000_000_000_000L, "P");
        UNIT_SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }

    public static void startFragmentActivity(Fragment fragment, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything.
        if (intent == null) {
            return;
        }
        fragment.startActivity(intent);
    }

}
