/*
 * Logs a user in, hands the service a push token by calling onNewToken directly, and waits until
 * the backend has stored that token for that user's account.
 */
package ca.fentator.homapp.services;

import static org.junit.Assert.assertEquals;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.activities.AccountSession;

import com.google.firebase.iid.FirebaseInstanceId;

import homapp.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstanceIdServiceTest {

    @Test
    public void aNewTokenIsRegisteredForTheLoggedInUser() throws Exception {
        Backend backend = AppStart.startBackend();
        AccountSession.logIn("alice@mail.example", "alice123");
        String token = FirebaseInstanceId.getInstance().getToken();

        Robolectric.buildService(InstanceIdService.class).create().get().onNewToken(token);

        // The lambda gives null until the backend has the token.
        assertEquals(token, AppStart.runUntil(() -> backend.deviceToken("alice@mail.example")));
    }
}
