// Stand-in for the payment gateway SDK's screen (not served by any registry). It takes no money:
// it answers at once with a payment response built from the params it was given, unpaid unless a
// test's own call to setPaidForTest(true) has set it paid.
package com.test.pg.secure.pgsdkv4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class PaymentGatewayScreen extends Activity {
    static final String PARAMS = "pg_params";
    private static boolean paid = false;

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(PARAMS);
        JSONObject response = new JSONObject();
        try {
            String orderId = params.get("order_id"), amount = params.get("amount");
            response.put("transaction_id", "TXN" + orderId + "-" + System.currentTimeMillis());
            response.put("amount", amount);
            if (paid) {
                response.put("response_code", "0");
                response.put("response_message", "Transaction successful");
                response.put("payment_mode", "Test card");
                response.put("payment_channel", "Test gateway");
                response.put("cardmasked", "XXXXXXXXXXXX0000");
                response.put("hash", sha256(params.get("api_key") + "|" + orderId + "|" + amount));
                response.put("payment_datetime",
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            } else {
                response.put("response_code", "1000");
                response.put("response_message", "Transaction failed");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(PGConstants.PAYMENT_RESPONSE, response.toString()));
        finish();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
