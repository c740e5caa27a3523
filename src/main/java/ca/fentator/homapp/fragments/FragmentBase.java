/*
 * Base fragment that keeps a context captured in onCreate, an optional root view for typed
 * lookups, and a helper that hides the soft keyboard.
 */
package ca.fentator.homapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import org.devio.takephoto.app.TakePhotoFragment;

public class FragmentBase extends TakePhotoFragment {

    /**
     * Null until a subclass calls setRootView; findView depends on it.
     */
    private View rootView;

    protected Context context;

    protected <T> T findView(int resId) {
        if (rootView != null) {
            // The unchecked cast means a wrong T fails with ClassCastException at the caller, not
            // here.
            return (T) rootView.findViewById(resId);
        }

        return null;
    }

    public void hideKeyboard() {
        // Needs an attached activity; if its decor view does not exist yet, nothing is hidden.
        View view= getActivity().getWindow().peekDecorView();
        if(view != null)
        {
            InputMethodManager inputManager=(InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void setRootView(View view) {
        this.rootView = view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

}
