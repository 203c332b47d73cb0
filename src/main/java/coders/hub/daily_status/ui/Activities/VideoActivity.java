/*
 * Shows one quiz status: its image or video, its author with follow and verified state, and four
 * answer options, with a feed of further statuses and ads beneath. onCreate reads the status from
 * the Intent extras, binds the views, then starts the player, the listeners, the ads and the two
 * network loads. An answer first needs a login, then a free daily attempt; it then posts either a
 * view or a share for the status. Each of those posts that gets a response adds one to a per-day
 * counter in PrefsManager, and hasAttemptsLeft checks that same counter.
 */
package coders.hub.daily_status.ui.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feed.ContentAdapter;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdkUtils;
import com.leo.simplearcloader.SimpleArcLoader;
import com.potyvideo.library.AndExoPlayerView;
import com.potyvideo.library.PlayerListener;
import com.potyvideo.library.RepeatMode;

import storage.PrefsManager;

import daily.quiz.earn.money.R;

import de.hdodenhof.circleimageview.CircleImageView;

import api.ApiClient;
import api.ApiService;

import config.AppConstants;

import model.ApiResponse;
import model.Category;
import model.StatusItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.TreeMap;

import utils.ToastUtils;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoActivity extends AppCompatActivity {

    /**
     * language starts as "0" but onCreate replaces it with the saved LANGUAGE_DEFAULT before
     * loadStatuses sends it.
     */
    private String userName, userImage, originalUrl, thumbnailUrl, title, description, kind, localPath, language = "0", fromScreen;
    private AndExoPlayerView playerView;
    private int statusId, userId;
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * statusItems is handed to the adapter once in initViews; loadStatuses refills this same list
     * in place, so it must not be reassigned.
     */
    private List<StatusItem> statusItems = new ArrayList<StatusItem>();
    private List<Category> categories = new ArrayList<Category>();
    /**
     * Used as the ad spacing only when showAds is true; initViews may overwrite it from a string
     * resource.
     */
    private Integer adFrequency = 4;
    private Boolean showAds = false;
    private PrefsManager prefs;
    private ImageView thumbImage, reportButton, verifiedBadge;
    private CircleImageView userAvatar;
    private TextView userNameView, titleView;
    private RelativeLayout thumbLayout, dialogTopLayout;
    private SimpleArcLoader loader;
    private Button followButton;
    private MaxInterstitialAd interstitialAd;
    /**
     * Cleared just before the first showAd call, so a later load in the same activity does not
     * show a second interstitial on its own.
     */
    private boolean interstitialPending =true;
    private MaxAdView bannerAd;
    /**
     * Holds the native ad now on screen so it can be destroyed when a newer one arrives or the
     * activity is destroyed.
     */
    private MaxAd nativeAd;
    private MaxNativeAdLoader nativeAdLoader;

    /**
     * Suffixes keyed by thresholds, each 1000 times the one before, from 1000 for K up to 10^18
     * for E. The largest key still fits in a long, since Long.MAX_VALUE is about 9.2 x 10^18.
     */
    private static final NavigableMap<Long, String> COUNT_SUFFIXES =
            new TreeMap<>();

    static {
        COUNT_SUFFIXES.put(1000L, "K");
        COUNT_SUFFIXES.put(1000000L, "M");
        COUNT_SUFFIXES.put(1000000000L, "G");
        COUNT_SUFFIXES.put(1000000000000L, "T");
        COUNT_SUFFIXES.put(1000000000000000L, "P");
        COUNT_SUFFIXES.put(1000000000000000000L, "E");
    }

    /**
     * option is the chosen index "0" to "3" and answer is the correct index taken from the
     * description. A logged-out user goes to LoginActivity and nothing is recorded.
     */
    private void checkAnswer(String option, String answer){
        if (!prefs.getString("LOGGED").equals("TRUE")){
            Intent i = new Intent(VideoActivity.this, LoginActivity.class);
            startActivity(i);
            return;
        }
        // A right answer posts a view and a wrong one posts a share. Both callbacks raise the same
        // daily counter, so either outcome uses one attempt.
        if (hasAttemptsLeft()) {
            if (option.equals(answer)) {
                recordView();
                showResultDialog(true);
            } else {
                recordShare(statusId);
                showResultDialog(false);
            }
        } else {
            ToastUtils.error(this, getString(R.string.total_attempts_exusted)).show();
        }
    }

    private void loadFollowState() {

        // -1 is sent as the viewer id when nobody is logged in. The button is disabled only for a
        // logged-in viewer, and the callback enables it again.
        int userLoggedID=-1;
        if (prefs.getString("LOGGED").equals("TRUE")) {
            followButton.setEnabled(false);
            userLoggedID = Integer.parseInt(prefs.getString("ID_USER"));
        }

        // The follow button is shown unless the logged-in viewer is the author. For a logged-out
        // viewer the id is -1, so the button shows.
        if (userLoggedID != userId) {
            followButton.setVisibility(View.VISIBLE);
        }


        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<ApiResponse> call = service.getUserInfo(userId, userLoggedID);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                // The response is a list of name/value pairs. Only the "trusted" and "follow"
                // entries are read, each compared with the string "true". Missing entries leave
                // the badge and button text as the layout set them.
                if (response.isSuccessful()) {
                    for (int i = 0; i < response.body().getValues().size(); i++) {
                        if(response.body().getValues().get(i).getName().equals("trusted")){
                            if (response.body().getValues().get(i).getValue().equals("true")) {
                                verifiedBadge.setVisibility(View.VISIBLE);
                            }else{
                                verifiedBadge.setVisibility(View.GONE);
                            }
                        }

                        if(response.body().getValues().get(i).getName().equals("follow")){
                            if (response.body().getValues().get(i).getValue().equals("true")) {
                                followButton.setText("UnFollow");

                            }else{
                                followButton.setText("Follow");
                            }
                        }

                    }
                }

                // Runs whether or not the request succeeded, so the button is never left disabled
                // once a response arrives.
                followButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                followButton.setEnabled(true);
            }
        });

    }

    private void setClickListeners() {
        followButton.setOnClickListener(this::onFollowClicked);
        dialogTopLayout.setOnClickListener(this::openUserProfile);
        reportButton.setOnClickListener(this::onShareClicked);
    }

    private void loadInterstitialAd() {
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                boolean reduceAds = prefs.getBoolean("reduce_ads");
                // No interstitial is shown to premium or reduce_ads users. The pending flag makes
                // the first successful load the only one shown automatically.
                if (!prefs.getBoolean("premium") && !reduceAds && interstitialPending) {
                    interstitialPending = false;
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {}
            @Override
            public void onAdHidden(MaxAd ad) {}

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Starts a new load after a failed display. Since interstitialPending is already
                // false, the reloaded ad is not shown by onAdLoaded.
                interstitialAd.loadAd();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {}
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }
        });
        interstitialAd.loadAd();
    }

    private void populateStatus(){
        // Video statuses show their thumbnail until the player covers it. Image statuses load the
        // full original into the same view, and any other kind leaves it empty.
        if (kind.equals("video")) {
            Glide.with(getApplicationContext()).load(thumbnailUrl).placeholder(R.drawable.bg_transparant).error(R.drawable.bg_transparant).into(thumbImage);
        } else if (kind.equals("image")){
            Glide.with(getApplicationContext()).load(originalUrl).placeholder(R.drawable.bg_transparant).error(R.drawable.bg_transparant).into(thumbImage);
        }

        Glide.with(getApplicationContext()).load(userImage).placeholder(R.drawable.profile).error(R.drawable.profile).into(userAvatar);
        titleView.setText(title);

        // description holds the four options followed by the correct option index
        final String[] answers = description.split("##");
        TextView op1 = findViewById(R.id.option1);
        TextView op2= findViewById(R.id.option2);
        TextView op3 = findViewById(R.id.option3);
        TextView op4 = findViewById(R.id.option4);
        op1.setText("A. "+answers[0]);
        op2.setText("B. "+answers[1]);
        op3.setText("C. "+answers[2]);
        op4.setText("D. "+answers[3]);

        // The listeners capture this answers array, so every option compares against the same part
        // 4.
        op1.setOnClickListener(view -> onOption1Clicked(answers, view));
        op2.setOnClickListener(view -> onOption2Clicked(answers, view));
        op3.setOnClickListener(view -> onOption3Clicked(answers, view));
        op4.setOnClickListener(view -> onOption4Clicked(answers, view));

        userNameView.setText(userName);
    }

    private void initViews() {

        // Feed ads depend on the first string resource, and the spacing comes from the second. A
        // subscribed user turns them off below, whatever the resource says.
        if (getResources().getString(R.string.FACEBOOK_ADS_ENABLED_NATIVE).equals("true")) {
            showAds = true;
            adFrequency = Integer.parseInt(getResources().getString(R.string.FACEBOOK_ADS_ITEM_BETWWEN_ADS));
        }

        if (prefs.getString("SUBSCRIBED").equals("TRUE")){
            showAds = false;
        }

        recyclerView = findViewById(R.id.recycler_view_status_load_more);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter gets the live statusItems and categories lists. Later changes reach the
        // screen only through notifyDataSetChanged.
        adapter = new ContentAdapter(statusItems, categories, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        loader = findViewById(R.id.simple_arc_loader);
        thumbImage = findViewById(R.id.image_view_video_activity_video);
        verifiedBadge = findViewById(R.id.image_view_status_verified);
        thumbLayout = findViewById(R.id.relative_layout_activity_video_thum);
        reportButton = findViewById(R.id.report);
        userNameView = findViewById(R.id.text_view_activity_video_name_user);
        titleView = findViewById(R.id.text_view_activity_video_title);
        userAvatar = findViewById(R.id.circle_image_view_activity_video_user);
        followButton = findViewById(R.id.button_follow_user_activity);
        dialogTopLayout = findViewById(R.id.relative_layout_dialog_top);
    }

    private void setupVideoPlayer() {
        // Image statuses keep the thumbnail layout and never create a player, so playerView stays
        // null for them.
        if (!kind.equals("video")) return;
        thumbLayout.setVisibility(View.GONE);

        // A downloaded copy is wrapped in a content URI under the package name plus ".provider"
        // authority. Without a local path the remote original URL is played.
        final String videoUriString = (localPath != null)
                ? FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(localPath)).toString()
                : originalUrl;

        playerView = findViewById(R.id.video_view);
        HashMap<String, String> adTagsMap = new HashMap<>();
        playerView.setSource(videoUriString, adTagsMap);

        playerView.setAndExoPlayerListener(new PlayerListener() {
            @Override public void a() {}
            @Override public void b() {}
            @Override public void d() {}
            @Override public void onError(String s) {}

            @Override
            public void onCompleted() {
                // After the first play ends, repeat-one mode is set and the player seeks back near
                // the start, so the video keeps looping.
                playerView.setRepeatMode(RepeatMode.REPEAT_ONE);
                playerView.seekTo(1);
            }
        });

        findViewById(R.id.exo_enter_fullscreen).setOnClickListener(this::openFullscreen);
    }

    private boolean hasAttemptsLeft() {
        // The key is today's date in dd-MM-yyyy followed by "_view". Each day therefore starts a
        // fresh count from whatever getInt returns for an unseen key.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        PrefsManager prefs = new PrefsManager(this);
        int totalAttempts = prefs.getInt(currentDate+"_view");
        boolean reduceAds = prefs.getBoolean("reduce_ads");
        // reduce_ads skips the limit. Otherwise, with a limit of 5, a count of 4 allows another
        // attempt and a count of 5 does not.
        return totalAttempts < AppConstants.DAILY_ATTEMPTS_LIMIT || reduceAds;
    }

    private void openUserProfile(View view) {
        Intent i = new Intent(VideoActivity.this, UserActivity.class);
        i.putExtra("id", userId);
        i.putExtra("name", userName);
        i.putExtra("image", userImage);
        startActivity(i);
    }

    private void openFullscreen(View view){
        // Uses the same local-or-remote choice as setupVideoPlayer, so fullscreen plays the same
        // source.
        final String videoUriString = (localPath != null)
                ? FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(localPath)).toString()
                : originalUrl;
        Intent i = new Intent(VideoActivity.this, FullscreenActivity.class);
        i.putExtra("url", videoUriString);
        startActivity(i);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    private void loadStatuses(){
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<List<StatusItem>> call = service.getStatuses(language);
        call.enqueue(new Callback<List<StatusItem>>() {
            @Override
            public void onResponse(Call<List<StatusItem>> call, Response<List<StatusItem>> response) {

                if (response.isSuccessful()) {
                    // An empty list changes nothing and leaves the loader showing. Only a
                    // non-empty body clears the old items.
                    if (response.body().size() != 0) {
                        statusItems.clear();
                        int adCount = 0;
                        for (int i = 0; i < response.body().size(); i++) {

                            // Hidden statuses are skipped before counting, so they take no slot in
                            // the ad spacing.
                            if (AppConstants.isHidden(VideoActivity.this, response.body().get(i).getId())) {
                                continue;
                            }

                            statusItems.add(response.body().get(i));
                            if (showAds) {
                                adCount++;
                                // With adFrequency 4, an item of view type 6 follows every fourth
                                // visible status. Four statuses give one marker, and nine give
                                // markers after the 4th and 8th.
                                if (adCount == adFrequency) {
                                    adCount = 0;
                                    statusItems.add(new StatusItem().setViewType(6));
                                }
                            }

                        }
                        loader.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        recyclerView.setNestedScrollingEnabled(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<StatusItem>> call, Throwable t) {
                loader.setVisibility(View.GONE);
            }
        });

    }

    private void onShareClicked(View view) {
        // The key "Video_" plus the status id is what AppConstants.report receives; a status with
        // id 12 gives "Video_12".
        String link = "Video_"+statusId;
        AppConstants.report(this, link);
    }

    private void onFollowClicked(View view) {
        toggleFollow();
    }

    private void onOption1Clicked(String[] answers, View v) {
        // Each option handler passes its zero-based index as a string next to part 4 of the split
        // description.
        checkAnswer("0", answers[4]);
    }

    private void onOption2Clicked(String[] answers, View v) {
        checkAnswer("1", answers[4]);
    }

    private void onOption3Clicked(String[] answers, View v) {
        checkAnswer("2", answers[4]);
    }

    private void onOption4Clicked(String[] answers, View v) {
        checkAnswer("3", answers[4]);
    }

    private void incrementViewCount() {
        // Reads and writes the same date-based key that hasAttemptsLeft checks, adding one to the
        // stored value.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        PrefsManager prefs = new PrefsManager(this);
        int totalAttempts = prefs.getInt(currentDate+"_view");
        totalAttempts+=1;
        prefs.putInt(currentDate+"_view", totalAttempts);

    }

    private void loadBannerAd() {
        final RelativeLayout adContainer = findViewById(R.id.relativeLayoutAds);
        bannerAd = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", this);
        bannerAd.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Clearing the container first keeps a single banner view in it when the banner
                // loads again.
                adContainer.removeAllViews();
                adContainer.addView(bannerAd);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {}

            @Override
            public void onAdClicked(MaxAd ad) {}
            @Override
            public void onAdHidden(MaxAd ad) {}

            @Override
            public void onAdCollapsed(MaxAd ad) {}

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdExpanded(MaxAd ad) {}
            @Override
            public void onAdDisplayed(MaxAd ad) {}
        });
        // The adaptive banner height comes in dp and is converted to pixels for the layout params.
        // The width fills the parent.
        int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(this, heightDp);
        bannerAd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        bannerAd.setExtraParameter("adaptive_banner", "true");
        bannerAd.setBackgroundColor(getResources().getColor(R.color.white));
        bannerAd.loadAd();
    }

    private void showResultDialog(boolean correct) {
        String title, message;
        if (correct) {
            title = getString(R.string.yayy);
            message = getString(R.string.winner_alert);
            // A winner with reduce_ads gets a second message text; the title is the same in both
            // winning cases.
            if (prefs.getBoolean("reduce_ads")) {
                title = getString(R.string.yayy);
                message = getString(R.string.winner_alert_2);
            }
        } else {
            title = getString(R.string.oops);
            message = getString(R.string.looser_alert);
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }
    /**
     * statusId here is the parameter, not the field. A per-status "_share" flag in prefs stops a
     * second post for the same status on this device.
     */
    public void recordShare(final Integer statusId) {

        if (!prefs.getString("LOGGED").equals("TRUE") || prefs.getString(statusId+"_share").equals("true")) {
            return;
        }


        // This local userId is the logged-in viewer read from prefs, not the author id held in the
        // field of the same name.
        int userId = Integer.parseInt(prefs.getString("ID_USER"));
        String userToken = prefs.getString("TOKEN_USER");
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Integer> call = service.addShare(statusId, userId, userToken);

        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // onResponse fires for any HTTP reply, including error codes. The flag is set and
                // the counter raised as long as the user is still logged in, while a network
                // failure records nothing.
                if (prefs.getString("LOGGED").equals("TRUE")) {
                    prefs.putString(statusId + "_share", "true");
                    incrementViewCount();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });

    }

    public void recordView() {
        boolean reduceAds = prefs.getBoolean("reduce_ads");
        // Skipped when logged out, when reduce_ads is on, or when this status already has its
        // "_view" flag. That is why a reduce_ads user has unlimited attempts and is never counted.
        if (!prefs.getString("LOGGED").equals("TRUE") || reduceAds || prefs.getString(statusId+"_view").equals("true")) {
            return;
        }

        int userId = Integer.parseInt(prefs.getString("ID_USER"));
        String userToken = prefs.getString("TOKEN_USER");
        ApiService service = ApiClient.getClient().create(ApiService.class);
        Call<Integer> call = service.addView(statusId, userId, userToken);

        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                // reduceAds is the value captured when the request was sent, not re-read when the
                // reply arrives.
                if (prefs.getString("LOGGED").equals("TRUE") && !reduceAds) {
                    prefs.putString(statusId + "_view", "true");
                    incrementViewCount();
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The extras bundle must be present: status, author and media fields are all read from it
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        fromScreen = bundle.getString("from");

        statusId = bundle.getInt("id");
        title = bundle.getString("title");
        description = bundle.getString("description");
        thumbnailUrl = bundle.getString("thumbnail");
        userId = bundle.getInt("userid");
        userName = bundle.getString("user");
        userImage = bundle.getString("userimage");
        originalUrl = bundle.getString("original");
        localPath = bundle.getString("local");
        kind = bundle.getString("kind");
        // prefs must exist before initViews, populateStatus and the loaders, since each of them
        // reads it.
        prefs = new PrefsManager(this);
        language = prefs.getString("LANGUAGE_DEFAULT");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // The views must be bound first: setupVideoPlayer, setClickListeners and populateStatus
        // all use the fields that initViews fills.
        initViews();
        setupVideoPlayer();
        setClickListeners();

        loadInterstitialAd();
        populateStatus();
        loadFollowState();
        loadStatuses();

        loadNativeAd();

        // Premium users get no banner, but the native ad above loads regardless of premium status.
        if (!prefs.getBoolean("premium")){
            loadBannerAd();
        }
    }

    void loadNativeAd() {

        final FrameLayout nativeAdContainer = findViewById(R.id.native_ad_layout);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_banner_ad_layout)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();

        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, this);
        nativeAdLoader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID", this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView1, MaxAd ad) {
                // The previous native ad is destroyed before its reference is replaced, so each
                // new load frees the one it displaces.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView1);
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                System.out.println(error.getMessage());
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
            }
        });
        nativeAdLoader.loadAd(nativeAdView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each ad object is destroyed only if it was created. The banner is null for premium
        // users.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
        }

        if (nativeAdLoader != null) {
            // The current native ad is destroyed before the loader that produced it.
            if (nativeAd != null) {
                nativeAdLoader.destroy(nativeAd);
            }
            nativeAdLoader.destroy();
        }

        // the player only exists for video statuses
        if (playerView != null) {
            playerView.releasePlayer();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Any "from" extra means back opens MainActivity and finishes this screen. Without it,
            // back returns to the previous activity.
            if (fromScreen != null) {
                Intent i = new Intent(VideoActivity.this, MainActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
                finish();
            } else {
                super.onBackPressed();
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar home button, so both ways of going back behave alike.
        if (fromScreen != null) {
            Intent i = new Intent(VideoActivity.this, MainActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
      }

    public void toggleFollow() {

        // The button shows a loading text and stays disabled until the request ends. A logged-out
        // user is sent to LoginActivity instead.
        if (prefs.getString("LOGGED").equals("TRUE")) {
            followButton.setText(getResources().getString(R.string.loading));
            followButton.setEnabled(false);
            String userLoggedIDS = prefs.getString("ID_USER");
            String userToken = prefs.getString("TOKEN_USER");

            ApiService service = ApiClient.getClient().create(ApiService.class);
            Call<ApiResponse> call = service.follow(userId, Integer.parseInt(userLoggedIDS), userToken);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

                    if (response.isSuccessful()) {
                        // 200 means the viewer now follows the author and 202 means they no longer
                        // do. Any other code re-enables the button but keeps the loading text.
                        if (response.body().getCode().equals(200)) {
                            followButton.setText("UnFollow");

                        } else if (response.body().getCode().equals(202)) {
                            followButton.setText("Follow");
                        }
                    }

                    followButton.setEnabled(true);

                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    followButton.setEnabled(true);
                }
            });

        } else {
            Intent i = new Intent(VideoActivity.this, LoginActivity.class);
            startActivity(i);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The player exists only for video statuses. It resumes when the activity comes back after
        // onStop paused it.
        if (playerView != null) {
            playerView.startPlayer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playerView != null) {
            playerView.pausePlayer();
        }
    }
}
