package com.lorlenix.org.reactivestreams;

/**
 * A processing stage that is both a {@link Subscriber} and a {@link Publisher}.
 *
 * @param <T> the type of element received as a {@link Subscriber}
 * @param <R> the type of element emitted as a {@link Publisher}
 */
public interface Processor<T, R> extends Publisher<R>, Subscriber<T> {
}
