/*
 * Holds one film record that is read only through getters. Each String getter passes its field
 * through sanitize, which turns null into an empty string. getGenres creates an empty list the
 * first time it finds none and keeps it.
 */
package ch.norberen.activities.Models.Trash;

import java.util.ArrayList;

public class FilmToday {
    int id;
    String titre;
    String dsortie;
    String poster;
    String duree;
    String realisateurs;
    int ageMin;
    float note;
    ArrayList<Integer> genres;

    public int getId() {
        return id;
    }

    public String getTitre() {
        return sanitize(titre);
    }

    public String getDsortie() {
        return sanitize(dsortie);
    }

    public String getPoster() {
        return sanitize(poster);
    }

    public String getDuree() {
        return sanitize(duree);
    }

    public String getRealisateurs() {
        return sanitize(realisateurs);
    }

    public int getAgeMin() {
        return ageMin;
    }

    public float getNote() {
        return note;
    }

    /**
     * The new list is stored in the field, so integers a caller adds to it stay with this object.
     */
    public ArrayList<Integer> getGenres() {
        if (this.genres == null) {
            this.genres = new ArrayList<Integer>();
        }
        return genres;
    }

    private String sanitize(String string) {
        return string == null ? "" : string;
    }
}
