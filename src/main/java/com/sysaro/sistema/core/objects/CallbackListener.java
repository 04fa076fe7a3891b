/*
 * Single-method generic callback that receives one value of type T.
 */
package com.sysaro.sistema.core.objects;

public interface CallbackListener<T> {
    void OnCallback(T value);
}
