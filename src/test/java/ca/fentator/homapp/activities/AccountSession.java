package ca.fentator.homapp.activities;

import ca.fentator.homapp.AppStart;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.User;
import ca.fentator.homapp.models.responses.UserResponse;

/**
 * Signs a seed user of the backend stand-in in, as a finished login would, for the screens that
 * need a session.
 */
public final class AccountSession {

    public static void logIn(String email, String password) throws Exception {
        AppStart.startBackend();
        UserResponse body = ApiManager.getInstance().getUserService()
                .login(new User.LoginRequest(email, password)).execute().body();
        UserManager.getInstance().saveUserResponse(body);
    }

    private AccountSession() {
    }
}
