/*
 * Generic bottom dialog built on BottomDialog2 that inflates a shared layout with a content area,
 * a text line and two buttons, and exposes these views through getters so each caller sets its own
 * text and click handling.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ca.fentator.homapp.R;

public class CommonDialog extends BottomDialog2 {

    private LinearLayout contentLayout;
    private TextView contentText;
    private Button leftButton;
    private Button rightButton;

    public CommonDialog(@NonNull Context context) {
        super(context);
        // Content is set in the constructor, so the getters return bound views as soon as the
        // dialog exists, before it is shown.
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_common);
        contentText = findViewById(R.id.tv_content);
        leftButton = findViewById(R.id.bt_left);
        rightButton = findViewById(R.id.bt_right);
        contentLayout = findViewById(R.id.ll_content);
    }


    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public TextView getContentText() {
        return contentText;
    }

    public Button getLeftButton() {
        return leftButton;
    }

    public Button getRightButton() {
        return rightButton;
    }

}
