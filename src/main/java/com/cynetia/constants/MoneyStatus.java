/*
 * Payment status codes in which CHECK shares 5 with SUCCESS and CASH shares 6 with REFUNDED.
 */
package com.cynetia.constants;

/**
 * Transaction Status (Pending,Failed,Success,Refunded,Cash,Chek).
 */

public interface MoneyStatus {
    int SUCCESSCOMPLETED = 1;
    int FAILED = 3;
    int PENDING = 4;
    int SUCCESS = 5;
    int REFUNDED =6;
    int CHECK = 5;
    int CASH = 6;
}
