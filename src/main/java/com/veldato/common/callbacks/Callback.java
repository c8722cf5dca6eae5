/*
 * Generic single-method hook that hands one result of type T to a caller.
 */
package com.veldato.common.callbacks;

public interface Callback<T>{
     void onCallBack(T response);
}
