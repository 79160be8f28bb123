/*
 * Two integer type codes, 1 and 2, compared as plain ints.
 */
package com.cynetia.constants;

public interface SnappayType {
    int Open = 1;
    int Component = 2;

}
