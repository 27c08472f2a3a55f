/*
 * Lets a view receive the presenter of type T that drives it.
 */
package com.lorlenix.wygamesdk.base;

/**
 * MVP 中两者绑定
 *
 */

public interface PresenterView<T> {

    void setPresenter(T presenter);
}
