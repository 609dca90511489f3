/*
 * Pairs a version label with its Seance entries; the getter replaces a null list with an empty one
 * that it keeps, while the label is returned unchanged and may be null.
 */
package ch.norberen.activities.Models;

import java.util.ArrayList;

public class SeanceVersion {

    private ArrayList<Seance> seances;
    private String version;

    public SeanceVersion(String version, ArrayList<Seance> seances) {
        this.version = version;
        this.seances = seances;
    }

    public String getVersion() {
        return version;
    }

    public ArrayList<Seance> getSeances() {
        if (this.seances == null) this.seances = new ArrayList<>();
        return seances;
    }

}
