/*
 * Downloads the cinema list, marks each cinema as loved or not from the local database, and shows
 * it sorted by distance from the user's last known fix or, without one, by name. onCreateView
 * builds the list around an empty adapter and starts the download. DownloadFragment then hands the
 * body to showResult on the main thread, which fills the adapter and replaces the loading view
 * with the content. setCinemaLoved is the way back from the cards: it updates the database, then
 * has MainActivity reload its showings.
 */
package ch.norberen.activities.Activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vlonjatg.progressactivity.ProgressActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists all the cinemas, loved first; the heart of a card loves or unloves its cinema.
 */
public class MainCinemaFragment extends DownloadFragment {

    public static final String API_CINEMAS = "http://android.movies.example/api/cinema";
    private CinemaMainAdapter adapter;
    public boolean isLaunchActivityMovie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_cinema, container, false);

        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivityMainCinema);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_cinema_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The adapter starts with an empty list and no location, so the list exists before the
        // download ends; setCinemaList later replaces both.
        adapter = new CinemaMainAdapter(this, new ArrayList<Cinema>(), null);
        recyclerView.setAdapter(adapter);

        // Runs on every onCreateView, so a view that is built again asks the server again.
        download(API_CINEMAS);

        return view;
    }

    /**
     * Stores or removes the cinema in the database, then reloads the showings of the loved
     * cinemas.
     */
    public void setCinemaLoved(Cinema cinema, boolean loved) {
        // Each call opens its own Database and closes it before calling back into the activity;
        // the cast below needs the host to be MainActivity.
        Database db = new Database(getContext());
        if (loved) {
            db.createCinemaLoved(cinema);
        } else {
            db.deleteCinemaLoved(cinema);
        }
        // Closed before loadSeances, so the reload sees the change: CinemasTabTest shows the
        // showings request listing exactly the loved ids.
        db.closeDB();

        ((MainActivity) getActivity()).loadSeances();
    }

    /**
     * The last known fix, when a location permission is held; this tab asks for none.
     */
    private Location getUserLocation() {
        Context context = getContext();
        // Either fine or coarse permission is enough. With neither, the result is null and
        // showResult falls back to the alphabetic sort.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // A GPS fix is preferred and the network fix is used only when GPS has none; both can be
        // null.
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    protected void showResult(String result) {
        Database db = new Database(getContext());
        // The loved ids are read once, before parsing, and each cinema is then checked against
        // them with contains.
        ArrayList<Integer> listIdCinemaLoved = db.getAllCinemaLoved();
        db.closeDB();

        // A body that is not a JSON array makes parse or getAsJsonArray throw, and
        // DownloadFragment turns that into the connection error screen.
        JsonElement jsonResult = new JsonParser().parse(result);
        Gson gson = new Gson();
        ArrayList<Cinema> cinemaList = new ArrayList<>();
        for (JsonElement jCinema : jsonResult.getAsJsonArray()) {
            Cinema cinema = gson.fromJson(jCinema, Cinema.class);
            // Called for every cinema before the list is sorted and handed to the adapter.
            cinema.generateLocation();
            cinema.setIsLoved(listIdCinemaLoved.contains(cinema.getId()));
            cinemaList.add(cinema);
        }

        Location userLocation = getUserLocation();
        // With a fix the cinemas are ordered by the location comparator; without one they are
        // ordered by name.
        if (userLocation != null) {
            Collections.sort(cinemaList, new CinemaLocationComparator(userLocation));
        } else {
            Collections.sort(cinemaList, new CinemaAlphabeticComparator(true));
        }
        // The same location goes to the adapter, which the tests show printing distances such as "
        // 850 m" only once a fix exists.
        adapter.setCinemaList(cinemaList, userLocation);
        progressActivity.showContent();
    }
}
