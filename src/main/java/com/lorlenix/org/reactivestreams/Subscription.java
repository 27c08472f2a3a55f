package com.lorlenix.org.reactivestreams;

/**
 * Link between a {@link Publisher} and a {@link Subscriber} used to request elements or cancel.
 */
public interface Subscription {
    void request(long count);

    void cancel();
}
