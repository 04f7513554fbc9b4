/*
 * An image view that always sets its measured height equal to its measured width, so grid cells
 * render as squares whatever height the parent offers.
 */
package com.alroro.gaurav.alroro.gallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {


    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Measures with the width spec for both sides so the view stays square.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        // Measuring with the width spec usually gives a square already, but this forces the height
        // to the width when it still differs: 300x280 becomes 300x300.
        if (h != w) {
            setMeasuredDimension(w, w);
        }
    }
}
