/*
 * Shows a student's remaining fee total and opens PayFess1 to pay it. onCreate reads StudentId
 * from the launching intent and calls GetFeeTotal. GetFeeTotal fetches on an OkHttp background
 * thread and applies the JSON on the UI thread: it keeps TotalRemain in totalRemain and writes two
 * school settings into Constants static fields, where other screens read them. The Pay button
 * forwards the launching extras plus totalRemain. When PayFess1 returns here, onNewIntent shows
 * the transaction id and reloads the total.
 */
package com.pelsator.vrajvihar.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelsator.vrajvihar.Glob;
import com.pelsator.vrajvihar.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FeesActivity extends BaseActivity {
    TextView tv_total_remain, tv_transaction_id;
    Button btn_pay;
    /**
     * totalRemain stays "" until the first successful response, so a Pay click before then
     * forwards an empty amount.
     */
    String totalRemain = "", StudentId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fees);
        StudentId = getIntent().getStringExtra("StudentId");
        tv_total_remain = findViewById(R.id.tv_total_remain);
        tv_transaction_id = findViewById(R.id.tv_transaction_id);
        btn_pay = findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeesActivity.this, PayFess1.class);
                // Copies every extra of the launching intent, such as StudentId and the student
                // details, so PayFess1 receives them without each being listed here.
                intent.putExtras(getIntent());
                intent.putExtra("totalRemain", totalRemain);
                startActivity(intent);
            }
        });
        GetFeeTotal();
    }

    /** PayFess1 comes back here with CLEAR_TOP and the transaction id of the payment. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String transaction_id = intent.getStringExtra("transaction_id");
        if (transaction_id != null) {
            tv_transaction_id.setText("Transaction id: " + transaction_id);
            tv_transaction_id.setVisibility(View.VISIBLE);
        }
        // Reloads so the shown total reflects the payment that was just made, for example 6000
        // becoming 0.
        GetFeeTotal();
    }

    public void GetFeeTotal() {
        // When offline, netNotAvail is called and no request is sent, so the total and Constants
        // keep their previous values.
        if (!Glob.isOnline(this)) {
            Glob.netNotAvail(this);
            return;
        }
        Request request = new Request.Builder().url(Glob.GetFeeTotal + "?StudentId=" + StudentId).get().build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed call is only logged, and the total keeps whatever text it had.
                Log.e("GetFeeTotal", "fail", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check, so it is consumed either way; a
                // non-2xx reply changes nothing on screen.
                final String responce = response.body().string();
                if (!response.isSuccessful()) {
                    return;
                }
                // The views and fields are touched only on the main thread, never on OkHttp's
                // callback thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Keys are read in order and a missing key throws. A reply without
                            // TotalRemain changes nothing; one without monthwisefeesonoff has
                            // already set totalRemain and MinFee_Amount but leaves the text
                            // unchanged.
                            JSONObject jsonObject = new JSONObject(responce);
                            totalRemain = jsonObject.getString("TotalRemain");
                            Constants.MinFee_Amount = jsonObject.getString("MinFee_Amount");
                            Constants.monthwisefeesonoff = jsonObject.getString("monthwisefeesonoff");
                            // For example, a TotalRemain of "6000" shows as "₹: 6000".
                            tv_total_remain.setText("₹: " + totalRemain);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
