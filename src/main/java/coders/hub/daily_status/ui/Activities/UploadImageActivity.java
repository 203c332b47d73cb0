/*
 * Runs an Android screen where a user builds a quiz and uploads it. The user picks an image from
 * the gallery, enters a title, four options and the correct answer, and chooses categories and
 * languages. onCreate builds the views, which starts the category fetch; a successful category
 * response then starts the language fetch, and the shared loading dialog is dismissed when the
 * language fetch ends or when either fetch fails. Submitting goes through validateAndUpload and
 * then uploadQuiz, which checks file size, extension and a cooldown stored under "HOUR_TIME" in
 * PrefsManager before posting a multipart request. Upload progress comes back through
 * setUploadProgress, and a successful upload stamps the time and finishes the activity.
 */
package coders.hub.daily_status.ui.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feed.CategoryAdapter;
import feed.ColorCallbacks;
import feed.LanguageAdapter;
import feed.SelectionCallbacks;

import coders.hub.daily_status.App;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.safedk.android.utils.Logger;

import daily.quiz.earn.money.R;

import storage.PrefsManager;

import api.ApiClient;
import api.ApiService;
import api.ProgressRequestBody;

import config.AppConstants;

import model.ApiResponse;
import model.Category;
import model.Language;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import utils.ToastUtils;

import helpers.ConnectivityHelper;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ProgressListener so ProgressRequestBody can report upload progress to this activity;
 * the SelectionListener callbacks are empty because the selections are read from the adapters at
 * submit time.
 */
