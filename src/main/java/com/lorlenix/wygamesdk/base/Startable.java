/*
 * One no-argument start() hook that implementors run to begin work.
 */
package com.lorlenix.wygamesdk.base;

/**
 * 跟presenter绑定view时调用
 */

public interface Startable {
    void start();
}
