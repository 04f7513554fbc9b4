/*
 * Local SQLite store in Attendance.db, schema version 2, keeping attendance rows in table emptable
 * with an autoincrement id, aid, image text and an integer status. getPendingRecords lists rows
 * with status 1, getRecord and fetchAndMarkSent read one row by id including the image,
 * updateRecord changes columns by id, and deleteSentRecords removes rows with status 2. Each query
 * method opens its own handle and closes it before returning, and errors are logged and become
 * empty, -1 or false results.
 */
package app.attendance.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alroro.gaurav.alroro.mUtils.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class AttendanceDatabase extends SQLiteOpenHelper {

    public AttendanceDatabase(Context context) {
        // Raising the version above 2 makes Android call onUpgrade on existing installs; onCreate
        // runs only when the file does not exist yet.
        super(context, "Attendance.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table emptable (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "aid TEXT, image TEXT, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the 1-to-2 step is handled: it drops employee_table and creates emptable, and any
        // other version pair leaves the schema unchanged. A SQLException from either statement is
        // printed and swallowed, so the upgrade still returns normally.
        if (oldVersion == 1 && newVersion == 2) {
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS employee_table");

                sqLiteDatabase.execSQL("create table emptable (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "aid TEXT, image TEXT, status INTEGER)");

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    public List<ContentValues> getPendingRecords() {
        List<ContentValues> pendingRecords = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("select id, aid, image, status from emptable WHERE status = 1", null);
            // The copy skips column 2, so these rows carry id, aid and status but no image;
            // getRecord and fetchAndMarkSent return the image for one id.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    ContentValues row = new ContentValues();
                    row.put("id", cursor.getLong(0));
                    row.put("aid", cursor.getString(1));
                    // Read with getString, so a stored integer 1 comes back as the text "1".
                    row.put("status", cursor.getString(3));
                    pendingRecords.add(row);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // On any error the list built so far is returned, which may be partial or empty.
            Log.e("HRMS", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
        return pendingRecords;
    }

    // Insert attendance data
    public long insertRecord(String aid, String image, int status) {
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("aid", aid);
            cv.put("image", image);
            cv.put("status", status);
            // insert returns the new row id, or -1 when SQLite rejects the row; an exception also
            // ends at -1.
            return db.insert("emptable", null, cv);
        } catch (Exception e) {
            Log.e("HRMS", e.getMessage(), e);
        } finally {
            if (db != null) db.close();
        }
        return -1;
    }

    public ContentValues getRecord(Context context, long recordId) {
        ContentValues row = new ContentValues();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = this.getReadableDatabase();
            cursor = db.rawQuery("select id, aid, image, status from emptable WHERE id = ?", new String[]{String.valueOf(recordId)});
            // With no row for this id the result is an empty ContentValues, the same as after an
            // error, so callers cannot tell the two apart by the return value.
            if (cursor.moveToFirst()) {
                row.put("id", cursor.getLong(0));
                row.put("aid", cursor.getString(1));
                row.put("image", cursor.getString(2));
                row.put("status", cursor.getString(3));
                AppLogger.logMessage(context, "Data Fetched : " + recordId);
            }
        } catch (Exception e) {
            AppLogger.logMessage(context, "Error reading data : " + recordId + " ____" + e.getMessage());
            Log.e("HRMS", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
        return row;
    }

    public boolean deleteSentRecords() {
        int filteredRows = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            String deleteFilter = "status = ?";
            // Removes every row with status 2 in one call; false means none matched or the delete
            // failed.
            filteredRows = db.delete("emptable", deleteFilter, new String[]{"2"});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return filteredRows > 0;
    }

    public boolean updateRecord(ContentValues values, long id) {
        int filteredRows = 0;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();
            // SQLite column names ignore case, so "ID" matches the id column.
            String whereClause = "ID = ?";
            filteredRows = db.update("emptable", values, whereClause, new String[]{String.valueOf(id)});
        } catch (Exception e) {
            Log.e("HRMS", e.getMessage(), e);
        } finally {
            if (db != null) db.close();
        }
        return filteredRows > 0;
    }

    public ContentValues fetchAndMarkSent(Context context, long recordId) {
        ContentValues row = new ContentValues();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // Set only when reading the record failed; the record then gets status 2
        boolean shouldMarkSent = false;
        try {
            db = this.getReadableDatabase();
            // Matches only a row that has status 1 and this id: for id 5 with status 1 the result
            // is id 5, its aid, image and status "1"; any other status or no row gives an empty
            // result and no update.
            cursor = db.rawQuery("select id, aid, image, status from emptable WHERE status = 1 and id = ?", new String[]{String.valueOf(recordId)});
            if (cursor.moveToFirst()) {
                row.put("id", cursor.getLong(0));
                row.put("aid", cursor.getString(1));
                row.put("image", cursor.getString(2));
                row.put("status", cursor.getString(3));
                AppLogger.logMessage(context, "Data Fetched : " + recordId);
            }
        } catch (Exception e) {
            shouldMarkSent = true;
            AppLogger.logMessage(context, "PD: Error reading data : " + recordId + " ____" + e.getMessage());
            Log.e("HRMS", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null) cursor.close();
                if (db != null) db.close();
            } catch (Throwable ignore) {
                ignore.printStackTrace();
            }
        }
        // Runs after the finally block has closed the read handle, because updateRecord opens and
        // closes its own writable handle. Status 2 removes the row from getPendingRecords and lets
        // deleteSentRecords delete it.
        if (shouldMarkSent) {
            ContentValues cv = new ContentValues();
            cv.put("status", 2);
            updateRecord(cv, recordId);
        }
        return row;
    }
}
