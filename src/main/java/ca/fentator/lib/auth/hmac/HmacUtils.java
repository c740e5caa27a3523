/*
 * Holds no members, and the private constructor blocks outside instantiation.
 */
package ca.fentator.lib.auth.hmac;

public final class HmacUtils {

    private HmacUtils() {}
}
