/*
 * Holds one showing: a film id, a time, a version string, an int flag, a subtitle flag and a list
 * of cinema ids. Its string getters never return null, and getCines creates and keeps an empty
 * list when none was set.
 */
package ch.norberen.activities.Models.Trash;

import java.util.ArrayList;

public class SeanceToday {
    int film;
    String time;
    String version;
    int is3d;
    boolean subtitle;
    ArrayList<Integer> cines;

    public int getFilm() {
        return film;
    }

    public String getTime() {
        return sanitize(time);
    }

    public String getVersion() {
        return sanitize(version);
    }

    public int getIs3d() {
        return is3d;
    }

    public boolean isSubtitle() {
        return subtitle;
    }

    public ArrayList<Integer> getCines() {
        if (this.cines == null) {
            this.cines = new ArrayList<Integer>();
        }
        return cines;
    }

    private String sanitize(String string) {
        return string == null ? "" : string;
    }
}
