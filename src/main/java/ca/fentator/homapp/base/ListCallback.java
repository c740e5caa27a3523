/*
 * Single-method callback that receives one value of type R.
 */
package ca.fentator.homapp.base;

public interface ListCallback<R> {
    public void accept(R r);
}
