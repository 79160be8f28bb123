/*
 * String signal names, each equal to its own constant name.
 */
package com.cynetia.constants;

public interface SignalTypes {
    String ACCEPT_BY_EXPERT="ACCEPT_BY_EXPERT";
    String EXPERT_DETAILS="EXPERT_DETAILS";
}
