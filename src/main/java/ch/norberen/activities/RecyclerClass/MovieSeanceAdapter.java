/*
 * Lists the day's screenings as cards, one for each entry of the ordered list in SeancesToday.
 * Each bind looks up the screening's film and cinemas in maps of the same SeancesToday, keyed by
 * ids turned into strings. It fills a MovieSeanceViewHolder from them and starts the poster load
 * into the holder's target. setSeanceList swaps the data and redraws every card. As an
 * ICustomAdapter, the adapter also gives the scrollbar the showtime of each position.
 */
package ch.norberen.activities.RecyclerClass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.norberen.activities.Activity.MainSeanceFragment;
import ch.norberen.activities.Models.Trash.CinemaToday;
import ch.norberen.activities.Models.Trash.FilmToday;
import ch.norberen.activities.Models.Trash.SeanceToday;
import ch.norberen.activities.Models.Trash.SeancesToday;
import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;
import com.turingtechnologies.materialscrollbar.ICustomAdapter;

public class MovieSeanceAdapter extends RecyclerView.Adapter<MovieSeanceViewHolder> implements ICustomAdapter {
    private SeancesToday seanceList;
    private MainSeanceFragment fragment;

    /**
     * Constructeur de la classe
     *
     * @param fragment  Fragment
     * @param seanceList Liste de Seance du jour
     */
    public MovieSeanceAdapter(MainSeanceFragment fragment, SeancesToday seanceList) {
        this.seanceList = seanceList;
        this.fragment = fragment;
    }

    /**
     * notifyDataSetChanged rebinds every visible card and makes getItemCount read the new list, so
     * list must not be null.
     */
    public void setSeanceList(SeancesToday list) {
        this.seanceList = list;
        notifyDataSetChanged();
    }

    @Override
    public MovieSeanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_main_seance, parent, false);
        return new MovieSeanceViewHolder(fragment.getContext(), itemView);
    }

    /**
     * Rempli le texte d'un textView à partir d'un string
     *
     * @param textView TextView
     * @param idString id du texte
     * @param textSet  text à mettre
     */
    private void setTextView(TextView textView, int idString, String textSet) {
        // textSet must not be null. An empty string hides the view, and both branches set
        // visibility because the view may be recycled.
        if (textSet.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(fragment.getString(idString, textSet));
        }
    }

    private String is3D(int is3D){
        // Only the value 1 adds the suffix, and any other value adds nothing: a version "V" with 1
        // shows "V 3D".
        if (is3D == 1){
            return " 3D";
        }
        return "";
    }

    @Override
    public void onBindViewHolder(MovieSeanceViewHolder movieViewHolder, int position) {
        SeanceToday seances = seanceList.getOrdored().get(position);
        // The film map is keyed by the film id as a string, so id 12 is looked up as "12". The
        // film must be in the map, or the calls below get null.
        FilmToday filmToday = seanceList.getFilms().get(Integer.toString(seances.getFilm()));


        movieViewHolder.time.setText(seances.getTime());

        movieViewHolder.title.setText(filmToday.getTitre());

        movieViewHolder.version.setText(seances.getVersion() + is3D(seances.getIs3d()));

        setTextView(movieViewHolder.directors, R.string.card_directors, filmToday.getRealisateurs());
        movieViewHolder.duration.setText(filmToday.getDuree());

        movieViewHolder.scores.setText(Float.toString(filmToday.getNote()));

        Picasso.with(fragment.getContext())
                .load("http://cine.ch/photo/film/" + filmToday.getPoster() + "?w=350&h=469")
                .placeholder(R.drawable.movie_background)
                .into(movieViewHolder.target);

        // Builds one "name - town" line per cinema, joined by newlines: ids [4, 7] give "N4 -
        // T4\nN7 - T7". The separator is empty for the first cinema and a newline after that, so
        // the text has no leading blank line. With no cinemas the text is empty.
        String cinemas = "";
        CinemaToday cinemaToday;
        String returnLine = "";
        boolean first = true;
        for (Integer id : seances.getCines()) {
            // The cinema map is keyed the same way, by the id as a string.
            cinemaToday = seanceList.getCinemas().get(Integer.toString(id));

            if(first){
                first = false;
            }else {
                returnLine = "\n";
            }
            cinemas = cinemas + returnLine + cinemaToday.getNom() + " - " + cinemaToday.getVille();
        }
        movieViewHolder.cinemas.setText(cinemas);
    }

    @Override
    public int getItemCount() {
        // The count, the bind and getCustomStringForElement all read the same ordered list, so
        // their positions agree.
        return seanceList.getOrdored().size();
    }

    @Override
    public String getCustomStringForElement(int element) {
        // Any position outside the list, such as -1 or the list size, gives "" instead of
        // throwing.
        if(element >= 0 && element < seanceList.getOrdored().size()){
            return seanceList.getOrdored().get(element).getTime();
        }
        return "";
    }
}
