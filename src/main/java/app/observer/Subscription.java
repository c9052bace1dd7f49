package app.observer;

/**
 * The link between a source and the Observer it hands to onSubscribe.
 */
public interface Subscription {
}
