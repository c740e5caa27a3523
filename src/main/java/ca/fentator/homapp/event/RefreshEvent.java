/*
 * Carries no data; only the type itself distinguishes it.
 */
package ca.fentator.homapp.event;

public class RefreshEvent {
    public RefreshEvent() {

    }
}
