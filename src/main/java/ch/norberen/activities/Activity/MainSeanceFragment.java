/*
 * Shows today's screenings for the cinemas the user has marked as loved, in a list that can be
 * refreshed by swiping. Each resume or swipe runs loadSeances, which reads the loved cinema ids
 * from the local Database and starts a DownloadSeances task. That task fetches the screenings in
 * the background, then parses the reply into a SeancesToday and hands it to the list adapter. The
 * ProgressActivity view switches between its loading, error, empty and content states along the
 * way. onCreateView must run before onResume, because loading needs the progress view, the swipe
 * layout and the adapter that it sets up.
 */
package ch.norberen.activities.Activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.norberen.activities.Database;
import ch.norberen.activities.Models.Trash.SeancesToday;
import ch.norberen.activities.R;
import ch.norberen.activities.RecyclerClass.MovieSeanceAdapter;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.vlonjatg.progressactivity.ProgressActivity;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public class MainSeanceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String API_SEANCES = "http://android.movies.example/api/seance?day=today";
    private ProgressActivity progressActivity;
    private IconDrawable errorDrawable;
    private Drawable emptyDrawable;
    private Drawable emptyNoCineLovedDrawable;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MovieSeanceAdapter adapter;
    /**
     * Holds the last successfully parsed reply; a failed parse leaves the previous value in place.
     */
    public SeancesToday seanceList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_seance, container, false);

        // The progress view and its drawables are created before any load, since onPreExecute and
        // the empty branch of loadSeances use them straight away.
        setProgressActivity(view);

        setRecyclerView(view);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshSeanceList);
        swipeRefreshLayout.setOnRefreshListener(this);

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This allow the Fragment to persist even when the device is rotated
        setRetainInstance(true);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        //load the seances
        loadSeances();

    }

    @Override
    public void onRefresh() {
        loadSeances();
    }

    /**
     * Builds one request per call from the loved cinema ids. For example, ids 3 and 7 give the
     * suffix "&cine[]=3&cine[]=7" on the base query, which already carries day=today. The database
     * is closed before the network call starts. With no loved cinema, nothing is downloaded: the
     * broken-heart empty state is shown and the adapter is given an empty SeancesToday, so
     * screenings shown earlier disappear. Without a context, only a log entry is written.
     */
    public void loadSeances() {

        if(getContext() != null) {
            Database db = new Database(getContext());

            ArrayList<Integer> listIdCinemaLoved = db.getAllCinemaLoved();
            db.closeDB();

            if (!listIdCinemaLoved.isEmpty()) {
                String query = "";
                for (Integer id : listIdCinemaLoved) {
                    //Construct the right request (one cine[] parameter per loved cinema)
                    query = query + "&cine[]=" + id;
                }

                new DownloadSeances().execute(API_SEANCES + query);
            } else {
                progressActivity.showEmpty(emptyNoCineLovedDrawable, getString(R.string.empty_title_seance_no_cine),
                        getString(R.string.empty_message_seance_no_cine));
                setListSeance(new SeancesToday());
            }
        } else {
            Log.wtf("loadSeances()", "getContext() == null");
        }
    }

    /**
     * Fetches the raw body off the main thread and updates the views in onPreExecute and
     * onPostExecute, which run on the main thread.
     */
    private class DownloadSeances extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            HttpRequest request;
            String result = null;

            try {
                request = HttpRequest.get(url[0]);
                if (request.ok()) {
                    result = request.body();
                }
            } catch (HttpRequest.HttpRequestException exception) {
                result = null;
            }


            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // The retry button on the error screen calls loadSeances again, which starts a new
            // task.
            if (result == null) {
                if(getActivity() != null) {
                    progressActivity.showError(errorDrawable, getString(R.string.error_title_connexion),
                            getString(R.string.error_message_connexion), getString(R.string.tryagain),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadSeances();
                                }
                            });
                }
            } else {
                // The literal body "false" is the reply that means there are no screenings today,
                // and it is shown as the clock empty state.
                if (result.equals("false")) {
                    // Like the error screen, the empty state needs the fragment attached.
                    if (getActivity() != null) {
                        progressActivity.showEmpty(emptyDrawable, getString(R.string.empty_title_seance),
                                getString(R.string.empty_message_seance));
                    }

                } else {
                    // Any other body is expected to be a JSON object; an array or malformed text
                    // is shown as the connection error.
                    try {
                        final JsonElement jsonResult = new JsonParser().parse(result);
                        final Gson gson = new Gson();
                        seanceList = gson.fromJson(jsonResult.getAsJsonObject(), SeancesToday.class);
                    } catch (JsonParseException | IllegalStateException exception) {
                        // Re-entering with null shows the error screen and stops the swipe spinner
                        // inside that call; the return keeps the rest of this call from running a
                        // second time.
                        onPostExecute(null);
                        return;
                    }

                    setListSeance(seanceList);
                    try {
                        progressActivity.showContent();
                    } catch (ConcurrentModificationException e) {

                    }
                }
            }
            // Reached on every branch except the parse failure, which stops the spinner in its
            // recursive call instead.
            swipeRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPreExecute() {
            swipeRefreshLayout.setRefreshing(true);
            progressActivity.showLoading();
        }

        @Override
        protected void onProgressUpdate(Void... unused) {

        }

    }

    private void setRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_seance_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The adapter starts with an empty SeancesToday, so the list is valid before the first
        // download completes; later results replace its data through setListSeance.
        adapter = new MovieSeanceAdapter(this, new SeancesToday());
        recyclerView.setAdapter(adapter);
    }

    private void setProgressActivity(View view) {
        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivityMainSeance);

        //Set up error icon
        errorDrawable = new IconDrawable(getContext(), Iconify.IconValue.zmdi_wifi_off).colorRes(android.R.color.white);

        // From Lollipop on, the drawables are resolved with the context theme; older versions use
        // the overload without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            emptyDrawable = getResources().getDrawable(R.drawable.clock_alert, getContext().getTheme());
            emptyNoCineLovedDrawable = getResources().getDrawable(R.drawable.heart_broken, getContext().getTheme());
        } else {
            emptyDrawable = getResources().getDrawable(R.drawable.clock_alert);
            emptyNoCineLovedDrawable = getResources().getDrawable(R.drawable.heart_broken);
        }
    }

    private void setListSeance(SeancesToday seanceList) {

        // A null list is ignored, so the adapter keeps whatever it last showed.
        if (seanceList != null) {
            adapter.setSeanceList(seanceList);
        }
    }
}
