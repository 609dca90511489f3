/*
 * Holds a trailer's language with its video and poster URLs; the getters return the stored values
 * unchanged, null included, unlike the sanitizing getters of Cinema and Movie.
 */
package ch.norberen.activities.Models;

public class Trailer {

    private String language;
    private String urlTrailer;
    private String urlPoster;

    public Trailer(String language, String urlTrailer, String urlPoster) {
        this.language = language;
        this.urlTrailer = urlTrailer;
        this.urlPoster = urlPoster;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrlTrailer() {
        return urlTrailer;
    }

    public String getUrlPoster() {
        return urlPoster;
    }

}
