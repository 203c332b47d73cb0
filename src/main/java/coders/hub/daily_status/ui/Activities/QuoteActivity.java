/*
 * Shows one quiz question passed in the launching intent, lets the user tap one of four answers,
 * and lists further statuses below it, with banner, native and interstitial ads around them.
 * onCreate reads the extras and preferences, finds the views, then starts the interstitial, binds
 * the question, looks up the author, loads the status list and loads the ads, in that order. An
 * answer tap goes through checkAnswer, which needs a logged-in user and a daily counter under the
 * limit (or reduce_ads set); either outcome posts to the server and can bump that per-day counter
 * in preferences. loadUserInfo and toggleFollow both drive the follow button's label and enabled
 * state.
 */
package coders.hub.daily_status.ui.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.safedk.android.internal.special.SpecialsBridge;

import storage.PrefsManager;

import daily.quiz.earn.money.R;

import de.hdodenhof.circleimageview.CircleImageView;

import api.ApiClient;
import api.ApiService;

import config.AppConstants;

import model.ApiResponse;
import model.Category;
import model.StatusItem;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.NavigableMap;
import java.util.TreeMap;

import utils.ToastUtils;

import com.bumptech.glide.Glide;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Most fields are set once in onCreate from the intent extras and preferences; Retrofit callbacks,
 * which arrive on the main thread, and ad SDK listeners later write back into the views held here.
 */
public class QuoteActivity extends AppCompatActivity {

    /**
     * The "0" default is replaced in onCreate by the LANGUAGE_DEFAULT preference before loadQuotes
     * sends it to getStatuses.
     */
    private String language = "0";
    /**
     * loadQuotes clears and refills this list in place and then calls notifyDataSetChanged on the
     * adapter that was built from it in initViews.
     */
    private List<StatusItem> items = new ArrayList<>();
    private List<Category> extraItems = new ArrayList<>();
    /**
     * With insertAds true, loadQuotes adds one placeholder item of view type 6 after every
     * adInterval visible statuses.
     */
    private Integer adInterval = 4;
    private Boolean insertAds = true;
    /**
     * One-shot flag: it turns false just before the interstitial is shown, so later loads of the
     * same ad object are not shown.
     */
    private boolean interstitialEnabled = true;
    /**
     * fromScreen is only tested for null; any "from" extra makes back navigation restart
     * MainActivity. encodedQuote holds the Base64 question text, and colorHex holds hex digits
     * without a leading '#'.
     */
    private String fromScreen, encodedQuote, userName, userImage, colorHex;
    /**
     * quoteId keys the per-quote preference flags and the report tag; userId is the author,
     * compared with the logged-in user's id.
     */
    private int quoteId, userId;
    private Button followButton;
    private SimpleArcLoader loader;
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ImageView verifiedIcon, reportButton;
    private CircleImageView userAvatar;
    private TextView quoteText, userNameView;
    private RelativeLayout quoteLayout, dialogTop;
    /**
     * The ad objects are kept in fields so onDestroy can release them.
     */
    private MaxInterstitialAd interstitialAd;
    private MaxAdView bannerAdView;
    /**
     * The native ad currently on screen; it is destroyed when a newer one replaces it or when the
     * activity ends.
     */
    private MaxAd nativeAd;
    private MaxNativeAdLoader nativeAdLoader;
    private PrefsManager prefs;


