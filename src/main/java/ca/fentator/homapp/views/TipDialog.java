/*
 * Single-button dialog with a title, a message and a confirm button. The button runs the listener
 * set through setButtonClickListener, or only dismisses the dialog when none is set.
 */
package ca.fentator.homapp.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import ca.fentator.homapp.R;

public class TipDialog extends Dialog {

    private TextView titleText;
    private TextView messageText;
    private Button confirmButton;

    public TipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        titleText = findViewById(R.id.tv_title);
        messageText = findViewById(R.id.tv_message);
        confirmButton = findViewById(R.id.bt_confirm);
        confirmButton.setOnClickListener(v -> dismiss());
    }

    @Override
    public void setTitle(int titleId) {
        titleText.setText(titleId);
    }

    public void setMessage(int messageId) {
        messageText.setText(messageId);
    }

    public void setButtonText(int textId) {
        confirmButton.setText(textId);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
