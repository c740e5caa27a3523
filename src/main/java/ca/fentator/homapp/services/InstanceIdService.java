/*
 * Uploads the device's new FCM token to the server. When Firebase reports a new token, the method
 * takes that token and checks that a user is logged in. It then builds a TokenRequest from
 * the selected language, the user id, the platform "android" and the token. The request is sent
 * asynchronously with the user's auth token, and the result is only logged.
 */
package ca.fentator.homapp.services;

import android.util.Log;

import androidx.annotation.NonNull;

import app.locale.LocaleHelper;
import ca.fentator.homapp.managers.ApiManager;
import ca.fentator.homapp.managers.UserManager;
import ca.fentator.homapp.models.requests.TokenRequest;
import ca.fentator.homapp.models.responses.ApiResponse;
import ca.fentator.homapp.network.ApiCallback;

import com.google.firebase.messaging.FirebaseMessagingService;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends a new FCM token to the server for the logged-in user.
 */

public class InstanceIdService extends FirebaseMessagingService {

    public static final String TAG = InstanceIdService.class.getSimpleName();

    @Override
    public void onNewToken(@NonNull String fcmToken) {
        super.onNewToken(fcmToken);

        Log.i(TAG, "Token: " + fcmToken);

        UserManager userManager = UserManager.getInstance();
        // With no token or no logged-in user, nothing is sent, and nothing here keeps the token
        // for a later upload.
        if (fcmToken != null && userManager.isLoggedIn()) {
            TokenRequest request = new TokenRequest(
                    LocaleHelper.getSelectedLanguage(InstanceIdService.this),
                    userManager.getUserInfo().getUserId(),
                    "android",
                    fcmToken);

            // The call is enqueued, so onNewToken returns before the server answers; both
            // callbacks defer to ApiCallback and only log on top of it.
            ApiManager.getInstance().getUserService()
                    .addUserDeviceToken(userManager.getToken(), request)
                    .enqueue(new ApiCallback<ApiResponse>() {
                        @Override
                        public void onFailure(Call<ApiResponse> call, Throwable t) {
                            super.onFailure(call, t);

                        }

                        @Override
                        public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                            super.onResponse(call, response);

                            Log.i(TAG, "Added token to user.");
                        }
                    });
        }
    }
}
