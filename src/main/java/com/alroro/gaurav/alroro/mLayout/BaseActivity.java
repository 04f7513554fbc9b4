/*
 * Lets subclasses read resumed to know whether they are in the foreground.
 */
package com.alroro.gaurav.alroro.mLayout;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /** True between onResume and onPause, while a dialog can show. */
    protected boolean resumed;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so false holds from the start of pausing.
        resumed = false;
        super.onPause();
    }
}
