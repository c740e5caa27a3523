/*
 * Fragment base with a non-cancelable loading dialog, built on first show.
 */
package common.android.library.ui.fragment;

import android.app.ProgressDialog;

import androidx.fragment.app.Fragment;

import ca.fentator.homapp.R;

public class BaseFragment extends Fragment {
    private ProgressDialog loadingDialog;

    /**
     * Built once, on the first call, from getContext, so the fragment must be attached then; later
     * calls reuse it and do nothing while it is showing.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext(), R.style.CustomDialog);
            loadingDialog.setTitle(R.string.loading_text);
            loadingDialog.setMessage(getString(R.string.loading_message_text));
            loadingDialog.setCancelable(false);
            loadingDialog.setIndeterminate(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so it can be called
     * unconditionally.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
