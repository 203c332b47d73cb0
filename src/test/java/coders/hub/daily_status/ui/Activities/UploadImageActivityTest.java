/*
 * Tests UploadImageActivity's quiz-upload form end to end under Robolectric. A stub gallery
 * provider answers the image picker with a real temporary file. Helpers pick files, tap category
 * and language chips, fill the four options and read the toast shown by the send button. The tests
 * check the order in which fields are validated, the multipart body sent, the size, type and
 * 24-hour limits, retry after the choices fail to load, and the terms links.
 */
package coders.hub.daily_status.ui.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import daily.quiz.earn.money.R;
import support.AppTest;

@RunWith(RobolectricTestRunner.class)
public class UploadImageActivityTest extends AppTest {
    /**
     * Five categories: selecting all of them trips the maximum, and ids 4 and 5 end up in the
     * upload.
     */
    static final String CATEGORIES = "[{\"id\":1,\"title\":\"A\"},{\"id\":2,\"title\":\"B\"},{\"id\":3,\"title\":\"C\"},{\"id\":4,\"title\":\"D\"},{\"id\":5,\"title\":\"E\"}]";
    /**
     * Three languages, of which the form shows only the last two.
     */
    static final String LANGUAGES = "[{\"id\":0,\"name\":\"All\"},{\"id\":1,\"name\":\"English\"},{\"id\":2,\"name\":\"French\"}]";
    private UploadImageActivity activity;

