/*
 * Holds a provider logo and a line of text as plain public fields.
 */
package ca.fentator.homapp.models;

public class ServiceProvidedBy {

    public String logo;
    public String text;
}
