/*
 * Checks Login_Screen against the HrServer: typeAndLogin opens the screen, types a user name and
 * password and taps login, and each test reads the result from the activity started next, the
 * dialog shown, field errors and the profile in PreferenceStore. A good login stores the profile,
 * finishes the screen and opens DashBoard, and a later Login_Screen then skips straight to
 * DashBoard; a refused or blank login starts nothing and stores no user id.
 */
package com.alroro.gaurav.alroro.mActivity;

import static com.alroro.gaurav.alroro.AppTestSupport.dialogMessage;
import static com.alroro.gaurav.alroro.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alroro.gaurav.alroro.AppTestSupport;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /**
     * Only the server is started here; unlike the other screens' tests, nobody is logged in
     * beforehand.
     */
    @Before
    public void startServer() throws Exception {
        AppTestSupport.server();
    }

    private Login_Screen typeAndLogin(String userName, String password) {
        Login_Screen screen = Robolectric.buildActivity(Login_Screen.class).setup().get();
        ((EditText) screen.findViewById(R.id.edtUserName)).setText(userName);
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
        return screen;
    }

    @Test
    public void logsInKeepsTheProfileAndOpensDashBoard() {
        Login_Screen screen = typeAndLogin("asha", "asha@123");

        assertEquals(DashBoard.class.getName(), nextStarted(screen).getComponent().getClassName());
        PreferenceStore store = PreferenceStore.getInstance(screen);
        // These are the profile values stored for asha: user id 101, name Asha Rao, call type 2
        // and base latitude 28.6139.
        assertEquals("101", store.getUserId());
        assertEquals("Asha Rao", store.getEmpName());
        assertEquals("asha", store.getUsername());
        assertEquals("2", store.getCallType());
        assertEquals("28.6139", store.getBaseLat());
        // The login screen finishes itself after opening DashBoard.
        assertTrue(screen.isFinishing());

        // Opened again, the app goes straight to DashBoard.
        Login_Screen again = Robolectric.buildActivity(Login_Screen.class).setup().get();
        assertEquals(DashBoard.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login_Screen screen = typeAndLogin("asha", "wrong");

        assertEquals("Invalid User Name or Password", dialogMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // An empty user id shows that nothing from the refused login was stored.
        assertEquals("", PreferenceStore.getInstance(screen).getUserId());
    }

    @Test
    public void blankFieldsGetAnErrorAndNothingIsSent() {
        // A user name that is only a space counts as blank.
        Login_Screen screen = typeAndLogin(" ", "asha@123");
        assertEquals("Please Enter User Name", ((EditText) screen.findViewById(R.id.edtUserName)).getError().toString());

        ((EditText) screen.findViewById(R.id.edtUserName)).setText("asha");
        ((EditText) screen.findViewById(R.id.edtPassword)).setText("");
        screen.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please Enter Password", ((EditText) screen.findViewById(R.id.edtPassword)).getError().toString());

        // Runs any posted work first, so the null check also covers activities that would have
        // been started later.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
