/*
 * Lists cinemas as cards, each with its name, a heart when loved, the distance from the user, a
 * photo and a tabbed pager of showings. onBindViewHolder does all the filling:
 * getDistanceCinemaUser formats the distance, the holder's Picasso Target loads the photo and
 * tints the tabs, and each card gets a new SceancePagerAdapter. A null user location hides the
 * distance line on every card.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Context;
import android.location.Location;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.norberen.activities.Models.Cinema;
import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CinemaAdapter extends RecyclerView.Adapter<CinemaViewHolder> {

    private ArrayList<Cinema> cinemaList;
    private Context context;
    private Location userLocation;

    public CinemaAdapter(Context context, ArrayList<Cinema> cinemaList, Location userLocation) {
        this.cinemaList = cinemaList;
        this.context = context;
        this.userLocation = userLocation;
    }

    @Override
    public CinemaViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_cinema, viewGroup, false);

        return new CinemaViewHolder(context, itemView);
    }

    /**
     * Under 1000 m the metres are truncated to a whole number, so 742.9 gives " 742 m". Otherwise
     * the result is in km with up to two decimals in the default locale, so 1534 gives " 1.53 km"
     * and 2000 gives " 2 km". The leading space separates it from what precedes it, and a missing
     * location gives an empty string.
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
    public void onBindViewHolder(CinemaViewHolder cinemaViewHolder, int position) {
        Cinema cinema = cinemaList.get(position);
        cinemaViewHolder.name.setText(cinema.getNom());
        // The heart is set or cleared on every bind, so a recycled card never keeps it from an
        // earlier cinema.
        cinemaViewHolder.name.setCompoundDrawablesWithIntrinsicBounds(0, 0, cinema.isLoved() ? R.drawable.ic_favorite_white : 0, 0);
        if (userLocation == null) {
            cinemaViewHolder.location.setVisibility(View.GONE);
        } else {
            cinemaViewHolder.location.setText(getDistanceCinemaUser(cinema));
            cinemaViewHolder.location.setVisibility(View.VISIBLE);
        }
        // The bitmap goes to the holder's Target rather than straight into the ImageView, so the
        // tab colour can follow the photo. The Target shows the placeholder until the load ends.
        Picasso.with(context).load("http://media-host.example/photo/cinema/" + cinema.getPhoto() + "?w=728&h=286").placeholder(R.drawable.cinema_background).into(cinemaViewHolder.target);
        cinemaViewHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A new pager adapter on each bind keeps a recycled card from showing the previous
        // cinema's showings. setupWithViewPager runs after it so the tabs are built from this
        // cinema's pages.
        cinemaViewHolder.viewPager.setAdapter(new SceancePagerAdapter(context, cinema.getListSeance()));
        cinemaViewHolder.tabLayout.setupWithViewPager(cinemaViewHolder.viewPager);
        cinemaViewHolder.cinema = cinema;
    }

    @Override
    public int getItemCount() {
        return cinemaList.size();
    }
}
