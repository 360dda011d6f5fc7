package com.orange.labs.myplaylists;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.orange.labs.myplaylists.model.User;
import com.orange.labs.myplaylists.services.user.CheckUserRequest;
import com.orange.labs.myplaylists.services.user.CreateUserRequest;
import com.orange.labs.myplaylists.services.user.UserRESTService;
import com.orange.labs.myplaylists.utils.GlobalApplication;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Shared test steps: the servers' stand-in, tasks run in place, a fresh account logged in. */
public final class TestSupport {

	private static final AtomicInteger users = new AtomicInteger();

	/** Starts the stand-in (once) and runs AsyncTasks on the calling thread. */
	public static void setUp() throws Exception {
		stubs.StubServer.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A new account on the web service stand-in, logged in as LoginActivity does it. */
	public static User loggedInUser() {
		User user = new User();
		user.setUsername("user" + System.nanoTime() % 100000000 + "_" + users.incrementAndGet());
		user.setPassword("secret1");
		user.setEmail(user.getUsername() + "@example.org");
		UserRESTService service = new UserRESTService();
		service.createUser(new CreateUserRequest(user));
		User current = service.checkUser(new CheckUserRequest(user)).getUser();
		GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
		app.setCurrentUser(current);
		app.setPlaylists(null);
		app.setPlaylistsNeedRefresh(true);
		return current;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row a list would show at this position. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
