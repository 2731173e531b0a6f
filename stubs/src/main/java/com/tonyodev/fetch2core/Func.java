// Stand-in for the Fetch2 download library (not served by Maven Central): the result callback.
package com.tonyodev.fetch2core;

/** Receives the result of an asynchronous call, on the main thread. */
public interface Func<T> {
    void call(T result);
}
