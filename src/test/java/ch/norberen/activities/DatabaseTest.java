/*
 * Checks the loved-cinema table through Database: a cinema added twice is kept once, the ids come
 * back in ascending order from a new instance, and deleteCinemaLoved returns true only when it
 * removes a row.
 */
package ch.norberen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DatabaseTest extends AppTest {

    @Test
    public void lovedCinemasAreKeptOnceAndSurviveANewDatabase() {
        Database db = new Database(context());
        db.createCinemaLoved(cinema(7));
        db.createCinemaLoved(cinema(7));
        db.createCinemaLoved(cinema(3));
        db.closeDB();

        db = new Database(context());
        // Cinema 3 was added after 7 yet comes first, so the ids are ordered by value.
        assertEquals(Arrays.asList(3, 7), db.getAllCinemaLoved());
        assertTrue(db.deleteCinemaLoved(cinema(7)));
        // Deleting 7 a second time, or deleting 9, which was never loved, both return false.
        assertFalse(db.deleteCinemaLoved(cinema(7)));
        assertFalse(db.deleteCinemaLoved(cinema(9)));
        assertEquals(Arrays.asList(3), db.getAllCinemaLoved());
        db.closeDB();
    }
}
