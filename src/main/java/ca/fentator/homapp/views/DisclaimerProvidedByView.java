/*
 * A text view that shows the provider name from AppConfig, set in every constructor. The text is
 * read once at construction and is not refreshed afterwards.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.n0;
import androidx.appcompat.widget.l0;

import ca.fentator.homapp.config.AppConfig;

public class DisclaimerProvidedByView extends l0 {

    public DisclaimerProvidedByView(Context context) {
        super(context);

        initText();
    }

    public DisclaimerProvidedByView(Context context, @n0 AttributeSet attrs) {
        super(context, attrs);

        initText();
    }

    public DisclaimerProvidedByView(Context context, @n0 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initText();
    }

    private void initText() {
        setText(AppConfig.getProvider());
    }

}
