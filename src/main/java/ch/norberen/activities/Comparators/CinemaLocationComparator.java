/*
 * Orders cinemas with loved ones first and, within each group, by straight-line distance from the
 * user's location, nearest first.
 */
package ch.norberen.activities.Comparators;

import android.location.Location;

import ch.norberen.activities.Models.Cinema;

import java.util.Comparator;

public class CinemaLocationComparator implements Comparator<Cinema> {

    private Location userLocation;

    public CinemaLocationComparator(Location userLocation) {
        this.userLocation = userLocation;
    }

    private int compareDistanceToUser(Location cinema1, Location cinema2) {
        // Without a user location every pair compares equal, so only the loved-first rule affects
        // the order.
        if (userLocation == null) return 0;

        Float distCinema1 = userLocation.distanceTo(cinema1);
        Float distCinema2 = userLocation.distanceTo(cinema2);

        return distCinema1.compareTo(distCinema2);
    }

    @Override
    public int compare(Cinema cinema1, Cinema cinema2) {
        // Distances use each cinema's stored Location, which stays at the Location default until
        // Cinema.generateLocation copies the cinema's coordinates into it.
        return cinema1.isLoved() && cinema2.isLoved() ? compareDistanceToUser(cinema1.getLocation(), cinema2.getLocation())
                : cinema1.isLoved() ? -1
                : cinema2.isLoved() ? 1
                : compareDistanceToUser(cinema1.getLocation(), cinema2.getLocation());

    }
}
