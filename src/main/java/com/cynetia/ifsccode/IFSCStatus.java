/*
 * Request type codes that choose which list is fetched and parsed.
 */
package com.cynetia.ifsccode;

public interface IFSCStatus {
    int BANK_DISTT =1;
    int BRANCH_LIST = 2;
}
