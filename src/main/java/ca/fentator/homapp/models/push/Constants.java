/*
 * Holds the push channel id and name that both handlers pass to createChannel, the two action
 * codes, and a registry that maps each code to one shared handler instance.
 */
package ca.fentator.homapp.models.push;

import java.util.HashMap;
import java.util.Map;

public class Constants {

    public static final String CHANNEL_PUSH = "push";
    public static final String CHANNEL_NAME_PUSH = "推送";

    public static final int ACTION_LAUNCH_DETAIL = 1;
    public static final int ACTION_LAUNCH_LIST = 2;

    public static final String KEY_HAS_AGREE_PRIVACY = "KEY_HAS_AGREE_PRIVACY";

    /**
     * Filled once in the static block, so there is one handler object per action code; HashMap.get
     * returns null for any code other than 1 or 2.
     */
    public static final Map<Integer, BaseMsgHandler> sMsgHandlerMap = new HashMap<>();

    static {
        sMsgHandlerMap.put(ACTION_LAUNCH_DETAIL, new LaunchDetailMsgHandler());
        sMsgHandlerMap.put(ACTION_LAUNCH_LIST, new LaunchListMsgHandler());
    }

}
