/*
 * Callback carrying an input's new text each time it changes.
 */
package com.core.mp3.listener;

public interface IInputValueChange {
    void onChange(String newValue);
}
