/*
 * Note status codes, with 3 to 5 left unassigned between REJECTED and Pending.
 */
package com.cynetia.constants;

public interface NotesStatus {
    int Active = 1;
    int REJECTED = 2;
    int Pending =6;
    int Draft =7;
}
