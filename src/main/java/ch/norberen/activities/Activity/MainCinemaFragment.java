package ch.norberen.activities.Activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.norberen.activities.Comparators.CinemaAlphabeticComparator;
import ch.norberen.activities.Comparators.CinemaLocationComparator;
import ch.norberen.activities.Database;
import ch.norberen.activities.Models.Cinema;
import ch.norberen.activities.R;
import ch.norberen.activities.RecyclerClass.CinemaMainAdapter;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.vlonjatg.progressactivity.ProgressActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists all the cinemas, loved first; the heart of a card loves or unloves its cinema.
 */
public class MainCinemaFragment extends Fragment {

    public static final String API_CINEMAS = "http://android.movies.example/api/cinema";
    private ProgressActivity progressActivity;
    private IconDrawable errorDrawable;
    private CinemaMainAdapter adapter;
    public boolean isLaunchActivityMovie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_cinema, container, false);

        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivityMainCinema);
        errorDrawable = new IconDrawable(getContext(), Iconify.IconValue.zmdi_wifi_off).colorRes(android.R.color.white);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_cinema_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new CinemaMainAdapter(this, new ArrayList<Cinema>(), null);
        recyclerView.setAdapter(adapter);

        new DownloadCinemas().execute(API_CINEMAS);

        return view;
    }

    /**
     * Stores or removes the cinema in the database, then reloads the showings of the loved
     * cinemas.
     */
    public void setCinemaLoved(Cinema cinema, boolean loved) {
        Database db = new Database(getContext());
        if (loved) {
            db.createCinemaLoved(cinema);
        } else {
            db.deleteCinemaLoved(cinema);
        }
        db.closeDB();

        ((MainActivity) getActivity()).loadSeances();
    }

    /**
     * The last known fix, when a location permission is held; this tab asks for none.
     */
    private Location getUserLocation() {
        Context context = getContext();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    private class DownloadCinemas extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... url) {
            String result = null;
            try {
                HttpRequest request = HttpRequest.get(url[0]);
                if (request.ok()) {
                    result = request.body();
                }
            } catch (HttpRequest.HttpRequestException exception) {
                result = null;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected void onPostExecute(String result) {
            if (getActivity() == null) {
                return;
            }
            if (result == null) {
                progressActivity.showError(errorDrawable, getString(R.string.error_title_connexion),
                        getString(R.string.error_message_connexion), getString(R.string.tryagain),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new DownloadCinemas().execute(API_CINEMAS);
                            }
                        });
                return;
            }
            Database db = new Database(getContext());
            ArrayList<Integer> listIdCinemaLoved = db.getAllCinemaLoved();
            db.closeDB();

            JsonElement jsonResult = new JsonParser().parse(result);
            Gson gson = new Gson();
            ArrayList<Cinema> cinemaList = new ArrayList<>();
            for (JsonElement jCinema : jsonResult.getAsJsonArray()) {
                Cinema cinema = gson.fromJson(jCinema, Cinema.class);
                cinema.generateLocation();
                cinema.setIsLoved(listIdCinemaLoved.contains(cinema.getId()));
                cinemaList.add(cinema);
            }

            Location userLocation = getUserLocation();
            if (userLocation != null) {
                Collections.sort(cinemaList, new CinemaLocationComparator(userLocation));
            } else {
                Collections.sort(cinemaList, new CinemaAlphabeticComparator(true));
            }
            adapter.setCinemaList(cinemaList, userLocation);
            progressActivity.showContent();
        }
    }
}
