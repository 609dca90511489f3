/*
 * Feeds a RecyclerView with one card per Movie in the list it was given, in list order.
 * onCreateViewHolder inflates the card and wraps it in a MovieMainViewHolder built with the
 * fragment's context. onBindViewHolder fills that holder from the movie at the position, starts
 * the poster load into the holder's target, and stores the movie on the holder so a tap opens it.
 * getItemCount reads the same list, so the list must not be null.
 */
package ch.norberen.activities.RecyclerClass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.norberen.activities.Activity.MainMovieFragment;
import ch.norberen.activities.Models.Movie;
import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MovieMainAdapter extends RecyclerView.Adapter<MovieMainViewHolder> {
    private ArrayList<Movie> movieList;
    private MainMovieFragment fragment;

    /**
     * Constructeur de la classe
     *
     * @param fragment  Fragment
     * @param movieList Liste de films du jour
     */
    public MovieMainAdapter(MainMovieFragment fragment, ArrayList<Movie> movieList) {
        this.movieList = movieList;
        this.fragment = fragment;
    }

    @Override
    public MovieMainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the card takes its layout params from the RecyclerView, and the
        // RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_main_movie, parent, false);
        return new MovieMainViewHolder(fragment.getContext(), itemView);
    }

    /**
     * Converti dure en format heure/minute
     *
     * @param duration Durée sous forme minute
     * @return String sous la forme HHhMM
     */
    private static String getDurationString(int duration) {
        // Hours are truncated and the rest stays as minutes: 135 gives 2 hours, then 135 - 120 =
        // 15, so the text is "02h15".
        long hours = TimeUnit.MINUTES.toHours(duration);
        long remainMinute = duration - TimeUnit.HOURS.toMinutes(hours);
        return String.format("%02d", hours) + "h" + String.format("%02d", remainMinute);
    }

    /**
     * Rempli le texte d'un textView à partir d'un string
     *
     * @param textView  TextView
     * @param idString  id du texte
     * @param textSet   text à mettre
     */
    private void setTextView(TextView textView, int idString, String textSet) {
        // equals is called on textSet, so it must not be null. An empty string hides the view with
        // GONE, which takes no space. Both branches set visibility because a recycled view may
        // keep the state of an earlier card.
        if (textSet.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(fragment.getString(idString, textSet));
        }
    }

    @Override
    public void onBindViewHolder(MovieMainViewHolder movieViewHolder, int position) {
        Movie movie = movieList.get(position);
        movieViewHolder.title.setText(movie.getTitle());

        movieViewHolder.type.setText(movie.getType());
        setTextView(movieViewHolder.directors, R.string.card_directors, movie.getDirectors());
        setTextView(movieViewHolder.actors, R.string.card_actors, movie.getActors());
        movieViewHolder.duration.setText(getDurationString(movie.getDuration()));

        movieViewHolder.scores.setText(Float.toString(movie.getScore()));

        Picasso.with(fragment.getContext())
                .load("http://cine.ch/photo/film/" + movie.getPoster() + "?w=350&h=469")
                .placeholder(R.drawable.movie_background)
                .into(movieViewHolder.target);

        // Set on every bind, so a tap on a recycled holder opens the movie now on the card.
        movieViewHolder.movie = movie;
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }
}
