/*
 * Downloads today's movies, parses the JSON array into Movie objects, sorts them by title and
 * shows them in a vertical list. onCreateView wires up the list and starts the download.
 * showResult, called by DownloadFragment on the main thread, builds a fresh adapter for each
 * result and then reveals the content.
 */
package ch.norberen.activities.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.norberen.activities.Comparators.MovieAlphabeticComparator;
import ch.norberen.activities.Models.Movie;
import ch.norberen.activities.R;
import ch.norberen.activities.RecyclerClass.MovieMainAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.vlonjatg.progressactivity.ProgressActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists today's movies by title; a tap on a card opens the movie.
 */
public class MainMovieFragment extends DownloadFragment {

    public static final String API_MOVIES = "http://android.movies.example/api/film?day=today";
    /**
     * Kept as a field because the adapter can only be set in showResult, after the download.
     */
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_movie, container, false);

        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivityMainMovie);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_movie_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        // The list has no adapter until the body arrives.
        download(API_MOVIES);

        return view;
    }

    @Override
    protected void showResult(String result) {
        // A body that is not a JSON array throws here, which DownloadFragment shows as the
        // connection error.
        JsonElement jsonResult = new JsonParser().parse(result);
        Gson gson = new Gson();
        ArrayList<Movie> movieList = new ArrayList<>();
        for (JsonElement jMovie : jsonResult.getAsJsonArray()) {
            movieList.add(gson.fromJson(jMovie, Movie.class));
        }
        // Sorted before the adapter is built, so the adapter receives the final order.
        Collections.sort(movieList, new MovieAlphabeticComparator(true));

        // A new adapter for each result replaces any earlier one, for example after try again.
        recyclerView.setAdapter(new MovieMainAdapter(this, movieList));
        progressActivity.showContent();
    }
}
