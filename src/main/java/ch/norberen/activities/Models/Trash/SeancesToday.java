/*
 * Groups cinemas and films, each in a map keyed by String, together with an ordered list of
 * showings. Each getter creates and stores an empty collection when its field is null, so a caller
 * can add to what it receives.
 */
package ch.norberen.activities.Models.Trash;

import java.util.ArrayList;
import java.util.HashMap;

public class SeancesToday {
    HashMap<String, CinemaToday> cinemas;
    HashMap<String, FilmToday> films;
    ArrayList<SeanceToday> ordered;

    public ArrayList<SeanceToday> getOrdored() {
        if (this.ordered == null) {
            this.ordered = new ArrayList<SeanceToday>();
        }
        return ordered;
    }

    public HashMap<String, FilmToday> getFilms() {
        if (this.films == null) {
            this.films = new HashMap<String, FilmToday>();
        }
        return films;
    }

    public HashMap<String, CinemaToday> getCinemas() {
        if (this.cinemas == null) {
            this.cinemas = new HashMap<String, CinemaToday>();
        }
        return cinemas;
    }
}
