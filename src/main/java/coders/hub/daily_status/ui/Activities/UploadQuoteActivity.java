/*
 * Lets a user compose a quiz question with four options and a marked answer, tag it with
 * server-supplied categories and languages, and post it. onCreate reads an optional "tag" extra,
 * builds the views, wires the listeners, then fetches categories and, only after that call ends,
 * languages, with both callbacks sharing one progress dialog. Connectivity changes reach
 * updateSendButton, which sets the sendEnabled flag that the text watcher reads before showing the
 * send button. On send, submitQuote validates the form and joins its fields with "##".
 * uploadStatus enforces a cooldown kept under "HOUR_TIME", Base64-encodes the text and posts it
 * with the chosen ids and colour.
 */
package coders.hub.daily_status.ui.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feed.CategoryAdapter;
import feed.LanguageAdapter;
import feed.SelectionCallbacks;
import feed.ColorCallbacks;

import coders.hub.daily_status.App;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import daily.quiz.earn.money.R;

import api.ProgressRequestBody;
import api.ApiClient;
import api.ApiService;

import model.Category;
import model.Language;
import model.ApiResponse;

import storage.PrefsManager;
import config.AppConstants;
import utils.ToastUtils;
import helpers.ConnectivityHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the selection and colour listener interfaces, but their callbacks do nothing here;
 * selections are read back from each adapter's getSelectedItems at submit time.
 */
