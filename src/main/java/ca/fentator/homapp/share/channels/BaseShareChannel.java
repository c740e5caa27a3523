/*
 * Holds the Context that every concrete share channel uses to launch activities or reach system
 * services.
 */
package ca.fentator.homapp.share.channels;

import android.content.Context;

public abstract class BaseShareChannel implements ShareChannel {
    protected Context context;
    public BaseShareChannel(Context context) {
        this.context = context;
    }
}
