/*
 * Drives CinemaActivity through Robolectric for cinemas 3, 7 and 9 of the test data. It covers
 * grouping the showings by day tab and version, reuse of the last list so that reopening the same
 * cinema does not download again, a download that ends late, recycled cards, a missing cinema,
 * errors and retry, the site and map intents, and a cinema without movies.
 */
package ch.norberen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import ch.norberen.activities.Activity.CinemaActivity;
import ch.norberen.activities.Activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import showtimes.Host;

public class CinemaActivityTest extends AppTest {

    /**
     * setup() creates, starts and resumes the activity; the controller is returned so a test can
     * pause, stop and destroy it.
     */
    private static ActivityController<CinemaActivity> open(int idCinema) {
        Intent intent = new Intent(context(), CinemaActivity.class).putExtra("cinema", cinema(idCinema));
        return Robolectric.buildActivity(CinemaActivity.class, intent).setup();
    }

    @Test
    public void moviesAreGroupedPerDayAndVersionAndKeptForTheSameCinema() {
        CinemaActivity activity = open(3).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.movie_list_view);
        // Cinema 3 has a single movie in the test data.
        assertEquals("Les Oiseaux de nuit", card(list, 1, 0).get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.text_no_movie).getVisibility());

        View card = list.findViewHolderForAdapterPosition(0).itemView;
        TabLayout days = (TabLayout) card.findViewById(R.id.cardMovieTabSeance);
        assertEquals(2, days.getTabCount());
        String today = new SimpleDateFormat("EEEE dd").format(new Date());
        // The first tab shows today's weekday and day number with a capital first letter, for
        // example "lundi 05" becomes "Lundi 05" in a French default locale.
        assertEquals(today.substring(0, 1).toUpperCase() + today.substring(1), days.getTabAt(0).getText());
        ViewPager pager = (ViewPager) card.findViewById(R.id.cardMoviePagerSceance);
        // Pager pages are added asynchronously, so the test waits for the first one.
        Host.waitUntil(() -> pager.getChildCount() > 0);
        ViewGroup todayPage = (ViewGroup) pager.getChildAt(0);
        // Children 0 and 2 of today's page are the VO and VF grids; each grid starts with its
        // version label, followed by the times.
        ListAdapter vo = ((GridView) todayPage.getChildAt(0)).getAdapter();
        ListAdapter vf = ((GridView) todayPage.getChildAt(2)).getAdapter();
        assertEquals("VO :", vo.getItem(0));
        assertEquals("17h00", vo.getItem(1));
        assertEquals("VF :", vf.getItem(0));
        assertEquals("20h30", vf.getItem(1));

        // Cinema 3 has no site, so tapping the photo shows a message instead of opening a page.
        activity.findViewById(R.id.backgroundImageCinema).performClick();
        Host.waitUntil(() -> texts(activity.getWindow().getDecorView()).contains("Ce cinéma n'a pas de site internet"));

        // Reopening cinema 3 reuses the kept list: it still has one card and the server received
        // only one movies request.
        RecyclerView again = (RecyclerView) open(3).get().findViewById(R.id.movie_list_view);
        assertEquals(1, again.getAdapter().getItemCount());
        assertEquals(1, requestsTo("/api/cinema/movies"));
    }

    @Test
    public void aDownloadThatEndsLateIsKeptForItsOwnCinema() {
        // Both downloads are held: held.get(0) belongs to cinema 3 and held.get(1) to cinema 7.
        List<Runnable> held = holdBackgroundWork();
        open(3);
        open(7);
        // Cinema 7's download finishes first and cinema 3's last; reopening cinema 7 must still
        // show cinema 7's two movies.
        run(held.get(1));
        run(held.get(0));
        // Restores the normal executor for the tasks that follow.
        ShadowPausedAsyncTask.reset();

        RecyclerView again = (RecyclerView) open(7).get().findViewById(R.id.movie_list_view);
        assertEquals("Avalanche", card(again, 2, 1).get(0));
    }

    @Test
    public void aRecycledCardShowsTheDirectorsAgain() {
        RecyclerView list = (RecyclerView) open(7).get().findViewById(R.id.movie_list_view);
        card(list, 2, 0);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        // Position 1 has no directors, so the view is hidden; rebinding the same holder to
        // position 0 must make it visible again with the text.
        adapter.bindViewHolder(holder, 1);
        TextView directors = (TextView) holder.itemView.findViewById(R.id.list_directors);
        assertEquals(View.GONE, directors.getVisibility());
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, directors.getVisibility());
        assertEquals("De Claire Martin", directors.getText().toString());
    }

    @Test
    public void withoutItsCinemaItGoesBackToTheMainScreen() {
        // With the static cinema cleared and no extra in the intent, the activity finishes and
        // starts MainActivity.
        ReflectionHelpers.setStaticField(CinemaActivity.class, "cinema", null);
        CinemaActivity activity = Robolectric.buildActivity(CinemaActivity.class).create().get();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anHtmlPageInsteadOfTheMoviesGivesTheErrorScreen() throws Exception {
        answerWithAnHtmlPage();
        CinemaActivity activity = open(3).get();
        Host.waitUntil(() -> texts(activity.findViewById(R.id.progressActivityCinema)).contains("Erreur de connexion"));
    }

    @Test
    public void photoOpensTheSiteAndTheMapButtonNavigates() {
        CinemaActivity activity = open(7).get();
        activity.findViewById(R.id.backgroundImageCinema).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://bellevue.cinema.example", site.getDataString());

        activity.findViewById(R.id.fab_cinema_map).performClick();
        assertEquals("google.navigation:q=46.0076517,6.0", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aCinemaWithoutMovieShowsTheNoMovieViews() {
        CinemaActivity activity = open(9).get();
        // The request for id 9 is counted first, so the empty message follows a real download.
        Host.waitUntil(() -> requestsTo("/api/cinema/movies?id=9") == 1);
        Host.waitUntil(() -> texts(activity.findViewById(R.id.progressActivityCinema)).contains("Aucun film à l'affiche"));
    }

    @Test
    public void aFailedDownloadIsTriedAgainWhenTheCinemaIsReopened() throws Exception {
        // The server is stopped so the first download fails.
        server.stop();
        ActivityController<CinemaActivity> first = open(3);
        Host.waitUntil(() -> texts(first.get().findViewById(R.id.progressActivityCinema)).contains("Erreur de connexion"));
        // The first activity is destroyed; showing the error again on reopen proves the failure
        // was not kept as a result.
        first.pause().stop().destroy();

        CinemaActivity activity = open(3).get();
        View progress = activity.findViewById(R.id.progressActivityCinema);
        Host.waitUntil(() -> texts(progress).contains("Erreur de connexion"));

        // Restarted on the same port before tapping the try again button.
        server.start(port);
        click(progress, "Réessayer");
        assertEquals("Les Oiseaux de nuit", card((RecyclerView) activity.findViewById(R.id.movie_list_view), 1, 0).get(0));
        // A stopped server records nothing, so the single request counted is the retry.
        assertTrue(requestsTo("/api/cinema/movies?id=3") == 1);
    }
}
