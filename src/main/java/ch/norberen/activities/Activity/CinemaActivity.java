package ch.norberen.activities.Activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import ch.norberen.activities.AnalyticsApplication;
import ch.norberen.activities.Models.Cinema;
import ch.norberen.activities.Models.Movie;
import ch.norberen.activities.Models.Seance;
import ch.norberen.activities.Models.SeanceDay;
import ch.norberen.activities.Models.SeanceVersion;
import ch.norberen.activities.R;
import ch.norberen.activities.RecyclerClass.MovieAdapter;

import com.adtech.mobilesdk.publisher.view.AdtechBannerView;
import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.squareup.picasso.Picasso;
import com.vlonjatg.progressactivity.ProgressActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Activity to show informations about the cinema.
 */
public class CinemaActivity extends AppCompatActivity {
    // The url of the movies list of a cinema, completed by the id of the cinema.
    public final static String API_ALL_SCEANCE = "http://android.films.example/api/cinema/movies?id="; // Url for cinema information.
    /**
     * These fields are static so the movie list outlives the activity and is reused when the same
     * cinema is opened again.
     */
    private static Cinema cinema;
    /**
     * Starts at -1 so the first cinema shown always triggers a download.
     */
    private static int idCinemaMoviesList = -1; // Id of last cinema get for movies list. To prevent unrequired api call.
    private static ArrayList<Movie> moviesList;
    // Views
    private RecyclerView recyclerMovie;
    private ImageView imageNoMovie;
    private TextView textNoMovie;
    private ProgressActivity progressActivity;
    // Icon
    private IconDrawable errorDrawable;
    // GoogleAnalytics

