/*
 * Caches the name TextView and image ImageView of one actor card. They are looked up once, when
 * the holder is built, so binding needs no findViewById.
 */
package ch.norberen.activities.RecyclerClass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.norberen.activities.R;

public class ActorsViewHolder extends RecyclerView.ViewHolder {
    protected TextView name;
    protected ImageView image;

    public ActorsViewHolder(View v) {
        super(v);
        name = (TextView) v.findViewById(R.id.list_nom_actors);
        image = (ImageView) v.findViewById(R.id.list_image_actors);
    }

}
