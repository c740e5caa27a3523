/*
 * Posted when the selected metro area changes; carries nothing.
 */
package ca.fentator.homapp.event;

public class MetroAreaChangedEvent {
}
