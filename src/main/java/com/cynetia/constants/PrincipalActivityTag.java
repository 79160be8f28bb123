/*
 * Integer tag codes numbered 3 to 5, one per audience group.
 */
package com.cynetia.constants;

public interface PrincipalActivityTag {
    int STUDENTS = 3;
    int TEACHERS = 4;
    int TEACHERSTUDENT = 5;
}
