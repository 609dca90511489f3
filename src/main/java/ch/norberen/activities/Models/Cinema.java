/*
 * Carries one cinema's name, address, coordinates, photo, sessions, loved flag and map Location,
 * and can be passed between Android components as a Parcelable. Text getters return an empty
 * string instead of null. The Location is not built from the coordinates until generateLocation is
 * called, so distance sorting needs that call first. Only the number and text fields plus the
 * loved flag go through a Parcel.
 */
package ch.norberen.activities.Models;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Cinema implements Parcelable {

    private int id;
    private double lat;
    private double lng;
    private String nom;
    private String description;
    private String urlsite;
    private String adrs;
    private String sNpa;
    private String ville;
    private String photo;
    private ArrayList<SeanceDay> listSeance;
    private boolean isLoved = false;
    /**
     * Starts as an empty Location, not at lat/lng; only generateLocation replaces it, and neither
     * constructor calls it.
     */
    private Location location = new Location("CINEMA");

    public Cinema(int id, double lat, double lng, String nom, String description, String urlsite, String adrs, String sNpa, String ville, String photo) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.nom = nom;
        this.description = description;
        this.urlsite = urlsite;
        this.adrs = adrs;
        this.sNpa = sNpa;
        this.ville = ville;
        this.photo = photo;
        this.isLoved = false;
    }

    /**
     * Turns null into "" so callers can compare or display text without null checks.
     */
    private String sanitize(String string) {
        return string == null ? "" : string;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getNom() {
        return sanitize(nom);
    }

    public String getDescription() {
        return sanitize(description);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrlsite() {
        return sanitize(urlsite);
    }

    public void setUrlsite(String urlsite) {
        this.urlsite = urlsite;
    }

    public String getAdrs() {
        return sanitize(adrs);
    }

    public String getsNpa() {
        return sanitize(sNpa);
    }

    public String getVille() {
        return sanitize(ville);
    }

    public String getPhoto() {
        return sanitize(photo);
    }

    public boolean isLoved() {
        return this.isLoved;
    }

    public void setIsLoved(boolean isLoved) {
        this.isLoved = isLoved;
    }

    /**
     * Flips the loved flag and returns the new value, e.g. true after toggling an unloved cinema.
     */
    public boolean changeLoveStatus() {
        this.isLoved = !this.isLoved();
        return this.isLoved;
    }

    public void generateLocation() {
        this.location = new Location("CINEMA");
        this.location.setLatitude(this.lat);
        this.location.setLongitude(this.lng);
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Creates the list on first read, so it is never null, and the same list object is returned
     * each time, so additions through it are kept.
     */
    public ArrayList<SeanceDay> getListSeance() {
        if (this.listSeance == null) this.listSeance = new ArrayList<>();
        return listSeance;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads every later field. The session list and Location are not carried, so they
     * start empty and at the default.
     */
    public Cinema(Parcel in) {
        this.id = in.readInt();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.nom = in.readString();
        this.description = in.readString();
        this.urlsite = in.readString();
        this.adrs = in.readString();
        this.sNpa = in.readString();
        this.ville = in.readString();
        this.photo = in.readString();
        // The loved flag travels as one byte, 1 for true and 0 for false.
        this.isLoved = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lng);
        dest.writeString(this.nom);
        dest.writeString(this.description);
        dest.writeString(this.urlsite);
        dest.writeString(this.adrs);
        dest.writeString(this.sNpa);
        dest.writeString(this.ville);
        dest.writeString(this.photo);
        dest.writeByte((byte) (isLoved ? 1 : 0));
    }

    public static final Parcelable.Creator<Cinema> CREATOR = new Parcelable.Creator<Cinema>() {
        @Override
        public Cinema createFromParcel(Parcel source) {
            return new Cinema(source);
        }

        @Override
        public Cinema[] newArray(int size) {
            // A negative requested size is clamped to zero so array creation cannot throw.
            return new Cinema[Math.max(size, 0)];
        }
    };
}
