package ch.norberen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.VideoView;

import ch.norberen.activities.Activity.TrailerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import showtimes.Host;

public class TrailerActivityTest extends AppTest {

    private static TrailerActivity open(int idMovie) {
        Intent intent = new Intent(context(), TrailerActivity.class).putExtra("idMovie", idMovie);
        return Robolectric.buildActivity(TrailerActivity.class, intent).setup().get();
    }

    private static String videoOf(TrailerActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoViewTrailer)).getVideoURIString();
    }

    /** The positive button of the alert, once one shows. */
    private static Button alertButton() {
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
        back.performClick();
        Host.waitUntil(activity::isFinishing);
    }

    @Test
    public void noAnswerShowsTheConnectionAlertAndTryAgainAsksAgain() throws Exception {
        server.stop();
        TrailerActivity activity = open(101);
        Button tryAgain = alertButton();
        assertEquals("Réessayer", tryAgain.getText().toString());

        server.start(port);
        tryAgain.performClick();
        Host.waitUntil(() -> "http://media.example/oiseaux-fr.mp4".equals(videoOf(activity)));
        assertTrue(requestsTo("/api/film/trailers?id=101") == 1);
    }
}
