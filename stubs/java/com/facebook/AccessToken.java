// Stand-in for the Facebook SDK's AccessToken: the token string of a signed-in user.
package com.facebook;

public class AccessToken {

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
