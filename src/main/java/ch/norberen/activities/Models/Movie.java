/*
 * Carries one film's details, actors and sessions, and can travel between Android components as a
 * Parcelable. Text getters return an empty string for null, the release getter substitutes a fixed
 * fallback date string, and both list getters create an empty list on first read. The Parcel
 * carries the number and text fields plus the actor list but not the sessions, so a movie rebuilt
 * from a Parcel has no sessions.
 */
package ch.norberen.activities.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Movie implements Parcelable {

    private int id;
    private String title;
    private String summary;
    private String release;
    private int duration;
    private int minAge;
    private int legalAge;
    private String poster;
    private float score;
    private String type;
    private String country;
    private String directors;
    private String actors;
    private ArrayList<Actor> listActors;
    private ArrayList<SeanceDay> listSeance;


    public Movie(int id, String title, String summary, String release, int duration, int minAge, int legalAge, String poster, float score, String type, String country, String directors, String actors, ArrayList<Actor> listActors, ArrayList<SeanceDay> listSeance) {
        this.id = id;
        this.title = title;
        this.summary = summary;
        this.release = release;
        this.duration = duration;
        this.minAge = minAge;
        this.legalAge = legalAge;
        this.poster = poster;
        this.score = score;
        this.type = type;
        this.country = country;
        this.directors = directors;
        this.actors = actors;
        this.listActors = listActors;
        this.listSeance = listSeance;
    }

    private String sanitize(String string) {
        return string == null ? "" : string;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return sanitize(title);
    }

    public String getSummary() {
        return sanitize(summary);
    }

    public String getRelease() {
        // A null or empty release becomes "2000-01-01 00:00:00", so a missing date still yields
        // text in the same date-time layout.
        return (this.release == null || this.release.equals("")) ? "2000-01-01 00:00:00" : this.release;
    }

    public int getDuration() {
        return duration;
    }

    public int getMinAge() {
        return minAge;
    }

    public int getLegalAge() {
        return legalAge;
    }

    public String getPoster() {
        return sanitize(poster);
    }

    public float getScore() {
        return score;
    }

    public String getType() {
        return sanitize(type);
    }

    public String getCountry() {
        return sanitize(country);
    }

    public String getDirectors() {
        return sanitize(directors);
    }

    public String getActors() {
        return sanitize(actors);
    }

    /**
     * Lazily replaces a null list, including one read back from a Parcel, with an empty one kept
     * on the object.
     */
    public ArrayList<Actor> getListActors() {
        if (this.listActors == null) this.listActors = new ArrayList<>();
        return listActors;
    }

    public ArrayList<SeanceDay> getListSeance() {
        if (this.listSeance == null) this.listSeance = new ArrayList<>();
        return listSeance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; both must change together or
     * later fields are read as the wrong type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.release);
        dest.writeInt(this.duration);
        dest.writeInt(this.minAge);
        dest.writeInt(this.legalAge);
        dest.writeString(this.poster);
        dest.writeFloat(this.score);
        dest.writeString(this.type);
        dest.writeString(this.country);
        dest.writeString(this.directors);
        dest.writeString(this.actors);
        // Writes each Actor through its own Parcelable code; a null list is written as a marker
        // and reads back as null.
        dest.writeTypedList(this.listActors);
    }

    public Movie(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.summary = in.readString();
        this.release = in.readString();
        this.duration = in.readInt();
        this.minAge = in.readInt();
        this.legalAge = in.readInt();
        this.poster = in.readString();
        this.score = in.readFloat();
        this.type = in.readString();
        this.country = in.readString();
        this.directors = in.readString();
        this.actors = in.readString();
        // Rebuilds the actors with Actor.CREATOR; listSeance stays null until getListSeance
        // creates an empty list.
        this.listActors = in.createTypedArrayList(Actor.CREATOR);
    }

    public static final Parcelable.Creator<Movie> CREATOR = new Parcelable.Creator<Movie>() {
        @Override
        public Movie createFromParcel(Parcel source) {
            return new Movie(source);
        }

        @Override
        public Movie[] newArray(int size) {
            // Negative sizes are clamped to zero so no exception is thrown.
            return new Movie[Math.max(size, 0)];
        }
    };
}
