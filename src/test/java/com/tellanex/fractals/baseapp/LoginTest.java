/*
 * Checks the Login screen against stored users. typeAndLogin builds the screen, fills in mobile
 * and password, taps login and idles so the lookup finishes before any assertion. A successful
 * login shows up as MainActivity being started, SessionManager holding the user's id, role and
 * level, and a record under loginout_new. A refused login shows up as no started activity plus a
 * field error or a toast. A session saved beforehand makes Login forward at once without a tap.
 */
package com.tellanex.fractals.baseapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.tellanex.fractals.baseapp.support.SessionManager;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    Login typeAndLogin(String mobile, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Idles once after setup and again after the tap, so queued work from both steps has run
        // before the caller checks results.
        TestSupport.idle();
        ((EditText) login.findViewById(R.id.etEmail_Login)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword_Login)).setText(password);
        login.findViewById(R.id.btnLogin_Login).performClick();
        TestSupport.idle();
        return login;
    }

    @Test
    public void storedUserLogsInAndIsRecordedOnline() {
        Login login = typeAndLogin("9000000002", "pass02");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        assertEquals("u02", session.getUserID());
        assertEquals("Genral", session.getRole());
        assertEquals("Level2", session.getLevel());
        Map<?, ?> loginout = (Map<?, ?>) TestSupport.value("loginout_new/u02");
        // The expected login_date is produced by the app's own UtilHelper with the same argument
        // at assert time, so both values use one format.
        assertEquals(new com.tellanex.fractals.baseapp.support.UtilHelper().GetDateTime(5), loginout.get("login_date"));
        assertEquals(true, loginout.containsKey("logintime"));
    }

    @Test
    public void refusedLogins() {
        Login wrong = typeAndLogin("9000000002", "nope");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        // A wrong password is reported on the password field, and nothing is started.
        assertEquals("Enter Valid Password", ((EditText) wrong.findViewById(R.id.etPassword_Login)).getError().toString());

        Login empty = typeAndLogin("", "pass02");
        // An empty mobile number is reported on the mobile field.
        assertEquals("Input MobileNo", ((EditText) empty.findViewById(R.id.etEmail_Login)).getError().toString());
        assertNull(shadowOf(empty).getNextStartedActivity());

        // Status 0 under u05's login details makes a correct password still be refused.
        TestSupport.db("Login_details/u05/status").setValue("0");
        Login cancelled = typeAndLogin("9000000005", "pass05");
        assertNull(shadowOf(cancelled).getNextStartedActivity());
        assertEquals("Your login access has been cancelled", ShadowToast.getTextOfLatestToast());
        // Prefixing an empty string turns a null id into the text null, so this asserts that no
        // user id was saved.
        assertEquals("null", "" + new SessionManager(RuntimeEnvironment.getApplication()).getUserID());
    }

    @Test
    public void savedSessionGoesStraightHome() {
        // A stored session alone is enough; Login forwards during setup with no fields filled.
        TestSupport.signIn("u01", "General L1", "Genral", "Level1", "Adayar");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
