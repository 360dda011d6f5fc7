/*
 * Calls the Dailymotion OAuth and search services directly on the test thread and checks which
 * fields they read from successful and error answers. Private parsers are invoked by reflection
 * with bodies no real answer contains, and each returns null. DailyMotionAuthenticationHandler's
 * expiry rule is checked by rewriting the stored creation time of the access token. The token
 * counts as expired once that time is older than expires_in, which is 3600 seconds here.
 */
package com.orange.labs.myplaylists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.orange.labs.myplaylists.utils.dailymotion.DailyMotionAuthenticationHandler;
import com.orange.labs.myplaylists.utils.dailymotion.models.DailymotionTrack;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenByRefreshRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenByRefreshResponse;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.GetAccessTokenResponse;
import com.orange.labs.myplaylists.utils.dailymotion.models.SearchDailymotionTrackRequest;
import com.orange.labs.myplaylists.utils.dailymotion.models.SearchDailymotionTrackResponse;
import com.orange.labs.myplaylists.utils.dailymotion.services.DailymotionOauthService;
import com.orange.labs.myplaylists.utils.dailymotion.services.DailymotionTracksService;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Dailymotion services' parsing and the token expiry rule, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DailymotionRulesTest {

	/**
	 * One OAuth service instance serves every request in a test.
	 */
	private final DailymotionOauthService oauth = new DailymotionOauthService();

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	/**
	 * Builds a password-grant request with fixed client credentials; only username and password
	 * vary between calls.
	 */
	private GetAccessTokenResponse signIn(String username, String password) {
		GetAccessTokenRequest request = new GetAccessTokenRequest();
		request.setClientId("myplaylists-client");
		request.setClientSecret("myplaylists-secret");
		request.setUsername(username);
		request.setPassword(password);
		return oauth.getAccessToken(request);
	}

	private GetAccessTokenByRefreshResponse refresh(String refreshToken) {
		GetAccessTokenByRefreshRequest request = new GetAccessTokenByRefreshRequest();
		request.setClientId("myplaylists-client");
		request.setClientSecret("myplaylists-secret");
		request.setRefreshToken(refreshToken);
		return oauth.getAccessTokenByRefresh(request);
	}

	private static SearchDailymotionTrackResponse search(String token, String term) {
		SearchDailymotionTrackRequest request = new SearchDailymotionTrackRequest();
		request.setAccessToken(token);
		request.setSearch(term);
		return new DailymotionTracksService().searchTracks(request);
	}

	@Test
	public void oauthReadsTokensOrError() throws Exception {
		GetAccessTokenResponse tokens = signIn("alice", "wonderland");
		assertNull(tokens.getError());
		assertNotNull(tokens.getAccessToken());
		assertEquals(3600, tokens.getExpiresIn());
		assertEquals("u200", tokens.getUid());

		// A refused sign-in comes back as a response with error fields and no token rather than as
		// an exception.
		GetAccessTokenResponse refused = signIn("alice", "nope");
		assertEquals("invalid_grant", refused.getError());
		assertEquals("Identifiants ou jeton invalides", refused.getErrorDescription());
		assertNull(refused.getAccessToken());

		GetAccessTokenByRefreshResponse renewed = refresh(tokens.getRefreshToken());
		assertNull(renewed.getError());
		assertNotNull(renewed.getAccessToken());
		assertNotNull(renewed.getRefreshToken());
		assertEquals("u200", renewed.getUid());
		// a refresh token is used up once exchanged
		GetAccessTokenByRefreshResponse reused = refresh(tokens.getRefreshToken());
		assertEquals("invalid_grant", reused.getError());
		assertNull(reused.getAccessToken());

		// An error body without the expected token fields, like a body that is not JSON, makes
		// these parsers return null.
		assertNull(parse(oauth, "parseGetAccessTokenResponse", "{\"error\": \"invalid_grant\"}"));
		assertNull(parse(oauth, "parseGetAccessTokenByRefreshResponse", "not json"));
	}

	/** A private parser of the service, for bodies no real answer of the stand-in has. */
	private static Object parse(Object service, String method, String body) throws Exception {
		// getClass gives the runtime class, and getDeclaredMethod finds only methods declared on
		// that exact class, not inherited ones.
		Method parser = service.getClass().getDeclaredMethod(method, String.class);
		parser.setAccessible(true);
		return parser.invoke(service, body);
	}

	@Test
	public void tokenExpiresAfterExpiresInSeconds() {
		// The handler stores its values under keys prefixed with the logged-in user's id, so
		// setCreation needs this id.
		String userId = TestSupport.loggedInUser().getUserId();
		DailyMotionAuthenticationHandler handler = new DailyMotionAuthenticationHandler(
				Robolectric.buildActivity(LoginActivity.class).get());
		// No token has been saved yet, so the handler reports it as expired.
		assertTrue(handler.isTokenExpired());

		handler.saveAccessTokenResponse(signIn("dmuser", "dmpass1"));
		assertFalse(handler.isTokenExpired());
		// With expires_in 3600, a creation 3500 seconds ago is still valid, while 3700 seconds ago
		// is past the limit.
		setCreation(userId, 3500);
		assertFalse(handler.isTokenExpired());
		setCreation(userId, 3700);
		assertTrue(handler.isTokenExpired());
	}

	private static void setCreation(String userId, long secondsAgo) {
		String key = userId + "dailymotion_accesstoken_creation";
		// The time is formatted to the second in the default time zone. For example, 3700 seconds
		// ago is now minus 3,700,000 ms, and the handler must parse this same pattern back.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - secondsAgo * 1000));
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, date).commit();
	}

	@Test
	public void searchReadsTracksOrError() throws Exception {
		String token = signIn("dmuser", "dmpass1").getAccessToken();
		SearchDailymotionTrackResponse found = search(token, "piano");
		assertNull(found.getError());
		assertEquals(3, found.getTracks().size());
		DailymotionTrack first = found.getTracks().get(0);
		assertEquals("x1a01", first.getTrackId());
		assertEquals("Concert piano live à Paris", first.getTrackTitle());
		// 245 seconds, held as a Long.
		assertEquals(Long.valueOf(245), first.getTrackDuration());
		assertEquals("music", first.getTrackChannel());
		assertEquals("u100", first.getTrackOwner());
		assertTrue(first.getTrackThumbnail().endsWith("x1a01"));

		// A search with no match gives an empty list, not null.
		assertEquals(0, search(token, "nothing like this").getTracks().size());

		SearchDailymotionTrackResponse refused = search("not-a-token", "piano");
		assertEquals("invalid_token", refused.getError());
		assertEquals("Jeton d'accès invalide ou expiré", refused.getErrorDescription());
		// A rejected token gives error fields and a null track list.
		assertNull(refused.getTracks());

		// One list item lacking channel and other fields makes the whole parse return null, rather
		// than the item being skipped.
		assertNull(parse(new DailymotionTracksService(), "parseSearchTracksResponse", "{\"page\": 1, \"limit\": 15, \"explicit\": false,"
				+ " \"list\": [{\"id\": \"x1\", \"title\": \"no channel\", \"duration\": 5}]}"));
	}
}
