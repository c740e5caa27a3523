/*
 * Holds one public int count, set at construction and reassignable afterwards.
 */
package ca.fentator.homapp.event;

public class FriendRequestCountEvent {

    public int count;

    public FriendRequestCountEvent(int count) {
        this.count = count;
    }
}