    /** The gallery: every picked image is the file at path. */
    public static class Gallery extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider instance itself. It is set
         * before each pick.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds one value, so this suits a projection of exactly one column; addRow
            // throws if the array length differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are no-ops: insert gives no uri, and delete and update touch no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private UploadImageActivity start() {
        // Both lists are answered before setup so the chip lists fill while the activity opens.
        answer("/categories/all", CATEGORIES);
        answer("/languages/all", LANGUAGES);
        activity = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
        settle();
        return activity;
    }

    private void pick(String name, long size) throws Exception {
        // A fresh temp directory for each pick keeps the file name exactly as given, which the
        // form shows and uploads.
        File image = new File(Files.createTempDirectory("gallery").toFile(), name);
        try (RandomAccessFile file = new RandomAccessFile(image, "rw")) {
            // setLength gives the file the requested size without writing content, which is enough
            // to test the size limit.
            file.setLength(size);
        }
        pick(image.getPath());
    }

    private void pick(String path) {
        // A null path models an image that has no file path.
        Gallery.path = path;
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        activity.findViewById(R.id.linear_layout_select).performClick();
        // If the select tap started no pick for result, this would be null and the helper would
        // fail with an exception.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // Feeding the result straight back acts as the user choosing an image.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
    }

    static void chip(Activity activity, int list, int position) {
        RecyclerView chips = activity.findViewById(list);
        // Scrolling and settling lay out the row so its view holder exists to be clicked. Each
        // click toggles that chip.
        chips.scrollToPosition(position);
        settle();
        chips.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps send and gives the message it shows. */
    static String send(Activity activity, int button) {
        activity.findViewById(button).performClick();
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void fill(Activity activity, String... options) {
        // There are exactly four fields, so options must hold at least four strings.
        int[] ids = {R.id.option1, R.id.option2, R.id.option3, R.id.option4};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(options[i]);
        }
    }

    @Test
    public void checksEachFieldInOrderThenUploads() throws Exception {
        answer("/statuses/upload", "{\"code\":200}");
        login(2, "token-2");
        start();
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recycle_view_selected_category)).getAdapter().getItemCount());
        assertEquals("the first language is left out", 2, ((RecyclerView) activity.findViewById(R.id.recycle_view_selected_language)).getAdapter().getItemCount());

        // With nothing picked, the image error comes before any other field is checked.
        assertEquals(activity.getString(R.string.image_upload_error), send(activity, R.id.fab_upload));
        pick(null);
        assertEquals("an image with no file path is not taken", activity.getString(R.string.image_upload_error), ShadowToast.getTextOfLatestToast());
        pick("monument.png", 1000);
        assertEquals("monument.png", ((TextView) activity.findViewById(R.id.file_name)).getText().toString());
        // Validation then reaches the title: an empty one gives error0, and the four-letter "what"
        // gives the other title error.
        assertEquals(activity.getString(R.string.edit_text_upload_title_error0), send(activity, R.id.fab_upload));
        ((EditText) activity.findViewById(R.id.edit_text_upload_title)).setText("what");
        assertEquals(activity.getString(R.string.edit_text_upload_title_error), send(activity, R.id.fab_upload));
        ((EditText) activity.findViewById(R.id.edit_text_upload_title)).setText("which monument is it?");
        // One blank option fails the options check.
        fill(activity, "Colosseum", "Parthenon", "", "Acropolis");
        assertEquals(activity.getString(R.string.add_quiz_options), send(activity, R.id.fab_upload));
        fill(activity, "Colosseum", "Parthenon", "Pantheon", "Acropolis");
        assertEquals(activity.getString(R.string.select_quiz_answer), send(activity, R.id.fab_upload));
        RadioGroup answer = activity.findViewById(R.id.radio_group);
        ((RadioButton) answer.getChildAt(1)).setChecked(true);
        assertEquals(activity.getString(R.string.select_category), send(activity, R.id.fab_upload));
        // Selecting all five categories trips the maximum.
        for (int i = 0; i < 5; i++) {
            chip(activity, R.id.recycle_view_selected_category, i);
        }
        assertEquals(activity.getString(R.string.select_category_max), send(activity, R.id.fab_upload));
        // Tapping the first three again deselects them, leaving ids 4 and 5.
        for (int i = 0; i < 3; i++) {
            chip(activity, R.id.recycle_view_selected_category, i);
        }
        assertEquals(activity.getString(R.string.select_correct_language), send(activity, R.id.fab_upload));
        // Position 1 of the shown languages is French, id 2, since All is left out.
        chip(activity, R.id.recycle_view_selected_language, 1);

        assertEquals(activity.getString(R.string.image_upload_success), send(activity, R.id.fab_upload));
        String body = requests("/statuses/upload").get(0).getBody().readUtf8();
        // The body holds the file name, the title with a capital first letter, the options joined
        // by ## with the answer index, the token, and the category and language ids each prefixed
        // by _.
        for (String part : new String[]{"filename=\"monument.png\"", "Which monument is it?", "Colosseum##Parthenon##Pantheon##Acropolis##1", "token-2", "_4_5", "_2"}) {
            assertTrue(part, body.contains(part));
        }
        // A successful upload stores its time under HOUR_TIME and closes the form.
        assertTrue(prefs().getLong("HOUR_TIME") > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusesLargeAndWebpImagesAndUploadsWithinTheCooldown() throws Exception {
        start();
        ((EditText) activity.findViewById(R.id.edit_text_upload_title)).setText("which monument is it?");
        fill(activity, "A", "B", "C", "D");
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radio_group)).getChildAt(0)).setChecked(true);
        chip(activity, R.id.recycle_view_selected_category, 0);
        chip(activity, R.id.recycle_view_selected_language, 0);

        // 6 MiB is over the 5MB limit.
        pick("big.png", 6 * 1024 * 1024);
        assertEquals("Maximum file size is allowed 5MB", send(activity, R.id.fab_upload));
        pick("image.webp", 1000);
        assertEquals("Upload only jpg/png image.", send(activity, R.id.fab_upload));

        // The last upload was 3,570,000 ms ago. 86,400,000 − 3,570,000 = 82,830,000 ms, which is
        // 23 h 0.5 min, shown as 23:00.
        prefs().putLong("HOUR_TIME", System.currentTimeMillis() - 3_570_000);
        pick("image.png", 1000);
        assertEquals("You can add new quiz after 24 hours only. Time left 23:00", send(activity, R.id.fab_upload));
        // None of the three refusals sends an upload.
        assertTrue(requests("/statuses/upload").isEmpty());
    }

    @Test
    public void offersRetryWhenTheChoicesCannotLoad() throws Exception {
        answer("/categories/all", 500, "");
        activity = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
        settle();
        // A failed categories load shows a no-connection snackbar with a retry action.
        assertEquals(activity.getString(R.string.no_connexion), ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        ((EditText) activity.findViewById(R.id.edit_text_upload_title)).setText("which monument is it?");
        fill(activity, "A", "B", "C", "D");
        ((RadioButton) ((RadioGroup) activity.findViewById(R.id.radio_group)).getChildAt(0)).setChecked(true);
        pick("monument.png", 1000);
        // Without loaded categories, the form stops at the category check even with everything
        // else filled.
        assertEquals(activity.getString(R.string.select_category), send(activity, R.id.fab_upload));

        answer("/categories/all", CATEGORIES);
        answer("/languages/all", LANGUAGES);
        activity.findViewById(R.id.snackbar_action).performClick();
        settle();
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.recycle_view_selected_category)).getAdapter().getItemCount());
        // Only one languages request is made across the failed load and the retry.
        assertEquals(1, requests("/languages/all").size());
    }

    @Test
    public void termsLinksOpenTheirPages() {
        TextView terms = start().findViewById(R.id.upload_terms);
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);

        // The second clickable span in the terms text is the upload guide link.
        links[1].onClick(terms);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.upload_guide_url), page.getStringExtra("url"));
        WebviewActivity shown = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        // Opening the captured intent shows that WebviewActivity loads the url extra it was given.
        assertEquals(activity.getString(R.string.upload_guide_url), shadowOf((android.webkit.WebView) shown.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
