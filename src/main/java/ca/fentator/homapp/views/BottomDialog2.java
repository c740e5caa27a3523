/*
 * Base dialog that uses the BottomDialogs theme and pins its window to the bottom of the screen
 * once created, leaving the content to subclasses or callers.
 */
package ca.fentator.homapp.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.NonNull;

import ca.fentator.homapp.R;

public class BottomDialog2 extends Dialog {

    public BottomDialog2(@NonNull Context context) {
        super(context, R.style.BottomDialogs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
