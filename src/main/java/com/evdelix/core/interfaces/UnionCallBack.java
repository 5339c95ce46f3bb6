/*
 * Generic result callback: success carries typed data, failure carries a message.
 */
package com.evdelix.core.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T data);

    void onFailure(String msg);
}
