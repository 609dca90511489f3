/*
 * Feeds a RecyclerView with one card per actor from the list it was given. onCreateViewHolder
 * inflates the card layout into an ActorsViewHolder, and onBindViewHolder fills in the name and
 * loads the actor's image with Picasso. The list is kept by reference, so changes a caller makes
 * to it show up after the next notify.
 */
package ch.norberen.activities.RecyclerClass;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.norberen.activities.Models.Actor;
import ch.norberen.activities.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ActorsAdapter extends RecyclerView.Adapter<ActorsViewHolder> {

    private ArrayList<Actor> actorsList;
    private Context context;

    public ActorsAdapter(Context context, ArrayList<Actor> actorsList) {
        this.actorsList = actorsList;
        this.context = context;
    }

    @Override
    public ActorsViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.cardview_actors, viewGroup, false);

        return new ActorsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ActorsViewHolder actorsViewHolder, int position) {
        Actor actor = actorsList.get(position);
        // Shows the surname, then a space, then the name.
        actorsViewHolder.name.setText(actor.getSurname() + " " + actor.getName());
        Picasso.with(context).load(actor.getImage()).into(actorsViewHolder.image);
    }

    @Override
    public int getItemCount() {
        return actorsList.size();
    }
}
