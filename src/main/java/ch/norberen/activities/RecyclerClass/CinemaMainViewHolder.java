/*
 * Holds the views of one main-screen cinema card and opens the cinema's detail screen when the
 * card is tapped. On each bind the adapter fills the views and sets the cinema field. The click
 * reads that field, so it starts the screen for the cinema the card was last bound to.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.norberen.activities.Activity.CinemaActivity;
import ch.norberen.activities.Activity.MainCinemaFragment;
import ch.norberen.activities.Models.Cinema;
import ch.norberen.activities.R;

import com.github.ivbaranov.mfb.MaterialFavoriteButton;

public class CinemaMainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    protected CardView cardView;
    protected MaterialFavoriteButton favoriteButton;
    protected TextView name;
    protected TextView location;
    protected TextView address;
    protected ImageView image;
    protected Cinema cinema;
    private MainCinemaFragment fragment;



    public CinemaMainViewHolder(MainCinemaFragment fragment, View v) {
        super(v);
        this.fragment = fragment;
        // The whole card is the click target; the favourite button gets its own listener from the
        // adapter.
        v.setClickable(true);
        v.setOnClickListener(this);
        cardView = (CardView) v.findViewById(R.id.main_cardView_cinema);
        name = (TextView) v.findViewById(R.id.main_list_nom_cinema);
        location = (TextView) v.findViewById(R.id.main_list_location_cinema);
        address = (TextView) v.findViewById(R.id.main_list_address_cinema);
        image = (ImageView) v.findViewById(R.id.main_list_image_cinema);
        favoriteButton = (MaterialFavoriteButton) v.findViewById(R.id.favorite_cinema);
    }

    @Override
    public void onClick(View view) {
        fragment.isLaunchActivityMovie = false;
        Intent cinemaIntent = new Intent(fragment.getContext(), CinemaActivity.class);
        // The Cinema travels in the Intent as an extra, which needs the Cinema type to be
        // Serializable or Parcelable.
        cinemaIntent.putExtra("cinema", cinema);
        fragment.startActivity(cinemaIntent);
    }
}