public class UploadImageActivity extends AppCompatActivity implements ProgressRequestBody.ProgressListener, SelectionCallbacks.SelectionListener {
    /**
     * Filled from the optional "tag" extra in onCreate and otherwise left as an empty string.
     */
    private String tag = "";
    private LinearLayout selectImageLayout, languagesLayout, categoriesLayout;
    private FloatingActionButton uploadFab;
    private ProgressDialog uploadDialog;
    private EditText titleEditText;
    private RelativeLayout rootLayout;
    /**
     * Stays null until onActivityResult receives a picked image that has a file path;
     * validateAndUpload refuses to submit while it is null.
     */
    private String imagePath;
    /**
     * Sent with the gallery intent and compared in onActivityResult to recognise the picker's
     * result.
     */
    private int imagePickRequestCode = 1002;
    private LinearLayoutManager languageLayoutManager;
    private LinearLayoutManager defaultLayoutManager, categoryLayoutManager;
    private RecyclerView categoryRecyclerView, languageRecyclerView;
    /**
     * Owned by this activity and handed to CategoryAdapter; each successful load clears and
     * refills it.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private List<Language> languages = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private LanguageAdapter languageAdapter;
    /**
     * Shared by both fetches: loadCategories creates it, and whichever step ends the
     * category-then-language chain dismisses it.
     */
    private ProgressDialog loadingDialog;
    private MaxInterstitialAd interstitialAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.upload_image));
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar exists here and
        // the Up arrow can be enabled.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        if (intent.hasExtra("tag")) {
            tag = intent.getStringExtra("tag");
        }

        // initViews must run before setClickListeners and the connectivity callback, because both
        // use views that it looks up.
        initViews();
        setClickListeners();

        // The upload button is shown or hidden according to the boolean this listener passes.
        ConnectivityHelper.setListener(this, isEnabled -> setUploadFabVisible(isEnabled));
        loadInterstitialAd();
        setupTermsText();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad object created in loadInterstitialAd when the activity goes away.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    /**
     * Loading is asynchronous. The ad is shown from onAdLoaded as soon as it is ready, unless the
     * "premium" preference is true, and all the other listener callbacks do nothing.
     */
    private void loadInterstitialAd() {

        interstitialAd = new MaxInterstitialAd("YOUR_AD_UNIT_ID", this);
        MaxAdListener listener = new MaxAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
                PrefsManager prefsManager = new PrefsManager(getApplicationContext());
                if (!prefsManager.getBoolean("premium")) {
                    interstitialAd.showAd();
                }
            }

            @Override
            public void onAdDisplayed(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdHidden(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdClicked(@NonNull MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {

            }
        };
        interstitialAd.setListener(listener);
        // Returns immediately; showAd is called only from onAdLoaded.
        interstitialAd.loadAd();
    }

    private void initViews() {
        languagesLayout = findViewById(R.id.linear_layout_langauges);
        categoriesLayout = findViewById(R.id.linear_layout_categories);
        // The upload dialog uses a horizontal bar and cannot be cancelled, so it stays up until
        // the upload callback dismisses it, while setUploadProgress moves the bar.
        uploadDialog = new ProgressDialog(this);
        uploadDialog.setMessage("Uploading Quiz");
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadDialog.setCancelable(false);
        uploadFab = findViewById(R.id.fab_upload);
        selectImageLayout = findViewById(R.id.linear_layout_select);
        titleEditText = findViewById(R.id.edit_text_upload_title);
        rootLayout = findViewById(R.id.relative_layout_upload);

        // This check only warns when the screen opens, and the same check in uploadQuiz is the one
        // that blocks. For example, with a 24-hour limit and a last upload 2 h 10 min ago, toHours
        // truncates to 2, which is below 24, so the warning appears.
        PrefsManager prefsManager = new PrefsManager(getApplicationContext());
        long lastUploadTime = prefsManager.getLong("HOUR_TIME");
        long elapsed = System.currentTimeMillis() - lastUploadTime;
        long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
        if (hours < AppConstants.hoursLimit) {
            ToastUtils.warning(getApplicationContext(), "You can add new quiz after " + AppConstants.hoursLimit + " hours only. Time left " + formatTimeLeft(elapsed), Toast.LENGTH_LONG).show();

        }

        defaultLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        categoryLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        languageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView = findViewById(R.id.recycle_view_selected_category);
        languageRecyclerView = findViewById(R.id.recycle_view_selected_language);
        // Starts the load chain; languages are requested only after categories arrive
        // successfully.
        loadCategories();
    }

    /**
     * Static helpers that let the anonymous callbacks restart a load, both for the chain step and
     * for the Snackbar retry actions.
     */
    static void reloadCategories(UploadImageActivity activity) {
        activity.loadCategories();
    }

    static void reloadLanguages(UploadImageActivity activity) {
        activity.loadLanguages();
    }

    private void loadCategories() {
        // Creates a new indeterminate dialog on every call, so a retry shows a fresh one after the
        // earlier one was dismissed.
        loadingDialog = ProgressDialog.show(UploadImageActivity.this, null, getResources().getString(R.string.operation_progress), true);

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Category>> call = apiService.getCategories();
        call.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                // On a non-2xx response, the dialog is closed and an indefinite Snackbar offers a
                // retry that reruns loadCategories; the language fetch never starts on this path.
                if (!response.isSuccessful()) {
                    loadingDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(rootLayout,
                                    getResources().getString(R.string.no_connexion), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.retry), this::retryLoad);
                    snackbar.setActionTextColor(Color.RED);
                    // Recolours the Snackbar message by looking up its text view by id.
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();

                } else {
                    categories.clear();
                    // On a successful response the body is expected to be present; the list is
                    // rebuilt and a new adapter is attached.
                    categories.addAll(response.body());
                    categoryAdapter = new CategoryAdapter(UploadImageActivity.this, categories, true, UploadImageActivity.this);
                    categoryRecyclerView.setHasFixedSize(true);
                    categoryRecyclerView.setAdapter(categoryAdapter);
                    categoryRecyclerView.setLayoutManager(categoryLayoutManager);
                    // The category strip is made visible only when at least one category came
                    // back.
                    if (response.body().size() > 0)
                        categoriesLayout.setVisibility(View.VISIBLE);
                    // Moves on to the languages while the loading dialog stays up; loadLanguages
                    // is the step that dismisses it.
                    reloadLanguages(UploadImageActivity.this);
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                loadingDialog.dismiss();
                Snackbar snackbar = Snackbar
                        .make(rootLayout,
                                getResources().getString(R.string.no_connexion), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.retry), this::retryLoad);
                snackbar.setActionTextColor(Color.RED);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }

            // Used as a method reference for the Snackbar action, which passes in the clicked
            // view.
            private void retryLoad(View view) {
                reloadCategories(UploadImageActivity.this);
            }
        });
    }

    private void loadLanguages() {

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<List<Language>> call = apiService.getLanguages();
        call.enqueue(new Callback<List<Language>>() {
            @Override
            public void onResponse(Call<List<Language>> call, Response<List<Language>> response) {
                if (!response.isSuccessful()) {
                    // By this point the categories are already shown. The retry here reruns only
                    // loadLanguages, which shows no loading dialog of its own.
                    loadingDialog.dismiss();
                    Snackbar snackbar = Snackbar
                            .make(rootLayout, getResources().getString(R.string.no_connexion), Snackbar.LENGTH_INDEFINITE)
                            .setAction(getResources().getString(R.string.retry), this::retryLoad);
                    snackbar.setActionTextColor(Color.RED);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.YELLOW);
                    snackbar.show();

                } else {
                    languages.clear();
                    // The first language in the response is skipped
                    for (int i = 0; i < response.body().size(); i++) {
                        if (i != 0) {
                            languages.add(response.body().get(i));
                        }
                    }
                    loadingDialog.dismiss();
                    languageAdapter = new LanguageAdapter(UploadImageActivity.this, languages, true, UploadImageActivity.this);
                    languageRecyclerView.setHasFixedSize(true);
                    languageRecyclerView.setAdapter(languageAdapter);
                    languageRecyclerView.setLayoutManager(languageLayoutManager);
                    // The visibility check uses the raw size: a response with one language leaves
                    // the filtered list empty, so the strip stays hidden.
                    if (response.body().size() > 1) {
                        languagesLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Language>> call, Throwable t) {
                loadingDialog.dismiss();
                Snackbar snackbar = Snackbar
                        .make(rootLayout, getResources().getString(R.string.no_connexion), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getResources().getString(R.string.retry), this::retryLoad);
                snackbar.setActionTextColor(Color.RED);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.YELLOW);
                snackbar.show();
            }

            private void retryLoad(View view) {
                reloadLanguages(UploadImageActivity.this);
            }
        });
    }

    private void setClickListeners() {
        // The image picker opens from the select area, and submission starts from the floating
        // button.
        selectImageLayout.setOnClickListener(this::onSelectImageClick);
        uploadFab.setOnClickListener(UploadImageActivity.this::validateAndUpload);
    }

    private void onSelectImageClick(View view) {
        openImagePicker();
    }

    private void validateAndUpload(View view) {
        // The title is trimmed, so a title made only of spaces counts as empty and is checked by
        // length after trimming.
        String title = titleEditText.getText().toString().trim();
        EditText option1 = findViewById(R.id.option1);
        EditText option2 = findViewById(R.id.option2);
        EditText option3 = findViewById(R.id.option3);
        EditText option4 = findViewById(R.id.option4);
        RadioGroup answer = findViewById(R.id.radio_group);

        // The checks run in this order and only the first failing one is reported. Category count
        // must be 1 to 4, and at least one language must be selected; a list that failed to load
        // has no selection.
        if (imagePath == null) {
            ToastUtils.error(this, getResources().getString(R.string.image_upload_error), Toast.LENGTH_SHORT).show();
        } else if (title.length() == 0) {
            ToastUtils.error(this, getResources().getString(R.string.edit_text_upload_title_error0), Toast.LENGTH_SHORT).show();
        } else if (title.length() <= 4) {
            ToastUtils.error(this, getResources().getString(R.string.edit_text_upload_title_error), Toast.LENGTH_SHORT).show();
        } else if (option1.getText().toString().length() < 1 || option2.getText().toString().length() < 1 || option3.getText().toString().length() < 1 || option4.getText().toString().length() < 1) {
            ToastUtils.error(this, getResources().getString(R.string.add_quiz_options), Toast.LENGTH_SHORT).show();
        } else if (answer.getCheckedRadioButtonId() == View.NO_ID) {
            ToastUtils.error(this, getResources().getString(R.string.select_quiz_answer), Toast.LENGTH_SHORT).show();
        } else if (categoryAdapter == null || categoryAdapter.getSelectedItems().size() == 0) {
            ToastUtils.error(this, getResources().getString(R.string.select_category), Toast.LENGTH_SHORT).show();
        } else if (categoryAdapter.getSelectedItems().size() > 4) {
            ToastUtils.error(this, getResources().getString(R.string.select_category_max), Toast.LENGTH_SHORT).show();
        } else if (languageAdapter == null || languageAdapter.getSelectedItems().size() == 0) {
            ToastUtils.error(this, getResources().getString(R.string.select_correct_language), Toast.LENGTH_SHORT).show();
        } else {
            // answerIndex is the checked button's position among the radio group's children; for
            // example, checking the third child gives 2 and the data becomes "a##b##c##d##2".
            RadioButton checkedButton = findViewById(answer.getCheckedRadioButtonId());
            int answerIndex = answer.indexOfChild(checkedButton);
            String questionData = option1.getText().toString() + "##" + option2.getText().toString() + "##" + option3.getText().toString() + "##" + option4.getText().toString() + "##" + answerIndex;
            // Reaching this point guarantees that imagePath, both adapters and a title longer than
            // four characters exist, which uploadQuiz relies on.
            uploadQuiz(questionData);
        }
    }

    private void setUploadFabVisible(boolean show) {
        if (show) {
            uploadFab.show();
        } else {
            uploadFab.hide();
        }
    }

    /**
     * Picks an image from storage.
     */
    private void openImagePicker() {
        // Asks for a pick from the external image collection, limited to image MIME types; the
        // result arrives in onActivityResult under imagePickRequestCode.
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResultSafely(UploadImageActivity.this, galleryIntent, imagePickRequestCode);
    }

    private String formatTimeLeft(long elapsed) {

        // The window is AppConstants.hoursLimit. For example, 3 h 30 min elapsed of 24 hours
        // leaves 86,400,000 − 12,600,000 = 73,800,000 ms, shown as "20:30". The minutes are taken
        // modulo 60, so only the part past the whole hours appears.
        long remaining = TimeUnit.HOURS.toMillis(AppConstants.hoursLimit) - elapsed;
        // Callers pass this only when the whole hours elapsed are below the limit, which keeps the
        // remaining time above zero. The hours field is not wrapped, so it can run past 24.
        return String.format(Locale.getDefault(), "%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(remaining),
                TimeUnit.MILLISECONDS.toMinutes(remaining) % TimeUnit.HOURS.toMinutes(1)
        );
    }

    private void setupTermsText() {

        // Each clickable span covers the first occurrence of its phrase string inside the terms
        // text, located with indexOf.
        String text = getString(R.string.upload_terms);
        SpannableString spannableString = new SpannableString(text);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both spans do the same thing apart from the URL: they show a toast when offline,
                // and otherwise open WebviewActivity with the URL in the "url" extra.
                if (!App.isConnected()) {
                    ToastUtils.message(UploadImageActivity.this, getString(R.string.error_net)).show();
                } else {
                    final Intent intent = new Intent(UploadImageActivity.this, WebviewActivity.class);
                    intent.putExtra("url", getString(R.string.policy_privacy_url));
                    startActivitySafely(UploadImageActivity.this, intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (!App.isConnected()) {
                    ToastUtils.message(UploadImageActivity.this, getString(R.string.error_net)).show();
                } else {
                    final Intent intent = new Intent(UploadImageActivity.this, WebviewActivity.class);
                    intent.putExtra("url", getString(R.string.upload_guide_url));
                    startActivitySafely(UploadImageActivity.this, intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }

            }
        };
        spannableString.setSpan(clickableSpan,
                text.indexOf(getString(R.string.policy_privacy)),
                text.indexOf(getString(R.string.policy_privacy)) + getString(R.string.policy_privacy).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(clickableSpan2,
                text.indexOf(getString(R.string.upload_guide)),
                text.indexOf(getString(R.string.upload_guide)) + getString(R.string.upload_guide).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView termsText = findViewById(R.id.upload_terms);
        termsText.setText(spannableString);

        // LinkMovementMethod is needed so that taps on the TextView reach the ClickableSpans.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Left empty because the selections are read from the adapters' getSelectedItems when the user
     * submits.
     */
    @Override
    public void onLanguageSelected(Language languageModel) {
    }

    @Override
    public void onCategorySelected(Category categoryModel) {
    }

    /**
     * Puts an underscore before each selected id, so ids 3 and 7 give "_3_7" and an empty
     * selection gives "". It needs a non-null categoryAdapter.
     */
    public String getCategoryIds() {
        int count = categoryAdapter.getSelectedItems().size();
        String ids = "";
        for (int i = 0; i < count; i++) {
            ids = ids + "_" + categoryAdapter.getSelectedItems().get(i).getId();
        }
        // Logs the joined id string at verbose level under the "categories" tag.
        Log.v("categories", ids);
        return ids;
    }

    /**
     * Builds the language ids the same way as getCategoryIds, for example "_2_5", and needs a
     * non-null languageAdapter.
     */
    public String getLanguageIds() {
        int count = languageAdapter.getSelectedItems().size();
        String ids = "";
        for (int i = 0; i < count; i++) {
            ids = ids + "_" + languageAdapter.getSelectedItems().get(i).getId();
        }
        Log.v("colors", ids);
        return ids;
    }

    /**
     * Uploads a quiz to the server.
     */
    public void uploadQuiz(String data) {

        File imageFile = new File(imagePath);
        // The integer division truncates, so a 5.9 MB file counts as 5 and passes. Only files of
        // 6,291,456 bytes or more are rejected here.
        long numFileInMB = imageFile.length() / 1024 / 1024;
        if (numFileInMB > 5) {
           ToastUtils.error(getApplicationContext(), "Maximum file size is allowed 5MB", Toast.LENGTH_LONG).show();
            return;
        }


        // The only suffix refused is ".webp", and the match is case-sensitive; any other name goes
        // through.
        if (imageFile.getName().endsWith(".webp")) {
            ToastUtils.error(getApplicationContext(), "Upload only jpg/png image.", Toast.LENGTH_LONG).show();
        } else {
            PrefsManager prefsManager = new PrefsManager(getApplicationContext());
            long lastUploadTime = prefsManager.getLong("HOUR_TIME");
            long elapsed = System.currentTimeMillis() - lastUploadTime;
            long hours = TimeUnit.MILLISECONDS.toHours(elapsed);
            // This is the cooldown check that actually blocks an upload; the measurement is the
            // same as in initViews.
            if (hours < AppConstants.hoursLimit) {
                ToastUtils.warning(getApplicationContext(), "You can add new quiz after " + AppConstants.hoursLimit + " hours only. Time left " + formatTimeLeft(elapsed), Toast.LENGTH_LONG).show();

            } else {
                uploadDialog.show();

                ApiService apiService = ApiClient.getClient().create(ApiService.class);
                final File file = new File(imagePath);
                // Passing this activity as the listener routes the body's progress reports to
                // setUploadProgress.
                ProgressRequestBody progressRequestBody = new ProgressRequestBody(file, this);

                // The image is sent under the form field name "uploaded_file" with its original
                // file name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("uploaded_file", file.getName(), progressRequestBody);
                // The user id and token come from preferences and are sent with every upload
                // request.
                String idUser = prefsManager.getString("ID_USER");
                String tokenUser = prefsManager.getString("TOKEN_USER");


                String finalTitle = titleEditText.getText().toString().trim();
                // Upper-cases only the first character, so "hello quiz" becomes "Hello quiz".
                // Validation guarantees more than four characters, so substring(0, 1) always has a
                // character to take.
                String capitalisedString = finalTitle.substring(0, 1).toUpperCase() + finalTitle.substring(1);

                // The arguments are the file part, the credentials, the title, the "##"-joined
                // question data, and the language and category id strings.
                Call<ApiResponse> call = apiService.uploadQuiz(body, idUser, tokenUser,
                        capitalisedString, data, getLanguageIds(), getCategoryIds()

                );
                call.enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        if (response.isSuccessful()) {
                            // Only a successful upload stamps HOUR_TIME, which starts the
                            // cooldown; failed attempts leave the previous stamp in place.
                            prefsManager.putLong("HOUR_TIME", System.currentTimeMillis());

                            ToastUtils.success(getApplication(), getResources().getString(R.string.image_upload_success), Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            ToastUtils.error(getApplication(), getResources().getString(R.string.no_connexion), Toast.LENGTH_LONG).show();
                        }

                        // The upload dialog is closed on both the success and the error responses.
                        uploadDialog.dismiss();
                        uploadDialog.cancel();
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        ToastUtils.error(getApplication(), getResources().getString(R.string.no_connexion), Toast.LENGTH_LONG).show();
                        uploadDialog.dismiss();
                        uploadDialog.cancel();
                    }
                });
            }

        }


    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's own request code, returned with RESULT_OK and a data intent, is
        // handled as a picked image.
        if (requestCode == imagePickRequestCode && resultCode == RESULT_OK && data != null) {
            final Uri imageUri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Queries the media DATA column to turn the content URI into a file path that File and
            // Drawable can read.
            Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String path = cursor.getString(columnIndex);
            cursor.close();
            // A picked image without a file path can't be read from storage, so it isn't taken.
            if (path == null) {
                ToastUtils.error(this, getResources().getString(R.string.image_upload_error), Toast.LENGTH_SHORT).show();
                return;
            }
            imagePath = path;
            final File file = new File(imagePath);
            Log.v("SIZE", file.getName());
            // Shows the picked image as the background of the select area and shows its file name
            // below it.
            selectImageLayout.setBackground(Drawable.createFromPath(file.getAbsolutePath()));
            TextView textView = findViewById(R.id.file_name);
            textView.setText(file.getName());
        } else {
            // Any other result is logged; a cancel also gets its own log line.
            Log.i("SonaSys", "resultCode: " + resultCode);
            switch (resultCode) {
                case RESULT_CANCELED:
                    Log.i("SonaSys", "User cancelled");
                    break;
            }
        }
    }

    /**
     * Logs a fixed message through Logger, ignores a null intent, and otherwise starts the
     * activity.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        activity.startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates info_menu, and returning true makes the menu appear.
        getMenuInflater().inflate(R.menu.info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The info item opens the upload guide URL in WebviewActivity, or shows a toast when
            // offline.
            case R.id.info_web:
                if (!App.isConnected()) {
                    ToastUtils.message(UploadImageActivity.this, getString(R.string.error_net)).show();
                } else {
                    final Intent intent = new Intent(UploadImageActivity.this, WebviewActivity.class);
                    intent.putExtra("url", getString(R.string.upload_guide_url));
                    startActivitySafely(UploadImageActivity.this, intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
                break;

            case android.R.id.home:
                // The toolbar's Up arrow behaves like the back button.
                super.onBackPressed();
                break;
        }

        // The base implementation still runs after either case has been handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUploadProgress(int progress) {
        // Called through ProgressListener while ProgressRequestBody writes the upload, and moves
        // the horizontal upload dialog's bar.
        uploadDialog.setProgress(progress);
    }

    /**
     * Works like startActivitySafely but launches for a result: it logs a fixed message, ignores a
     * null intent, and otherwise starts the activity with the given request code.
     */
    public static void startActivityForResultSafely(ComponentActivity componentActivity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/activity/ComponentActivity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) return;
        componentActivity.startActivityForResult(intent, requestCode);
    }

}
