/*
 * Single-method generic listener notified with the changed value of type T.
 */
package com.sysaro.sistema.core.objects;

public interface Listener<T> {
    void OnChange(T value);
}
