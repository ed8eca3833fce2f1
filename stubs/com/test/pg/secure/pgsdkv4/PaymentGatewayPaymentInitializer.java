// Stand-in for the payment gateway SDK (not served by any registry): opens the stand-in gateway screen.
package com.test.pg.secure.pgsdkv4;

import android.app.Activity;
import android.content.Intent;

public class PaymentGatewayPaymentInitializer {
    private final PaymentParams params;
    private final Activity activity;

    public PaymentGatewayPaymentInitializer(PaymentParams params, Activity activity) {
        this.params = params;
        this.activity = activity;
    }

    public void initiatePaymentProcess() {
        Intent intent = new Intent(activity, PaymentGatewayScreen.class);
        intent.putExtra(PaymentGatewayScreen.PARAMS, params.values);
        activity.startActivityForResult(intent, PGConstants.REQUEST_CODE);
    }
}
