/*
 * Callbacks for a subscription, each item, an error and completion.
 */
package app.observer;

public interface Observer<T> {
    void onSubscribe(Subscription subscription);
    void onNext(T item);
    void onError(Throwable e);
    void onComplete();
}
