/*
 * Holds one screening's id, date, time, comments, version and subtitle list.
 */
package ch.norberen.activities.Models;

public class Seance {

    private int id;
    private String date;
    private String time;
    private String comments;
    private String version;
    private String[] subTitleList;

    public Seance(int id, String date, String time, String comments, String version, String[] subTitleList) {
        this.id = id;
        this.date = date;
        this.time = time;
        this.comments = comments;
        this.version = version;
        this.subTitleList = subTitleList;
    }

    private String sanitize(String string) {
        return string == null ? "" : string;
    }

    public int getId() {
        return id;
    }

    /**
     * Unlike the other text getters, this returns the raw date, which may be null.
     */
    public String getDate() {
        return date;
    }

    public String getTime() {
        return sanitize(time);
    }

    public String getComments() {
        return sanitize(comments);
    }

    public String getVersion() {
        return sanitize(version);
    }

    /**
     * Returns the stored array reference, possibly null, so changes made through it alter this
     * seance.
     */
    public String[] getSubTitleList() {
        return subTitleList;
    }
}
