package ch.norberen.activities;

import android.content.SearchRecentSuggestionsProvider;

/**
 * This is the SearchRecentSuggestionsProvider that is used to saved user search so he can see his
 * previous searches on the list.
 */
public class MySuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "ch.norberen.activities.MySuggestionProvider";
    /**
     * DATABASE_MODE_QUERIES stores each search query; this authority must match the one declared
     * for the provider.
     */
    public final static int MODE = DATABASE_MODE_QUERIES;

    public MySuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
