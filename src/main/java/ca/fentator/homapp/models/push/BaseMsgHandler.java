/*
 * Acts on one kind of push message; Constants.sMsgHandlerMap keeps one handler per action code.
 */
package ca.fentator.homapp.models.push;

import android.content.Context;

public abstract class BaseMsgHandler<T extends BaseMsg> {

    public abstract void handle(Context context, T msg);
}
