/*
 * Robolectric tests of the trailer screen, built from an intent that carries the film id as
 * "idMovie". They check that film 101's VideoView gets its French trailer URL. Film 102 must get
 * an alert whose "Retour" button finishes the activity, and a failed or HTML answer an alert whose
 * "Réessayer" button asks again. An answer arriving after destroy must show no dialog. start()
 * returns the controller, so a test can drive the lifecycle further, while open() returns only the
 * activity.
 */
package ch.norberen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.VideoView;

import ch.norberen.activities.Activity.TrailerActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import showtimes.Host;

public class TrailerActivityTest extends AppTest {

    private static ActivityController<TrailerActivity> start(int idMovie) {
        Intent intent = new Intent(context(), TrailerActivity.class).putExtra("idMovie", idMovie);
        return Robolectric.buildActivity(TrailerActivity.class, intent).setup();
    }

    private static TrailerActivity open(int idMovie) {
        return start(idMovie).get();
    }

    private static boolean loadingShows() {
        // Every dialog shown so far is scanned, not only the latest, so a progress dialog still
        // open under an alert is found.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static String videoOf(TrailerActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoViewTrailer)).getVideoURIString();
    }

    /** The positive button of the alert, once one shows. */
    private static Button alertButton() {
        // Waits until the latest dialog is an AlertDialog before casting it, so a progress dialog
        // shown earlier is passed over.
        Host.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void theFrenchTrailerIsPlayed() {
        TrailerActivity activity = open(101);
        Host.waitUntil(() -> "http://media.example/oiseaux-fr.mp4".equals(videoOf(activity)));
    }

    @Test
    public void withoutFrenchTrailerTheAlertGoesBack() {
        TrailerActivity activity = open(102);
        Button back = alertButton();
        assertEquals("Retour", back.getText().toString());
        // The loading dialog must be gone once the alert shows, not left open behind it.
        assertFalse(loadingShows());
        back.performClick();
        Host.waitUntil(activity::isFinishing);
    }

    @Test
    public void noAnswerShowsTheConnectionAlertAndTryAgainAsksAgain() throws Exception {
        server.stop();
        TrailerActivity activity = open(101);
        Button tryAgain = alertButton();
        assertEquals("Réessayer", tryAgain.getText().toString());
        assertFalse(loadingShows());

        server.start(port);
        tryAgain.performClick();
        Host.waitUntil(() -> "http://media.example/oiseaux-fr.mp4".equals(videoOf(activity)));
        // Only one trailer request is counted although two attempts were made: the first one found
        // the server stopped, and the server records only requests it receives.
        assertTrue(requestsTo("/api/film/trailers?id=101") == 1);
    }

    @Test
    public void anAnswerAfterTheScreenIsClosedShowsNoDialog() {
        List<Runnable> held = holdBackgroundWork();
        // Film 102 is the case that opens an alert (see withoutFrenchTrailerTheAlertGoesBack), so
        // the destroyed screen is tested where a dialog would otherwise appear.
        start(102).pause().stop().destroy();
        held.forEach(AppTest::run);
        // Either kind of dialog after destroy would mean the late answer still acted on the closed
        // screen.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(loadingShows());
    }

    @Test
    public void anHtmlPageInsteadOfTheTrailersShowsTheConnectionAlert() throws Exception {
        answerWithAnHtmlPage();
        open(101);
        assertEquals("Réessayer", alertButton().getText().toString());
    }
}
