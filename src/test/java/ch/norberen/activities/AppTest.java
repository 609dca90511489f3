/*
 * Base class for the Robolectric tests. Before each test it starts ApiServer from the test JSON on
 * a free port and resets the static cache of CinemaActivity; after the test it stops whichever
 * server is answering. Its helpers build models from the same file, store loved cinemas, hold and
 * release AsyncTasks, count requests, and wait for visible texts and cards.
 */
package ch.norberen.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.norberen.activities.Activity.CinemaActivity;
import ch.norberen.activities.Models.Cinema;
import ch.norberen.activities.Models.Movie;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import showtimes.ApiServer;
import showtimes.Host;

/**
 * Runs each test against the API server on the tests' own data, the HTTP proxy pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * One file feeds both the server and cinema() and movie(), so the models the tests put in
     * intents match what the server returns.
     */
    private static final String DATA = "src/test/resources/showtimes-test.json";
    protected ApiServer server;
    protected int port;
    private HttpServer errorPage;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.fromFile(DATA);
        // Port 0 picks a free port; it is kept so answerWithAnHtmlPage and tests that restart the
        // server can reuse it.
        port = server.start(0);
        // CinemaActivity keeps its last list in static fields across tests.
        ReflectionHelpers.setStaticField(CinemaActivity.class, "idCinemaMoviesList", -1);
    }

    @After
    public void stopServer() {
        // Only one server is live at this point: answerWithAnHtmlPage stops ApiServer before
        // starting its own.
        if (errorPage != null) {
            errorPage.stop(0);
        } else {
            server.stop();
        }
    }

    /** From now on every request is answered OK with an HTML page instead of the API's JSON. */
    protected void answerWithAnHtmlPage() throws IOException {
        // ApiServer is stopped first to free the port the app already uses.
        server.stop();
        errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        errorPage.createContext("/", exchange -> {
            byte[] body = "<html><body>Service indisponible</body></html>".getBytes(StandardCharsets.UTF_8);
            // The status is 200, so request.ok() holds and the HTML body reaches showResult.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        errorPage.start();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static Cinema cinema(int id) {
        return new Gson().fromJson(item("cinemas", id), Cinema.class);
    }

    protected static Movie movie(int id) {
        return new Gson().fromJson(item("films", id), Movie.class);
    }

    /**
     * Reads the file on each call and searches the array under kind for the id; an unknown id
     * throws IllegalArgumentException with a message such as "cinemas 42".
     */
    private static JsonElement item(String kind, int id) {
        try {
            String json = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
            for (JsonElement item : new JsonParser().parse(json).getAsJsonObject().getAsJsonArray(kind)) {
                if (item.getAsJsonObject().get("id").getAsInt() == id) {
                    return item;
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalArgumentException(kind + " " + id);
    }

    /**
     * Each id is stored through createCinemaLoved; DatabaseTest shows that a repeated id is kept
     * once.
     */
    protected static void love(int... ids) {
        Database db = new Database(context());
        for (int id : ids) {
            db.createCinemaLoved(cinema(id));
        }
        db.closeDB();
    }

    /** AsyncTasks started from now on wait in the returned list until the test runs them. */
    protected static List<Runnable> holdBackgroundWork() {
        List<Runnable> held = new ArrayList<>();
        // The executor only appends, so held.get(0) is the first task started. The override stays
        // until ShadowPausedAsyncTask.reset().
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Runs held background work, then what it hands to the main thread. */
    protected static void run(Runnable work) {
        work.run();
        // Idling the main looper runs the onPostExecute that the background work queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected long requestsTo(String start) {
        // Matches a prefix of the path with its query, so "/api/cinema/movies?id=3" counts for
        // "/api/cinema/movies".
        return server.requests().stream().filter(r -> r.startsWith(start)).count();
    }

    protected static List<String> texts(View view) {
        return Host.visibleTexts(view);
    }

    /** The texts of the card at position, once the list holds count cards. */
    protected static List<String> card(RecyclerView list, int count, int position) {
        // Waits for exactly count items and for the last one to be bound, because an unbound
        // position gives a null holder.
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count
                && list.findViewHolderForAdapterPosition(count - 1) != null);
        return texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Clicks the shown text view (a button too) with that text under root. */
    protected static void click(View root, String text) {
        // Waits until the text is shown, since it may appear only after a download.
        Host.waitUntil(() -> find(root, text) != null);
        find(root, text).performClick();
    }

    private static View find(View view, String text) {
        // A view that is not visible is skipped with its whole subtree, so hidden texts never
        // match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the String with the CharSequence that getText returns.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth first in child order; the first match wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
