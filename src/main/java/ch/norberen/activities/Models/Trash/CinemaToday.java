/*
 * Holds one cinema record. Its string getters return an empty string in place of null, and the id
 * is returned as stored, so it is zero when unset.
 */
package ch.norberen.activities.Models.Trash;

public class CinemaToday {
    int id;
    String nom;
    String ville;
    String affiche;

    public int getId() {
        return id;
    }

    public String getNom() {
        return sanitize(nom);
    }

    public String getVille() {
        return sanitize(ville);
    }

    public String getAffiche() {
        return sanitize(affiche);
    }

    private String sanitize(String string) {
        return string == null ? "" : string;
    }
}
