/*
 * Stores the ids of cinemas the user marked as loved, in a single SQLite table whose only column
 * is an integer primary key. createCinemaLoved inserts an id and flags the Cinema object as loved.
 * getAllCinemaLoved returns every stored id, and deleteCinemaLoved removes one id and reports
 * whether a row went away.
 */
package ch.norberen.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ch.norberen.activities.Models.Cinema;

import java.util.ArrayList;

/**
 * A database to save the ids of the cinemas the user loved.
 */
public class Database extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "cinech";

    private static final String TABLE_CINEMA_LOVE = "cinema_love";

    private static final String KEY_ID_CINEMA_LOVE = "id_cinema";

    private static final String CREATE_TABLE_CINEMA_LOVE = "CREATE TABLE "
            + TABLE_CINEMA_LOVE + "(" + KEY_ID_CINEMA_LOVE + " INTEGER PRIMARY KEY)";

    public Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_CINEMA_LOVE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops and recreates the table, so every saved id is lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CINEMA_LOVE);

        onCreate(db);
    }

    public void createCinemaLoved(Cinema cinema) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID_CINEMA_LOVE, cinema.getId());
        // With CONFLICT_IGNORE, loving an already stored id keeps a single row and raises no
        // error; setIsLoved(true) runs in both cases.
        db.insertWithOnConflict(TABLE_CINEMA_LOVE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        cinema.setIsLoved(true);
    }

    public ArrayList<Integer> getAllCinemaLoved() {
        ArrayList<Integer> listId = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_CINEMA_LOVE;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // On an empty table moveToFirst returns false and an empty list is returned.
        if (c != null && c.moveToFirst()) {
            do {
                int id_love = c.getInt((c.getColumnIndex(KEY_ID_CINEMA_LOVE)));
                listId.add(id_love);
            } while (c.moveToNext());
        }
        c.close();
        return listId;
    }

    public boolean deleteCinemaLoved(Cinema cinema) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The delete returns true only if at least one row matched, so deleting a cinema that was
        // never loved returns false.
        return db.delete(TABLE_CINEMA_LOVE, KEY_ID_CINEMA_LOVE + "="
                + cinema.getId(), null) > 0;
    }

    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

}
