/*
 * Backs a RecyclerView feed that mixes status posts (videos, images and text quotes) with header
 * rows for categories, followed users and a slide pager, plus native or banner ad rows. Each row's
 * layout comes from an int view type: getItemViewType picks it from the item's kind or its stored
 * type, onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it. Post rows
 * read the favorites list from FavoritesStore to draw the heart icon and rewrite that list when it
 * is tapped. Taps also open a detail screen through an Intent that carries the item's fields, or
 * ask for confirmation before a Retrofit call deletes the post. All click handlers capture the
 * bound adapter position and index into the shared items list when they run.
 */
package feed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiClient;
import api.ApiService;

import coders.hub.daily_status.ui.Activities.QuoteActivity;
import coders.hub.daily_status.ui.Activities.UserActivity;
import coders.hub.daily_status.ui.Activities.VideoActivity;
import coders.hub.daily_status.ui.view.ClickableViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.safedk.android.utils.Logger;

import daily.quiz.earn.money.R;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import model.ApiResponse;
import model.Category;
import model.FollowingUser;
import model.Highlight;
import model.StatusItem;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import storage.FavoritesStore;
import storage.PrefsManager;

import utils.ToastUtils;

/**
 * View-type codes are plain ints that getItemViewType, onCreateViewHolder and onBindViewHolder
 * must agree on: 0 empty, 1 categories, 2 video, 3 image, 5 quote, 6 ad, 7 subscriptions, 8 slides
 * and 9 users. No branch handles 4. Types 0 and 6 are created but never bound, so their holders do
 * all their own setup in the constructor.
 */
public class ContentAdapter extends RecyclerView.Adapter {

