/*
 * Shows the cinemas on the main screen as cards with a name, distance, address, photo and
 * favourite button. setCinemaList swaps in a new list and location and rebinds every card. A
 * favourite click reports the new status to the fragment, and when the cinema becomes loved,
 * moveOnTop moves it to the head of the shared list and posts the matching move notification.
 */
package ch.norberen.activities.RecyclerClass;

import android.location.Location;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.norberen.activities.Activity.MainCinemaFragment;
import ch.norberen.activities.Models.Cinema;
import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CinemaMainAdapter extends RecyclerView.Adapter<CinemaMainViewHolder> {

    private MainCinemaFragment fragment;
    private ArrayList<Cinema> cinemaList;
    private Location userLocation;

    public CinemaMainAdapter(MainCinemaFragment fragment, ArrayList<Cinema> cinemaList, Location userLocation) {
        this.cinemaList = cinemaList;
        this.fragment = fragment;
        this.userLocation = userLocation;
    }

    /**
     * The list is replaced by reference. notifyDataSetChanged rebinds the visible cards, so the
     * distance text follows the new location.
     */
    public void setCinemaList(ArrayList<Cinema> cinemaList, Location userLocation) {
        this.cinemaList = cinemaList;
        this.userLocation = userLocation;
        notifyDataSetChanged();
    }

    @Override
    public CinemaMainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_main_cinema, viewGroup, false);

        return new CinemaMainViewHolder(fragment, itemView);
    }

    /**
     * Gives whole metres under 1 km and km with at most two decimals from 1 km up, so 1534 m gives
     * " 1.53 km". Without a location it gives an empty string.
     */
    private String getDistanceCinemaUser(Cinema cinema) {
        String stringLocation = "";
        if (userLocation != null) {
            float distanceInMeter = userLocation.distanceTo(cinema.getLocation());
            if (distanceInMeter < 1000) {
                stringLocation = " " + (int) distanceInMeter + " m";
            } else {
                DecimalFormat df = new DecimalFormat("#.##");
                stringLocation = " " + df.format(distanceInMeter / 1000f) + " km";
            }
        }
        return stringLocation;
    }

    @Override
    public void onBindViewHolder(final CinemaMainViewHolder cinemaViewHolder, final int position) {
        final Cinema cinema = cinemaList.get(position);
        cinemaViewHolder.name.setText(cinema.getNom());
        if (userLocation == null) {
            cinemaViewHolder.location.setVisibility(View.GONE);
        } else {
            cinemaViewHolder.location.setText(getDistanceCinemaUser(cinema));
            cinemaViewHolder.location.setVisibility(View.VISIBLE);
        }
        // The string resource receives getAdrs, getsNpa and getVille as its three format
        // arguments, in that order.
        cinemaViewHolder.address.setText(fragment.getString(R.string.address, cinema.getAdrs(), cinema.getsNpa(), cinema.getVille()));
        Picasso.with(fragment.getContext()).load("http://media-host.example/photo/cinema/" + cinema.getPhoto() + "?w=728&h=286").into(cinemaViewHolder.image);
        // Set without animation on bind, so a recycled card shows the right state at once; only
        // the click below animates.
        cinemaViewHolder.favoriteButton.setFavorite(cinema.isLoved(), false);
        cinemaViewHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // changeLoveStatus runs first, so the fragment receives the cinema together with
                // the status it returns.
                fragment.setCinemaLoved(cinema, cinema.changeLoveStatus());
                cinemaViewHolder.favoriteButton.setFavorite(cinema.isLoved());
                // The bound position may be stale after earlier moves
                int currentPosition = cinemaViewHolder.getAdapterPosition();
                // Only a cinema that has just become loved moves up; unloving it leaves it where
                // it is.
                if (cinema.isLoved() && currentPosition != RecyclerView.NO_POSITION) {
                    moveOnTop(currentPosition);
                }
            }
        });
        cinemaViewHolder.cinema = cinema;
    }

    @Override
    public int getItemCount() {
        return cinemaList.size();
    }

    /**
     * The list changes at once, but notifyItemMoved is posted to the Looper of the calling thread,
     * here the click's, so it runs after the current callback returns. For example, moving
     * position 3 puts that cinema at 0 and shifts the cinemas from 0 to 2 down by one.
     */
    public void moveOnTop(final int position) {
        Cinema cinemaToMove = cinemaList.get(position);
        cinemaList.remove(position);
        cinemaList.add(0, cinemaToMove);
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                notifyItemMoved(position, 0);
            }
        };
        handler.post(r);
    }


}
