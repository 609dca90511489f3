/*
 * Holds the views of one cinema card and a Picasso Target that receives its photo. When a load
 * starts, the Target shows the placeholder and resets the tab bar to the primary colour. When the
 * bitmap arrives, it shows it and tints the tab bar with the vibrant colour that Palette computes
 * in the background. The Target is kept in a field because Picasso holds only a weak reference to
 * a Target.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.norberen.activities.Models.Cinema;
import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class CinemaViewHolder extends RecyclerView.ViewHolder {

    protected CardView cardView;
    protected TextView name;
    protected TextView location;
    protected ImageView image;
    protected Cinema cinema;
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    /**
     * As an anonymous inner class, the Target reads image, tabLayout and context from this holder.
     * context is assigned in the constructor, before any load can call onPrepareLoad.
     */
    protected Target target = new Target() {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            image.setImageBitmap(bitmap);
            Palette.PaletteAsyncListener listener = new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();
                    // A photo may have no vibrant swatch; then the tab bar keeps the primary
                    // colour set in onPrepareLoad. A card that shows another photo by now keeps
                    // its colour.
                    if (vibrantSwatch != null && image.getDrawable() instanceof BitmapDrawable
                            && ((BitmapDrawable) image.getDrawable()).getBitmap() == bitmap) {
                        int rgb = vibrantSwatch.getRgb();
                        tabLayout.setBackgroundColor(rgb);
                    }
                }
            };
            // Palette runs in the background and calls back later, so by then the holder may
            // already show another cinema; the listener checks the photo first.
            new Palette.Builder(bitmap).generate(listener);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // The image shows the error drawable, which is null when the request set none. The tab
            // bar keeps the primary colour.
            image.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Context.getColor exists from API 23; older versions go through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tabLayout.setBackgroundColor(context.getColor(R.color.colorPrimary));
            } else {
                tabLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }
            image.setImageDrawable(placeHolderDrawable);
        }
    };
    private Context context;

    /**
     * The Context is kept for the colour lookups done in the Target.
     */
    public CinemaViewHolder(Context context, View v) {
        super(v);
        this.context = context;
        cardView = (CardView) v.findViewById(R.id.cardView_cinema);
        name = (TextView) v.findViewById(R.id.list_nom_cinema);
        location = (TextView) v.findViewById(R.id.list_location_cinema);
        image = (ImageView) v.findViewById(R.id.list_image_cinema);
        tabLayout = (TabLayout) v.findViewById(R.id.cardCinemaTabSeance);
        viewPager = (ViewPager) v.findViewById(R.id.cardCinemaPagerSceance);
    }

}
