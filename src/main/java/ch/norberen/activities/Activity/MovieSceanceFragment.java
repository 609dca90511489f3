package ch.norberen.activities.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ch.norberen.activities.Comparators.CinemaAlphabeticComparator;
import ch.norberen.activities.Comparators.CinemaLocationComparator;
import ch.norberen.activities.Database;
import ch.norberen.activities.Models.Cinema;
import ch.norberen.activities.Models.Seance;
import ch.norberen.activities.Models.SeanceDay;
import ch.norberen.activities.Models.SeanceVersion;
import ch.norberen.activities.R;
import ch.norberen.activities.RecyclerClass.CinemaAdapter;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.malinskiy.materialicons.IconDrawable;
import com.malinskiy.materialicons.Iconify;
import com.vlonjatg.progressactivity.ProgressActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class is used to display all the cinema, where we can see a specific movie
 * More precisie we can see the cinema according to the proximity of the user
 */
public class MovieSceanceFragment extends Fragment implements LocationListener {
    /**
     * This parameter is used to give the path to the api
     */
    private final static String API_SCEANCE_CINEMA_MOVIE = "http://api.showtimes.example/api/film/cinemas?id=";
    /**
     * This value is used to set the request code for the location settings resolution
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * The external layout of the fragment layout
     */
    private ProgressActivity progressActivity;
    /**
     * This view displays all the cinema
     */
    private RecyclerView recyclerView;
    /**
     * This is used to communicate to the GPS
     */
    private LocationManager locationManager;
    /**
     * This value is used to assign a code for the request permission
     */
    private static final int LOCATION_REQUEST = 42;
    /**
     * This variable is used to store the user location
     */
    private Location userLocation = null;
    /**
     * This list is used to save all the cinema playing this movie in this list according to the location of the user
     */
    private ArrayList<Cinema> cinemaSeanceList;
    /**
     * This parameter allows to know if the user has refused to use the GPS
     */
    private boolean userRefusedGPS = false;
    /**
     * This variable is used to know the ID of the movie, which we want the information
     */
    private int idMovie;
    /**
     * This drawable is used to show error about the connectiviy
     */
    private IconDrawable errorDrawable;
    /**
     * This is used to communicate to the GPS
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the "idMovie" argument is absent the id falls back to 0, and the request is still
        // sent with that id appended to the URL.
        idMovie = getArguments().getInt("idMovie", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sceances_movie, container, false);
        setProgressActivity(view);
        setRecyclerView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The null check keeps a second client from being built and connected if the activity is
        // recreated while this fragment instance is retained.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(getContext())
                    .addApi(LocationServices.API)
                    .build();
            googleApiClient.connect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client connected in onActivityCreated is released with the fragment.
        googleApiClient.disconnect();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Updates are only removed when a location permission is held, because the removeUpdates
        // call is made under the same permission check the framework applies to location calls.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the user has refused, the permission dialog and the settings dialog are not shown
        // again on every resume.
        if (userRefusedGPS == false) {
            gpsPermissionCheck();
        }
        // The cinema list is downloaded again on every resume, so coming back to the fragment
        // always rebuilds cinemaSeanceList from the server.
        new DownloadSeanceMovie().execute(API_SCEANCE_CINEMA_MOVIE + idMovie);
    }

    /**
     * This method is used to configure the recycler view
     *
     * @param view : This view contains all the different views inside its layout and allows to get the recycler view
     */
    private void setRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_sceances_movie_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(llm);
    }

    /**
     * This method is used to initialise the object used by the progress view
     *
     * @param view : This view is used to get the element of the progress view
     */
    private void setProgressActivity(View view) {
        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivitySceanceMovie);
        errorDrawable = new IconDrawable(getContext(), Iconify.IconValue.zmdi_wifi_off).colorRes(android.R.color.white);
    }

    /**
     * This method is used to set a new cinema adapter on the recycler view
     */
    private void setListCinema() {
        CinemaAdapter adapter = new CinemaAdapter(getContext(), cinemaSeanceList, userLocation);
        recyclerView.setAdapter(adapter);
    }

    /**
     * This method is used to configure the communication with the GPS
     */
    public void settingGPSRequest() {
        // The request asks for high accuracy, with an interval of 30 000 ms (30 s) and a fastest
        // interval of 5 000 ms (5 s), only to check whether the device settings can satisfy it.
        LocationRequest mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30 * 1000)
                .setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // With false, the settings dialog keeps its default "Never" option, so the user can
        // decline it.
        builder.setAlwaysShow(false);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        getUserLocation();
                        break;
                    // The system dialog reports its answer back through onActivityResult with
                    // REQUEST_CHECK_SETTINGS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            if (userRefusedGPS == false) {
                                // The flag is checked again here because the user may have refused
                                // while the settings check was still running.
                                status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                            }
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                    // The settings cannot be changed on this device, so it is treated as a refusal
                    // and no location sort is attempted.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        userRefusedGPS = true;
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        getUserLocation();
                        return;
                    case Activity.RESULT_CANCELED:
                        // Cancelling the settings dialog marks a refusal, so onResume stops
                        // asking.
                        userRefusedGPS = true;
                        return;
                }
                break;
        }
    }

    /**
     * This method is used to sort the different cinema in alphabetic order
     *
     * @param croissant : This parameter is used to determine the type of sorting
     *                  Allows to put alphabetical sorting in the opposite direction
     */
    private void alphabeticSortCinema(boolean croissant) {
        if (cinemaSeanceList != null) {
            Collections.sort(cinemaSeanceList, new CinemaAlphabeticComparator(croissant));
            setListCinema();
        }
    }

    /**
     * This method allows to take out all the cinemas that play this movie according to the location of the user
     */
    private void locationSortCinema() {
        if (cinemaSeanceList != null) {
            // If userLocation is null the comparator receives null, so callers go through
            // determineAutomaticallySorts when the location may be missing.
            Collections.sort(cinemaSeanceList, new CinemaLocationComparator(userLocation));
            setListCinema();
        }
    }

    /**
     * This method is used to determine sorting depending on the user's position
     */
    private void determineAutomaticallySorts() {
        // Without a known location the list is shown in ascending alphabetical order instead.
        if (userLocation != null) {
            locationSortCinema();
        } else {
            alphabeticSortCinema(true);
        }
    }

    /**
     * This method is used to determine the best location of the user. thus, it compares the geo-location
     * and the position of the network antenna.
     * Allows to determine the last most recent location already obtained
     *
     * @return Location : This object contains the user's last best known location
     */
    private Location getBestLocation() throws SecurityException {
        Location locGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location locNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (locGPS == null && locNet == null) {
            return null;
        } else if (locGPS != null && locNet != null) {
            // The more recent fix wins, compared by its timestamp in milliseconds. On equal times
            // the network fix is returned.
            if (locGPS.getTime() > locNet.getTime())
                return locGPS;
            else
                return locNet;
        } else if (locGPS != null) {
            return locGPS;
        } else {
            return locNet;
        }
    }

    /**
     * This method is used to get user's location by using GPS or network
     */
    private void getUserLocation() {
        try {
            // The last known fix lets the list be sorted right away, without waiting for the first
            // GPS update.
            userLocation = this.getBestLocation();
            if (userLocation != null) {
                locationSortCinema();
                setListCinema();
            }
            // Updates arrive at most every 30 000 ms and only after a move of 10 m. Each update
            // re-sorts the list through onLocationChanged.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 30000, 10, this);
        } catch (SecurityException se) {
            // A SecurityException is thrown when neither location permission is held, and in that
            // case the list keeps its current order.
            Log.wtf("Erreur getUserLocation", se.toString());
        }
    }

    /**
     * This method is used to determine the permission control for modern versions of Android
     */
    private void gpsPermissionCheck() {
        // Runtime permissions apply only from API 23 (M). Below that the permissions are granted
        // at install time, so the settings check runs directly.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,},
                    LOCATION_REQUEST);
        } else {
            settingGPSRequest();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_REQUEST:
                // Only the first result is checked, which is the coarse permission because it
                // comes first in the request array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    settingGPSRequest();
                } else {
                    userRefusedGPS = true;
                }
                return;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        userLocation = location;
        // An update may come in before the download finishes. locationSortCinema then does
        // nothing, because the list is still null.
        locationSortCinema();
        setListCinema();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * This class is used to get all dates of the sceances of a movie
     * To do this class, we retrieve api data and then convert it to an understandable format
     *
     * @see AsyncTask
     */
    private class DownloadSeanceMovie extends AsyncTask<String, Void, String> {

        /**
         * This method is used to get on the basis of the date in the list of the date of the sceances
         * It's a search method
         *
         * @param listSeance : The list of all dates of the sceance
         * @param date       : The date that we want to find in the list
         * @return SeanceDay : The date that we search.
         * If this date is not in the list, then it returns the value null
         */
        private SeanceDay getSeanceDay(ArrayList<SeanceDay> listSeance, String date) {
            // This is a linear search matched by exact string equality on the date. Seances with
            // the same date string are grouped into one day.
            for (SeanceDay day : listSeance) {
                if (day.getDate().equals(date)) {
                    return day;
                }
            }
            return null;
        }

        /**
         * This method is used to get out of a sceance version according to the version
         * It's a search method
         *
         * @param listSeance : The list of all versions of the sceance
         * @param version    : The version that we want to find in the list, like the kind 2D / 3D or language version.
         * @return SeanceVersion : The version that we search.
         * If this version is not in the list, then it returns the value null
         */
        private SeanceVersion getSeanceVersion(ArrayList<SeanceVersion> listSeance, String version) {
            // Versions are matched the same way, by exact string equality, so versions that differ
            // only in case form separate groups.
            for (SeanceVersion v : listSeance) {
                if (v.getVersion().equals(version)) {
                    return v;
                }
            }
            return null;
        }

        @Override
        protected String doInBackground(String... strings) {
            String content = null;
            try {
                HttpRequest request = HttpRequest.get(strings[0]);
                // A response that is not a 2xx, or a network failure, gives null, and
                // onPostExecute treats null as a connection error.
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
                ArrayList<Integer> listIdCinemaLoved;
                Context context = getContext();
                // The fragment may already be detached when the task finishes. Then no favourites
                // are read and no cinema is marked as loved.
                if (context != null) {
                    Database db = new Database(getContext());
                    listIdCinemaLoved = db.getAllCinemaLoved();
                    db.closeDB();
                } else {
                    listIdCinemaLoved = new ArrayList<>();
                }
                // The body must be a JSON array, and each element needs a "seances" array; a
                // body that is not JSON or not an array is shown as the connection error.
                try {
                    JsonElement jsonResult = new JsonParser().parse(result);
                    Gson gson = new Gson();

                    cinemaSeanceList = new ArrayList<>();
                    for (JsonElement jCinema : jsonResult.getAsJsonArray()) {
                        Cinema cinema = gson.fromJson(jCinema, Cinema.class);
                        // This runs before any sort, because the location comparator needs the
                        // position of each cinema.
                        cinema.generateLocation();
                        if (listIdCinemaLoved.contains(cinema.getId())) {
                            cinema.setIsLoved(true);
                        }
                        for (JsonElement jSeance : jCinema.getAsJsonObject().getAsJsonArray("seances")) {
                            Seance seance = gson.fromJson(jSeance, Seance.class);

                            ArrayList<SeanceDay> listSeance = cinema.getListSeance();
                            // Seances are grouped into a tree: cinema, then day, then version. For
                            // example, two seances on the same date in "2D" and one in "3D" give one
                            // day with two versions, holding two seances and one seance.
                            SeanceDay day = getSeanceDay(listSeance, seance.getDate());
                            if (day == null) {
                                day = new SeanceDay(seance.getDate(), new ArrayList<SeanceVersion>());
                                listSeance.add(day);
                            }

                            ArrayList<SeanceVersion> listVersion = day.getListVersion();
                            SeanceVersion version = getSeanceVersion(listVersion, seance.getVersion());
                            if (version == null) {
                                version = new SeanceVersion(seance.getVersion(), new ArrayList<Seance>());
                                listVersion.add(version);
                            }

                            version.getSeances().add(seance);
                        }

                        cinemaSeanceList.add(cinema);
                    }
                } catch (JsonParseException | IllegalStateException exception) {
                    onPostExecute(null);
                    return;
                }

                determineAutomaticallySorts();
                // The adapter is set again after the sort, so the list shows up even if the sort
                // did not run.
                setListCinema();
                progressActivity.showContent();
            } else {
                // The getString calls need an attached fragment, so the error view is skipped when
                // the fragment is detached.
                if (getActivity() != null) {
                    progressActivity.showError(errorDrawable, getString(R.string.error_title_connexion), getString(R.string.error_message_connexion), getString(R.string.tryagain), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A new task instance is required on each retry because an AsyncTask
                            // can run only once.
                            new DownloadSeanceMovie().execute(API_SCEANCE_CINEMA_MOVIE + idMovie);
                        }
                    });
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressActivity.showLoading();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

}
