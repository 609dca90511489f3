/*
 * Robolectric tests of the film detail screen, each built from an intent that carries movie(id)
 * under the "movie" extra. They check that film 101 shows its title in the toolbar and its details
 * in the scroll view in a fixed order, and that the floating button starts TrailerActivity with
 * the same id as "idMovie". They also check that film 102 leaves the directors text and the actors
 * list GONE. Without the extra, the activity is expected to finish at once and start MainActivity.
 */
package ch.norberen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.norberen.activities.Activity.MainActivity;
import ch.norberen.activities.Activity.MovieActivity;
import ch.norberen.activities.Activity.TrailerActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MovieActivityTest extends AppTest {

    /**
     * setup() drives the activity through create, start, resume and visible, so its views are laid
     * out and filled before any test reads them.
     */
    private static MovieActivity open(int idMovie) {
        Intent intent = new Intent(context(), MovieActivity.class).putExtra("movie", movie(idMovie));
        return Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheInfosAndTheButtonOpensTheTrailer() {
        MovieActivity activity = open(101);
        assertEquals("Les Oiseaux de nuit", ((Toolbar) activity.findViewById(R.id.toolbar_movie)).getTitle());
        // The list fixes both the texts and their order inside the scroll view. The same values in
        // another layout order fail this assertion.
        assertEquals(Arrays.asList("02h15", "16+", "4.5/6", "25/11/2026", "Drame", "France", "De Claire Martin",
                "Une ornithologue traque un rapace.", "Jean Dupont"), texts(activity.findViewById(R.id.nested_scroll_movie)));

        activity.findViewById(R.id.fab_movie).performClick();
        // getNextStartedActivity takes the recorded intent off the shadow's list, so each started
        // intent can be read only once.
        Intent trailer = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrailerActivity.class.getName(), trailer.getComponent().getClassName());
        assertEquals(101, trailer.getIntExtra("idMovie", 0));
    }

    @Test
    public void emptyDirectorsAndNoActorsAreHidden() {
        MovieActivity activity = open(102);
        assertEquals(View.GONE, activity.findViewById(R.id.textview_movie_directors).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_recycler_movie_actors).getVisibility());
    }

    @Test
    public void withoutItsMovieItGoesBackToTheMainScreen() {
        // Only create() runs, on an intent with no extras, so the activity has to give up during
        // onCreate itself.
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
