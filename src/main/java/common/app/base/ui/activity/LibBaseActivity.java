/*
 * Base of every app screen. The activity's resources load in the language LocaleHelper holds, and
 * context/activity point at the activity itself from onCreate on. It owns the shared loading
 * dialog (non-cancelable, shown and hidden only when needed), keyboard helpers, a two-button alert
 * and EventBus registration that is undone in onDestroy.
 */
package common.app.base.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleHelper;

import ca.fentator.homapp.R;

import common.android.core.ui.base.ActivityCallbacks;

import org.greenrobot.eventbus.EventBus;

public class LibBaseActivity extends AppCompatActivity implements ActivityCallbacks {
    protected Context context;
    protected Activity activity;
    protected Context activityContext;
    private ProgressDialog loadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // This must happen before any resource is read, so that strings and layouts all come from
        // the wrapped, language-specific context.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that code reached from it, such as restored fragments,
        // already sees these fields.
        context = this;
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog from outliving the activity's window, which Android
        // reports as a leaked window.
        hideLoading();
        // Undoes registerEventBus, so the bus no longer holds a reference to the destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads the context field, so it needs onCreate to have run; showLoading calls it the first
     * time a dialog is needed.
     */
    protected void initLoadingView() {
        loadingDialog = new ProgressDialog(context, R.style.CustomDialog);
        loadingDialog.setTitle(R.string.loading_text);
        loadingDialog.setMessage(getResources().getString(R.string.loading_message_text));
        loadingDialog.setCancelable(false);
        loadingDialog.setIndeterminate(true);
    }

    @Override
    public void showLoading() {
        // Repeated calls while the dialog is showing do nothing, so overlapping loads share one
        // dialog and a single hideLoading closes it.
        if (loadingDialog == null) {
            initLoadingView();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * False until the dialog has been built and shown.
     */
    public boolean isLoading() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void hideKeyboard() {
        // peekDecorView is null before the window's decor view exists, and then there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        // The keyboard is only requested for the view that currently has focus; with none, nothing
        // happens.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * A null negative text leaves the dialog with the positive button only.
     */
    public void showAlertDialog(String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                                String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Both buttons close the dialog after running their listener; a null listener just closes
        // it.
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /**
     * Shows the same dialog as showAlertDialog.
     */
    public void showConfirmDialog(String message, String positiveText, DialogInterface.OnClickListener positiveListener,
                                  String negativeText, DialogInterface.OnClickListener negativeListener) {
        showAlertDialog(message, positiveText, positiveListener, negativeText, negativeListener);
    }
}
