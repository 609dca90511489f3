/*
 * Orders movies by title ignoring case, ascending when the flag is true and descending otherwise,
 * with null titles compared as empty strings through getTitle.
 */
package ch.norberen.activities.Comparators;

import ch.norberen.activities.Models.Movie;

import java.util.Comparator;

public class MovieAlphabeticComparator implements Comparator<Movie> {

    private boolean asc;

    public MovieAlphabeticComparator(boolean asc) {
        this.asc = asc;
    }

    @Override
    public int compare(Movie movie1, Movie movie2) {
        return asc ? movie1.getTitle().compareToIgnoreCase(movie2.getTitle()) : movie2.getTitle().compareToIgnoreCase(movie1.getTitle());
    }
}
