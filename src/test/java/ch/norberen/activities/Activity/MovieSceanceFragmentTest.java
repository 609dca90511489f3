/*
 * Checks the showings list of a movie. Without a location, the cards go loved first and then by
 * name. Once a location permission and fix exist and the fragment receives its settings result,
 * the unloved cinemas reorder by distance and show it. Also checks that a non-JSON body brings up
 * the connection error.
 */
package ch.norberen.activities.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import ch.norberen.activities.AppTest;
import ch.norberen.activities.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import showtimes.Host;

public class MovieSceanceFragmentTest extends AppTest {

    @Test
    public void lovedFirstThenByNameThenByDistanceOnceLocated() {
        // Cinema 5 is loved, so Capitole heads the list in both orderings.
        love(5);
        Intent intent = new Intent(context(), MovieActivity.class).putExtra("movie", movie(101));
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fragment_sceances_movie_list_view);
        // card waits until the list holds three cards; text 0 of a card is the cinema name.
        assertEquals("Capitole", card(list, 3, 0).get(0));
        assertEquals("Apollo", card(list, 3, 1).get(0));
        assertEquals("Bellevue", card(list, 3, 2).get(0));

        // Granted only after the first assertions, so the first pass has no location.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location user = new Location(LocationManager.GPS_PROVIDER);
        user.setLatitude(46.0);
        user.setLongitude(6.0);
        user.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The fix at latitude 46.0, longitude 6.0 is set on the GPS provider; the expected 850 m
        // and 12.35 km come from the coordinates in the test data.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, user);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MovieSceanceFragment) {
                // RESULT_OK for REQUEST_CHECK_SETTINGS stands for the user accepting the location
                // settings, after which the fragment should read the fix and reload.
                fragment.onActivityResult(MovieSceanceFragment.REQUEST_CHECK_SETTINGS, Activity.RESULT_OK, null);
            }
        }
        // Looked up again, because the list may have been rebuilt.
        list = (RecyclerView) activity.findViewById(R.id.fragment_sceances_movie_list_view);
        assertEquals("Capitole", card(list, 3, 0).get(0));
        assertEquals("Bellevue", card(list, 3, 1).get(0));
        // Text 1 is the distance, printed with a leading space; the nearer Bellevue now comes
        // before Apollo.
        assertEquals(" 850 m", card(list, 3, 1).get(1));
        assertEquals("Apollo", card(list, 3, 2).get(0));
        assertEquals(" 12.35 km", card(list, 3, 2).get(1));
    }

    @Test
    public void anHtmlPageInsteadOfTheCinemasGivesTheErrorScreen() throws Exception {
        // From here every answer is 200 with HTML, so the download itself succeeds and only
        // parsing fails.
        answerWithAnHtmlPage();
        Intent intent = new Intent(context(), MovieActivity.class).putExtra("movie", movie(101));
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, intent).setup().get();
        Host.waitUntil(() -> texts(activity.findViewById(R.id.progressActivitySceanceMovie)).contains("Erreur de connexion"));
    }
}
