/*
 * The role key "role" plus integer role codes, with OTHERS at 14 instead of 7.
 */
package com.cynetia.constants;

public interface UserRole {

    String Role = "role";
    int ADMIN = 1;
    int STUDENT = 2;
    int RESEARCHER = 3;
    int PROFESSOR = 4;
    int LECTURER = 5;
    int EDUCATOR = 6;
    int OTHERS = 14;
}