    /**
     * When true, the heart button on every post row is set to GONE at bind time, so no favorite
     * toggle can be reached from this list.
     */
    private boolean hideFavorites = false;
    /**
     * When true, this list is read as the favorites screen: unfavoriting a post also removes it
     * from items and refreshes the whole list.
     */
    private boolean favoritesOnly = false;
    private Activity activity;
    /**
     * The backing list passed in by the caller, not a copy. getItemCount, every bind and every
     * click handler index into it, and the favoritesOnly branch of the toggle methods removes
     * entries from it.
     */
    private List<StatusItem> items = new ArrayList<>();
    /**
     * Handed to each CategoriesViewHolder's AllCategoryAdapter when the holder is built, so
     * changes to this list show up once a bind calls notifyDataSetChanged.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * This layout manager and the adapter below are replaced with new instances each time a type 9
     * row is bound. The fields keep only the most recent pair.
     */
    private LinearLayoutManager usersLayoutManager;
    private UsersAdapter usersAdapter;
    /**
     * Replaced on every bind of a type 7 row, like the users pair above.
     */
    private LinearLayoutManager subscriptionsLayoutManager;
    private UsersAdapter subscriptionsAdapter;
    /**
     * Rebuilt from slides each time a type 8 row is bound.
     */
    private SlideAdapter slideAdapter;
    /**
     * Stays null unless the six-argument constructor sets it. Types 7 and 9 both hand it to a new
     * UsersAdapter.
     */
    private List<FollowingUser> subscriptions;
    /**
     * Defaults to an empty list. Only the constructor that takes highlights replaces it.
     */
    private List<Highlight> slides = new ArrayList<>();
    // Suffixes for abbreviated counters.
    private static final NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    static {
        // Keys go up by powers of 1000, so floorEntry in formatCount returns the largest unit not
        // above the value. For example, 2,500,000 maps to 1,000,000 and "M", and Long.MAX_VALUE,
        // at about 9.2 times 10^18, falls under "E".
        SUFFIXES.put(1_000L, "K");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "G");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }
    
    // This is the progress dialog.
    private ProgressDialog progressDialog;

    /**
     * Base constructor that the other three delegate to. The flags stay false, subscriptions stays
     * null and slides stays empty.
     */
    public ContentAdapter(List<StatusItem> items, List<Category> categories, Activity activity) {
        this.items = items;
        this.categories = categories;
        this.activity = activity;
    }

    /**
     * The Boolean argument is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public ContentAdapter(List<StatusItem> items, List<Category> categories, Activity activity, Boolean favoritesOnly) {
        this(items, categories, activity);
        this.favoritesOnly = favoritesOnly;
    }

    /**
     * Used for feeds whose type 8 row shows a slide pager. Favorites stay visible and toggling
     * never removes rows.
     */
    public ContentAdapter(List<StatusItem> items, List<Category> categories, Activity activity, List<Highlight> slides) {
        this(items, categories, activity);
        this.slides = slides;
    }

    /**
     * Sets both favorite flags and the followed-user list used by rows of type 7 and 9. Both
     * Boolean arguments are unboxed, so null for either throws.
     */
    public ContentAdapter(List<StatusItem> items, List<Category> categories, Activity activity, Boolean favoritesOnly, Boolean hideFavorites, List<FollowingUser> subscriptions) {
        this(items, categories, activity);
        this.favoritesOnly = favoritesOnly;
        this.hideFavorites = hideFavorites;
        this.subscriptions = subscriptions;
    }

    @Override
    public int getItemViewType(int position) {
        // The kind decides the layout; otherwise the item's own view type is used.
        if (this.items.get(position).getKind() != null) {
            // The switch is case-sensitive. Any other kind string, or a null kind, falls through
            // to the item's stored view type. For example, kind "video" yields 2 even if
            // getViewType() says 3, while kind "Video" uses getViewType().
            switch (this.items.get(position).getKind()) {
                case "video": {
                    return 2;
                }
                case "image": {
                    return 3;
                }
                case "quote": {
                    return 5;
                }
            }
        }
        // This path is how non-post rows (empty, categories, ad, subscriptions, slides, users) get
        // their type. The caller has to put the right int in each item.
        return this.items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Recomputes the type instead of reading holder.getItemViewType(), so the item at this
        // position has to give the same type as when the holder was created. Otherwise the casts
        // below throw ClassCastException.
        switch (getItemViewType(position)) {
            // The category holder already owns its adapter and list, so binding only asks it to
            // redraw from the shared categories list.
            case 1: {
                ((CategoriesViewHolder) holder).getAdapter().notifyDataSetChanged();
                break;
            }
            case 2: {
                // The position captured here is used later by the delete, open and favorite
                // handlers. They read items.get(position) when clicked, not when bound.
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                
                // Load thumbnail.
                Glide.with(this.activity.getApplicationContext()).load(this.items.get(position).getThumbnail()).placeholder(R.drawable.bg_transparant).error(R.drawable.bg_transparant).into(videoViewHolder.getThumbnailView());
                
                // Load user profile picture.
                Glide.with(this.activity.getApplicationContext()).load(this.items.get(position).getUserImage()).placeholder(R.drawable.profile).error(R.drawable.profile).into(videoViewHolder.getUserImage());
                
                // Set counters, user name and title.
                videoViewHolder.getDownloadsText().setText(formatCount(this.items.get(position).getDownloads()));
                // formatCount turns raw counts into short labels. For example, 1234 views show as
                // "1.2K" and 15000 downloads as "15K".
                videoViewHolder.getViewsText().setText(formatCount(this.items.get(position).getViews()));
                videoViewHolder.getUserNameText().setText(this.items.get(position).getUserName());
                videoViewHolder.getTitleText().setText(this.items.get(position).getTitle());
                
                // A post in review shows both the review badge and the delete control. Posts not
                // in review hide both, so the delete handler below can only be reached on posts in
                // review.
                if (this.items.get(position).isReview()) {
                    videoViewHolder.getReviewLayout().setVisibility(View.VISIBLE);
                    videoViewHolder.getPostDeleteLayout().setVisibility(View.VISIBLE);
                } else {
                    videoViewHolder.getReviewLayout().setVisibility(View.GONE);
                    videoViewHolder.getPostDeleteLayout().setVisibility(View.GONE);
                }
                
                // Open dialog to delete video.
                videoViewHolder.getPostDeleteLayout().setOnClickListener((view) -> {
                    // Only opens a confirmation dialog. Nothing is sent until the user confirms.
                    showVideoDeleteDialog(position, view);
                });
                
                // Hide favorites.
                if (this.hideFavorites) {
                    // Visibility is set both ways on every bind because holders are recycled and
                    // may still show the state from an earlier row.
                    videoViewHolder.getFavoriteButton().setVisibility(View.GONE);
                } else {
                    videoViewHolder.getFavoriteButton().setVisibility(View.VISIBLE);
                }
                
                // Open video.
                videoViewHolder.getThumbnailView().setOnClickListener((view) -> {
                    openVideoDetail(position, view);
                });
                
                // A new store is built and the full favorites list is read on every bind. The same
                // store is reused by the toggle handler below.
                final FavoritesStore favoritesStore = new FavoritesStore(this.activity.getApplicationContext());
                List<StatusItem> favorites = favoritesStore.getFavorites();
                
                if (favorites == null) {
                    favorites = new ArrayList<>();
                }
                
                // Linear scan matched on id with equals, not on object identity, so a favorite
                // saved from another list still matches. The loop does not stop at the first hit,
                // so the cost grows with the full favorites size.
                boolean isFav = false;
                for (int j = 0; j < favorites.size(); j++) {
                    if (favorites.get(j).getId().equals(this.items.get(position).getId())) {
                        isFav = true;
                    }
                }
                
                // Favorite video.
                if (isFav) {
                    // The filled icon marks a saved favorite and the border icon marks one not
                    // saved. The toggle methods use the same pair, so the icon stays in step after
                    // a tap without a rebind.
                    videoViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_black));
                } else {
                    videoViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_border));
                }
                
                // Toggle fav.
                videoViewHolder.getFavoriteButton().setOnClickListener((view) -> {
                    // The toggle reads the list again when clicked instead of trusting isFav from
                    // bind time, so an earlier tap on another row is taken into account.
                    toggleVideoFavorite(favoritesStore, position, videoViewHolder, view);
                });
                
                break;
            }
            // Image rows follow the same steps as video rows but use ImageViewHolder's views and
            // open the image delete dialog and image detail screen.
            case 3: {
                // Determine view holder.
                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
                
                // Load thumbnail.
                Glide.with(this.activity.getApplicationContext()).load(this.items.get(position).getThumbnail()).placeholder(R.drawable.bg_transparant).error(R.drawable.bg_transparant).into(imageViewHolder.getThumbnailView());
                
                // Load user profile picture.
                Glide.with(this.activity.getApplicationContext()).load(this.items.get(position).getUserImage()).placeholder(R.drawable.profile).error(R.drawable.profile).into(imageViewHolder.getUserImage());
                
                // Set counters, user name and title.
                imageViewHolder.getDownloadsText().setText(formatCount(this.items.get(position).getDownloads()));
                // Same counter formatting as the video branch, for example 999999 views shows as
                // "999K".
                imageViewHolder.getViewsText().setText(formatCount(this.items.get(position).getViews()));
                imageViewHolder.getUserNameText().setText(this.items.get(position).getUserName());
                imageViewHolder.getTitleText().setText(this.items.get(position).getTitle());
                
                // Review badge and delete control are shown or hidden together, as for videos.
                if (this.items.get(position).isReview()) {
                    imageViewHolder.getReviewLayout().setVisibility(View.VISIBLE);
                    imageViewHolder.getPostDeleteLayout().setVisibility(View.VISIBLE);
                } else {
                    imageViewHolder.getReviewLayout().setVisibility(View.GONE);
                    imageViewHolder.getPostDeleteLayout().setVisibility(View.GONE);
                }
                
                // Open dialog to delete image.
                imageViewHolder.getPostDeleteLayout().setOnClickListener((view) -> {
                    showImageDeleteDialog(position, view);
                });
                
                // Hide favorites.
                if (this.hideFavorites) {
                    imageViewHolder.getFavoriteButton().setVisibility(View.GONE);
                } else {
                    imageViewHolder.getFavoriteButton().setVisibility(View.VISIBLE);
                }
                
                // Open image.
                imageViewHolder.getThumbnailView().setOnClickListener((view) -> {
                    openImageDetail(position, view);
                });
                
                // Each bound image row builds its own store and reads the full list, as the video
                // branch does.
                final FavoritesStore favoritesStore = new FavoritesStore(activity.getApplicationContext());
                List<StatusItem> favorites = favoritesStore.getFavorites();
                
                if (favorites == null) {
                    favorites = new ArrayList<>();
                }
                
                // Same id-based scan as the video branch. Any entry with a matching id makes the
                // row count as a favorite.
                boolean isFav = false;
                for (int j = 0; j < favorites.size(); j++) {
                    if (favorites.get(j).getId().equals(this.items.get(position).getId())) {
                        isFav = true;
                    }
                }
                
                // Favorite image.
                if (isFav) {
                    imageViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_black));
                } else {
                    imageViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_border));
                }
                
                // Toggle fav.
                imageViewHolder.getFavoriteButton().setOnClickListener((view) -> {
                    // Passes the bind-time store and position to the image toggle.
                    toggleImageFavorite(favoritesStore, position, imageViewHolder, view);
                });
                
                break;
            }
            // The stored title of a quote is Base64 text. Only its decoded form is shown as the
            // quote body.
            case 5: {
                final QuoteViewHolder quoteViewHolder = (QuoteViewHolder) holder;
                
                // Decode quotes BASE64 -> STRING.
                byte[] quoteText = Base64.decode(this.items.get(position).getTitle(), Base64.DEFAULT);
                // Decodes as UTF-8 and keeps only the text before the first "##". For example,
                // decoded "Hello##x" shows "Hello", and text with no "##" is shown whole. Input
                // that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
                String decoded = (new String(quoteText, Charset.forName("UTF-8"))).split("##")[0];
                
                // Set quote.
                quoteViewHolder.getStatusText().setText(decoded);
                
                // Set background color.
                quoteViewHolder.getBackgroundLayout().setBackgroundResource(R.drawable.bg_quote_background);
                // mutate gives this view its own drawable state, so setting the color does not
                // also recolor other views that use the same background resource.
                GradientDrawable gradientDrawable = (GradientDrawable) quoteViewHolder.getBackgroundLayout().getBackground().mutate();
                // The item's color is stored without a leading "#". For example, "ff5722" becomes
                // "#ff5722". Color.parseColor throws IllegalArgumentException on text it cannot
                // parse.
                gradientDrawable.setColor(Color.parseColor("#" + this.items.get(position).getColor()));
                
                // Load user profile picture.
                Glide.with(this.activity.getApplicationContext()).load(this.items.get(position).getUserImage()).placeholder(R.drawable.profile).error(R.drawable.profile).into(quoteViewHolder.getUserImage());
                
                // Set counters, user name and title.
                quoteViewHolder.getDownloadsText().setText(formatCount(this.items.get(position).getDownloads()));
                quoteViewHolder.getViewsText().setText(formatCount(this.items.get(position).getViews()));
                quoteViewHolder.getUserNameText().setText(this.items.get(position).getUserName());
                // The title view receives the stored title as is, not the decoded quote body set
                // above.
                quoteViewHolder.getTitleText().setText(this.items.get(position).getTitle());
                
                if (this.items.get(position).isReview()) {
                    quoteViewHolder.getReviewLayout().setVisibility(View.VISIBLE);
                    quoteViewHolder.getPostDeleteLayout().setVisibility(View.VISIBLE);
                } else {
                    quoteViewHolder.getReviewLayout().setVisibility(View.GONE);
                    quoteViewHolder.getPostDeleteLayout().setVisibility(View.GONE);
                }
                
                // Open dialog to delete quote.
                quoteViewHolder.getPostDeleteLayout().setOnClickListener((view) -> {
                    showQuoteDeleteDialog(position, view);
                });
                
                // Hide favorites.
                if (this.hideFavorites) {
                    quoteViewHolder.getFavoriteButton().setVisibility(View.GONE);
                } else {
                    quoteViewHolder.getFavoriteButton().setVisibility(View.VISIBLE);
                }
                
                // Open detail of quote.
                quoteViewHolder.getBackgroundLayout().setOnClickListener((view) -> {
                    openQuoteDetail(position, view);
                });
                
                // Builds a store and reads favorites for this row as the other post branches do.
                FavoritesStore favoritesStore = new FavoritesStore(activity.getApplicationContext());
                List<StatusItem> favorites = favoritesStore.getFavorites();
                
                if (favorites == null) {
                    favorites = new ArrayList<>();
                }
                
                // Id-based membership test, as in the video and image branches.
                boolean isFav = false;
                for (int j = 0; j < favorites.size(); j++) {
                    if (favorites.get(j).getId().equals(this.items.get(position).getId())) {
                        isFav = true;
                    }
                }
                
                // Favorite quote.
                if (isFav) {
                    quoteViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_black));
                } else {
                    quoteViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_border));
                }
                
                // Toggle fav.
                quoteViewHolder.getFavoriteButton().setOnClickListener((view) -> {
                    // Unlike the video and image branches, the store here is not declared final.
                    // The lambda still compiles because the variable is never reassigned.
                    toggleQuoteFavorite(favoritesStore, position, quoteViewHolder, view);
                });
                
                break;
            }
            // Each bind builds a new horizontal layout manager and UsersAdapter over subscriptions
            // and attaches them to the row's inner list.
            case 7: {
                final SubscriptionsViewHolder subscriptionsViewHolder = (SubscriptionsViewHolder) holder;
                subscriptionsLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
                subscriptionsAdapter = new UsersAdapter(this.subscriptions, this.activity);
                // setHasFixedSize tells the inner list its size does not depend on adapter
                // contents, which lets it skip relayout when the data changes.
                subscriptionsViewHolder.getSubscriptionsList().setHasFixedSize(true);
                subscriptionsViewHolder.getSubscriptionsList().setAdapter(this.subscriptionsAdapter);
                subscriptionsViewHolder.getSubscriptionsList().setLayoutManager(this.subscriptionsLayoutManager);
                // The adapter is brand new, so this refresh only repeats what setAdapter already
                // causes.
                this.subscriptionsAdapter.notifyDataSetChanged();
                break;
            }
            case 8: {
                final SlideViewHolder slideViewHolder = (SlideViewHolder) holder;
                // The pager adapter is rebuilt from slides on every bind of this row.
                this.slideAdapter = new SlideAdapter(this.activity, this.slides);
                slideViewHolder.getPager().setAdapter(this.slideAdapter);
                // Keeps one page on each side of the current page in memory.
                slideViewHolder.getPager().setOffscreenPageLimit(1);
                slideViewHolder.getPager().setClipToPadding(false);
                slideViewHolder.getPager().setPageMargin(0);
                // The indicator is wired after the adapter is set, so it reads the page count from
                // this adapter.
                slideViewHolder.getIndicator().setupWithViewPager(slideViewHolder.getPager());
                // Opens on the middle slide. For example, 5 slides start at index 2, 4 slides
                // start at index 2, and an empty list asks for index 0.
                slideViewHolder.getPager().setCurrentItem(this.slides.size() / 2);
                this.slideAdapter.notifyDataSetChanged();
                break;
            }
            // Built the same way as type 7, and it also lists subscriptions. Only the target list
            // view differs.
            case 9: {
                final UsersViewHolder usersViewHolder = (UsersViewHolder) holder;
                usersLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
                // Uses the same subscriptions list as the type 7 row, so a null list reaches this
                // adapter unchanged.
                usersAdapter = new UsersAdapter(this.subscriptions, this.activity);
                usersViewHolder.getUsersList().setHasFixedSize(true);
                usersViewHolder.getUsersList().setAdapter(this.usersAdapter);
                usersViewHolder.getUsersList().setLayoutManager(this.usersLayoutManager);
                this.usersAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Inflates with attachToRoot false, so RecyclerView attaches the row itself and the parent's
     * layout params still apply.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type without a case, including 4 or a negative value.
        // RecyclerView then fails when it receives the null holder.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(R.layout.item_empty, parent, false);
                viewHolder = new EmptyViewHolder(view);
                break;
            }
            case 1: {
                View view = inflater.inflate(R.layout.item_categories, parent, false);
                viewHolder = new CategoriesViewHolder(view);
                break;
            }
            case 2: {
                View view = inflater.inflate(R.layout.item_video, parent, false);
                viewHolder = new VideoViewHolder(view);
                break;
            }
            case 3: {
                View view = inflater.inflate(R.layout.item_image, parent, false);
                viewHolder = new ImageViewHolder(view);
                break;
            }
            case 5: {
                View view = inflater.inflate(R.layout.item_quote, parent, false);
                viewHolder = new QuoteViewHolder(view);
                break;
            }
            case 6: {
                // The ad holder starts loading an ad in its constructor, so one request goes out
                // per holder RecyclerView creates, not per bind.
                View view = inflater.inflate(R.layout.item_facebook_ads, parent, false);
                viewHolder = new AdViewHolder(view);
                break;
            }
            case 7: {
                View view = inflater.inflate(R.layout.item_subscriptions, parent, false);
                viewHolder = new SubscriptionsViewHolder(view);
                break;
            }
            case 8: {
                View view = inflater.inflate(R.layout.item_slide, parent, false);
                viewHolder = new SlideViewHolder(view);
                break;
            }
            case 9: {
                View view = inflater.inflate(R.layout.item_users_search, parent, false);
                viewHolder = new UsersViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // Counts every row, including header, ad and empty rows, because they all live in the same
        // items list.
        return this.items.size();
    }

    /**
     * The negative button has a null listener, so choosing it only closes the dialog. The view
     * argument is not used.
     */
    private void showQuoteDeleteDialog(final int position, View view) {
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.confirm_delete)
                .setMessage(R.string.delete_status)
                .setIcon(R.drawable.ic_delete_black)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onQuoteDeleteConfirmed(position, dialog, which))
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Same dialog as for quotes. Confirming deletes the post at the captured position.
     */
    private void showVideoDeleteDialog(final int position, View view) {
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.confirm_delete)
                .setMessage(R.string.delete_status)
                .setIcon(R.drawable.ic_delete_black)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onVideoDeleteConfirmed(position, dialog, which))
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * Same dialog again, routed through the image confirm handler.
     */
    private void showImageDeleteDialog(final int position, View view) {
        new AlertDialog.Builder(this.activity)
                .setTitle(R.string.confirm_delete)
                .setMessage(R.string.delete_status)
                .setIcon(R.drawable.ic_delete_black)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> onImageDeleteConfirmed(position, dialog, which))
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * The dialog and button arguments are not used. All three post kinds end in the same
     * deletePost call.
     */
    private void onQuoteDeleteConfirmed(int position, DialogInterface dialog, int which) {
        deletePost(position);
    }

    private void onVideoDeleteConfirmed(int position, DialogInterface dialog, int which) {
        deletePost(position);
    }

    private void onImageDeleteConfirmed(int position, DialogInterface dialog, int which) {
        deletePost(position);
    }

    /**
     * Shows a modal progress dialog, sends the delete request for the post's id with the stored
     * credentials, and on success moves to the post owner's profile screen and finishes the
     * current activity.
     */
    private void deletePost(final int position) {
        // Indeterminate, with no title. The field keeps it so the async callbacks can dismiss it.
        // A second call before the first returns replaces the field, and both callbacks then
        // dismiss the newer dialog.
        this.progressDialog = ProgressDialog.show(this.activity, null, this.activity.getResources().getString(R.string.operation_progress), true);
        
        PrefsManager sharedPrefs = new PrefsManager(this.activity);
        // When the preference check below fails, the request still goes out with user id 0 and an
        // empty token.
        int userID = 0;
        String secret = "";
        
        // Only the exact string "TRUE" counts as logged in.
        if (sharedPrefs.getString("LOGGED").equals("TRUE")) {
            // Integer.parseInt throws NumberFormatException if the stored id is not a decimal int,
            // which would leave the progress dialog on screen.
            userID = Integer.parseInt(sharedPrefs.getString("ID_USER"));
            secret = sharedPrefs.getString("TOKEN_USER");
        }
        
        // Builds a service proxy from the shared client. enqueue runs the request off the main
        // thread, and Retrofit on Android delivers the callbacks on the main thread, so they may
        // touch views.
        ApiService service = ApiClient.getClient().create(ApiService.class);
        // The post id is read now, at confirmation time, from whatever item is at the captured
        // position.
        Call<ApiResponse> call = service.deleteStatus(this.items.get(position).getId(), userID, secret);
        call.enqueue(new Callback<ApiResponse>() {

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Dismissed before the response is checked, so both the success and the error
                // paths close it.
                progressDialog.dismiss();
                // isSuccessful covers HTTP 2xx only. Other status codes land in the else branch,
                // while network and conversion errors go to onFailure.
                if (response.isSuccessful()) {
                    ToastUtils.success(activity, activity.getResources().getString(R.string.post_delete_success), Toast.LENGTH_LONG).show();
                    // The owner's id, name and image are read from items when the response
                    // arrives, so they come from whatever item sits at that position then.
                    Intent intent = new Intent(activity, UserActivity.class);
                    intent.putExtra("id", items.get(position).getUserId());
                    intent.putExtra("name", items.get(position).getUserName());
                    intent.putExtra("image", items.get(position).getUserImage());
                    startActivitySafely(activity, intent);
                    // Has to follow startActivity to apply the custom enter and exit animations to
                    // this transition.
                    activity.overridePendingTransition(R.anim.enter, R.anim.exit);
                    // Finishing the current screen means the back button does not return to the
                    // list that showed the deleted post.
                    activity.finish();
                } else {
                    ToastUtils.error(activity, activity.getResources().getString(R.string.post_delete_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // The toast is shown before dismissing here, the reverse of the success path. Both
                // still run.
                ToastUtils.error(activity, activity.getResources().getString(R.string.post_delete_failed), Toast.LENGTH_LONG).show();
                progressDialog.dismiss();
            }
            
        });
    }

    /**
     * Copies each field of the quote into a separate extra. The receiving screen reads them by
     * these string keys, so renaming a key here needs the same change there.
     */
    private void openQuoteDetail(final int position, View view) {
        Intent intent = new Intent(activity, QuoteActivity.class);
        intent.putExtra("id", this.items.get(position).getId());
        intent.putExtra("title", this.items.get(position).getTitle());
        // The kind is passed along, so the detail screen can tell a quote from other post kinds.
        intent.putExtra("kind", this.items.get(position).getKind());
        intent.putExtra("description", this.items.get(position).getDescription());
        intent.putExtra("review", this.items.get(position).isReview());
        intent.putExtra("comment", this.items.get(position).getComment());
        // Reaction counts and metadata are sent as values as they are now. The detail screen does
        // not see later changes to the item.
        intent.putExtra("comments", this.items.get(position).getComments());
        intent.putExtra("downloads", this.items.get(position).getDownloads());
        intent.putExtra("views", this.items.get(position).getViews());
        intent.putExtra("font", this.items.get(position).getFont());
        intent.putExtra("user", this.items.get(position).getUserName());
        intent.putExtra("userid", this.items.get(position).getUserId());
        intent.putExtra("userimage", this.items.get(position).getUserImage());
        intent.putExtra("thumbnail", this.items.get(position).getThumbnail());
        intent.putExtra("original", this.items.get(position).getOriginal());
        intent.putExtra("type", this.items.get(position).getType());
        intent.putExtra("extension", this.items.get(position).getExtension());
        intent.putExtra("color", this.items.get(position).getColor());
        intent.putExtra("created", this.items.get(position).getCreated());
        intent.putExtra("tags", this.items.get(position).getTags());
        intent.putExtra("like", this.items.get(position).getLike());
        intent.putExtra("love", this.items.get(position).getLove());
        intent.putExtra("woow", this.items.get(position).getWow());
        intent.putExtra("angry", this.items.get(position).getAngry());
        intent.putExtra("sad", this.items.get(position).getSad());
        intent.putExtra("haha", this.items.get(position).getHaha());
        intent.putExtra("local", this.items.get(position).getLocalPath());
        startActivitySafely(this.activity, intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Same extras as the quote path but aimed at VideoActivity.
     */
    private void openVideoDetail(final int position, View view) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("id", this.items.get(position).getId());
        intent.putExtra("title", this.items.get(position).getTitle());
        intent.putExtra("kind", this.items.get(position).getKind());
        intent.putExtra("description", this.items.get(position).getDescription());
        intent.putExtra("review", this.items.get(position).isReview());
        intent.putExtra("comment", this.items.get(position).getComment());
        intent.putExtra("comments", this.items.get(position).getComments());
        intent.putExtra("downloads", this.items.get(position).getDownloads());
        intent.putExtra("views", this.items.get(position).getViews());
        intent.putExtra("font", this.items.get(position).getFont());
        intent.putExtra("user", this.items.get(position).getUserName());
        intent.putExtra("userid", this.items.get(position).getUserId());
        intent.putExtra("userimage", this.items.get(position).getUserImage());
        intent.putExtra("thumbnail", this.items.get(position).getThumbnail());
        intent.putExtra("original", this.items.get(position).getOriginal());
        intent.putExtra("type", this.items.get(position).getType());
        intent.putExtra("extension", this.items.get(position).getExtension());
        intent.putExtra("color", this.items.get(position).getColor());
        intent.putExtra("created", this.items.get(position).getCreated());
        intent.putExtra("tags", this.items.get(position).getTags());
        intent.putExtra("like", this.items.get(position).getLike());
        intent.putExtra("love", this.items.get(position).getLove());
        // The wow count goes under the key "woow", matching the quote and image paths.
        intent.putExtra("woow", this.items.get(position).getWow());
        intent.putExtra("angry", this.items.get(position).getAngry());
        intent.putExtra("sad", this.items.get(position).getSad());
        intent.putExtra("haha", this.items.get(position).getHaha());
        intent.putExtra("local", this.items.get(position).getLocalPath());
        startActivitySafely(this.activity, intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Image posts open the same VideoActivity as videos. The receiving screen can tell them apart
     * by the "kind" extra.
     */
    private void openImageDetail(final int position, View view) {
        Intent intent = new Intent(activity, VideoActivity.class);
        // The detail screen gets the item's fields as individual extras. The key names must match
        // what VideoActivity reads, including "woow" for the wow count.
        intent.putExtra("id", this.items.get(position).getId());
        intent.putExtra("title", this.items.get(position).getTitle());
        intent.putExtra("kind", this.items.get(position).getKind());
        intent.putExtra("description", this.items.get(position).getDescription());
        intent.putExtra("review", this.items.get(position).isReview());
        intent.putExtra("comment", this.items.get(position).getComment());
        intent.putExtra("comments", this.items.get(position).getComments());
        intent.putExtra("downloads", this.items.get(position).getDownloads());
        intent.putExtra("views", this.items.get(position).getViews());
        intent.putExtra("font", this.items.get(position).getFont());
        intent.putExtra("user", this.items.get(position).getUserName());
        intent.putExtra("local", this.items.get(position).getLocalPath());
        intent.putExtra("userid", this.items.get(position).getUserId());
        intent.putExtra("userimage", this.items.get(position).getUserImage());
        intent.putExtra("thumbnail", this.items.get(position).getThumbnail());
        intent.putExtra("original", this.items.get(position).getOriginal());
        intent.putExtra("type", this.items.get(position).getType());
        intent.putExtra("extension", this.items.get(position).getExtension());
        intent.putExtra("color", this.items.get(position).getColor());
        intent.putExtra("created", this.items.get(position).getCreated());
        intent.putExtra("tags", this.items.get(position).getTags());
        intent.putExtra("like", this.items.get(position).getLike());
        intent.putExtra("love", this.items.get(position).getLove());
        intent.putExtra("woow", this.items.get(position).getWow());
        intent.putExtra("angry", this.items.get(position).getAngry());
        intent.putExtra("sad", this.items.get(position).getSad());
        intent.putExtra("haha", this.items.get(position).getHaha());
        intent.putExtra("local", this.items.get(position).getLocalPath());
        startActivitySafely(this.activity, intent);
        activity.overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Reads the current favorites, then either appends the item or writes back a list without any
     * entry that has its id, and swaps the heart icon to match.
     */
    private void toggleVideoFavorite(FavoritesStore fs, final int position, final VideoViewHolder videoViewHolder, View view) {
        List<StatusItem> favorites = fs.getFavorites();
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        // Rechecked at click time, because the favorites may have changed since this row was
        // bound.
        boolean isFav = false;
        for (int j = 0; j < favorites.size(); j++) {
            if (favorites.get(j).getId().equals(this.items.get(position).getId())) {
                isFav = true;
            }
        }
        // Copies the list and appends, then saves the whole list. An item already present is never
        // added twice through this path, since it would have matched above.
        if (!isFav) {
            List<StatusItem> newFavorites = new ArrayList<>(favorites);
            newFavorites.add(this.items.get(position));
            fs.setFavorites(newFavorites);
            videoViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_black));
        } else {
            // Builds a new list leaving out every entry with this id. For example, [A, B, A] with
            // id A saved becomes [B].
            List<StatusItem> newFavorites = new ArrayList<>();
            for (int j = 0; j < favorites.size(); j++) {
                if (!favorites.get(j).getId().equals(this.items.get(position).getId())) {
                    newFavorites.add(favorites.get(j));
                }
            }
            // On the favorites screen, the unfavorited row is removed from the shown list as well.
            // The position is the one captured at bind time.
            if (this.favoritesOnly) {
                Log.v("DOWNLOADED", "favorites==true");
                // Removes the item before the store is updated. notifyDataSetChanged then rebinds
                // every row against the shorter list.
                this.items.remove(position);
                notifyDataSetChanged();
            }
            // Saved after any row removal. The new list was built before the removal, so it does
            // not depend on the items list.
            fs.setFavorites(newFavorites);
            // Updates the icon on the holder passed in. After notifyDataSetChanged that holder may
            // be rebound, and the bind sets the icon again.
            videoViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_border));
        }
    }

    /**
     * Toggle quote as favorite.
     */
    private void toggleQuoteFavorite(FavoritesStore fs, final int position, final QuoteViewHolder quoteViewHolder, View view) {
        // Same toggle as for videos, working on the quote holder's button. A null stored list
        // counts as empty.
        List<StatusItem> favorites = fs.getFavorites();
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        boolean isFav = false;
        for (int j = 0; j < favorites.size(); j++) {
            if (favorites.get(j).getId().equals(this.items.get(position).getId())) {
                isFav = true;
            }
        }
        // Adds the quote, saves and fills the heart.
        if (!isFav) {
            List<StatusItem> newFavorites = new ArrayList<>(favorites);
            newFavorites.add(this.items.get(position));
            fs.setFavorites(newFavorites);
            quoteViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_black));
        } else {
            // Keeps every entry whose id differs, removing all copies of this quote.
            List<StatusItem> newFavorites = new ArrayList<>();
            for (int j = 0; j < favorites.size(); j++) {
                if (!favorites.get(j).getId().equals(this.items.get(position).getId())) {
                    newFavorites.add(favorites.get(j));
                }
            }
            // Removes the row only when this adapter is showing favorites.
            if (this.favoritesOnly) {
                Log.v("DOWNLOADED", "favorites==true");
                this.items.remove(position);
                notifyDataSetChanged();
            }
            fs.setFavorites(newFavorites);
            quoteViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_border));
        }
    }

    /**
     * Toggle image as favorite.
     */
    private void toggleImageFavorite(FavoritesStore fs, final int position, final ImageViewHolder imageViewHolder, View view) {
        // Same toggle again for image rows.
        List<StatusItem> favorites = fs.getFavorites();
        if (favorites == null) {
            favorites = new ArrayList<>();
        }
        boolean isFav = false;
        for (int j = 0; j < favorites.size(); j++) {
            if (favorites.get(j).getId().equals(this.items.get(position).getId())) {
                isFav = true;
            }
        }
        // Adds the image when it is not yet saved.
        if (!isFav) {
            List<StatusItem> newFavorites = new ArrayList<>(favorites);
            newFavorites.add(this.items.get(position));
            fs.setFavorites(newFavorites);
            imageViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_black));
        } else {
            List<StatusItem> newFavorites = new ArrayList<>();
            for (int j = 0; j < favorites.size(); j++) {
                if (!favorites.get(j).getId().equals(this.items.get(position).getId())) {
                    newFavorites.add(favorites.get(j));
                }
            }
            // Row removal on the favorites screen, as in the other two toggles.
            if (this.favoritesOnly) {
                Log.v("DOWNLOADED", "favorites==true");
                this.items.remove(position);
                notifyDataSetChanged();
            }
            fs.setFavorites(newFavorites);
            imageViewHolder.getFavoriteButton().setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_favorite_border));
        }
    }

    /**
     * Format counters.
     */
    public static String formatCount(long value) {
        // Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        // Negative values are formatted by magnitude with a leading minus. For example, -1234
        // gives "-1.2K".
        if (value < 0) return "-" + formatCount(-value);
        // Values from 0 to 999 are printed as is, so SUFFIXES.floorEntry below always finds a key,
        // since value is at least 1000.
        if (value < 1000) return Long.toString(value); //deal with easy case
        // Picks the largest unit not above the value. For example, 1,234 uses (1000, "K") and
        // 45,678,901 uses (1,000,000, "M").
        Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();
        // Keeps one digit more than the unit allows. For example, 1,234 / (1000 / 10) = 12, and
        // 45,678,901 / 100,000 = 456. Division truncates, so the result is rounded down and never
        // up.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only for a leading part under 10 whose tenths digit is not zero. For
        // example, 12 becomes 1.2 against 1, so it has a decimal; 10 becomes 1.0 against 1, so it
        // has none; and 456 is not under 100.
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        // Examples: 12 gives "1.2K", 10 gives "1K", 456 gives "45M", and 9999 (from 999,999) gives
        // "999K".
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    /**
     * Logs a fixed message through the imported Logger, then starts the activity. A null intent
     * returns without starting anything.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Holds an empty-state row. Its layout needs no binding, so onBindViewHolder has no case for
     * it.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * An inner class so it can use the adapter's activity for the ad loaders and resources. Each
     * instance loads its own ad once, when it is constructed.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * The native ad currently shown in this row. It is kept so the loader can destroy it when
         * a newer ad replaces it.
         */
        private MaxAd ad;

        AdViewHolder(View view) {
            super(view);
            // Loading starts as soon as the holder exists, before any bind. A recycled holder
            // keeps the ad it already loaded.
            loadNativeAd(view);
        }

        /**
         * The fallback path, used only when the native ad fails. It requests a medium rectangle ad
         * and keeps its container hidden until one arrives.
         */
        private void loadBannerAd(View view) {
            // The ad unit id string is passed to the SDK as is.
            final MaxAdView bannerView = new MaxAdView("YOUR_MREC_AD_UNIT_ID", MaxAdFormat.MREC, activity);
            final ViewGroup adContainer = view.findViewById(R.id.fb_ad);
            // Stop banner from displaying on launch
            adContainer.setVisibility(View.GONE);
            // Only onAdLoaded does any work. The other callbacks are empty, so a failed banner
            // load leaves the container hidden.
            bannerView.setListener(new MaxAdViewAdListener() {
                @Override
                public void onAdExpanded(MaxAd maxAd) {
                }

                @Override
                public void onAdCollapsed(MaxAd maxAd) {
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    // Show the container only once the ad is ready.
                    adContainer.setVisibility(View.VISIBLE);
                    // Clears anything already in the container before the banner is added, since a
                    // view can have only one parent.
                    adContainer.removeAllViews();
                    // The cast works only when the container's layout params come from
                    // RecyclerView, that is, when the container is the row's root view. Otherwise
                    // it throws ClassCastException.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adContainer.getLayoutParams();
                    layoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.padding_fiv), 0, (int) activity.getResources().getDimension(R.dimen.padding_fiv), (int) activity.getResources().getDimension(R.dimen.padding_fiv));
                    adContainer.setLayoutParams(layoutParams);
                    // Adds vertical padding around the banner, in addition to the side and bottom
                    // margins set above.
                    adContainer.setPadding(0, (int) activity.getResources().getDimension(R.dimen.padding_ten), 0, (int) activity.getResources().getDimension(R.dimen.padding_ten));
                    adContainer.addView(bannerView);
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                }
            });

            // Calculate the width and height of ad view
            int width = AppLovinSdkUtils.dpToPx(activity, 300);
            // 300 by 250 dp is the medium rectangle size, converted to pixels for this screen's
            // density.
            int heightPx = AppLovinSdkUtils.dpToPx(activity, 250);
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
            // Set background color
            bannerView.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            // Loading is asynchronous. The listener above places the banner when it arrives.
            bannerView.loadAd();
        }

        /**
         * Builds a native ad view from the binder's layout, requests an ad into it, and puts the
         * loaded view into the row's container. On failure it falls back to the banner.
         */
        void loadNativeAd(View view) {
            final ViewGroup adContainer = view.findViewById(R.id.fb_ad);

            // Maps each native ad asset to a view id inside native_ad_layout_1. Those ids must
            // exist in that layout for the assets to appear.
            MaxNativeAdViewBinder dynamicBinder = new MaxNativeAdViewBinder.Builder(R.layout.native_ad_layout_1)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();
            // The view the loader fills in. The callback receives the populated view as
            // nativeAdView.
            MaxNativeAdView maxNativeAdView = new MaxNativeAdView(dynamicBinder, activity);

            // Each holder gets its own loader, so destroy below only releases ads this holder
            // loaded.
            final MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID", activity);
            // The anonymous listener keeps a reference to this holder and to the loader through
            // nativeAdLoader and adContainer.
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                    // Cleanup if ad is already loaded.
                    if (AdViewHolder.this.ad != null) {
                        // Releases the previous ad's resources before its reference is replaced.
                        nativeAdLoader.destroy(AdViewHolder.this.ad);
                    }

                    // Save ad for cleanup.
                    AdViewHolder.this.ad = ad;

                    // Removes the earlier ad view, if any, so only the newest one is shown.
                    adContainer.removeAllViews();
                    // Same cast and margins as the banner path, with the same requirement that the
                    // container is the row's root.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) adContainer.getLayoutParams();
                    layoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.padding_fiv), 0, (int) activity.getResources().getDimension(R.dimen.padding_fiv), (int) activity.getResources().getDimension(R.dimen.padding_fiv));
                    adContainer.setLayoutParams(layoutParams);
                    // Unlike the banner path, the container is never hidden here, so it keeps its
                    // layout's visibility.
                    adContainer.addView(nativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                    // Prints the SDK's error message to standard output before trying the banner.
                    System.out.println(error.getMessage());
                    // Fall back to the banner ad.
                    loadBannerAd(view);
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                }
            });

            // Load a new ad.
            nativeAdLoader.loadAd(maxNativeAdView);
        }
    }

    /**
     * Static, so it holds no reference to the adapter. It only looks up the video row's child
     * views once and exposes them to onBindViewHolder.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout videoLayout;
        private final CircleImageView userImage;
        private final TextView downloadsText;
        private final TextView userNameText;
        private final TextView titleText;
        private final RelativeLayout reviewLayout;
        private final RelativeLayout postDeleteLayout;
        private final TextView viewsText;
        private final ImageView thumbnailView;
        private final ImageView favoriteButton;

        /**
         * The ids all belong to item_video. onCreateViewHolder pairs this holder with that layout,
         * and a missing id leaves its field null.
         */
        VideoViewHolder(View view) {
            super(view);
            postDeleteLayout = view.findViewById(R.id.relative_layout_item_post_delete);
            reviewLayout = view.findViewById(R.id.relative_layout_item_video_review);
            videoLayout = view.findViewById(R.id.relative_layout_item_video);
            favoriteButton = view.findViewById(R.id.image_view_fav_item_video);
            userImage = view.findViewById(R.id.circle_image_view_item_video_user);
            userNameText = view.findViewById(R.id.text_view_item_video_name_user);
            titleText = view.findViewById(R.id.text_view_item_video_title);
            thumbnailView = view.findViewById(R.id.image_view_thumbnail_item_video);
            downloadsText = view.findViewById(R.id.text_view_downloads_item_video);
            viewsText = view.findViewById(R.id.text_view_views_item_video);
        }

        CircleImageView getUserImage() {
            return userImage;
        }

        ImageView getFavoriteButton() {
            return favoriteButton;
        }

        ImageView getThumbnailView() {
            return thumbnailView;
        }

        RelativeLayout getPostDeleteLayout() {
            return postDeleteLayout;
        }

        RelativeLayout getReviewLayout() {
            return reviewLayout;
        }

        TextView getDownloadsText() {
            return downloadsText;
        }

        TextView getUserNameText() {
            return userNameText;
        }

        TextView getTitleText() {
            return titleText;
        }

        TextView getViewsText() {
            return viewsText;
        }
    }

    /**
     * Same role as VideoViewHolder, with ids from item_image.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout imageLayout;
        private final CircleImageView userImage;
        private final TextView downloadsText;
        private final TextView userNameText;
        private final TextView titleText;
        private final RelativeLayout reviewLayout;
        private final RelativeLayout postDeleteLayout;
        private final TextView viewsText;
        private final ImageView thumbnailView;
        private final ImageView favoriteButton;

        /**
         * The delete control uses the same id as in the video and quote layouts. The other ids are
         * specific to the image layout.
         */
        ImageViewHolder(View view) {
            super(view);
            postDeleteLayout = view.findViewById(R.id.relative_layout_item_post_delete);
            reviewLayout = view.findViewById(R.id.relative_layout_item_image_review);
            imageLayout = view.findViewById(R.id.relative_layout_item_image);
            favoriteButton = view.findViewById(R.id.image_view_fav_item_image);
            userImage = view.findViewById(R.id.circle_image_view_item_image_user);
            userNameText = view.findViewById(R.id.text_view_item_image_name_user);
            titleText = view.findViewById(R.id.text_view_item_image_title);
            thumbnailView = view.findViewById(R.id.image_view_thumbnail_item_image);
            downloadsText = view.findViewById(R.id.text_view_downloads_item_image);
            viewsText = view.findViewById(R.id.text_view_views_item_image);
        }

        CircleImageView getUserImage() {
            return userImage;
        }

        ImageView getFavoriteButton() {
            return favoriteButton;
        }

        ImageView getThumbnailView() {
            return thumbnailView;
        }

        RelativeLayout getReviewLayout() {
            return reviewLayout;
        }

        RelativeLayout getPostDeleteLayout() {
            return postDeleteLayout;
        }

        TextView getDownloadsText() {
            return downloadsText;
        }

        TextView getUserNameText() {
            return userNameText;
        }

        TextView getTitleText() {
            return titleText;
        }

        TextView getViewsText() {
            return viewsText;
        }
    }

    /**
     * Adds the colored background area and the status text used for the decoded quote, with no
     * thumbnail view.
     */
    public static class QuoteViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout quoteLayout;
        private final CircleImageView userImage;
        private final TextView downloadsText;
        private final TextView userNameText;
        private final TextView titleText;
        private final RelativeLayout reviewLayout;
        private final RelativeLayout postDeleteLayout;
        private final TextView viewsText;
        private final RelativeLayout backgroundLayout;
        private final TextView statusText;
        private final ImageView favoriteButton;

        /**
         * backgroundLayout is both the recolored area and the tap target that opens the quote
         * detail screen.
         */
        QuoteViewHolder(View view) {
            super(view);
            postDeleteLayout = view.findViewById(R.id.relative_layout_item_post_delete);
            reviewLayout = view.findViewById(R.id.relative_layout_item_quote_review);
            quoteLayout = view.findViewById(R.id.relative_layout_item_quote);
            favoriteButton = view.findViewById(R.id.image_view_fav_item_quote);
            userImage = view.findViewById(R.id.circle_image_view_item_quote_user);
            userNameText = view.findViewById(R.id.text_view_item_quote_name_user);
            titleText = view.findViewById(R.id.text_view_item_quote_title);
            backgroundLayout = view.findViewById(R.id.relative_layout_background_item_quote);
            statusText = view.findViewById(R.id.text_view_item_quote_status);
            downloadsText = view.findViewById(R.id.text_view_downloads_item_quote);
            viewsText = view.findViewById(R.id.text_view_views_item_quote);
        }

        CircleImageView getUserImage() {
            return userImage;
        }

        ImageView getFavoriteButton() {
            return favoriteButton;
        }

        RelativeLayout getBackgroundLayout() {
            return backgroundLayout;
        }

        RelativeLayout getPostDeleteLayout() {
            return postDeleteLayout;
        }

        RelativeLayout getReviewLayout() {
            return reviewLayout;
        }

        TextView getDownloadsText() {
            return downloadsText;
        }

        TextView getUserNameText() {
            return userNameText;
        }

        TextView getStatusText() {
            return statusText;
        }

        TextView getTitleText() {
            return titleText;
        }

        TextView getViewsText() {
            return viewsText;
        }
    }

    /**
     * An inner class because its field initializers read the adapter's activity and categories.
     * The holder owns one adapter for its whole life, and each bind only refreshes it.
     */
    public class CategoriesViewHolder extends RecyclerView.ViewHolder {
        /**
         * Field initializers run after super(view) has set itemView, so this lookup finds the
         * row's list.
         */
        RecyclerView categoriesList = itemView.findViewById(R.id.recycler_view_item_categories);
        private final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        /**
         * Built over the adapter's categories list as it is when the holder is created. Replacing
         * that list later is not seen by this holder.
         */
        private final AllCategoryAdapter adapter = new AllCategoryAdapter(categories, activity);

        CategoriesViewHolder(View view) {
            super(view);
            this.categoriesList.setHasFixedSize(true);
            this.categoriesList.setAdapter(this.adapter);
            this.categoriesList.setLayoutManager(this.layoutManager);
        }

        /**
         * Used by bind type 1 to refresh the categories list.
         */
        AllCategoryAdapter getAdapter() {
            return this.adapter;
        }
    }

    /**
     * Exposes the inner list of the type 7 row. Its adapter and layout manager are attached on
     * each bind, not here.
     */
    public static class SubscriptionsViewHolder extends RecyclerView.ViewHolder {
        /**
         * Resolved from itemView after the super constructor has run, like the categories list.
         */
        private final RecyclerView subscriptionsList = itemView.findViewById(R.id.recycle_view_follow_items);

        SubscriptionsViewHolder(View view) {
            super(view);
        }

        RecyclerView getSubscriptionsList() {
            return subscriptionsList;
        }
    }

    /**
     * Private and inner, and used only by bind type 8 to reach the pager and its page indicator.
     */
    private class SlideViewHolder extends RecyclerView.ViewHolder {
        private final ClickableViewPager pager;
        private final ViewPagerIndicator indicator;

        /**
         * The indicator is tied to the pager on each bind, after the pager gets its adapter.
         */
        SlideViewHolder(View view) {
            super(view);
            this.indicator = view.findViewById(R.id.view_pager_indicator);
            this.pager = view.findViewById(R.id.view_pager_slide);
        }

        ViewPagerIndicator getIndicator() {
            return indicator;
        }

        ClickableViewPager getPager() {
            return pager;
        }
    }

    /**
     * Holds the type 9 row's inner list. Binding attaches a horizontal UsersAdapter to it each
     * time.
     */
    public static class UsersViewHolder extends RecyclerView.ViewHolder {
        /**
         * Found through itemView in a field initializer, which works because super(view) has
         * already run.
         */
        private final RecyclerView usersList = itemView.findViewById(R.id.recycle_view_users_items);

        UsersViewHolder(View view) {
            super(view);
        }

        RecyclerView getUsersList() {
            return usersList;
        }
    }
}
