package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.orange.labs.myplaylists.utils.GlobalApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Log in and create an account, through LoginActivity and RegisterActivity against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void createsAnAccountThenLogsIn() {
		String name = "reg" + System.nanoTime() % 100000000;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.editText_register_username, name);
		type(register, R.id.editText_register_password, "secret1");
		type(register, R.id.editText_register_confirm__password, "secret1");
		type(register, R.id.editText_register_email, name + "@example.org");
		register.findViewById(R.id.button_register_newaccount).performClick();
		TestSupport.idle();
		assertEquals("Votre compte a été créé", TestSupport.lastToast());
		assertTrue(register.isFinishing());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editText_login_username, name);
		type(login, R.id.editText_login_password, "secret1");
		login.findViewById(R.id.button_login_login).performClick();
		TestSupport.idle();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		GlobalApplication app = (GlobalApplication) login.getApplication();
		assertEquals(name, app.getCurrentUser().getUsername());
		assertNotNull(app.getCurrentUser().getUserId());
	}
}
