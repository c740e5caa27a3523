/*
 * A Toolbar filled from its own layout with a back button, a search field and three optional
 * action icons. Callers change it through setters: icon setters hide an icon for a null drawable
 * and show it otherwise. The search setters pass listeners, text and IME settings through to the
 * inner EditText. setHasBackButton ties the back button to the hosting Activity.
 */
package ca.fentator.homapp.views.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import ca.fentator.homapp.R;

public class ListingsToolbar extends Toolbar {

    private LayoutInflater inflater;

    private TextView backButton;

    private EditText keywordEditText;

    private ImageView actionImage3;
    private ImageView actionImage2;
    private ImageView actionImage1;

    public ListingsToolbar(Context context) {
        super(context);
        initViews();
    }

    public ListingsToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ListingsToolbar(Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listings_toolbar_layout, this, true);
        setContentInsetsAbsolute(0, 0);
        backButton = findViewById(R.id.toolbar_back_button);
        keywordEditText = findViewById(R.id.search_keyword_input);
        actionImage3 = findViewById(R.id.toolbar_action_img_3);
        actionImage2 = findViewById(R.id.toolbar_action_img_2);
        actionImage1 = findViewById(R.id.toolbar_action_img_1);
    }

    /**
     * Uses the search field's window token; HIDE_NOT_ALWAYS leaves open a keyboard the user opened
     * explicitly.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager =(InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(keywordEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The listener is attached even when a null drawable hides the icon.
     */
    public void setRight1Button(Drawable drawable, OnClickListener onClickListener) {
        setRight1Image(drawable);
        actionImage1.setOnClickListener(onClickListener);
    }

    public void setRight2Button(Drawable drawable, OnClickListener onClickListener) {
        setRight2Image(drawable);
        actionImage2.setOnClickListener(onClickListener);
    }

    /**
     * Unlike the other two buttons, a null drawable only hides this icon and leaves any earlier
     * listener in place.
     */
    public void setRight3Button(Drawable drawable, OnClickListener onClickListener) {
        if (drawable == null) {
            actionImage3.setVisibility(GONE);
        } else {
            actionImage3.setVisibility(VISIBLE);
            actionImage3.setImageDrawable(drawable);
            actionImage3.setOnClickListener(onClickListener);
        }
    }

    public EditText getKeywordEditText() {
        return keywordEditText;
    }

    /**
     * Leading and trailing whitespace is trimmed, so input of only spaces returns an empty string.
     */
    public String getSearchEditInput() {
        return keywordEditText.getText().toString().trim();
    }

    /**
     * The search IME action is set on every call, whether enabling or disabling.
     */
    public void setEditEnable(boolean enabled) {
        keywordEditText.setEnabled(enabled);
        keywordEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * The context must be an Activity; the cast inside the click handler throws only when the
     * button is tapped.
     */
    public void setHasBackButton(final Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_action_navigation_arrow_back);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        backButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    public void setRight1Image(Drawable drawable) {
        if (drawable == null) {
            actionImage1.setVisibility(GONE);
        } else {
            actionImage1.setVisibility(VISIBLE);
            actionImage1.setImageDrawable(drawable);
        }
    }

    public void setRight2Image(Drawable drawable) {
        if (drawable == null) {
            actionImage2.setVisibility(GONE);
        } else {
            actionImage2.setVisibility(VISIBLE);
            actionImage2.setImageDrawable(drawable);
        }
    }

    public void setSearchEditEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        keywordEditText.setOnEditorActionListener(onEditorActionListener);
    }

    public void setSearchEditInput(String searchText) {
        keywordEditText.setText(searchText);
    }

    public void setSearchEditOnClickListener(OnClickListener onClickListener) {
        // Looked up on each call; the listener goes on the separate search_keyword_mask view and
        // not on the EditText.
        TextView searchMask = findViewById(R.id.search_keyword_mask);
        searchMask.setOnClickListener(onClickListener);
    }

    /**
     * Adds a watcher rather than replacing one, so each call registers another.
     */
    public void setSearchEditTextChangedListener(TextWatcher textWatcher) {
        keywordEditText.addTextChangedListener(textWatcher);
    }

}
