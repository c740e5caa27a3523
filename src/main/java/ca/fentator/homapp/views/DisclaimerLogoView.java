/*
 * An image view that loads the provider logo from AppConfig as soon as it is constructed,
 * whichever constructor is used. setLogo can load a different logo later; a null or empty string
 * loads nothing and keeps the current image.
 */
package ca.fentator.homapp.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import ca.fentator.homapp.config.AppConfig;
import ca.fentator.homapp.utils.ImageLoader;

public class DisclaimerLogoView extends AppCompatImageView {

    public DisclaimerLogoView(Context context) {
        super(context);

        initLogo();
    }

    public DisclaimerLogoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initLogo();
    }

    public DisclaimerLogoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLogo();
    }

    private void initLogo() {
        setLogo(AppConfig.getProviderLogo());
    }

    /**
     * Only non-empty strings reach ImageLoader.load, which receives -1, the string and this view.
     */
    public void setLogo(String logo) {
        if (!TextUtils.isEmpty(logo)) {
            ImageLoader.load(getContext(), -1, logo, this);
        }
    }

}
