/*
 * Holds the three text views of one compass table row, looked up once when the holder is created,
 * so PlacesAdapter can bind the index, title and distance without searching the view again.
 */
package com.drarolia.finder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

public final class PlaceViewHolder extends RecyclerView.ViewHolder {

    public TextView idText;

    public TextView descText;

    public TextView distText;

    public PlaceViewHolder(ViewGroup container) {
        super(container);
        idText = (TextView) container.findViewById(R.id.placeId);
        descText = (TextView) container.findViewById(R.id.placeDesc);
        distText = (TextView) container.findViewById(R.id.placeDist);
    }
}
