/*
 * Base class for the Robolectric tests: each test gets its own MockWebServer, and its base URL is
 * published under the api.url system property. A dispatcher serves queued answers per path and
 * records every request for later assertions. settle and await run the main looper until the app's
 * OkHttp calls finish or a condition holds. The rest build fixture post JSON, lists of rows,
 * tapped-row intents, screens and logged-in preferences.
 */
package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import api.ApiClient;
import coders.hub.daily_status.ui.Activities.LoginActivity;
import coders.hub.daily_status.ui.Activities.MainActivity;
import daily.quiz.earn.money.R;
import feed.ContentAdapter;
import model.StatusItem;
import storage.PrefsManager;

/**
 * Runs the app against a test API server on this machine: each path, with or else without its
 * query, answers with the responses queued for it (the last one repeats), 404 otherwise.
 */
public abstract class AppTest {
    /**
     * Started before each test and shut down after it.
     */
    protected final MockWebServer server = new MockWebServer();
    /**
     * Copy-on-write because the dispatcher adds from the server's thread while tests read from the
     * test thread.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Deque<MockResponse>> responses = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every request is recorded, including those answered with 404.
                requests.add(request);
                // An entry with the exact path and query wins; otherwise the path with its query
                // cut off is tried.
                Deque<MockResponse> queue = responses.getOrDefault(request.getPath(), responses.get(request.getPath().split("\\?")[0]));
                if (queue == null || queue.isEmpty()) {
                    return new MockResponse().setResponseCode(404);
                }
                // Responses are taken in order but the last is kept: answering "a", "b" gives a,
                // b, b, b.
                return queue.size() > 1 ? queue.poll() : queue.peek();
            }
        });
        server.start();
        // The URL ends in '/'; it is set after start because the port is only known then.
        System.setProperty("api.url", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Replaces what the path answers with these bodies, one per request. */
    protected void answer(String path, String... bodies) {
        // The queue is read at request time, so answers may be replaced while the app is running.
        Deque<MockResponse> queue = new ArrayDeque<>();
        for (String body : bodies) {
            queue.add(new MockResponse().setBody(body));
        }
        responses.put(path, queue);
    }

    protected void answer(String path, int code, String body) {
        answer(path, body);
        // Only the first response gets the code; with one body it is the one that repeats.
        responses.get(path).peek().setResponseCode(code);
    }

    /** The requests made to a path, such as "/posts". */
    protected List<RecordedRequest> requests(String path) {
        List<RecordedRequest> found = new CopyOnWriteArrayList<>();
        for (RecordedRequest request : requests) {
            // Queries are ignored, so "/statuses?page=2" counts as "/statuses".
            if (request.getPath().split("\\?")[0].equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    /** Runs the main thread until no API call is in flight. */
    protected static void settle() {
        // Reads the OkHttp dispatcher behind the app's Retrofit client to count its calls.
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        int quiet = 0;
        long end = System.currentTimeMillis() + 10_000;
        // Three quiet passes in a row are needed, so a response that starts another call resets
        // the count; each pass idles 20 ms of looper time and the loop fails after 10 s of real
        // time.
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            quiet = client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0 ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) {
                fail("API calls still running");
            }
            sleep();
        }
    }

    /**
     * Idles the main looper until the condition holds, failing after 10 s of real time.
     */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("Condition not met in time");
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            // A short real pause lets OkHttp's threads deliver responses between passes; an
            // interrupt is restored rather than lost.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Pulls a SwipeRefreshLayout down, as the user does. */
    protected static void pull(SwipeRefreshLayout layout) {
        try {
            // The refresh listener is private, so it is read by reflection and called directly; a
            // missing field fails the test with AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the main screen on the given page, chosen before the pages are laid out. */
    protected static MainActivity openOn(int page) {
        // Follows setup()'s order of create, start, postCreate, resume and visible, with the page
        // set right after create.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        ((ViewPager) controller.get().findViewById(R.id.view_pager_main)).setCurrentItem(page);
        controller.start().postCreate(null).resume().visible();
        settle();
        return controller.get();
    }

    /** The view of the main screen's page that shows the given fragment. */
    protected static View page(AppCompatActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of that type or a subclass; its view is null if it hasn't
        // been created.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No page " + type);
    }

    /** The view types of a list's rows, as one string. */
    protected static String types(RecyclerView list) {
        // Each type is appended without a separator, so the result reads only for single-digit
        // types.
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            types.append(list.getAdapter().getItemViewType(i));
        }
        return types.toString();
    }

    /** Posts parsed from the API's JSON, as the app parses them. */
    protected static List<StatusItem> items(String json) {
        // The anonymous TypeToken subclass keeps the List<StatusItem> element type for Gson.
        return new Gson().fromJson(json, new TypeToken<List<StatusItem>>() {
        }.getType());
    }

    /** A laid-out list of rows, as a feed shows them in the given screen. */
    protected static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Setting the list as the content view attaches it so that settle can lay out its rows.
        activity.setContentView(list);
        settle();
        return list;
    }

    /** Taps a post of the feed and gives the screen that this opens. */
    protected static Intent opened(String post) {
        // A new host per call, so the returned intent is the only one it started.
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RecyclerView list = show(host, new ContentAdapter(items("[" + post + "]"), new ArrayList<>(), host));
        // The only row is at position 0, so it is bound without scrolling.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        String kind = items("[" + post + "]").get(0).getKind();
        // Quote rows are tapped on their background, video rows on the video thumbnail, and any
        // other kind on the image thumbnail.
        row.findViewById(kind.equals("quote") ? R.id.relative_layout_background_item_quote
                : kind.equals("video") ? R.id.image_view_thumbnail_item_video : R.id.image_view_thumbnail_item_image).performClick();
        // Null if the tap started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    protected static PrefsManager prefs() {
        // A new manager on the application context for each call.
        return new PrefsManager(RuntimeEnvironment.getApplication());
    }

    protected static void login(int id, String token) {
        // Sets the three preference keys that mark a user as logged in.
        prefs().putString("LOGGED", "TRUE");
        prefs().putString("ID_USER", String.valueOf(id));
        prefs().putString("TOKEN_USER", token);
    }

    /** A post as the API sends it. */
    protected static String post(int id, String kind, int userId) {
        // Quote titles are a fixed encoded string and other kinds get "Title <id>"; the
        // description's answer index is 2, and tests use replace() on these exact fields to vary a
        // post.
        return "{\"id\":" + id + ",\"kind\":\"" + kind + "\",\"title\":\"" + (kind.equals("quote") ? "USMjQSMjQiMjQyMjRCMjMg==" : "Title " + id)
                + "\",\"description\":\"A##B##C##D##2\",\"color\":\"394957\",\"userid\":" + userId + ",\"user\":\"User " + userId
                + "\",\"views\":1500,\"downloads\":999,\"review\":false}";
    }

    protected static String posts(int fromId, int count, String kind) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            // Ids run from fromId to fromId + count - 1, all posted by user 1; a count of 0 gives
            // "[]".
            json.append(i == 0 ? "" : ",").append(post(fromId + i, kind, 1));
        }
        return json.append("]").toString();
    }
}
