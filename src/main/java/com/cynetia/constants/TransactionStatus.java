/*
 * Transaction codes whose numbers repeat across names; for example, PAID and MONEY_IN are both 1.
 */
package com.cynetia.constants;

public interface TransactionStatus {
    int MONEY_IN = 1;
    int MONEY_OUT = 2;
    int MY_PAYMENT_REFUNDED = 5;
    int FAILED = 3;
    int PENDING = 4;
    int PAID_COMPLETLY = 5;
    int UNPAID = 0;
    int PAID = 1;
    int SNAPPAY_PAID_BY_CASH = 3;
    int SNAPPAY_PAID_BY_CHECK = 4;
    int PROCESSING = 7;
}
