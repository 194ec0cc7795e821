package com.selrorex.model;

/**
 * A query parameter read at the time of each request.
 */
public interface QueryParam<T> {

    T getValue();
}
