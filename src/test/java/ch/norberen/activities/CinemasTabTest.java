/*
 * Checks the cinemas tab of MainActivity with cinema 7 loved: the order of the cards, a heart that
 * loves or unloves and updates both the database and the showings request, and a card tap that
 * opens CinemaActivity with its cinema.
 */
package ch.norberen.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import ch.norberen.activities.Activity.CinemaActivity;
import ch.norberen.activities.Activity.MainActivity;
import ch.norberen.activities.Models.Cinema;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import showtimes.Host;

public class CinemasTabTest extends AppTest {

    /**
     * The path and query of the most recent request the server received.
     */
    private String lastRequest() {
        return server.requests().get(server.requests().size() - 1);
    }

    @Test
    public void heartsLoveAndUnloveAndACardOpensItsCinema() {
        love(7);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_cinema_list_view);
        // With no location, the loved Bellevue comes first, showing its name and address, among
        // four cards.
        assertEquals(Arrays.asList("Bellevue", "Avenue de la Gare 10, 1003 Lausanne"), card(list, 4, 0));
        assertEquals("Apollo", card(list, 4, 1).get(0));
        assertEquals("Rex", card(list, 4, 3).get(0));

        // Loving Rex at position 3 stores ids 7 and 9 in that order, the showings request lists
        // both, and Rex moves to the top.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.favorite_cinema).performClick();
        Host.waitUntil(() -> lastRequest().equals("/api/seance?day=today&cine[]=7&cine[]=9"));
        assertEquals(Arrays.asList(7, 9), new Database(context()).getAllCinemaLoved());
        assertEquals("Rex", card(list, 4, 0).get(0));

        // Unloving Rex, now at position 0, leaves only 7.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.favorite_cinema).performClick();
        Host.waitUntil(() -> lastRequest().equals("/api/seance?day=today&cine[]=7"));
        assertEquals(Collections.singletonList(7), new Database(context()).getAllCinemaLoved());

        // After the reorder, position 2 holds cinema 3.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CinemaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, ((Cinema) intent.getParcelableExtra("cinema")).getId());
    }
}
