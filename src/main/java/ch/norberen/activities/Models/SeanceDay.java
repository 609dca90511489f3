/*
 * Groups one date's screenings by version: a date string with a list of SeanceVersion entries,
 * which the getter creates empty on first read so it is never null.
 */
package ch.norberen.activities.Models;

import java.util.ArrayList;

public class SeanceDay {

    private String date;
    private ArrayList<SeanceVersion> listVersion;


    public SeanceDay(String date, ArrayList<SeanceVersion> listVersion) {
        this.date = date;
        this.listVersion = listVersion;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<SeanceVersion> getListVersion() {
        if (this.listVersion == null) this.listVersion = new ArrayList<>();
        return listVersion;
    }

}
