/*
 * Shows the category list fetched from the server in a single-column list. Errors show an error
 * page with a try-again button. onCreateView binds the views and attaches the listeners. The first
 * load then starts from whichever comes first once the view exists: onCreateView, or a visible
 * hint. The loaded flag keeps that first load from running twice. A swipe-to-refresh or a retry
 * runs the same loadCategories request. Its callbacks switch between the list and the error page
 * and stop the refresh spinner.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import daily.quiz.earn.money.R;

import api.ApiClient;
import api.ApiService;

import feed.AllCategoryAdapter;

import model.Category;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoriesFragment extends Fragment {
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AllCategoryAdapter adapter;
    private Integer currentPage = 0;
    private String pageKey = "0";
    /**
     * Set before the first load starts, so the onCreateView and visible-hint paths together
     * trigger it only once.
     */
    private boolean loaded = false;

    private List<Category> categories = new ArrayList<>();

    private RelativeLayout loadMoreLayout;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;
    private Button tryAgainButton;

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadCategories();
                    }
                });

        tryAgainButton.setOnClickListener(
                view -> onRetryClick(view));
    }

    private void bindViews() {
        loadMoreLayout = rootView.findViewById(R.id.relative_layout_load_more);
        tryAgainButton = rootView.findViewById(R.id.button_try_again);
        refreshLayout = rootView.findViewById(R.id.swipe_refreshl_categroies_fragment);
        errorLayout = rootView.findViewById(R.id.linear_layout_page_error);
        loadingLayout = rootView.findViewById(R.id.linear_layout_load_categroies_fragment);
        recyclerView = rootView.findViewById(R.id.recycler_view_categroies_fragment);

        // A span count of 1 makes the grid a single column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        // The adapter is given the categories list itself, so clearing and refilling that list in
        // the callbacks, then notifying, updates the screen.
        adapter = new AllCategoryAdapter(categories, getActivity());

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Loads the categories from the server
     */
    public void loadCategories() {
        // The spinner stays on while the request is in flight; every response and failure branch
        // turns it off.
        refreshLayout.setRefreshing(true);

        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<List<Category>> call = service.getCategories();

        call.enqueue(
                new Callback<List<Category>>() {
                    @Override
                    public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                        if (response.isSuccessful()) {

                            // A successful but empty body keeps whatever categories were already
                            // shown and still switches to the list view.
                            if (response.body().size() != 0) {

                                // The list is replaced, not appended to, so a refresh or retry
                                // shows only the server's latest categories.
                                categories.clear();
                                categories.addAll(response.body());
                                adapter.notifyDataSetChanged();
                            }

                            recyclerView.setVisibility(View.VISIBLE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                            refreshLayout.setRefreshing(false);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            loadingLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Category>> call, Throwable t) {
                        recyclerView.setVisibility(View.GONE);
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for options menu callbacks; onCreateOptionsMenu adds no items of its own.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_categories, container, false);

        bindViews();
        setupListeners();
        // The pager may have shown this page before its view existed.
        if (getUserVisibleHint() && !loaded) {
            // Set before the call, so a visible hint arriving later sees loaded and does not start
            // a second load.
            loaded = true;
            loadCategories();
        }

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false marks the item as not handled here.
        return false;
    }

    /**
     * The first visible hint can arrive before onCreateView has bound refreshLayout, which
     * loadCategories uses at once; onCreateView then starts the first load.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && !loaded && rootView != null) {
            // Only the first visible hint loads; later hints do nothing, and refresh or retry must
            // be used to reload.
            loaded = true;
            loadCategories();
        }
    }

    /**
     * Retry only reloads; the request's callbacks hide the error page again on success.
     */
    private void onRetryClick(View view) {
        loadCategories();
    }
}
