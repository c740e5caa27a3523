/*
 * A text view that shows the provider name from AppConfig, set in every constructor. The text is
 * read once at construction and is not refreshed afterwards.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import ca.fentator.homapp.config.AppConfig;

public class DisclaimerProvidedByView extends AppCompatTextView {

    public DisclaimerProvidedByView(Context context) {
        super(context);

        initText();
    }

    public DisclaimerProvidedByView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initText();
    }

    public DisclaimerProvidedByView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initText();
    }

    private void initText() {
        setText(AppConfig.getProvider());
    }

}
