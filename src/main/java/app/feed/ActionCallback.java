/*
 * Callback with a completion hook and a hook that takes one item of any type.
 */
package app.feed;

public interface ActionCallback {
    void finish();
    void accept(Object item);
}
