/*
 * Orders cinemas with loved ones first and, within the loved and unloved groups, by name ignoring
 * case, ascending when the flag is true and descending otherwise.
 */
package ch.norberen.activities.Comparators;

import ch.norberen.activities.Models.Cinema;

import java.util.Comparator;

public class CinemaAlphabeticComparator implements Comparator<Cinema> {

    private boolean asc;

    public CinemaAlphabeticComparator(boolean asc) {
        this.asc = asc;
    }


    @Override
    public int compare(Cinema cinema1, Cinema cinema2) {
        // Descending order swaps the operands, so a loved "Rex" still comes before an unloved
        // "Apollo" in either direction.
        return cinema1.isLoved() && cinema2.isLoved() ? (asc ? cinema1.getNom().compareToIgnoreCase(cinema2.getNom()) : cinema2.getNom().compareToIgnoreCase(cinema1.getNom()))
                : cinema1.isLoved() ? -1
                : cinema2.isLoved() ? 1
                : (asc ? cinema1.getNom().compareToIgnoreCase(cinema2.getNom()) : cinema2.getNom().compareToIgnoreCase(cinema1.getNom()));

    }
}
