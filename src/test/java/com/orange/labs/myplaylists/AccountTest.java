/*
 * Drives the registration and login screens under Robolectric and checks the toasts they show, the
 * activity they start and the user kept on GlobalApplication. It also calls UserRESTService
 * directly for answers the screens never produce. Each screen test builds a fresh activity, types
 * into its EditText fields, clicks its button and calls TestSupport.idle so the background request
 * has finished before ShadowToast is read. One test holds AsyncTask work in a list so the requests
 * are still pending while both screens are recreated. Usernames are built from System.nanoTime, so
 * each run uses a name that earlier runs did not register.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.user.CheckUserRequest;
import com.orange.labs.myplaylists.services.user.CheckUserResponse;
import com.orange.labs.myplaylists.services.user.CreateUserRequest;
import com.orange.labs.myplaylists.services.user.CreateUserResponse;
import com.orange.labs.myplaylists.services.user.UserRESTService;
import com.orange.labs.myplaylists.utils.GlobalApplication;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Log in and create an account, through LoginActivity and RegisterActivity against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Casts the found view to EditText. An id missing from the layout gives a
	 * NullPointerException, and a view of another type gives a ClassCastException.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Builds a new RegisterActivity on every call, so no text carries over between attempts.
	 * ShadowToast is reset first, so the returned message belongs to this attempt only, or is null
	 * if the attempt showed no toast.
	 */
	private static String register(String username, String password, String confirm, String email) {
		ShadowToast.reset();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.editText_register_username, username);
		type(register, R.id.editText_register_password, password);
		type(register, R.id.editText_register_confirm__password, confirm);
		type(register, R.id.editText_register_email, email);
		register.findViewById(R.id.button_register_newaccount).performClick();
		// Lets the request posted by the click complete and its toast appear before lastToast
		// reads it.
		TestSupport.idle();
		return TestSupport.lastToast();
	}

	/**
	 * Returns the activity itself, not the toast, so callers can inspect the intent it started and
	 * the application's current user.
	 */
	private static LoginActivity login(String username, String password) {
		ShadowToast.reset();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editText_login_username, username);
		type(login, R.id.editText_login_password, password);
		login.findViewById(R.id.button_login_login).performClick();
		TestSupport.idle();
		return login;
	}

	@Test
	public void createsAnAccountThenLogsIn() {
		// The remainder keeps the suffix to at most 8 digits, which holds the name inside the 5–20
		// character rule. For example, nanoTime 123456789012345 gives 89012345 and the name
		// "reg89012345", which is 11 characters.
		String name = "reg" + System.nanoTime() % 100000000;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.editText_register_username, name);
		type(register, R.id.editText_register_password, "secret1");
		type(register, R.id.editText_register_confirm__password, "secret1");
		type(register, R.id.editText_register_email, name + "@example.org");
		register.findViewById(R.id.button_register_newaccount).performClick();
		TestSupport.idle();
		assertEquals("Votre compte a été créé", TestSupport.lastToast());
		// A successful registration closes the screen, so the user returns to the previous one.
		assertTrue(register.isFinishing());

		LoginActivity login = login(name, "secret1");
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		GlobalApplication app = (GlobalApplication) login.getApplication();
		assertEquals(name, app.getCurrentUser().getUsername());
		assertEquals("secret1", app.getCurrentUser().getPassword());
		// The id comes from the login answer; the username and password are the ones typed.
		assertNotNull(app.getCurrentUser().getUserId());
	}

	@Test
	public void loginRefusesBlankFieldsAndWrongCredentials() {
		// A username of only spaces counts as empty, so the fields are trimmed before the check.
		// The username check also runs before the password check.
		login("   ", "");
		assertEquals("Veuillez saisir votre identifiant", TestSupport.lastToast());
		login("someone", " ");
		assertEquals("Veuillez saisir votre mot de passe", TestSupport.lastToast());
		// A fresh name has no account. A refused login must neither start MainActivity nor set a
		// current user.
		LoginActivity wrong = login("nobody" + System.nanoTime(), "secret1");
		assertEquals("Données de connexion invalides", TestSupport.lastToast());
		assertNull(shadowOf(wrong).getNextStartedActivity());
		assertNull(((GlobalApplication) wrong.getApplication()).getCurrentUser());
	}

	@Test
	public void registerChecksItsRulesInOrderThenShowsTheServersRefusal() {
		// Each call fills the fields so that every earlier rule passes and the asserted rule is
		// the first to fail. For example, " bob " trims to 3 characters, "abcdefghijklmnopqrstu"
		// has 21, and the 20-character password on the last line is accepted, which lets that
		// attempt reach the email check. Confirmation is compared only after both length checks.
		assertEquals("Veuillez saisir un identifiant", register("  ", "", "x", ""));
		assertEquals("L'identifiant doit contenir entre 5 et 20 caractères", register(" bob ", "", "", ""));
		assertEquals("L'identifiant doit contenir entre 5 et 20 caractères", register("abcdefghijklmnopqrstu", "", "", ""));
		assertEquals("Veuillez saisir un mot de passe", register("abcde", "   ", "", ""));
		assertEquals("Le mot de passe doit contenir entre 5 et 20 caractères", register("abcdefghijklmnopqrst", "1234", "1234", ""));
		assertEquals("Le mot de passe doit contenir entre 5 et 20 caractères", register("abcde", "123456789012345678901", "", ""));
		assertEquals("Les mots de passe ne correspondent pas", register("abcde", "12345", "12346", ""));
		assertEquals("Veuillez saisir une adresse e-mail", register("abcde", "12345678901234567890", "12345678901234567890", " "));

		// One account is registered, then the same name with another email is refused as taken. A
		// new name with the same email is refused as an email already in use.
		String name = "dup" + System.nanoTime() % 100000000;
		assertEquals("Votre compte a été créé", register(name, "secret1", "secret1", name + "@example.org"));
		assertEquals("Ce nom d'utilisateur est déjà pris", register(name, "secret1", "secret1", "other" + name + "@example.org"));
		assertEquals("Cette adresse email est déjà utilisée", register(name + "b", "secret1", "secret1", name + "@example.org"));
	}

	@Test
	public void aScreenRotatedDuringItsRequestLeavesTheAnswerAlone() {
		List<Runnable> held = new ArrayList<>();
		// Background work of each AsyncTask is appended to held instead of running, so both
		// requests remain pending across the recreation below.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		type(login.get(), R.id.editText_login_username, "alice" + System.nanoTime());
		type(login.get(), R.id.editText_login_password, "secret1");
		login.get().findViewById(R.id.button_login_login).performClick();
		ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
		String name = "rot" + System.nanoTime() % 100000000;
		type(register.get(), R.id.editText_register_username, name);
		type(register.get(), R.id.editText_register_password, "secret1");
		type(register.get(), R.id.editText_register_confirm__password, "secret1");
		type(register.get(), R.id.editText_register_email, name + "@example.org");
		register.get().findViewById(R.id.button_register_newaccount).performClick();
		// recreate destroys each activity and builds a new instance, as a rotation would, while
		// its request is still outstanding.
		login.recreate();
		register.recreate();
		ShadowToast.reset();
		// Running the held work and then idling delivers both results. The reset just before
		// ensures any toast found would come from these late results; none is expected.
		held.forEach(Runnable::run);
		TestSupport.idle();
		assertNull(TestSupport.lastToast());
	}

	@Test
	public void userServiceMapsOtherAnswers() throws Exception {
		UserRESTService service = new UserRESTService();
		User blank = new User();
		blank.setUsername("someone" + System.nanoTime());
		blank.setPassword("secret1");
		// An empty email yields an answer that is not one of the mapped refusals, so it falls back
		// to the generic unknown-error message and no creation.
		blank.setEmail("");
		CreateUserResponse other = service.createUser(new CreateUserRequest(blank));
		assertFalse(other.isUserCreated());
		assertEquals("Erreur inconnnue. Veuillez réessayer plus tard", other.getError());

		CheckUserResponse unknown = service.checkUser(new CheckUserRequest(blank));
		assertFalse(unknown.isLoginOk());
		assertEquals("Données de connexion invalides", unknown.getError());

		// Reflection reaches the private parsers. The name and the single String parameter must
		// match exactly, or getDeclaredMethod throws NoSuchMethodException.
		Method alreadyExists = UserRESTService.class.getDeclaredMethod("userAlreadyExists", String.class);
		alreadyExists.setAccessible(true);
		// A body that is not JSON yields a response with no error text and no creation.
		CreateUserResponse notJson = (CreateUserResponse) alreadyExists.invoke(service, "<html>406</html>");
		assertNull(notJson.getError());
		assertFalse(notJson.isUserCreated());
		Method loginOk = UserRESTService.class.getDeclaredMethod("loginOk", String.class);
		loginOk.setAccessible(true);
		// A plain "OK" body counts as a successful login, but the user it carries has no id.
		CheckUserResponse noId = (CheckUserResponse) loginOk.invoke(service, "OK");
		assertTrue(noId.isLoginOk());
		assertNull(noId.getUser().getUserId());
	}
}
