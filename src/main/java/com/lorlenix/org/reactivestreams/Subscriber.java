package com.lorlenix.org.reactivestreams;

/**
 * Receives the signals of a {@link Publisher}.
 *
 * @param <T> the type of element signaled
 */
public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);

    void onNext(T item);

    void onError(Throwable throwable);

    void onComplete();
}