    /**
     * A logged-out user is sent to LoginActivity. Otherwise, with attempts left, the tapped index
     * is compared as a string with the correct one, e.g. tapping C passes "2" and wins if the
     * decoded sixth field is "2". With no attempts left, only the toast shows.
     */
    private void checkAnswer(String selected, String correct) {

        if (!prefs.getString("LOGGED").equals("TRUE")) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (hasAttemptsLeft()) {
                // The dialog opens at once and does not wait for the server call that markViewed
                // or markShared starts.
                if (selected.equals(correct)) {
                    markViewed();
                    showResultDialog(true);
                } else {
                    markShared(quoteId);
                    showResultDialog(false);
                }
            } else {
                ToastUtils.error(this, getString(R.string.total_attempts_exusted)).show();

            }
        }
    }

    /**
     * Asks the server about the author from the viewpoint of the logged-in user, or of -1 when
     * logged out, and shows the trusted badge and the follow label from the answer.
     */
    private void loadUserInfo() {

        int idUserLogin = -1;
        if (prefs.getString("LOGGED").equals("TRUE")) {
            // The button stays disabled while a logged-in user's request is pending; both
            // callbacks enable it again.
            followButton.setEnabled(false);
            // ID_USER must hold a decimal integer string, since parseInt throws
            // NumberFormatException otherwise.
            idUserLogin = Integer.parseInt(prefs.getString("ID_USER"));
        }

        // When logged out, idUserLogin stays -1, so the button is shown for any author whose id is
        // not -1.
        if (idUserLogin != this.userId) {
            followButton.setVisibility(View.VISIBLE);
        }

        Call<ApiResponse> call = ApiClient.getClient().create(ApiService.class).getUserInfo(this.userId, idUserLogin);
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull retrofit2.Response<ApiResponse> response) {
                if (response.isSuccessful()) {
                    // The body is a list of name/value pairs; only "trusted" and "follow" are
                    // read, each compared with the string "true", and other names are ignored. If
                    // a name repeats, its last value decides.
                    for (int i = 0; i < response.body().getValues().size(); i++) {
                        if (response.body().getValues().get(i).getName().equals("trusted")) {
                            if (response.body().getValues().get(i).getValue().equals("true")) {
                                verifiedIcon.setVisibility(View.VISIBLE);
                            } else {
                                verifiedIcon.setVisibility(View.GONE);
                            }
                        }
                        if (response.body().getValues().get(i).getName().equals("follow")) {
                            if (response.body().getValues().get(i).getValue().equals("true")) {
                                followButton.setText("UnFollow");
                            } else {
                                followButton.setText("Follow");
                            }
                        }
                    }
                }
                // Runs after any HTTP response, successful or not, so the button never stays
                // disabled once the server answers.
                followButton.setEnabled(true);
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                followButton.setEnabled(true);
            }
        });
    }

    private void setClickListeners() {
        followButton.setOnClickListener(this::onFollowClick);
        dialogTop.setOnClickListener(this::openUserProfile);
        reportButton.setOnClickListener(this::onReportClick);
    }

    /**
     * The listener shows the ad on its first load unless premium or reduce_ads is set. A display
     * failure reloads the ad, but by then interstitialEnabled is already false, so the reloaded ad
     * is not shown.
     */
    private void loadInterstitial() {
        interstitialAd = new MaxInterstitialAd("YOUR_INTERSTITIAL_AD_UNIT_ID", this);
        MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
                // check if ad is disabled in preference to remove ads
                boolean reduceAds = prefs.getBoolean("reduce_ads");

                // disable interstitial ad if premium or ads reduced
                if (prefs.getBoolean("premium") || reduceAds) {

                } else {
                    if (interstitialEnabled) {
                        // disable next ads display
                        interstitialEnabled = false;
                        // show interstitial ad
                        interstitialAd.showAd();
                    } else {

                    }
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            // Starts a new load of the same ad object; onAdLoaded handles it with the one-shot
            // flag already cleared.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // Reload the ad
                interstitialAd.loadAd();
            }
        };
        interstitialAd.setListener(adListener);
        interstitialAd.loadAd();
    }

    /**
     * The decoded text must have at least six fields separated by "##": the question, four options
     * and the correct index from 0 to 3. For example "Q##a##b##c##d##1" shows Q, labels the
     * options A to D, and makes B correct; with fewer fields the indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private void bindQuote() {
        Glide.with(getApplicationContext()).load(userImage).placeholder(R.drawable.profile).error(R.drawable.profile).into(userAvatar);
        userNameView.setText(userName);
        String data = null;
        try {
            byte[] values = Base64.decode(this.encodedQuote, Base64.DEFAULT);
            // UTF-8 is a standard charset that every Java runtime supports, so this catch is not
            // expected to run.
            data = new String(values, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String[] strlist = data.split("##");
        quoteText.setText(strlist[0]);
        TextView option1 = findViewById(R.id.option1);
        TextView option2 = findViewById(R.id.option2);
        TextView option3 = findViewById(R.id.option3);
        TextView option4 = findViewById(R.id.option4);
        option1.setText("A. " + strlist[1]);
        option2.setText("B. " + strlist[2]);
        option3.setText("C. " + strlist[3]);
        option4.setText("D. " + strlist[4]);
        // Each lambda captures the same split array, so a click reads the correct index from the
        // field that was decoded here.
        option1.setOnClickListener(view -> onOptionOneClick(strlist, view));
        option2.setOnClickListener(view -> onOptionTwoClick(strlist, view));
        option3.setOnClickListener(view -> onOptionThreeClick(strlist, view));
        option4.setOnClickListener(view -> onOptionFourClick(strlist, view));
        // The background is set from the resource first and then mutated, so changing the color
        // does not alter other drawables loaded from that resource. The cast requires a shape
        // drawable.
        quoteLayout.setBackgroundResource(R.drawable.bg_quote_background);
        GradientDrawable draw = (GradientDrawable) quoteLayout.getBackground().mutate();
        // colorHex like "FF5722" becomes "#FF5722"; parseColor throws IllegalArgumentException on
        // text it cannot parse.
        draw.setColor(Color.parseColor("#" + this.colorHex));
    }

    /**
     * Must run before setClickListeners, bindQuote and loadUserInfo, which all use the views found
     * here.
     */
    private void initViews() {

        recyclerView = findViewById(R.id.recycler_view_status_load_more);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        adapter = new ContentAdapter(items, extraItems, this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        loader = findViewById(R.id.simple_arc_loader);
        verifiedIcon = findViewById(R.id.image_view_status_verified);
        quoteLayout = findViewById(R.id.relative_layout_quote_activity_quote);
        quoteText = findViewById(R.id.text_view_quote_status_activity_quote);
        userNameView = findViewById(R.id.text_view_activity_quote_name_user);
        userAvatar = findViewById(R.id.circle_image_view_activity_quote_user);
        reportButton = findViewById(R.id.report);
        followButton = findViewById(R.id.button_follow_user_activity);
        dialogTop = findViewById(R.id.relative_layout_dialog_top);

    }

    /**
     * The counter key is the local date as "dd-MM-yyyy" plus "_view", so each calendar day reads a
     * new key and the limit starts over. With reduce_ads set, the user always has attempts left.
     */
    private boolean hasAttemptsLeft() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date now = new Date();
        String currentDate = dateFormat.format(now);
        PrefsManager prefsManager = new PrefsManager(this);
        int count = prefsManager.getInt(currentDate + "_view");
        boolean adsReduced = prefsManager.getBoolean("reduce_ads");
        return count < AppConstants.DAILY_ATTEMPTS_LIMIT || adsReduced;
    }

    /**
     * Passes the author's id, name and image as the extras "id", "name" and "image".
     */
    private void openUserProfile(View view) {
        Intent intent = new Intent(this, UserActivity.class);
        intent.putExtra("id", this.userId);
        intent.putExtra("name", this.userName);
        intent.putExtra("image", this.userImage);
        startActivity(intent);
    }

    /**
     * For a non-empty successful answer, keeps only statuses that AppConstants.isHidden does not
     * reject and inserts ad placeholders. With adInterval 4 and 10 kept statuses, the list becomes
     * 4 items, a marker, 4 items, a marker and 2 items, which is 12 entries.
     */
    private void loadQuotes() {
        Call<List<StatusItem>> call = ApiClient.getClient().create(ApiService.class).getStatuses(this.language);
        call.enqueue(new Callback<List<StatusItem>>() {
            @Override
            public void onResponse(@NonNull Call<List<StatusItem>> call, @NonNull retrofit2.Response<List<StatusItem>> response) {
                // The && check tests isSuccessful before body() is read. An empty list leaves the
                // old items and the loader as they were.
                if (response.isSuccessful() && response.body().size() != 0) {
                    items.clear();
                    int j = 0;
                    for (int i = 0; i < response.body().size(); i++) {
                        if (!AppConstants.isHidden(QuoteActivity.this, response.body().get(i).getId())) {
                            items.add(response.body().get(i));
                            // insert an ad item after every adInterval items
                            if (insertAds) {
                                // j counts only kept statuses, so hidden ones do not shift where
                                // the ad markers go.
                                j = j + 1;
                                if (j == adInterval) {
                                    items.add(new StatusItem().setViewType(6));
                                    j = 0;
                                }
                            }
                        }


                    }
                    loader.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    recyclerView.setNestedScrollingEnabled(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<StatusItem>> call, @NonNull Throwable t) {
                // On a network failure only the loader is hidden; the list stays as it was.
                loader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Read-modify-write of the same date key that hasAttemptsLeft reads; both must use the same
     * pattern, or the limit check and the counter would use different keys.
     */
    private void incrementViewCount() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date now = new Date();
        String currentDate = dateFormat.format(now);
        PrefsManager prefsManager = new PrefsManager(this);

        int count = prefsManager.getInt(currentDate + "_view");
        prefsManager.putInt(currentDate + "_view", count + 1);

    }

    /**
     * Called only for non-premium users. Each loaded banner replaces whatever the container holds.
     */
    private void loadBannerAd() {

        RelativeLayout adContainer = findViewById(R.id.relativeLayoutAds);
        // initiate banner ad view
        bannerAdView = new MaxAdView("YOUR_BANNER_AD_UNIT_ID", this);

        // describe banner ad listener callbacks
        MaxAdViewAdListener bannerAdListener = new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // remove all existing ad views before adding the new one
                adContainer.removeAllViews();
                // add loaded ad view in ads container
                adContainer.addView(bannerAdView);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        };
        // set listener on banner ad view
        bannerAdView.setListener(bannerAdListener);

        // set banner height
        int heightPx = AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(this).getHeight());

        // setup banner view layout
        bannerAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));

        // Together with the adaptive height computed above, this asks the SDK for an adaptive
        // banner instead of a fixed-size one.
        bannerAdView.setExtraParameter("adaptive_banner", "true");

        // set banner background color
        bannerAdView.setBackgroundColor(getResources().getColor(R.color.white));

        // load banner ad
        bannerAdView.loadAd();
    }

    /**
     * A win shows one of two messages, picked by reduce_ads, under the same title; a loss always
     * shows the loser message. The OK button has no listener, so it only closes the dialog.
     */
    private void showResultDialog(boolean won) {

        String title, alert;
        if (won) {
            title = getString(R.string.yayy);
            alert = getString(R.string.winner_alert);
            boolean reduceAds = prefs.getBoolean("reduce_ads");
            if (reduceAds) {
                title = getString(R.string.yayy);
                alert = getString(R.string.winner_alert_2);
            }
        } else {
            title = getString(R.string.oops);
            alert = getString(R.string.looser_alert);
        }

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(alert)
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Runs only when logged in and "<id>_share" is not yet "true". The flag is set and the daily
     * counter bumped on any HTTP response, so a repeat answer on the same quote does not count
     * again.
     */
    public void markShared(final Integer id) {

        if (prefs.getString("LOGGED").equals("TRUE") && !prefs.getString(id + "_share").equals("true")) {

            // ID_USER must parse as an integer here, as in loadUserInfo.
            int userId = Integer.parseInt(prefs.getString("ID_USER"));
            String token = prefs.getString("TOKEN_USER");
            Call<Integer> call = ApiClient.getClient().create(ApiService.class).addShare(id, userId, token);
            call.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(@NonNull Call<Integer> call, @NonNull retrofit2.Response<Integer> response) {
                    // LOGGED is checked again because the user may log out while the call is
                    // pending.
                    if (prefs.getString("LOGGED").equals("TRUE")) {
                        prefs.putString(id + "_share", "true");
                        incrementViewCount();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {
                }
            });
        }
    }

    /**
     * Skipped entirely when reduce_ads is set. Otherwise it works like markShared but is keyed by
     * "<quoteId>_view", which differs from the daily "<date>_view" counter only by its prefix.
     */
    public void markViewed() {


        boolean adsReduced = prefs.getBoolean("reduce_ads");

        if (prefs.getString("LOGGED").equals("TRUE") && !adsReduced && !prefs.getString(this.quoteId + "_view").equals("true")) {
            int userId = Integer.parseInt(prefs.getString("ID_USER"));
            String token = prefs.getString("TOKEN_USER");
            Call<Integer> call = ApiClient.getClient().create(ApiService.class).addView(this.quoteId, userId, token);
            call.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(@NonNull Call<Integer> call, @NonNull retrofit2.Response<Integer> response) {
                    // adsReduced is the value captured when the call started, not a fresh read.
                    if (prefs.getString("LOGGED").equals("TRUE") && !adsReduced) {
                        prefs.putString(quoteId + "_view", "true");
                        incrementViewCount();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Integer> call, @NonNull Throwable t) {
                }
            });
        } else {


        }

    }

    /**
     * The binder maps the ad's title, body, advertiser, icon, options and call-to-action to views
     * in native_banner_ad_layout, and the loader fills nativeAdView with the ad. onCreate calls
     * this for premium users too.
     */
    void loadNativeAd() {
        FrameLayout nativeAdContainer = findViewById(R.id.native_ad_layout);

        // Create a native ad view binder
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_banner_ad_layout)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();

        // Create the ad view to add to UI
        MaxNativeAdView nativeAdView = new MaxNativeAdView(binder, this);

        // Create the native ad loader and set the ad listener
        nativeAdLoader = new MaxNativeAdLoader("YOUR_NATIVE_AD_UNIT_ID", this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {

                // Only one native ad is kept: the previous one is destroyed before the new one
                // takes its field.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }

                // Save ad for cleanup
                nativeAd = ad;

                // Add ad view to view.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

                // A failed load only prints the error; the container keeps its current content.
                System.out.println(error.getMessage());

            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {

            }
        });

        // Load the ad
        nativeAdLoader.loadAd(nativeAdView);
    }

    /**
     * While the call runs, the button shows the loading text and stays disabled. Server code 200
     * sets "UnFollow" and 202 sets "Follow", and every reply or failure enables the button again.
     * A logged-out user goes to LoginActivity instead.
     */
    public void toggleFollow() {

        if (prefs.getString("LOGGED").equals("TRUE")) {

            followButton.setText(getResources().getString(R.string.loading));
            followButton.setEnabled(false);
            String idUserLogin = prefs.getString("ID_USER");
            String token = prefs.getString("TOKEN_USER");
            Call<ApiResponse> call = ApiClient.getClient().create(ApiService.class).follow(this.userId, Integer.parseInt(idUserLogin), token);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(@NonNull Call<ApiResponse> call, @NonNull retrofit2.Response<ApiResponse> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getCode().equals(200)) {
                            followButton.setText("UnFollow");
                        } else if (response.body().getCode().equals(202)) {
                            followButton.setText("Follow");
                        }
                    }
                    followButton.setEnabled(true);
                }

                @Override
                public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                    followButton.setEnabled(true);
                }
            });

        } else {

            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * When the screen was opened with a "from" extra, back starts MainActivity and finishes this
     * screen instead of returning to the previous one. Both paths play the same back animation.
     */
    @Override
    public void onBackPressed() {
        if (fromScreen != null) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            finish();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
    }

    /**
     * The launching intent must carry extras, since getExtras() is used without a null check.
     * prefs is created before language is read from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote);
        Bundle extras = getIntent().getExtras();
        fromScreen = extras.getString("from");
        quoteId = extras.getInt("id");
        encodedQuote = extras.getString("title");
        userId = extras.getInt("userid");
        userName = extras.getString("user");
        userImage = extras.getString("userimage");
        colorHex = extras.getString("color");
        prefs = new PrefsManager(getApplicationContext());
        language = prefs.getString("LANGUAGE_DEFAULT");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar() is not null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();
        setClickListeners();

        loadInterstitial();

        bindQuote();

        loadUserInfo();


        loadQuotes();


        loadNativeAd();
        boolean premium = prefs.getBoolean("premium");
        if (premium) {
        } else {
            // Premium users get no banner, so bannerAdView stays null for them.
            loadBannerAd();
        }
    }

    /**
     * interstitialAd and nativeAdLoader are always created in onCreate, but bannerAdView is null
     * for premium users, which the null check covers.
     */
    @Override
    protected void onDestroy() {

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }

        if (bannerAdView != null) {
            // destroy banner ad view
            SpecialsBridge.maxAdViewDestroy(bannerAdView);
        }

        if (nativeAdLoader != null) {
            // destroy the loaded native ad and its loader
            if (nativeAd != null) {
                // The loaded native ad is destroyed before its loader.
                nativeAdLoader.destroy(nativeAd);
            }
            nativeAdLoader.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow follows the same rules as onBackPressed.
        if (id == android.R.id.home) {
            if (fromScreen != null) {
                startActivity(new Intent(this, MainActivity.class));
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

    private void onFollowClick(View view) {
        toggleFollow();
    }


    private void onReportClick(View view) {
        // The tag joins a prefix with the quote id, e.g. id 42 gives "Quote_42".
        AppConstants.report(this, "Quote_" + quoteId);
    }

    /**
     * Options A to D pass "0" to "3"; field 5 of the split quote holds the correct index.
     */
    private void onOptionOneClick(String[] strlist, View view) {
        checkAnswer("0", strlist[5]);
    }

    private void onOptionTwoClick(String[] strlist, View view) {
        checkAnswer("1", strlist[5]);
    }

    private void onOptionThreeClick(String[] strlist, View view) {
        checkAnswer("2", strlist[5]);
    }


    private void onOptionFourClick(String[] strlist, View view) {
        checkAnswer("3", strlist[5]);
    }

    /**
     * Thresholds in powers of 1000, each paired with a suffix letter. The map is sorted by key, so
     * floorEntry(1_500_000L) returns the 1,000,000 entry with "M".
     */
    private static final NavigableMap<Long, String> SUFFIX_MAP = new TreeMap<>();

    static {
        SUFFIX_MAP.put(1_000L, "K");
        SUFFIX_MAP.put(1_000_000L, "M");
        SUFFIX_MAP.put(1_000_000_000L, "G");
        SUFFIX_MAP.put(1_000_000_000_000L, "T");
        SUFFIX_MAP.put(1_000_000_000_000_000L, "P");
        // 10^18 is below Long.MAX_VALUE (about 9.22 × 10^18), so this largest threshold still fits
        // in a long.
        SUFFIX_MAP.put(1_000_000_000_000_000_000L, "E");
    }


}
