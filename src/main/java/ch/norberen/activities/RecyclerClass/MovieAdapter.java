/*
 * Shows films as cards, each with a title, type, directors, actors, running time, score, poster
 * and a tabbed pager of showings. onBindViewHolder fills each card and hides the directors and
 * actors lines when their text is empty. It loads the poster, with a placeholder, through the
 * holder's Picasso Target.
 */
package ch.norberen.activities.RecyclerClass;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.norberen.activities.Activity.CinemaActivity;
import ch.norberen.activities.Models.Movie;
import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MovieAdapter extends RecyclerView.Adapter<MovieViewHolder> {

    private ArrayList<Movie> movieList;
    private CinemaActivity context;

    public MovieAdapter(CinemaActivity context, ArrayList<Movie> movieList) {
        this.movieList = movieList;
        this.context = context;
    }

    @Override
    public MovieViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_movie, viewGroup, false);

        return new MovieViewHolder(context, itemView);
    }

    /**
     * Splits minutes into hours and the rest, both padded to two digits, so 125 gives "02h05".
     */
    private static String getDurationString(int duration) {

        long hours = TimeUnit.MINUTES.toHours(duration);
        long remainMinute = duration - TimeUnit.HOURS.toMinutes(hours);

        return String.format("%02d", hours)
                + "h"
                + String.format("%02d", remainMinute);
    }

    /**
     * Empty text hides the view, other text shows it again on a recycled card. A null value
     * throws.
     */
    private void setTextView(TextView textView, int idString, String textSet) {
        if (textSet.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // The text is the string resource's only format argument.
            textView.setText(context.getString(idString, textSet));
        }
    }

    @Override
    public void onBindViewHolder(MovieViewHolder movieViewHolder, int position) {
        Movie movie = movieList.get(position);
        // Title and type are set on every bind, so a recycled card never keeps the values of the
        // film it showed before.
        movieViewHolder.title.setText(movie.getTitle());
        movieViewHolder.type.setText(movie.getType());
        setTextView(movieViewHolder.directors, R.string.card_directors, movie.getDirectors());
        setTextView(movieViewHolder.actors, R.string.card_actors, movie.getActors());
        movieViewHolder.duration.setText(getDurationString(movie.getDuration()));
        movieViewHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Float.toString always prints a decimal part, so a score of 4 shows as "4.0".
        movieViewHolder.scores.setText(Float.toString(movie.getScore()));
        Picasso.with(context).load("http://media-host.example/photo/film/" + movie.getPoster() + "?w=350&h=469").placeholder(R.drawable.movie_background).into(movieViewHolder.target);

        movieViewHolder.movie = movie;

        // A new SceancePagerAdapter on each bind swaps in this film's showings, and the tabs are
        // set up after it so they match its pages.
        movieViewHolder.viewPager.setAdapter(new SceancePagerAdapter(context, movie.getListSeance()));
        movieViewHolder.tabLayout.setupWithViewPager(movieViewHolder.viewPager);
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }
}
