/*
 * Feeds an adapter view with square thumbnails, one per path, and inflates the row layout only
 * when no recycled view is passed in. Each row's SquareImageView is cached in a Holder stored as
 * the view's tag, and Glide loads the image for the row's path into that view.
 */
package com.alroro.gaurav.alroro.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.alroro.gaurav.alroro.R;

import java.util.ArrayList;

public class PhotosFolderAdapter extends ArrayAdapter<String> {

    Context context;
    ArrayList<String> paths;
    int position;
    Holder holder;

    public PhotosFolderAdapter(Context context, ArrayList<String> object) {
        super(context, R.layout.adapter_photosfolder, object);
        paths = object;
        this.context = context;
        position = position;
    }

    @Override
    public int getCount() {
        // Counts the same list handed to the constructor and to super, so changes made to that
        // list show after the adapter is refreshed.
        return paths.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuse the row's holder when the view is recycled.
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_photosfolder, parent, false);
            holder.imageView = (SquareImageView) view.findViewById(R.id.iv_image);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }


        Glide.with(context).load("file://" + paths.get(position)).into(holder.imageView);
        return view;
    }

    /**
     * A static nested class keeps no reference to the adapter, and only the image view is cached.
     */
    private static class Holder {

        SquareImageView imageView;
    }
}
