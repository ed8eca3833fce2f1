// Stand-in for the payment gateway SDK (not served by any registry): only what the app calls.
package com.test.pg.secure.pgsdkv4;

public class PGConstants {
    public static final int REQUEST_CODE = 4510;
    public static final String PAYMENT_RESPONSE = "payment_response";
}
