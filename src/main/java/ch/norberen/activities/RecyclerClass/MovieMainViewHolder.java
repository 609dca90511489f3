/*
 * Holds the views of one movie card, opens a detail screen when the card is tapped, and tints the
 * card's info area with a colour taken from its poster. The constructor looks up each child view
 * once and makes the holder the card's click listener. The adapter later sets movie and passes the
 * target field to Picasso. The target resets the info area to the primary colour while loading. On
 * success it shows the bitmap and asks Palette, in the background, for a vibrant colour. Keeping
 * the target as a field keeps a reference to it for as long as the holder lives.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.norberen.activities.Activity.MovieActivity;
import ch.norberen.activities.Models.Movie;
import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MovieMainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Context from the adapter, used to start the detail activity and to read the primary colour.
     */
    private Context context;

    // Intent
    protected Movie movie;

    // View
    protected TextView title;
    protected TextView type;
    protected TextView duration;
    protected TextView directors;
    protected TextView actors;
    protected TextView scores;
    protected LinearLayout infoLayout;
    protected ImageView poster;

    /**
     * Constructeur de la classe
     * Fait le lien entre la vue et la connexion
     *
     * @param context Context de l'application
     * @param itemView Vue
     */
    public MovieMainViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // The whole card takes taps, and they go to onClick below.
        itemView.setClickable(true);
        itemView.setOnClickListener(this);
        title = (TextView) itemView.findViewById(R.id.main_movie_list_title_movie);
        type = (TextView) itemView.findViewById(R.id.main_movie_list_type);
        duration = (TextView) itemView.findViewById(R.id.main_movie_list_duration);
        directors = (TextView) itemView.findViewById(R.id.main_movie_list_directors);
        actors = (TextView) itemView.findViewById(R.id.main_movie_list_actors);
        scores = (TextView) itemView.findViewById(R.id.main_movie_list_score);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.main_movie_info_movie_layout);
        poster = (ImageView) itemView.findViewById(R.id.main_movie_list_poster_movie);
    }

    @Override
    public void onClick(View v) {
        // movie is the one stored by the last bind; before any bind it is still null.
        Intent movieIntent = new Intent(context, MovieActivity.class);
        // The movie travels under the key "movie"; whatever reads this intent must use the same
        // key.
        movieIntent.putExtra("movie", movie);
        context.startActivity(movieIntent);
    }

    // Target Loader
    protected Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The poster shows at once; the colour arrives later from the background palette.
            poster.setImageBitmap(bitmap);

            Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    Palette.Swatch swatch = palette.getVibrantSwatch();
                    // A card that shows another poster by now keeps its colour.
                    if (swatch != null && poster.getDrawable() instanceof BitmapDrawable
                            && ((BitmapDrawable) poster.getDrawable()).getBitmap() == bitmap) {
                        int color = swatch.getRgb();
                        infoLayout.setBackgroundColor(color);
                    }
                }
            };

            // generate with a listener runs the analysis in the background and calls onGenerated
            // afterwards, by which time the holder may have been bound to another movie.
            new Palette.Builder(bitmap).generate(paletteListener);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure only the image changes; the info area keeps the primary colour set in
            // onPrepareLoad.
            poster.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Context.getColor exists only from API 23 (M); older versions read the colour through
            // Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Reset before every load, so a recycled card never shows the previous poster's
                // colour while the new poster loads.
                infoLayout.setBackgroundColor(context.getColor(R.color.colorPrimary));
            } else {
                infoLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }




            poster.setImageDrawable(placeHolderDrawable);
        }
    };
}
