package ch.norberen.activities.Activity;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.norberen.activities.Models.Movie;
import ch.norberen.activities.R;
import ch.norberen.activities.RecyclerClass.ActorsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * Fragment who represents the movie intent. It's call in the movieActivity and its instanciate with a movie parcelable.
 * <p/>
 * This class have the single responsability to set the layout correctly.
 * It uses a recyclerview into a xml layout (fragment_info_movie).
 */
public class MovieInfoFragment extends Fragment{

    private Movie movie;
    /**
     * expandedActor does nothing until onStart, because it looks up views through the activity.
     */
    private boolean started;
    /**
     * Cleared on the first enlargement, so the actor list is resized at most once per instance.
     */
    private boolean isFirstTouch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is null if the fragment was created without arguments.
        movie = getArguments().getParcelable("movie");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_movie, container, false);

        setRecyclerActors(view);
        setInfoMovie(view);
        showActor(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    /**
     * Set a onTouchListener to detect when user touch on the collapse panel, before the app
     * expand it self. Couple used for the NestedScrollView of the details about the movie
     * @param view a view to be able to find a view (R.id..)
     */
    private void showActor(View view) {
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                expandedActor();

                // Returning false lets the touch go on to the scroll view and app bar.
                return false;
            }
        };

        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_movie);
        // The app bar belongs to the activity, so this needs the fragment attached when its view
        // is created.
        AppBarLayout appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.app_bar_movie);

        appBarLayout.setOnTouchListener(touchListener);
        nestedScrollView.setOnTouchListener(touchListener);
    }

    public void expandedActor() {
        // Called from both tab callbacks and the touch listener; the flags make every call after
        // the first a no-op.
        if(isFirstTouch && started) {
            isFirstTouch = false;
            RecyclerView recyclerMovie = (RecyclerView) getActivity().findViewById(R.id.actors_recycler_view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, // width
                    dpToPixel(225)); // height

            recyclerMovie.setLayoutParams(params);
        }
    }

    int dpToPixel(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Set the recyclerview for all the actor about the movie.
     * If there isn't any actor then the view is set to GONE
     *
     * @param view a view to be able to find a view (R.id..)
     */
    private void setRecyclerActors(View view) {
        // With no actors the whole actor section is hidden, not only the recycler.
        if (movie != null && !movie.getListActors().isEmpty()) {
            RecyclerView recyclerMovie = (RecyclerView) view.findViewById(R.id.actors_recycler_view);

            final LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerMovie.setLayoutManager(llm);

            final ActorsAdapter adapter = new ActorsAdapter(getContext(), movie.getListActors());
            recyclerMovie.setAdapter(adapter);
        } else {
            LinearLayout layoutRecyclerMovie = (LinearLayout) view.findViewById(R.id.layout_recycler_movie_actors);
            layoutRecyclerMovie.setVisibility(View.GONE);
        }
    }

    /**
     * Set all the field about the movie
     *
     * @param view a view to be able to find a view (R.id..)
     */
    private void setInfoMovie(View view) {
        TextView tvDuration;
        TextView tvLegalAge;
        TextView tvScore;
        TextView tvSummary;
        TextView tvRelease;
        TextView tvType;
        TextView tvCountry;
        TextView tvDirectors;

        tvDuration = (TextView) view.findViewById(R.id.textview_movie_duration);
        tvLegalAge = (TextView) view.findViewById(R.id.textview_movie_legalAge);
        tvScore = (TextView) view.findViewById(R.id.textview_movie_score);
        tvSummary = (TextView) view.findViewById(R.id.textview_movie_summary);
        tvRelease = (TextView) view.findViewById(R.id.textview_movie_release);
        tvType = (TextView) view.findViewById(R.id.textview_movie_type);
        tvCountry = (TextView) view.findViewById(R.id.textview_movie_country);
        tvDirectors = (TextView) view.findViewById(R.id.textview_movie_directors);

        // setInfoMovie does not check movie, so a null movie throws here although
        // setRecyclerActors allows it.
        tvDuration.setText(getDurationString(movie.getDuration()));
        tvLegalAge.setText(movie.getLegalAge() + "+");
        tvScore.setText(movie.getScore() + "/6");
        tvSummary.setText(movie.getSummary());
        tvRelease.setText(formatMyDate(movie.getRelease()));
        tvType.setText(movie.getType());
        tvCountry.setText(movie.getCountry());

        setTextView(tvDirectors, R.string.card_directors, movie.getDirectors());
    }

    /**
     * Get the duration string about the duration of the movie, get by the api.
     *
     * @param duration of the movie
     * @return String with the duration in readable format
     */
    private static String getDurationString(int duration) {
        long hours = TimeUnit.MINUTES.toHours(duration);
        // For 135 minutes hours is 2 and remainMinute 15, giving "02h15"; 45 minutes gives
        // "00h45".
        long remainMinute = duration - TimeUnit.HOURS.toMinutes(hours);

        String durationString = String.format("%02d", hours) + "h" + String.format("%02d", remainMinute);

        return durationString;
    }

    /**
     * Parse the date from the database (yyyy-MM-dd HH:mm:ss) to a readable format
     * for the user (dd/MM/yyyy)
     *
     * @param dateString is the String on a the format yyyy-MM-dd HH:mm:ss
     * @return String date on the format format dd/MM/yyyy
     */
    private static String formatMyDate(String dateString) {
        SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
        // When parsing fails the raw string is shown as it came.
        String formmatedDate = dateString;

        try {
            formmatedDate = myFormat.format(fromUser.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formmatedDate;
    }

    /**
     * Set the textview with the string set in parameter. If the string is empty,
     * this method set the visibility of the textview to GONE to avoir empty space.
     *
     * @param textView the textview to modify in the UI
     * @param idString id of the string from strings.xml to format the string to be displayed
     * @param textSet  the string set in this param. Can be empty
     */
    private void setTextView(TextView textView, int idString, String textSet) {
        // A null textSet throws here; only the empty string hides the view.
        if (textSet.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(getString(idString, textSet));
        }
    }
}