public class UploadQuoteActivity extends AppCompatActivity implements
        SelectionCallbacks.SelectionListener, ColorCallbacks.ColorListener {

    private LinearLayout categoriesLayout, languagesLayout;
    private EditText statusInput;
    private FloatingActionButton sendButton;
    /**
     * Mirrors the last state passed to updateSendButton. It starts false, so typed text alone
     * cannot show the send button until a connected state has been reported.
     */
    private boolean sendEnabled = false;
    /**
     * Prefilled question text taken from the "tag" intent extra; stays empty when the extra is
     * absent.
     */
    private String tag = "";
    /**
     * Hex colour without a leading '#'. initViews replaces it with a random AppConstants.COLORS
     * entry, and uploadStatus sends it with the post.
     */
    private String color = "394957";
    /**
     * Created in loadCategories and dismissed in both the category and the language callbacks.
     */
    private ProgressDialog progressDialog;
    private MaxInterstitialAd interstitialAd;

    private LinearLayoutManager categoryLayoutManager, languageLayoutManager;
    private RecyclerView categoryList, languageList;
    /**
     * Both adapters stay null until their list request succeeds, which is why submitQuote checks
     * for null before reading selections.
     */
    private CategoryAdapter categoryAdapter;
    private LanguageAdapter languageAdapter;

    private ArrayList<Category> categories = new ArrayList<>();
    private List<Language> languages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_quote);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.write_quote));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
        }

        // Must run before setupListeners and loadCategories, because they use the views and layout
        // managers it assigns.
        initViews();
        setupListeners();
        loadCategories();
        // Registers updateSendButton as the connectivity callback, so the send button's visibility
        // follows the network state.
        ConnectivityHelper.setListener(this, this::updateSendButton);

        loadInterstitialAd();
        setupTermsLinks();
    }

    /**
     * Shows an indeterminate progress dialog that stays up until the category request ends, then
     * chains into loadLanguages.
     */
    private void loadCategories() {
        progressDialog = ProgressDialog.show(UploadQuoteActivity.this, null, getResources().getString(R.string.operation_progress), true);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Category>> call = apiService.getCategories();
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // On an HTTP error the list is left untouched and categoryAdapter stays null, so
                // submitting later reports that no category is selected.
                if (response.isSuccessful()) {
                    categories.clear();
                    categories.addAll(response.body());

                    categoryAdapter = new CategoryAdapter(UploadQuoteActivity.this, categories, true, UploadQuoteActivity.this);
                    categoryList.setHasFixedSize(true);
                    categoryList.setAdapter(categoryAdapter);
                    categoryList.setLayoutManager(categoryLayoutManager);
                    // An empty category list keeps the section hidden.
                    if (response.body().size() > 0) {
                        categoriesLayout.setVisibility(View.VISIBLE);
                    }
                }
                progressDialog.dismiss();

                // Languages are requested only after the category call finishes, on both success
                // and failure, so the two requests run one after the other.
                loadLanguages();
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                progressDialog.dismiss();
                loadLanguages();
            }
        });
    }

    private void loadLanguages() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Language>> call = apiService.getLanguages();
        call.enqueue(new Callback<List<Language>>() {
            @Override
            public void onResponse(Call<List<Language>> call, Response<List<Language>> response) {
                if (response.isSuccessful()) {
                    languages.clear();
                    // the first language entry is skipped
                    for (int i = 0; i < response.body().size(); i++) {
                        if (i != 0) {
                            languages.add(response.body().get(i));
                        }
                    }

                    languageAdapter = new LanguageAdapter(UploadQuoteActivity.this, languages, true, UploadQuoteActivity.this);
                    languageList.setHasFixedSize(true);
                    languageList.setAdapter(languageAdapter);
                    languageList.setLayoutManager(languageLayoutManager);
                    // More than one entry means at least one language remains after skipping the
                    // first. With one entry the list is empty and the section stays hidden.
                    if (response.body().size() > 1) {
                        languagesLayout.setVisibility(View.VISIBLE);
                    }
                }
                // The category callback already dismissed this same dialog, so this is a second
                // dismiss of it.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<Language>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Formats the time left of the upload cooldown in a readable format.
     */
    private String formatRemainingTime(long elapsed) {
        // Subtracts the time elapsed since the last upload from AppConstants.hoursLimit. For
        // example, 12600000 ms elapsed (3h30m) of 24 hours leaves 73800000 ms, shown as "20:30".
        long remaining = TimeUnit.HOURS.toMillis(AppConstants.hoursLimit) - elapsed;
        // Integer division truncates. If 23h59m59s of a 24 hour limit have passed, remaining is
        // 1000 ms and the result is "00:00".
        long hours = remaining / (1000 * 60 * 60);
        long minutes = (remaining / (1000 * 60)) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", hours, minutes);
    }

    private void setupListeners() {
        // Tapping the input asks for the soft keyboard, and the send button runs submitQuote's
        // validation.
        statusInput.setOnClickListener(this::showKeyboard);
        sendButton.setOnClickListener(this::submitQuote);

        statusInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input hides the button. Non-empty text shows it only while
                // sendEnabled is true.
                if (statusInput.getText().toString().trim().length() == 0) {
                    sendButton.hide();
                } else {
                    if (sendEnabled) {
                        sendButton.show();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Starts loading an interstitial and shows it as soon as it loads, unless the "premium"
     * preference is true. The other ad callbacks take no action.
     */
    private void loadInterstitialAd() {
        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);

        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                PrefsManager prefsManager = new PrefsManager(getApplicationContext());
                if (!prefsManager.getBoolean("premium")) {
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
            }

            @Override
            public void onAdHidden(MaxAd ad) {
            }

            @Override
            public void onAdClicked(MaxAd ad) {
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });
        // Called after setListener so the onAdLoaded callback is in place when the load completes.
        interstitialAd.loadAd();
    }

    private void initViews() {
        languagesLayout = findViewById(R.id.linear_layout_langauges);
        categoriesLayout = findViewById(R.id.linear_layout_categories);

        sendButton = findViewById(R.id.fab_status_upload_send);
        // Hidden at start. Only the text watcher or updateSendButton can show it.
        sendButton.hide();

        statusInput = findViewById(R.id.edit_view_activity_upload_quote_status);
        statusInput.setTextIsSelectable(true);
        // The text is set before setupListeners adds the watcher, so a prefilled tag does not show
        // the button by itself. It appears once updateSendButton reports a connection.
        statusInput.setText(tag);

        Random rand = new Random();
        color = AppConstants.COLORS[rand.nextInt(AppConstants.COLORS.length)];
        // Casts the input's background to GradientDrawable and tints it with the random colour,
        // prepending the '#' that parseColor needs.
        GradientDrawable drawable = (GradientDrawable) statusInput.getBackground();
        drawable.setColor(Color.parseColor("#" + color));

        categoryLayoutManager = new LinearLayoutManager(UploadQuoteActivity.this, RecyclerView.HORIZONTAL, false);
        languageLayoutManager = new LinearLayoutManager(UploadQuoteActivity.this, RecyclerView.HORIZONTAL, false);
        categoryList = findViewById(R.id.recycle_view_selected_category);
        languageList = findViewById(R.id.recycle_view_selected_language);

        PrefsManager prefsManager = new PrefsManager(getApplicationContext());
        long elapsed = System.currentTimeMillis() - prefsManager.getLong("HOUR_TIME");
        // toHours truncates. With a 24 hour limit, 23h59m elapsed still warns and 24h0m does not.
        // This only warns: the form stays usable, and uploadStatus repeats the same check before
        // sending.
        if (TimeUnit.MILLISECONDS.toHours(elapsed) < AppConstants.hoursLimit) {
            ToastUtils.warning(getApplicationContext(), "You can add new question after " + AppConstants.hoursLimit + " hours only. Time left " +
                    formatRemainingTime(elapsed), Toast.LENGTH_LONG).show();
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT requests the keyboard as an implicit show rather than a forced one.
        imm.showSoftInput(statusInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void submitQuote(View view) {
        // The option fields and radio group are looked up on each submit rather than being cached
        // in fields.
        EditText option1 = findViewById(R.id.option1);
        EditText option2 = findViewById(R.id.option2);
        EditText option3 = findViewById(R.id.option3);
        EditText option4 = findViewById(R.id.option4);
        RadioGroup radioGroup = findViewById(R.id.radio_group);

        // Checks run in a fixed order and only the first failing one is reported. The question
        // length counts untrimmed characters and must be at least 5. A category or language list
        // that failed to load has no selection.
        if (statusInput.getText().toString().length() <= 4) {
            ToastUtils.message(UploadQuoteActivity.this, getResources().getString(R.string.add_quiz_question), Toast.LENGTH_SHORT).show();
        } else if (option1.getText().toString().length() < 1 || option2.getText().toString().length() < 1 ||
                option3.getText().toString().length() < 1 || option4.getText().toString().length() < 1) {
            ToastUtils.message(UploadQuoteActivity.this, getResources().getString(R.string.add_quiz_options), Toast.LENGTH_SHORT).show();
        }else if(radioGroup.getCheckedRadioButtonId() == View.NO_ID){
            ToastUtils.message(UploadQuoteActivity.this, getResources().getString(R.string.select_quiz_answer), Toast.LENGTH_SHORT).show();
        }else if(categoryAdapter == null || categoryAdapter.getSelectedItems().size() == 0){
            ToastUtils.message(UploadQuoteActivity.this, getResources().getString(R.string.select_category), Toast.LENGTH_SHORT).show();
        }else if(categoryAdapter.getSelectedItems().size() > 4){
            ToastUtils.message(UploadQuoteActivity.this, getResources().getString(R.string.select_category_max), Toast.LENGTH_SHORT).show();
        }else if(languageAdapter == null || languageAdapter.getSelectedItems().size() == 0){
            ToastUtils.message(UploadQuoteActivity.this, getResources().getString(R.string.select_correct_language), Toast.LENGTH_SHORT).show();
        }else {
            // find the radio button by returned id
            int selectedId = radioGroup.getCheckedRadioButtonId();

            RadioButton radioButton = findViewById(selectedId);
            // The answer is sent as the checked button's position among the RadioGroup's children
            // in layout order, with 0 for the first child.
            int indexOfRadioChild = radioGroup.indexOfChild(radioButton);

            // Produces question##opt1##opt2##opt3##opt4##index, for example "What is
            // 2+2?##3##4##5##6##1" when the second child is checked.
            uploadStatus(statusInput.getText().toString() + "##" + option1.getText().toString() +   "##" + option2.getText().toString() +
                    "##" + option3.getText().toString() + "##" + option4.getText().toString()
                    + "##" + indexOfRadioChild);
        }
    }


    /**
     * When connected, sendEnabled is set true and the button shows if there is text. When
     * disconnected, the button is hidden and sendEnabled set false, which also stops the text
     * watcher from showing it.
     */
    private void updateSendButton(boolean isConnected) {
        if (isConnected) {
            if (statusInput.getText().toString().trim().length() != 0) {
                sendButton.show();
            }
            sendEnabled = true;
        } else {
            sendButton.hide();
            sendEnabled = false;
        }
    }

    /**
     * Makes two phrases inside the terms text clickable. Each span is placed by looking up its
     * phrase's string with indexOf in the full text.
     */
    private void setupTermsLinks() {
        String fullText = getString(R.string.upload_terms);
        SpannableString spannable = new SpannableString(fullText);
        ClickableSpan privacyClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View tv) {
                // Offline taps show a network error instead of opening the page.
                if (!App.isConnected()) {
                    ToastUtils.error(UploadQuoteActivity.this, getString(R.string.error_net)).show();
                } else {
                    // Opens WebviewActivity with the page address passed as the "url" extra.
                    Intent intent = new Intent(UploadQuoteActivity.this, WebviewActivity.class);
                    intent.putExtra("url", getString(R.string.policy_privacy_url));
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        };
        ClickableSpan guideClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View tv) {
                if (!App.isConnected()) {
                    ToastUtils.error(UploadQuoteActivity.this, getString(R.string.error_net)).show();
                } else {
                    Intent intent = new Intent(UploadQuoteActivity.this, WebviewActivity.class);
                    intent.putExtra("url", getString(R.string.upload_guide_url));
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        };
        spannable.setSpan(privacyClick, fullText.indexOf(getString(R.string.policy_privacy)),
                fullText.indexOf(getString(R.string.policy_privacy)) + getString(R.string.policy_privacy).length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(guideClick, fullText.indexOf(getString(R.string.upload_guide)),
                fullText.indexOf(getString(R.string.upload_guide)) + getString(R.string.upload_guide).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView terms = findViewById(R.id.upload_terms);
        terms.setText(spannable);
        // LinkMovementMethod is needed for taps to reach the ClickableSpans. Without it the text
        // is styled but does not respond.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Upload new status
    public void uploadStatus(String content) {
        PrefsManager prefsManager = new PrefsManager(getApplicationContext());
        long elapsed = System.currentTimeMillis() - prefsManager.getLong("HOUR_TIME");

        if (TimeUnit.MILLISECONDS.toHours(elapsed) < AppConstants.hoursLimit) {
            ToastUtils.warning(getApplicationContext(), "You can add new question after " + AppConstants.hoursLimit + " hours only. Time left " +
                    formatRemainingTime(elapsed), Toast.LENGTH_LONG).show();
            // Returns before the send button is hidden, so the user can still retry later.
            return;
        }

        String encContent = content;
        try {
            // Base64.DEFAULT wraps output lines and ends with a newline. If UTF-8 encoding throws,
            // the raw content is sent unchanged.
            encContent = Base64.encodeToString(content.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The user's id and token come from stored preferences and are sent with the post.
        String idUser = prefsManager.getString("ID_USER");
        String tokenUser = prefsManager.getString("TOKEN_USER");
        // Hidden while the request is in flight to prevent duplicate posts. It is shown again on
        // an HTTP or status error, or a network failure.
        sendButton.hide();

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        // The selected language ids go in the language field, and the random
        // background colour is sent without a leading '#'.
        Call<ApiResponse> call = apiService.postStatus(idUser, tokenUser, encContent, color, 1, getLanguageIds(), getCategoryIds());
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // An HTTP success with any other status is treated as an error.
                if (response.isSuccessful() && response.body().getCode() == 200) {
                    // The cooldown clock restarts only on a confirmed success, so failed attempts
                    // do not block a retry.
                    prefsManager.putLong("HOUR_TIME", System.currentTimeMillis());
                    ToastUtils.success(getApplication(), getResources().getString(R.string.status_upload_success),
                            Toast.LENGTH_LONG).show();
                    // Closes the screen after a successful post.
                    finish();
                } else {
                    ToastUtils.message(getApplicationContext(), getResources().getString(R.string.no_connexion) + " - Please retry",
                            Toast.LENGTH_SHORT).show();
                    // Re-shown so the user can retry without retyping.
                    sendButton.show();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ToastUtils.message(UploadQuoteActivity.this, getResources().getString(R.string.no_connexion) + " - Please retry",
                        Toast.LENGTH_SHORT).show();
                sendButton.show();
            }
        });
    }

    /**
     * Prefixes each selected id with "_". For example, ids 3 and 7 give "_3_7", and no selection
     * gives "". It needs a non-null categoryAdapter, which submitQuote guarantees before
     * uploadStatus is called.
     */
    public String getCategoryIds() {
        String ids = "";
        for (int i = 0; i < categoryAdapter.getSelectedItems().size(); i++) {
            ids += "_" + categoryAdapter.getSelectedItems().get(i).getId();
        }
        Log.v("categories", ids);
        return ids;
    }

    /**
     * Joins the selected language ids in the same "_id" form as getCategoryIds.
     */
    public String getLanguageIds() {
        String ids = "";
        // Builds the string in the same way as getCategoryIds, reading from languageAdapter's
        // current selection.
        for (int i = 0; i < languageAdapter.getSelectedItems().size(); i++) {
            ids += "_" + languageAdapter.getSelectedItems().get(i).getId();
        }
        Log.v("colors", ids);
        return ids;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the back-navigation transition after the default back handling.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * These interface callbacks take no action, since selections are only read when submitting.
     */
    @Override
    public void onColorChanged(int position) {
    }

    @Override
    public void onLanguageSelected(Language language) {

    }

    @Override
    public void onCategorySelected(Category category) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the interstitial when the activity is destroyed. The null check covers
        // destruction before loadInterstitialAd has run.
        if (interstitialAd != null) interstitialAd.destroy();
    }

    // menu's methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Opens the upload guide, the same page as the guide link in the terms text, when a
            // connection is available.
            case R.id.info_web:
                if (!App.isConnected()) {
                    ToastUtils.error(this, getString(R.string.error_net)).show();
                } else {
                    Intent intent = new Intent(UploadQuoteActivity.this, WebviewActivity.class);
                    intent.putExtra("url", getString(R.string.upload_guide_url));
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;

            case android.R.id.home:
                // Calls the superclass back handling directly, so this class's onBackPressed
                // override and its transition are not applied here.
                super.onBackPressed();
                break;
        }
        // The superclass result is returned even for items already handled above.
        return super.onOptionsItemSelected(item);
    }
}
