/*
 * Always returns a new DefaultThirdPartyLogin bound to the given context.
 */
package ca.fentator.homapp.share;

import android.content.Context;

public class ThirdPartyLoginFactory {
    public static IThirdPartyLogin create(Context ctx) {
        return new DefaultThirdPartyLogin(ctx);
    }
}
