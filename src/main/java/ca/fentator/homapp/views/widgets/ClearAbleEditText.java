/*
 * A text field with title, unit and hint labels and a tinted clear button, built from an inflated
 * layout. The class acts as the inner EditText's text watcher and focus listener and as the clear
 * button's click handler. On every change it shows the clear button for non-empty text, keeps the
 * cursor at the end and forwards the change to an optional external listener. suppressCallback
 * lets one programmatic change skip that listener.
 */
package ca.fentator.homapp.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ca.fentator.homapp.R;

public class ClearAbleEditText extends RelativeLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {

    public interface OnTextChangeListener {
        void onTextChanged(CharSequence s, int start, int before, int count);

    }

    private View containerView;

    private LayoutInflater inflater;

    private TextView titleText, unitText, hintText;

    private EditText editText;

    private ImageView clearButton;

    private OnTextChangeListener textChangeListener;


    /**
     * sometimes we don't want our external callback to be invoked
     * which registered TextWatcher to internal EditText.
     *
     * when setting text on program, sometimes we hope to
     * suppress our callback
     */
    private boolean suppressCallback = false;

    public ClearAbleEditText(Context context) {
        super(context);
        initViews();
    }

    public ClearAbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ClearAbleEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The layout is inflated with attach set to true, so findViewById reaches its children. The
     * clear button starts INVISIBLE instead of GONE, so it keeps its space and the field does not
     * shift when it appears.
     */
    private void initViews() {

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        containerView = inflater.inflate(R.layout.clearable_edit_text, this, true);

        titleText = findViewById(R.id.edit_text_title);
        editText = findViewById(R.id.edit_text);
        clearButton = findViewById(R.id.clear_button);
        unitText = findViewById(R.id.unit_text);

        Drawable drawableClear = ContextCompat.getDrawable(getContext(), R.drawable.ic_action_content_clear);

        drawableClear.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        clearButton.setImageDrawable(drawableClear);

        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.INVISIBLE);

        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);

        hintText = findViewById(R.id.hint_text);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Moves the cursor to the end after every change, including text typed in the middle.
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The flag is set before setText because setText calls onTextChanged at once, which reads and
     * clears it.
     */
    public void setTextWithCallback(String text, boolean isInvokeOnTextChanged) {
        suppressCallback = !isInvokeOnTextChanged;
        editText.setText(text);
    }

    public ImageView getClearButton() {
        return clearButton;
    }

    public Editable getText() {
        return editText.getEditableText();
    }

    /**
     * Clearing goes through setText, so onTextChanged hides the button and notifies the listener
     * unless a suppression is pending.
     */
    @Override public void onClick(View v) {
        editText.setText("");
    }

    @Override public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            containerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryLight));
            // Posted so the cursor moves to the end after the current focus change has been
            // handled.
            editText.post(new Runnable() {
                @Override public void run() {
                    editText.setSelection(editText.getText().length());
                }
            });
        } else {
            containerView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
        }

        // The flag is cleared on the next change whether or not a listener is set, so it skips
        // exactly one change.
        if (suppressCallback) {
            suppressCallback = false;
        } else if (null != textChangeListener) {
            textChangeListener.onTextChanged(s, start, before, count);
        }
    }

    public void setEditTextEnabled(boolean enabled) {
        editText.setEnabled(enabled);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setHintText(String text) {
        hintText.setText(text);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        textChangeListener = listener;
    }

    /**
     * Text set this way is never reported to the external listener.
     */
    public void setText(String text) {
        setTextWithCallback(text, false);
    }

    public void setTitle(int titleResourceId) {
        titleText.setText(titleResourceId);
    }

    public void setUnitsText(String text) {
        unitText.setText(text);
    }

}
