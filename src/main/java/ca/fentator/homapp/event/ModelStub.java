/*
 * Empty class with only a no-argument constructor and no state.
 */
package ca.fentator.homapp.event;

public class ModelStub {

    public ModelStub() {

    }
}
