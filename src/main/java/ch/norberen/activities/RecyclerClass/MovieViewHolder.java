/*
 * Holds a movie card with a tab strip and a ViewPager besides the movie text, and opens a detail
 * screen when the card is tapped. The constructor looks up the child views once and makes the
 * holder the card's click listener. Whoever binds the card sets movie and passes the target field
 * to Picasso. The target resets both the tab strip and the info area to the primary colour while
 * loading. On success it shows the poster and asks Palette, in the background, for a vibrant
 * colour, which it applies to both, so the two always share one colour.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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

public class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Context used to start the detail activity and to read the primary colour.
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
    /**
     * Only the tab strip's background is changed in this class, to match the info area.
     */
    protected TabLayout tabLayout;
    protected ViewPager viewPager;
    protected ImageView poster;

    /**
     * Constructeur de la classe
     * Fait le lien entre la vue et la connexion
     *
     * @param context Context de l'application
     * @param itemView Vue
     */
    public MovieViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        itemView.setClickable(true);
        // The whole card takes taps, and they go to onClick below.
        itemView.setOnClickListener(this);
        title = (TextView) itemView.findViewById(R.id.list_title_movie);
        type = (TextView) itemView.findViewById(R.id.list_type);
        duration = (TextView) itemView.findViewById(R.id.list_duration);
        directors = (TextView) itemView.findViewById(R.id.list_directors);
        actors = (TextView) itemView.findViewById(R.id.list_actors);
        scores = (TextView) itemView.findViewById(R.id.list_score);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.info_movie_layout);
        tabLayout = (TabLayout) itemView.findViewById(R.id.cardMovieTabSeance);
        viewPager = (ViewPager) itemView.findViewById(R.id.cardMoviePagerSceance);
        poster = (ImageView) itemView.findViewById(R.id.list_poster_movie);
    }

    @Override
    public void onClick(View v) {
        // movie is whatever was stored by the last bind; before any bind it is null.
        Intent movieIntent = new Intent(context, MovieActivity.class);
        // The movie travels under the key "movie"; any reader of this intent must use the same
        // key.
        movieIntent.putExtra("movie", movie);
        context.startActivity(movieIntent);
    }

    // Target Loader
    protected Target target = new Target() {
        // The target is a field, so each holder reuses one target and keeps a reference to it for
        // as long as the holder lives.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            poster.setImageBitmap(bitmap);

            Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
                public void onGenerated(Palette palette) {
                    Palette.Swatch swatch = palette.getVibrantSwatch();
                    // A card that shows another poster by now keeps its colour.
                    if (swatch != null && poster.getDrawable() instanceof BitmapDrawable
                            && ((BitmapDrawable) poster.getDrawable()).getBitmap() == bitmap) {
                        int color = swatch.getRgb();
                        // Tab strip and info area get the same colour, as in onPrepareLoad.
                        tabLayout.setBackgroundColor(color);
                        infoLayout.setBackgroundColor(color);
                    }
                }
            };

            // onGenerated runs after the background analysis, by which time the card may show
            // another poster.
            new Palette.Builder(bitmap).generate(paletteListener);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure only the image changes; both coloured areas keep the primary colour.
            poster.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Context.getColor exists only from API 23 (M); older versions read the colour through
            // Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tabLayout.setBackgroundColor(context.getColor(R.color.colorPrimary));
                infoLayout.setBackgroundColor(context.getColor(R.color.colorPrimary));
            } else {
                infoLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                tabLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }




            // The placeholder shows until onBitmapLoaded or onBitmapFailed replaces it.
            poster.setImageDrawable(placeHolderDrawable);
        }
    };
}
