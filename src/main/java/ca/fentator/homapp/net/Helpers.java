/*
 * Final class with a private constructor and no members, so it can never be instantiated.
 */
package ca.fentator.homapp.net;

public final class Helpers {

    private Helpers() {
    }
}
