/*
 * Holds the views of one screening card and tints its info area with a colour taken from the
 * poster. The constructor looks up the child views once, and the adapter fills the text and passes
 * the target field to Picasso. The target resets the info area to the primary colour while
 * loading. On success it shows the bitmap and asks Palette, in the background, for a vibrant
 * colour. Unlike the movie card holders, this holder has no click handling and no model object.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Context;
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

import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class MovieSeanceViewHolder extends RecyclerView.ViewHolder {
    /**
     * Used only to read the primary colour in onPrepareLoad.
     */
    private Context context;

    // View
    protected TextView time;
    /**
     * Each view is looked up once in the constructor, so binding does no view search.
     */
    protected TextView title;
    protected TextView version;
    protected TextView type;
    protected TextView duration;
    protected TextView directors;
    protected TextView scores;
    protected TextView cinemas;
    protected LinearLayout infoLayout;
    protected ImageView poster;

    /**
     * Constructeur de la classe
     * Fait le lien entre la vue et la connexion
     *
     * @param context Context de l'application
     * @param itemView Vue
     */
    public MovieSeanceViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        time = (TextView) itemView.findViewById(R.id.seance_movie_list_heure);
        title = (TextView) itemView.findViewById(R.id.seance_movie_list_title_movie);
        version = (TextView) itemView.findViewById(R.id.seance_movie_list_version_movie);
        type = (TextView) itemView.findViewById(R.id.seance_movie_list_type);
        duration = (TextView) itemView.findViewById(R.id.seance_movie_list_duration);
        directors = (TextView) itemView.findViewById(R.id.seance_movie_list_directors);
        scores = (TextView) itemView.findViewById(R.id.seance_movie_list_score);
        // A single TextView holds every cinema of the screening, one per line.
        cinemas = (TextView) itemView.findViewById(R.id.seance_movie_cinema);
        infoLayout = (LinearLayout) itemView.findViewById(R.id.seance_movie_info_movie_layout);
        poster = (ImageView) itemView.findViewById(R.id.seance_movie_list_poster_movie);
    }

    // Target Loader
    protected Target target = new Target() {
        // The target is a field, so each holder reuses one target and keeps a reference to it for
        // as long as the holder lives.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The poster shows at once; the colour arrives later.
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

            // onGenerated runs after the background analysis, possibly after the holder was bound
            // to another screening.
            new Palette.Builder(bitmap).generate(paletteListener);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // On failure only the image changes; the info area keeps the primary colour.
            poster.setImageDrawable(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // Context.getColor exists only from API 23 (M); older versions go through Resources.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Reset before every load, so a recycled card never shows the previous poster's
                // colour.
                infoLayout.setBackgroundColor(context.getColor(R.color.colorPrimary));
            } else {
                infoLayout.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
            }




            poster.setImageDrawable(placeHolderDrawable);
        }
    };
}
