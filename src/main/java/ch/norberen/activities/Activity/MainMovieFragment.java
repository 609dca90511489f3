package ch.norberen.activities.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.norberen.activities.Comparators.MovieAlphabeticComparator;
import ch.norberen.activities.Models.Movie;
import ch.norberen.activities.R;
import ch.norberen.activities.RecyclerClass.MovieMainAdapter;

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
 * Lists today's movies by title; a tap on a card opens the movie.
 */
public class MainMovieFragment extends Fragment {

    public static final String API_MOVIES = "http://android.movies.example/api/film?day=today";
    private ProgressActivity progressActivity;
    private IconDrawable errorDrawable;
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_movie, container, false);

        progressActivity = (ProgressActivity) view.findViewById(R.id.progressActivityMainMovie);
        errorDrawable = new IconDrawable(getContext(), Iconify.IconValue.zmdi_wifi_off).colorRes(android.R.color.white);

        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_movie_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);

        new DownloadMovies().execute(API_MOVIES);

        return view;
    }

    private class DownloadMovies extends AsyncTask<String, Void, String> {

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
                                new DownloadMovies().execute(API_MOVIES);
                            }
                        });
                return;
            }
            JsonElement jsonResult = new JsonParser().parse(result);
            Gson gson = new Gson();
            ArrayList<Movie> movieList = new ArrayList<>();
            for (JsonElement jMovie : jsonResult.getAsJsonArray()) {
                movieList.add(gson.fromJson(jMovie, Movie.class));
            }
            Collections.sort(movieList, new MovieAlphabeticComparator(true));

            recyclerView.setAdapter(new MovieMainAdapter(MainMovieFragment.this, movieList));
            progressActivity.showContent();
        }
    }
}
