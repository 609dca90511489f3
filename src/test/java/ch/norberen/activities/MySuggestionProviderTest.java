/*
 * Checks that a query saved through SearchRecentSuggestions with the provider's authority and mode
 * comes back as the first row's SUGGEST_COLUMN_QUERY of a suggestion query on that authority. The
 * check runs inside Host.waitUntil, and each cursor it opens is closed before the result is
 * returned.
 */
package ch.norberen.activities;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;

import org.junit.Test;

import showtimes.Host;

public class MySuggestionProviderTest extends AppTest {

    @Test
    public void savedQueriesComeBackFromTheProvider() {
        new SearchRecentSuggestions(context(), MySuggestionProvider.AUTHORITY, MySuggestionProvider.MODE)
                .saveRecentQuery("Bellevue", null);
        Uri uri = Uri.parse("content://" + MySuggestionProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        Host.waitUntil(() -> {
            // The single selection argument is the typed text; passing it empty asks for the
            // recent queries without filtering.
            Cursor cursor = context().getContentResolver().query(uri, null, null, new String[]{""}, null);
            boolean saved = cursor.moveToFirst()
                    && cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)).equals("Bellevue");
            cursor.close();
            return saved;
        });
    }
}
