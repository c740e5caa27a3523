/*
 * Builds a custom toolbar by inflating its own layout into itself and keeping references to the
 * views inside it. Callers configure it through these setters rather than through the Toolbar's
 * built-in title and navigation. The action button carries shared state: its text is saved in
 * defaultActionText when set, so exitSearchMode can restore it after enterSearchMode blanks it and
 * swaps in search and clear icons. Icon helpers tint their drawables white, and helpers that take
 * a Context cast it to an Activity when clicked.
 */
package ca.fentator.lib.base.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import ca.fentator.homapp.R;

public class NestedToolbar extends Toolbar {
    private TextView backButton;
    private EditText searchEditText;
    private TextView titleText;
    private TextView actionButton;
    private TextView notificationBadge;
    private ImageView languageToggle;
    private LayoutInflater inflater;
    private String defaultActionText;
    private String defaultBackText;
    private TextWatcher searchTextWatcher;

    public NestedToolbar(Context context) {
        super(context);
        initViews(null);
    }

    /**
     * Runs from every constructor. Each findViewById lookup needs its id to exist in
     * nested_toolbar; a missing id leaves the field null, and the first setter that uses it
     * throws. The background attribute is read only when attrs is non-null, so the one-argument
     * constructor keeps whatever background the layout defines.
     */
    private void initViews(AttributeSet attrs) {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.nested_toolbar, this, true);
        setContentInsetsAbsolute(0, 0);
        backButton = (TextView) this.findViewById(R.id.toolbar_back);
        titleText = (TextView) this.findViewById(R.id.toolbar_title);
        actionButton = (TextView) this.findViewById(R.id.toolbar_action);
        searchEditText = (EditText) this.findViewById(R.id.toolbar_search);
        notificationBadge = (TextView) this.findViewById(R.id.toolbar_notification);
        languageToggle = (ImageView) this.findViewById(R.id.toolbar_language);

        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NestedToolbar);
            // Falls back to the opaque color 0xFF3D80B4 when the XML omits toolbarBackground. The
            // TypedArray is recycled right after this single read.
            int customBackground = typedArray.getColor(R.styleable.NestedToolbar_toolbarBackground, 0xFF3D80B4);
            view.findViewById(R.id.toolbar_container).setBackgroundColor(customBackground);
            typedArray.recycle();
        }
    }

    public void clearSearchText() {
        searchEditText.setText("");
    }

    /**
     * Reverses enterSearchMode: it shows the title, hides the field, removes the editor, focus and
     * text listeners, and restores the saved action text with its icons cleared.
     */
    public void exitSearchMode() {
        titleText.setVisibility(View.VISIBLE);
        searchEditText.setVisibility(View.GONE);
        searchEditText.setOnEditorActionListener(null);
        searchEditText.setOnFocusChangeListener(null);
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;

        actionButton.setText(defaultActionText);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public void enterSearchMode(@NonNull TextView.OnEditorActionListener editorActionListener,
                                @NonNull final TextWatcher textWatcher) {
        // Both icons are loaded once per call and captured by the watcher below; only the clear
        // icon is tinted white.
        final Drawable clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear);
        clearDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        final Drawable searchDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_search);

        titleText.setVisibility(View.GONE);
        notificationBadge.setVisibility(View.GONE);
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);

        searchEditText.setOnEditorActionListener(editorActionListener);
        // Wraps the caller's watcher so the action icon follows the text: the clear icon while the
        // field holds at least one character, the search icon when it is empty. Only onTextChanged
        // is forwarded, so the caller's beforeTextChanged and afterTextChanged are never called
        // from here.
        searchEditText.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, clearDrawable, null);
                } else {
                    actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, searchDrawable, null);
                }
                textWatcher.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        searchEditText.addTextChangedListener(searchTextWatcher);

        // Blanks the text so only the search icon shows until typing starts. defaultActionText is
        // left unchanged so exitSearchMode can restore it.
        actionButton.setText(null);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, searchDrawable, null);
    }

    public void hideBackAndActionButtons() {
        backButton.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
    }

    public void hideNotification() {
        notificationBadge.setVisibility(View.GONE);
    }

    /**
     * Passing -1 clears the text instead of resolving a resource. Whatever text results, an empty
     * string included, becomes the default that exitSearchMode restores.
     */
    public void setActionButton(int actionTextId, OnClickListener onClickListener) {
        if (actionTextId == -1) {
            actionButton.setText(null);
        } else {
            actionButton.setText(actionTextId);
        }
        actionButton.setOnClickListener(onClickListener);
        defaultActionText = actionButton.getText().toString();
    }

    /**
     * Replaces the icon and listener but not the text or defaultActionText, so any existing action
     * text stays beside the icon.
     */
    public void setActionIcon(int actionDrawableResId, final OnClickListener onClickListener) {
        Drawable cancelDrawable = ContextCompat.getDrawable(getContext(), actionDrawableResId);
        cancelDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        actionButton.setOnClickListener(onClickListener);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, cancelDrawable, null);
    }

    /**
     * Returns the field's text with surrounding whitespace trimmed; for example, "  condo " yields
     * "condo".
     */
    public String getSearchString() {
        return searchEditText.getText().toString().trim();
    }

    public void setBackButton(int backTextId, OnClickListener listener) {
        backButton.setText(backTextId);
        backButton.setOnClickListener(listener);
        defaultBackText = backButton.getText().toString();
    }

    /**
     * setCompoundDrawables, unlike the WithIntrinsicBounds variant, uses the drawable's current
     * bounds, so they are set to its intrinsic size first.
     */
    public void setTitleIcon(int drawableResId, OnClickListener clickListener) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        titleText.setCompoundDrawables(null, null, drawable, null);
        titleText.setOnClickListener(clickListener);
    }

    public void showBackAndActionButtons() {
        backButton.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
    }

    public void setActionDrawable(int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void setActionListener(OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }

    public void setActionText(int actionTextId) {
        actionButton.setText(actionTextId);
        defaultActionText = actionButton.getText().toString();
    }

    public void setActionText(String actionText) {
        actionButton.setText(actionText);
        defaultActionText = actionText;
    }

    public void setActionTextColor(int colorId) {
        actionButton.setTextColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setActionViewVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    public void setBackActionText(int textId) {
        backButton.setText(textId);
    }

    /**
     * The click calls onBackPressed on the given context, so that context must be an Activity or
     * the click throws a ClassCastException.
     */
    public void setHasBackButton(final Context context) {
        Drawable backDrawable = ContextCompat.getDrawable(context, R.drawable.ic_back);
        backDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        backButton.setCompoundDrawablesWithIntrinsicBounds(backDrawable, null, null, null);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    /**
     * Behaves the same as setHasBackButton but shows the clear icon, so the left button still
     * closes the screen through onBackPressed.
     */
    public void setHasClearButton(final Context context) {
        Drawable clearDrawable = ContextCompat.getDrawable(context, R.drawable.ic_clear);
        clearDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        backButton.setCompoundDrawablesWithIntrinsicBounds(clearDrawable, null, null, null);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    /**
     * Keeps the back-arrow look but leaves the click to the caller's listener, with no Activity
     * cast involved.
     */
    public void setHasCustomBackAction(OnClickListener listener) {
        Drawable backDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_back);
        backDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        backButton.setCompoundDrawablesWithIntrinsicBounds(backDrawable, null, null, null);
        backButton.setOnClickListener(listener);
    }

    /**
     * Moves the toggle to the right edge, vertically centered, with a 15-pixel right margin, but
     * only when the action button has neither trimmed text nor a click listener. Call it after
     * configuring the action button, because a later action setup does not move the toggle back.
     */
    public void setHasLanguageToggleButton(OnClickListener onClickListener) {
        languageToggle.setVisibility(View.VISIBLE);
        languageToggle.setOnClickListener(onClickListener);

        if (TextUtils.isEmpty(actionButton.getText().toString().trim())
                && !actionButton.hasOnClickListeners()) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.setMargins(0, 0, 15, 0);
            languageToggle.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows the badge if it was gone, then sets the text. An empty string still leaves the badge
     * visible; hideNotification or enterSearchMode hide it again.
     */
    public void setNotification(String text) {
        if (notificationBadge.getVisibility() == View.GONE) {
            notificationBadge.setVisibility(View.VISIBLE);
        }
        notificationBadge.setText(text);
    }

    /**
     * Overrides Toolbar's resource-id title so the text goes to the custom titleText rather than
     * the built-in title view.
     */
    @Override
    public void setTitle(int textId) {
        titleText.setText(textId);
    }

    public void setTitle(String text) {
        titleText.setText(text);
    }

    /**
     * Used when inflating from XML; passing attrs on lets a toolbarBackground set in the layout
     * take effect.
     */
    public NestedToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public NestedToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }
}
