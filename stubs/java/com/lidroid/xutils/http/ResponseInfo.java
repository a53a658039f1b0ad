/*
 * STAND-IN for xUtils 2 (com.lidroid.xutils), which is not served. Only the members the app calls.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
