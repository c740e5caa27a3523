/*
 * Bottom-themed dialog that asks the user to tick an agreement radio button before confirming. The
 * confirm button starts disabled and follows the check state; confirming dismisses the dialog and
 * then runs the supplied action, while cancel only dismisses.
 */
package ca.fentator.homapp.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import ca.fentator.homapp.R;

public class AgreementDialog extends Dialog implements View.OnClickListener {

    private TextView tipsText;
    private AppCompatRadioButton agreeCheckBox;
    private TextView cancelButton;
    private TextView saveButton;
    private final Context context;
    /**
     * Runs after dismissal when the user confirms; it may be null, in which case confirming only
     * closes the dialog.
     */
    private final Runnable okAction;

    public AgreementDialog(Context context, Runnable okAction) {
        super(context, R.style.BottomDialogs);
        this.context = context;
        this.okAction = okAction;
        // Content is set in the constructor, so all views exist as soon as the dialog is built,
        // before show is called.
        setContentView(R.layout.dialog_commercial_disclaimer);
        tipsText = findViewById(R.id.tv_tips);
        agreeCheckBox = findViewById(R.id.rb_agree);
        cancelButton = findViewById(R.id.bt_cancel);
        saveButton = findViewById(R.id.bt_save);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Starts disabled and is enabled only by the check listener, so the confirm path runs only
        // once the agreement is ticked.
        saveButton.setEnabled(false);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveButton.setEnabled(isChecked);
            }
        });

        agreeCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // 设置字体大小
        agreeCheckBox.setTextColor(ContextCompat.getColor(context, R.color.colorTextPrimaryLight));

        // The tint list maps the unchecked and checked states to the same primary color, so the
        // button keeps that color in both states.
        int checkedColor = ContextCompat.getColor(context, R.color.colorPrimary);
        int uncheckedColor = checkedColor;
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},  // 未选中状态
                new int[]{android.R.attr.state_checked}    // 选中状态
        };
        int[] colors = new int[]{
                uncheckedColor,  // 未选中状态的颜色
                checkedColor     // 选中状态的颜色
        };
        agreeCheckBox.setSupportButtonTintList(new ColorStateList(states, colors));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            // Dismiss comes before the action, so the action runs with this dialog already
            // closing, for example if it opens another screen.
            case R.id.bt_save:
                dismiss();
                if (okAction != null) {
                    okAction.run();
                }
                break;
        }
    }
}
