/*
 * Checks AttendanceDatabase's record life cycle on one database. Records inserted with status 1
 * are listed as pending, and those with status 2 count as sent. Fetching for sending returns only
 * pending rows, and updates report whether a row matched. Deleting sent rows keeps the pending
 * one.
 */
package app.attendance.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttendanceDatabaseTest {

    @Test
    public void pendingAndSentPhotosFollowTheirStatus() {
        Context context = RuntimeEnvironment.getApplication();
        AttendanceDatabase db = new AttendanceDatabase(context);
        // The third argument is the status that the later asserts read back: the row inserted with
        // 1 stays and reads "1", and the row inserted with 2 is removed by deleteSentRecords.
        long pending = db.insertRecord("-31", "/data/alroro/a.jpg", 1);
        long sent = db.insertRecord("77", "/data/alroro/b.jpg", 2);

        List<ContentValues> waiting = db.getPendingRecords();
        assertEquals(1, waiting.size());
        assertEquals(pending, (long) waiting.get(0).getAsLong("id"));
        assertFalse("the pending list leaves the image out", waiting.get(0).containsKey("image"));

        // A ContentValues of size 0 is what fetchAndMarkSent and getRecord give for a row they do
        // not return; the same size check after the delete shows the status-2 row is gone.
        assertEquals("only a pending record is fetched for sending", 0, db.fetchAndMarkSent(context, sent).size());
        assertEquals("/data/alroro/a.jpg", db.fetchAndMarkSent(context, pending).getAsString("image"));

        ContentValues aid = new ContentValues();
        aid.put("aid", "1001");
        assertTrue(db.updateRecord(aid, pending));
        assertFalse("no record has that id", db.updateRecord(aid, 999));
        assertEquals("1001", db.getRecord(context, pending).getAsString("aid"));

        assertTrue(db.deleteSentRecords());
        assertEquals(0, db.getRecord(context, sent).size());
        assertEquals("1", db.getRecord(context, pending).getAsString("status"));
        // The second call returns false because no status-2 row remains.
        assertFalse("nothing left to delete", db.deleteSentRecords());
    }
}
