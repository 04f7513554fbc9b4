/*
 * Checks the gallery adapters on a bare Activity, both reading the same path list from a
 * PhotoFolder. PhotosFolderAdapter fills a three-column GridView with one cell per path, each
 * holding a SquareImageView whose height equals its width. ImagePagerAdapter gives a ViewPager one
 * image page per path, and the pager can be moved straight to a page. Views are measured and laid
 * out by hand, so cells and pages exist without a real window.
 */
package com.alroro.gaurav.alroro.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void aFoldersPhotosShowAsSquaresAndPageOneByOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoFolder folder = new PhotoFolder();
        folder.setName("Camera");
        // Only counts and measured sizes are asserted below, not what the images show.
        folder.setPhotos(new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg")));

        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setAdapter(new PhotosFolderAdapter(activity, folder.getPhotos()));
        FrameLayout root = new FrameLayout(activity);
        root.addView(grid, 300, 600);
        activity.setContentView(root);
        // The grid's cells are created only by a measure and layout pass; 300 px shared by three
        // columns gives each cell at most 100 px across.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 600);
        // All three paths fit in one 600 px tall grid, so each has a child view here.
        assertEquals(3, grid.getChildCount());
        View cell = grid.getChildAt(0);
        SquareImageView image = cell.findViewById(com.alroro.gaurav.alroro.R.id.iv_image);
        assertEquals("a square as wide as its column", image.getMeasuredWidth(), image.getMeasuredHeight());
        assertTrue(image.getMeasuredWidth() > 0);

        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new ImagePagerAdapter(activity, folder.getPhotos()));
        root.addView(pager, 300, 300);
        // The pager added after the first pass needs another measure and layout before it creates
        // its page views.
        root.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 300, 600);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof ImageView);
        // Passing false skips the scroll animation, so the current item changes at once.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
    }
}
