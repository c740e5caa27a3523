/*
 * Process-wide singleton map from a transaction key to a LoginCallback. A login started in one
 * place can then be completed by code that only knows the key, such as the WeChat request state.
 * Entries stay until removeCallback is called.
 */
package ca.fentator.homapp.share;

import java.util.HashMap;
import java.util.Map;

public class LoginCallbackRegistry
{
    public Map<String, IThirdPartyLogin.LoginCallback> callbacks;
    public static LoginCallbackRegistry instance;
    private LoginCallbackRegistry()
    {
        callbacks = new HashMap<>();
    }

    public static LoginCallbackRegistry getInstance() {
        // The instance is created lazily on first use; the whole check runs under the class lock.
        synchronized (LoginCallbackRegistry.class) {
            if (instance == null) {
                synchronized (LoginCallbackRegistry.class) {
                    if (instance == null) instance = new LoginCallbackRegistry();
                }
            }
            return instance;
        }
    }

    public IThirdPartyLogin.LoginCallback getCallback(String transaction)
    {
        return callbacks.get(transaction);
    }

    public void removeCallback(String transaction)
    {
        callbacks.remove(transaction);
    }

    public IThirdPartyLogin.LoginCallback putCallback(String transaction, IThirdPartyLogin.LoginCallback callback) {
        // A key that is already present is replaced, and the previous callback is returned (null
        // if there was none).
        return callbacks.put(transaction, callback);
    }
}
