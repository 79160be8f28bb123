package com.cynetia.utils;

/**
 * State of a paged load (NetworkState).
 */
public enum Status {
    RUNNING,
    SUCCESS,
    FAILED
}
