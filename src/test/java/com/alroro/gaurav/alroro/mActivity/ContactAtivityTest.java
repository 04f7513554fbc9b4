/*
 * Follows the dashboard's call-logs tile into ContactAtivity and checks its list against the rows
 * of MarkAttendanceFlowTest.CallLogProvider. The list is empty without READ_CALL_LOG. Once
 * granted, it shows one row per contact with the cached name, or the number where none is cached,
 * and a check box whose tick survives a rebind. The same Intent the dashboard started builds the
 * screen twice, so the granted permission is the only difference between the two lists.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.alroro.gaurav.alroro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactAtivityTest {

    @Test
    public void theCallLogsTileListsTheCallLogsContactsWithACheckBoxEach() throws Exception {
        AppTestSupport.server();
        AppTestSupport.startFirebase();
        AppTestSupport.logIn("asha", "asha@123");
        // Registers the test's call-log provider under CallLog.AUTHORITY, so the screen's call-log
        // query reads its rows.
        Robolectric.setupContentProvider(MarkAttendanceFlowTest.CallLogProvider.class, CallLog.AUTHORITY);

        DashBoard dashBoard = Robolectric.buildActivity(DashBoard.class).setup().get();
        dashBoard.findViewById(R.id.callLogs).performClick();
        Intent open = shadowOf(dashBoard).getNextStartedActivity();
        assertEquals(ContactAtivity.class.getName(), open.getComponent().getClassName());

        // No permission has been granted yet in this test, so this screen is built before the
        // grant.
        RecyclerView withoutPermission = Robolectric.buildActivity(ContactAtivity.class, open).setup().get().findViewById(R.id.recyclerView);
        assertEquals("the call log is read only with READ_CALL_LOG", 0, withoutPermission.getAdapter().getItemCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG);
        RecyclerView list = Robolectric.buildActivity(ContactAtivity.class, open).setup().visible().get().findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Client Office", ((TextView) row(list, 0).findViewById(R.id.txtName)).getText().toString());
        assertEquals("the number where no name is cached", "9822222222", ((TextView) row(list, 1).findViewById(R.id.txtName)).getText().toString());

        ((CheckBox) row(list, 1).findViewById(R.id.checkbox)).setChecked(true);
        // Rebinding every row makes the adapter set each check box again from its own data, so the
        // assert shows the tick is held there and not only in the view.
        list.getAdapter().notifyDataSetChanged();
        assertTrue("the tick is kept for the contact", ((CheckBox) row(list, 1).findViewById(R.id.checkbox)).isChecked());
    }
}
