package ch.norberen.activities.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import ch.norberen.activities.Models.Trailer;
import ch.norberen.activities.R;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * This Activity plays the trailer of the movie whose id is in the intent
 */
public class TrailerActivity extends AppCompatActivity {
    /**
     * The url of the api for get trailer of a movie
     */
    public static final String API_GET_TRAILER = "http://api.showtimes.example/api/film/trailers?id=";
    /**
     * The videoView shows the trailer
     */
    private VideoView videoView;
    /**
     * The MediaController set the margin of the videoView, remove the title and the navigation bar
     * and also set play, pause and slider for the video
     */
    private MediaController mediaController;
    /**
     * The progressDialog displays a loading message
     */
    ProgressDialog progressDialog;
    /**
     * This variable stores the position at which the video was paused
     */
    private int stopPosition;
    /**
     * This variable is used for get id of the movie
     */
    private int idMovie = 162458;
    /**
     * The running download, cancelled when the activity is destroyed
     */
    private AsyncTask<String, Void, String> downloadTrailer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //Hide title & bar navigation
        setContentView(R.layout.activity_trailer);
        progressDialog = new ProgressDialog(this);

        setVideoView();
        //Get the id of the movie
        if (getIntent() != null) {
            // A missing extra gives 0, which replaces the default id set in the field declaration.
            idMovie = getIntent().getIntExtra("idMovie", 0);
            // Without an id, MainActivity is started and this activity ends before any download.
            if (idMovie == 0) { //if we don't have id movie, we go in main activity
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                finish();
                return;
            }
        }
        downloadTrailer = new DownloadTrailer().execute(API_GET_TRAILER + idMovie);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download that ends after this would show its dialog on a window that is gone.
        if (downloadTrailer != null) {
            downloadTrailer.cancel(true);
        }
        progressDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The playback position is saved so onResume can seek back to it. On the first resume it
        // is 0, so playback starts from the beginning.
        stopPosition = videoView.getCurrentPosition(); //stopPosition is stop position
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.seekTo(stopPosition);
        videoView.start();
    }

    /**
     * This method allows to prepare the VideoView.
     */
    private void setVideoView() {
        videoView = (VideoView) findViewById(R.id.videoViewTrailer);
        mediaController = new MediaController(this);//create a MediaController
        //set the margin of the videoView, remove the title and the navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mediaController.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mediaController.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            mediaController.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // This puts the video surface above the window, so it is not hidden behind other views.
        videoView.setZOrderMediaOverlay(true);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The loading dialog opened in onPreExecute stays visible until the video is ready
                // to play.
                progressDialog.dismiss();//We hide alert
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The video view still shows its own error message.
                progressDialog.dismiss();
                return false;
            }
        });
    }

    /**
     * This method allows to modify the url of the VideoView and start the trailer.
     *
     * @param uriTrailer: This variable indicates the url of video that you want play
     */
    private void startTrailer(String uriTrailer) {
        mediaController.requestFocus();
        videoView.setVideoURI(Uri.parse(uriTrailer));
        videoView.start();
    }

    /**
     * This class is used to get the url of the video that we want play
     * This url changes depending on the value of id Movie
     */
    private class DownloadTrailer extends AsyncTask<String, Void, String> {

        /**
         * The dialog is created when the task is constructed, so each retry task has its own
         * dialog.
         */
        AlertDialog alertDialog = new AlertDialog.Builder(TrailerActivity.this).create();

        @Override
        protected String doInBackground(String... strings) {
            String content = null;
            try {
                HttpRequest request = HttpRequest.get(strings[0]);
                if (request.ok()) {
                    content = request.body();
                }
            } catch (HttpRequest.HttpRequestException e) {
                content = null;
            }
            return content;
        }

        @Override
        protected void onPostExecute(String result) {

            if (result != null) {
                boolean isLaunch=false;
                // A body that is not a JSON array of trailers is shown as the connection error.
                try {
                    JsonElement jsonResult = new JsonParser().parse(result);
                    Gson gson = new Gson();
                    for (JsonElement jTrailer : jsonResult.getAsJsonArray()) {
                        Trailer trailer = gson.fromJson(jTrailer, Trailer.class);

                        //Start automatically the trailer
                        String uriTrailer = trailer.getUrlTrailer();
                        // Only trailers whose language is "FR" are played. If there are several,
                        // each one restarts playback and the last one stays playing.
                        if (trailer.getLanguage().equals("FR")) { //just french trailer
                            startTrailer(uriTrailer);
                            isLaunch=true;
                        }
                    }
                } catch (JsonParseException | IllegalStateException exception) {
                    onPostExecute(null);
                    return;
                }
                //If we can't laucnh trailer (if we don't have trailer)
                if (!isLaunch) {
                    progressDialog.dismiss();
                    alertDialog.setTitle(R.string.error_title_trailer);
                    alertDialog.setIcon(android.R.drawable.stat_notify_error);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setMessage(getString(R.string.error_message_trailer));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.back), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onBackPressed();
                        }
                    });
                    alertDialog.show();
                }
            } else {
                progressDialog.dismiss();
                alertDialog.setTitle(R.string.error_title_connexion);
                alertDialog.setIcon(android.R.drawable.stat_notify_error);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setMessage(getString(R.string.error_message_connexion));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.tryagain), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new task instance is created because an AsyncTask cannot be executed
                        // twice.
                        downloadTrailer = new DownloadTrailer().execute(API_GET_TRAILER + idMovie);
                    }
                });
                alertDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

}
