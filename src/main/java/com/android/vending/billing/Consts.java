package com.android.vending.billing;

/**
 * The market's purchase states and response codes that the billing code reads.
 */
public class Consts {
    /**
     * Both enums are stored and queried by name(), so renaming a constant changes what the
     * purchase database matches.
     */
    public enum PurchaseState {
        PURCHASED,
        REFUNDED
    }

    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED
    }
}
