/*
 * Shows one item passed entirely through intent extras: Date, title and details as text, and image
 * as a drawable resource id. It makes no network or storage access. The extras are read only in
 * onCreate, so the opening screen must supply all four to fill every field.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alroro.gaurav.alroro.R;

/**
 * One banner of the dashboard in full: its date, title, text and picture.
 */
public class NewsDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        ((TextView) findViewById(R.id.txtDate)).setText(getIntent().getStringExtra("Date"));
        ((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.txtDetails)).setText(getIntent().getStringExtra("details"));
        ((ImageView) findViewById(R.id.imgNews)).setImageResource(getIntent().getIntExtra("image", 0));
    }
}
