/*
 * Asks the config service for upgrade information. When the server reports a versionCode above the
 * installed one from AppInfo, it shows a dialog offering to open the download address.
 * checkForUpgrade only starts the asynchronous request; the version comparison and the dialog
 * happen later in the callback, using the activity passed in.
 */
package ca.fentator.homapp.managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import app.locale.AppInfo;

import ca.fentator.homapp.R;
import ca.fentator.homapp.models.responses.UpgradeInfoResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationHelper {
  public static void checkForUpgrade(Activity activity) {
    // The current time in milliseconds is sent as the request argument, so every check sends a
    // different value.
    long currentTime = System.currentTimeMillis();

    ApiManager.getInstance().getConfigService().getUpgradeInfo(String.valueOf(currentTime)).enqueue(new Callback<UpgradeInfoResponse>() {
      @Override
      public void onResponse(Call<UpgradeInfoResponse> call, Response<UpgradeInfoResponse> response) {
        UpgradeInfoResponse upgradeInfoResponse = response.body();
        // Retrofit leaves the body null for an unsuccessful status, so only a successful response
        // with a strictly higher versionCode prompts; an equal version does nothing.
        if(upgradeInfoResponse != null && upgradeInfoResponse.versionCode > AppInfo.getVersionCode()
            && !activity.isFinishing() && !activity.isDestroyed()) {
          showUpgradeDialog(activity, upgradeInfoResponse);
        }
      }

      // Request failures are dropped without any message to the user.
      @Override
      public void onFailure(Call<UpgradeInfoResponse> call, Throwable t) {

      }
    });
  }

  private static void showUpgradeDialog(Activity activity, UpgradeInfoResponse upgradeInfo) {
    String message = activity.getString(R.string.upgrade_tips);
    String title = activity.getString(R.string.upgrade_title);
    String upgradeBtn = activity.getString(R.string.update_now);
    String remindMeLaterBtn = activity.getString(R.string.remind_me_later);

    AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
    // The dialog is not cancelable, so back presses and outside taps cannot close it and one of
    // the two buttons must be chosen. Choosing later records nothing.
    builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(upgradeBtn, (dialog, which) -> {
              // Open the download URL
              Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo.downloadUrl));
              activity.startActivity(browser);
              dialog.dismiss();

            })
            .setNegativeButton(remindMeLaterBtn, (dialog, which) -> {
              dialog.dismiss();
            })
            .setCancelable(false)
            .create()
            .show();
  }
}
