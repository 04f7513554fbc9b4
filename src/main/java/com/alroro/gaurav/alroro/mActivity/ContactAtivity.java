/*
 * Builds a list of distinct call-log names and shows them with check boxes; ticking a box writes
 * its state back into the matching SessionInfo in contacts. loadContacts runs before the adapter
 * is created, so the adapter receives a list that is already filled. Without the READ_CALL_LOG
 * permission the list stays empty, because this activity never asks for it.
 */
package com.alroro.gaurav.alroro.mActivity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ContactCheckAdapter;
import app.api.response.SessionInfo;

import com.alroro.gaurav.alroro.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The contacts of the device's call log, each with a check box.
 */
public class ContactAtivity extends AppCompatActivity {

    /**
     * Holds one SessionInfo per row in the adapter's order, so an adapter position indexes
     * straight into this list.
     */
    private final ArrayList<SessionInfo> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        Toolbar toolbar = findViewById(R.id.action_bar);
        setSupportActionBar(toolbar);
        loadContacts();
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ContactCheckAdapter(contacts, this, new ContactCheckAdapter.OnCheckChangeListener() {
            @Override
            public void onItemChecked(int position, boolean isChecked) {
                // A negative position, such as RecyclerView's NO_POSITION of -1, is ignored rather
                // than used as an index.
                if (position >= 0) {
                    contacts.get(position).setChecked(isChecked);
                }
            }
        }));
    }

    /** One row a contact: the cached name, or the number when the call log has none. */
    private void loadContacts() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The LinkedHashSet drops repeats while keeping the cursor's order; for example, three
        // calls from one contact give one row.
        Set<String> names = new LinkedHashSet<>();
        // try-with-resources closes the cursor even when reading fails. The query may return null,
        // which is handled just below.
        try (Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            if (cursor == null) {
                return;
            }
            int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
            int name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            while (cursor.moveToNext()) {
                String cachedName = cursor.getString(name);
                // A call with no cached name falls back to its number, so callers who are not
                // saved still appear, listed by number.
                names.add(cachedName != null ? cachedName : cursor.getString(number));
            }
        }
        // Rows are built only after the cursor is closed, each holding just a name.
        for (String contactName : names) {
            SessionInfo contact = new SessionInfo();
            contact.setName(contactName);
            contacts.add(contact);
        }
    }
}
