/*
 * Robolectric tests of the main screen's film tab against the local showtimes server. The first
 * test expects the cards in title order with their texts. A tap on the second card must start
 * MovieActivity carrying the film with id 101 as the "movie" parcelable. The second test stops the
 * server first, so the tab must reach its connection error. Its "Réessayer" button must then load
 * the list once the server runs again.
 */
package ch.norberen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ch.norberen.activities.Activity.MainActivity;
import ch.norberen.activities.Activity.MovieActivity;
import ch.norberen.activities.Models.Movie;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import showtimes.Host;

public class MoviesTabTest extends AppTest {

    @Test
    public void todaysMoviesByTitleOpenTheirScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_movie_list_view);
        // Card 1 carries director and actor lines that card 0 lacks, so cards of the same list can
        // differ in length.
        assertEquals(Arrays.asList("Avalanche", "Action", "01h38", "3.5"), card(list, 3, 0));
        assertEquals(Arrays.asList("Les Oiseaux de nuit", "Drame", "02h15", "De Claire Martin", "Avec Jean Dupont", "4.5"),
                card(list, 3, 1));
        assertEquals("Zéro gravité", card(list, 3, 2).get(0));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MovieActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(101, ((Movie) intent.getParcelableExtra("movie")).getId());
    }

    @Test
    public void noAnswerGivesTheErrorStateAndTryAgainLoads() throws Exception {
        server.stop();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = activity.findViewById(R.id.progressActivityMainMovie);
        Host.waitUntil(() -> texts(tab).contains("Erreur de connexion"));

        // The server comes back on the same port as before, because the app's requests are still
        // directed there.
        server.start(port);
        click(tab, "Réessayer");
        assertEquals("Avalanche", card((RecyclerView) tab.findViewById(R.id.fragment_movie_list_view), 3, 0).get(0));
    }
}
