/*
 * Drives UserSessionManager's login, logout and register flow under Robolectric against a
 * BackendServer that TestBackend starts before each test and tearDown stops. Before each test,
 * setUp fixes the device uuid, loads push settings and gives the AppSession singleton a push
 * token. The account calls finish later, so each test waits with TestBackend.await until the
 * server's tokens map holds an entry for the device. Only then does it check the default
 * SharedPreferences, the session's user and the token record the server got.
 */
package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.account.auth.RegisterResponseHandler;
import app.account.auth.LoginSuccessHandler;
import app.account.session.UserSessionManager;
import app.session.AppSession;
import app.session.PushConfig;
import backend.BackendServer;

/** doLogin / doLogout as WebBridge runs them: UserSessionManager against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer server;
    private Context context;
    private SharedPreferences prefs;
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh manager.
     */
    private final UserSessionManager manager = new UserSessionManager();

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The server keys its tokens map by this uuid, which is why every await below looks for
        // "device-1".
        PushConfig.uuid = "device-1";             // ANDROID_ID, as Splash stores it
        PushConfig.loadPushSettings(context);         // no stored user: GUEST
        // The assertions on the server's token record expect this value back as "token".
        AppSession.instance.setToken("push-token-1"); // what the push SDK hands the app
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserRegistersAndLogsInThenLogsOutAndLogsInAgainAsKnownUser() throws Exception {
        // The same object is checked again after registration, to show that the login flow keeps
        // the session's configuration rather than replacing it.
        AppSession.instance.extras = server.config;
        manager.checkUserCount(context, "ann@example.com", "Ann", "YOUR_APP_ID");
        TestBackend.await(() -> server.tokens.containsKey("device-1"));
        assertSame(server.config, AppSession.instance.extras);   // the configuration stays
        assertEquals("Ann", server.users.get("ann@example.com").optString("userName"));
        assertEquals("ann@example.com", prefs.getString("user_id", null));
        // The server starts with no users, so the first one it registers gets db id "1", and the
        // app stores that id.
        assertEquals("1", prefs.getString("user_db_id", null));
        // The entry is removed rather than read, so the await after logout passes only on a fresh
        // token upload and not on this old one.
        Map<String, String> token = server.tokens.remove("device-1");
        assertEquals("push-token-1", token.get("token"));
        assertEquals("1", token.get("user_db_id"));

        manager.logoutUser(context);
        TestBackend.await(() -> server.tokens.containsKey("device-1"));
        assertEquals("GUEST", prefs.getString("user_id", null));
        assertNull(prefs.getString("user_db_id", null));
        assertEquals("GUEST", AppSession.instance.userInfo.userId);
        // After logout the device's token goes up again without a user_db_id, tying it to no user.
        assertNull(server.tokens.remove("device-1").get("user_db_id"));

        // Logging in again with the same email must reuse the stored user: the user count stays 1
        // and the db id stays "1".
        manager.checkUserCount(context, "ann@example.com", "Ann", "YOUR_APP_ID");
        TestBackend.await(() -> server.tokens.containsKey("device-1"));
        assertEquals(1, server.users.size());
        assertEquals("1", prefs.getString("user_db_id", null));
        assertEquals("ann@example.com", AppSession.instance.userInfo.userId);
    }

    @Test
    public void failedLoginOfKnownUserStoresGuest() throws Exception {
        // The stored password "other" makes this login fail, which the assertions below show as
        // GUEST.
        server.users.put("bob@example.com", new JSONObject().put("userDbId", "7")
                .put("userStringId", "bob@example.com").put("userName", "Bob").put("password", "other"));
        manager.checkUserCount(context, "bob@example.com", "Bob", "YOUR_APP_ID");
        TestBackend.await(() -> server.tokens.containsKey("device-1"));
        assertEquals("GUEST", prefs.getString("user_id", null));
        assertEquals("GUEST", AppSession.instance.userInfo.userId);
        assertNull(server.tokens.get("device-1").get("user_db_id"));
    }

    @Test
    public void replyThatIsNotJsonChangesNothing() {
        // Non-JSON replies must leave the state as setUp left it: a GUEST session user and no
        // user_id stored at all.
        new RegisterResponseHandler(context, "ann@example.com", true).onResponse("");   // register: an empty reply
        new LoginSuccessHandler(context).onResponse("<html>Bad gateway</html>");      // login: a server's error page
        assertEquals("GUEST", AppSession.instance.userInfo.userId);
        assertNull(prefs.getString("user_id", null));
    }
}