    private Tracker mTracker;
    private AdtechBannerView adtechViewBanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cinema);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();

        // The cinema must be read before the steps that use it: the toolbar title, the image and
        // the map button all dereference it.
        setTranslucentStatusBar(getWindow());
        // When no cinema extra is present, MainActivity is started and this activity ends here.
        getCinema();
        if (cinema == null) {
            return;
        }
        setTitleAndToolbar();
        setProgressActivity();
        setRecyclerMovie();
        setImageView();
        setFab();
        imageNoMovie = (ImageView) findViewById(R.id.image_no_movie);
        // Both views are looked up before the download or setListMovie, because setListMovie hides
        // them.
        textNoMovie = (TextView) findViewById(R.id.text_no_movie);
        // Check if the cinema have already been loaded.
        if (idCinemaMoviesList != cinema.getId()) {
            // The id is stored once the list has arrived, so after a failed download reopening the
            // same cinema downloads again.
            // Start to download the list each time a new cinema is schow.
            // It's a list of movie and a list of seance for this movie.
            new DownloadMovie().execute(API_ALL_SCEANCE + cinema.getId());

        } else {
            // Shows the cached list with no network call; this relies on moviesList holding this
            // cinema's movies.
            setListMovie();
        }

        adtechViewBanner = (AdtechBannerView) findViewById(R.id.ad_banner_cinema);
        adtechViewBanner.getAdConfiguration();

    }

    @Override
    public void onPause() {
        super.onPause();
        adtechViewBanner.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        adtechViewBanner.load();
        //GoogleAnalytics.
        mTracker.setScreenName("Activity " + "CinemaActivity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Make the status bar transparent. Before lollipop, a workaround is to set the:
     * WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS and set a padding bar for the toolbar to
     * have space below the status bar. With lollipop this is achieved with:
     * getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
     *
     * @param window the window of your activity.
     */
    public void setTranslucentStatusBar(Window window) {
        if (window != null) {
            // Lollipop (API 21) and later can colour the status bar directly; KitKat (API 19) can
            // only add the translucent flag; older versions are left unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                setTranslucentStatusBarLollipop(window);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                setTranslucentStatusBarKiKat(window);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setTranslucentStatusBarLollipop(Window window) {
        window.setStatusBarColor(window.getContext().getResources()
                .getColor(android.R.color.transparent));
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatusBarKiKat(final Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private void setFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_cinema_map);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Get coordonate of the cinema place.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("google.navigation:q=" +
                                cinema.getLat() + "," + cinema.getLng()));
                startActivity(intent);
            }
        });
    }

    /**
     * Get the cinema from the extra intent.
     */
    private void getCinema() {
        if (getIntent() != null && getIntent().getExtras() != null)
            cinema = getIntent().getExtras().getParcelable("cinema");
        // If cinema is null go back to the main activity.
        if (cinema == null) {
            Intent mainIntent = new Intent(CinemaActivity.this, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
            finish();
        }
    }

    /**
     * Set the image to the toolbar. The image can be retrieve direclty via it's id and the
     * constatn string on the api page.
     */
    private void setImageView() {
        ImageView imageCinema = (ImageView) findViewById(R.id.backgroundImageCinema);
        // The photo is requested at a fixed 728x286 size to fit the collapsing toolbar.
        String urlPhoto = "http://films.example/photo/cinema/" + cinema.getPhoto() + "?w=728&h=286";
        Picasso.with(this).load(urlPhoto).into(imageCinema);
        imageCinema.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty site URL shows a snackbar instead of opening a browser; a null URL
                // would throw here.
                if (!cinema.getUrlsite().equals("")) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(cinema.getUrlsite()));
                    startActivity(browserIntent);
                } else {
                    Snackbar.make(v, R.string.snack_no_url, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Set the group title (who's included also the title) and the main toolbar of the activity.
     */
    private void setTitleAndToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_cinema);
        setSupportActionBar(toolbar);
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)
                findViewById(R.id.collapsing_toolbar_cinema);
        collapsingToolbarLayout.setTitle(cinema.getNom());
    }

    private void setRecyclerMovie() {
        recyclerMovie = (RecyclerView) findViewById(R.id.movie_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerMovie.setLayoutManager(llm);
    }

    private void setProgressActivity() {
        progressActivity = (ProgressActivity) findViewById(R.id.progressActivityCinema);
        errorDrawable = new IconDrawable(this, Iconify.IconValue.zmdi_wifi_off)
                .colorRes(android.R.color.white);
    }

    private void setListMovie() {
        MovieAdapter adapter = new MovieAdapter(this, moviesList);
        recyclerMovie.setAdapter(adapter);

        // The "no movie" views stay visible only when the list is empty.
        if (!moviesList.isEmpty()) {
            imageNoMovie.setVisibility(View.GONE);
            textNoMovie.setVisibility(View.GONE);
        }
    }

    /**
     * DownloadMovie to retrieve the list of movies and it's seance.
     */
    private class DownloadMovie extends AsyncTask<String, Void, String> {
        /**
         * The cinema this download is for; the static cinema may be another one when it ends.
         */
        private final int idCinema = cinema.getId();

        /**
         * Returns null both for a non-OK status and for a network exception, so onPostExecute
         * treats both the same way.
         */
        @Override
        protected String doInBackground(String... params) {
            HttpRequest request;
            String result = null;
            try {
                request = HttpRequest.get(params[0]);
                if (request.ok())
                    result = request.body();
            } catch (HttpRequest.HttpRequestException exception) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    JsonParser parser = new JsonParser();
                    JsonElement jsonResult = parser.parse(result);
                    Gson gson = new Gson();
                    moviesList = new ArrayList<>();
                    // Each movie's seances are grouped first by date, then by version. For example,
                    // three seances on one date with versions A, A and B give one SeanceDay holding
                    // two SeanceVersions, with two seances under A.
                    for (JsonElement jMovie : jsonResult.getAsJsonArray()) {
                        Movie movie = gson.fromJson(jMovie, Movie.class);
                        for (JsonElement jSeance : jMovie.getAsJsonObject().getAsJsonArray("seances")) {
                            Seance seance = gson.fromJson(jSeance, Seance.class);
                            // Movies are parsed with Gson, so getListSeance must already return a
                            // non-null list or the add below throws.
                            ArrayList<SeanceDay> listSeance = movie.getListSeance();
                            SeanceDay seanceDay = getSeanceDay(listSeance, seance.getDate());
                            if (seanceDay == null) {
                                seanceDay = new SeanceDay(seance.getDate(), new ArrayList<SeanceVersion>());
                                listSeance.add(seanceDay);
                            }
                            ArrayList<SeanceVersion> listVersion = seanceDay.getListVersion();
                            SeanceVersion seanceVersion = getSeanceVersion(listVersion, seance.getVersion());
                            if (seanceVersion == null) {
                                seanceVersion = new SeanceVersion(seance.getVersion(), new ArrayList<Seance>());
                                listVersion.add(seanceVersion);
                            }
                            seanceVersion.getSeances().add(seance);
                        }
                        moviesList.add(movie);
                    }
                } catch (JsonParseException | IllegalStateException exception) {
                    // A body that is not a JSON array of movies is shown as the connection error.
                    onPostExecute(null);
                    return;
                }
                idCinemaMoviesList = idCinema;
                setListMovie();
                progressActivity.showContent();
            } else {
                progressActivity.showError(errorDrawable,
                        getString(R.string.error_title_connexion),
                        getString(R.string.error_message_connexion),
                        getString(R.string.tryagain), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry uses the static cinema field, so it downloads for the
                                // cinema currently shown.
                                new DownloadMovie().execute(API_ALL_SCEANCE + cinema.getId());
                            }
                        });
            }
        }

        /**
         * Linear search by exact date string; dates that differ only in format count as different
         * days.
         */
        private SeanceDay getSeanceDay(ArrayList<SeanceDay> listSeance, String day) {
            Iterator<SeanceDay> iterator = listSeance.iterator();
            while (iterator.hasNext()) {
                SeanceDay seanceDay = iterator.next();
                if (seanceDay.getDate().equals(day)) {
                    return seanceDay;
                }
            }

            return null;
        }

        private SeanceVersion getSeanceVersion(ArrayList<SeanceVersion> listSeance, String version) {
            Iterator<SeanceVersion> iterator = listSeance.iterator();
            while (iterator.hasNext()) {
                SeanceVersion seanceVersion = iterator.next();
                if (seanceVersion.getVersion().equals(version)) {
                    return seanceVersion;
                }
            }

            return null;
        }
    }

}
