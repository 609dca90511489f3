/*
 * Robolectric tests of the main screen's showings tab, set up by the cinemas passed to love(...)
 * and by how the local server answers. start() builds MainActivity and returns the tab only once
 * the server has seen a /api/cinema request. The tests cover several cases: the cards and the
 * single /api/seance request for the loved cinemas, no request and a notice when none is loved,
 * and the empty state. They also cover an answer arriving after the activity is destroyed, and the
 * error state with its retry.
 */
package ch.norberen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ch.norberen.activities.Activity.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import showtimes.Host;

public class SeancesTabTest extends AppTest {

    private View start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returning only after a /api/cinema request keeps the tests from reading the tab before
        // the activity has started talking to the server.
        Host.waitUntil(() -> requestsTo("/api/cinema") > 0);
        return activity.findViewById(R.id.progressActivityMainSeance);
    }

    @Test
    public void showsOneCardPerShowingOfTheLovedCinemas() {
        love(3, 7);
        View tab = start();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.fragment_seance_list_view);
        assertEquals(Arrays.asList("17:00", "Les Oiseaux de nuit", "VO", "02h15", "De Claire Martin", "4.5",
                "Apollo - Fribourg"), card(list, 3, 0));
        assertEquals(Arrays.asList("18:15", "Avalanche", "VF 3D", "01h38", "3.5", "Bellevue - Lausanne"),
                card(list, 3, 1));
        // The third card is shown at two cinemas, so its cinema text holds both names on separate
        // lines.
        assertEquals("Apollo - Fribourg\nBellevue - Lausanne", card(list, 3, 2).get(6));
        TextView cinemas = (TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.seance_movie_cinema);
        // The view's height must cover every line. A cinema text clipped to a single line fails
        // here.
        assertTrue(cinemas.getHeight() >= cinemas.getLineCount() * cinemas.getLineHeight());
        // Exactly one showings request is allowed, and it names both loved cinemas as repeated
        // cine[] parameters in the order given to love.
        assertEquals(Collections.singletonList("/api/seance?day=today&cine[]=3&cine[]=7"),
                server.requests().stream().filter(r -> r.startsWith("/api/seance")).collect(Collectors.toList()));
    }

    @Test
    public void withoutLovedCinemaNothingIsAsked() {
        View tab = start();
        assertTrue(texts(tab).contains("Aucun cinéma favori"));
        assertEquals(0, requestsTo("/api/seance"));
    }

    @Test
    public void noShowingTodayGivesTheEmptyState() {
        love(9);
        View tab = start();
        Host.waitUntil(() -> texts(tab).contains("Aucune séance"));
    }

    @Test
    public void noShowingAnsweredAfterTheScreenIsClosedIsLeftAlone() {
        love(9);
        // The work returned by holdBackgroundWork runs only after the activity is destroyed. The
        // late answer must then be handled without a crash, from a single request.
        List<Runnable> held = holdBackgroundWork();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        held.forEach(AppTest::run);
        assertEquals(1, requestsTo("/api/seance?day=today&cine[]=9"));
    }

    @Test
    public void anHtmlPageInsteadOfJsonGivesTheErrorStateInEachTab() throws Exception {
        love(3);
        answerWithAnHtmlPage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three tabs are checked in turn, so each must reach the error text on its own when
        // the server answers with HTML.
        for (int tab : new int[]{R.id.progressActivityMainSeance, R.id.progressActivityMainCinema,
                R.id.progressActivityMainMovie}) {
            Host.waitUntil(() -> texts(activity.findViewById(tab)).contains("Erreur de connexion"));
        }
    }

    @Test
    public void noAnswerGivesTheErrorStateAndTryAgainReloads() throws Exception {
        love(7);
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = activity.findViewById(R.id.progressActivityMainSeance);
        Host.waitUntil(() -> texts(tab).contains("Erreur de connexion"));

        server.start(port);
        click(tab, "Réessayer");
        // The title is the second text because a showings card starts with its time, as in the
        // first test.
        assertEquals("Avalanche", card((RecyclerView) tab.findViewById(R.id.fragment_seance_list_view), 2, 0).get(1));
    }
}
