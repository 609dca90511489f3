package ch.norberen.activities.Models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable actor of a movie; image is the full URL of the actor's picture.
 */
public class Actor implements Parcelable {

    private String name;
    private String surname;
    private String image;

    /**
     * Name and surname never come back null: a missing field reads as an empty string.
     */
    private String sanitize(String string) {
        return string == null ? "" : string;
    }

    public String getName() {
        return sanitize(name);
    }

    public String getSurname() {
        return sanitize(surname);
    }

    /**
     * Returned as it came: Picasso accepts a null path, not an empty one.
     */
    public String getImage() {
        return image;
    }

    /**
     * Reads in the order writeToParcel writes: name, surname, image.
     */
    public Actor(Parcel in) {
        this.name = in.readString();
        this.surname = in.readString();
        this.image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, or fields come back swapped.
        dest.writeString(this.name);
        dest.writeString(this.surname);
        dest.writeString(this.image);
    }

    public static final Parcelable.Creator<Actor> CREATOR = new Parcelable.Creator<Actor>() {
        @Override
        public Actor createFromParcel(Parcel source) {
            return new Actor(source);
        }

        @Override
        public Actor[] newArray(int size) {
            // A negative size gives an empty array instead of a NegativeArraySizeException.
            return new Actor[Math.max(size, 0)];
        }
    };
}
