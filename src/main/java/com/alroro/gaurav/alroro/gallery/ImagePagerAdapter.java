/*
 * Supplies a ViewPager with one full ImageView per path and loads each image from a local file
 * path through Glide. Pages are created on demand by instantiateItem and removed by destroyItem,
 * and the ImageView itself serves as the page key.
 */
package com.alroro.gaurav.alroro.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private ArrayList<String> imagePaths;
    private Context context;

    public ImagePagerAdapter(Context context, ArrayList<String> imagePaths) {

        this.context = context;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This holds because instantiateItem returns the same ImageView it added to the container,
        // so each view is its own key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        Glide.with(context).load("file://" + imagePaths.get(position)).into(imageView);
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }
}
