/*
 * Push payload for a single listing, adding the mls_number that the detail handler forwards.
 */
package ca.fentator.homapp.models.push;

public class LaunchDetailMsg extends BaseMsg {
    public String mls_number;
}
