/*
 * Lets a view request list and code lookups, and release itself on destroy.
 */
package com.cynetia.ifsccode;

public interface FindIfscePresentor {
    void onDestroy();

    void getBranchList(String state);

    void getIfscCode(String extractEntryValues, String branch_name);

    void getDisttList(String extractEntryValues);
}
