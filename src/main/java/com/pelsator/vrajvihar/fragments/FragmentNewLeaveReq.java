/*
 * Form page that submits a leave request for the student of its hosting LeaveRequestActivity.
 * SendLeaveRequest checks that the three fields are not blank and sends them with StudentId as GET
 * query parameters. On the UI thread it toasts the service's Msg and clears the form only when Msg
 * is exactly "Success". Because of the cast to LeaveRequestActivity, the fragment works only
 * inside that activity.
 */
package com.pelsator.vrajvihar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.pelsator.vrajvihar.Glob;
import com.pelsator.vrajvihar.R;
import com.pelsator.vrajvihar.activitys.LeaveRequestActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNewLeaveReq extends Fragment {
    EditText et_from_date, et_to_date, et_reason;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_leave_req, container, false);
        et_from_date = view.findViewById(R.id.et_from_date);
        et_to_date = view.findViewById(R.id.et_to_date);
        et_reason = view.findViewById(R.id.et_reason);
        view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendLeaveRequest();
            }
        });
        return view;
    }

    public void SendLeaveRequest() {
        // Checks From, To and Reason in that order and stops at the first blank one, where text of
        // only spaces such as " " counts as blank. That field gets the error and the focus. Date
        // format and date order are not checked here; the service's Msg reports any such refusal.
        for (EditText field : new EditText[]{et_from_date, et_to_date, et_reason}) {
            if (field.getText().toString().trim().length() == 0) {
                field.setError("Please fill this field");
                field.requestFocus();
                return;
            }
        }
        // Captured once, so the callback posts to the same activity that sent the request.
        final Activity activity = getActivity();
        if (!Glob.isOnline(activity)) {
            Glob.netNotAvail(activity);
            return;
        }
        // addQueryParameter percent-encodes each value, so a reason such as "Fever & cold" arrives
        // whole instead of being split at the &.
        HttpUrl url = HttpUrl.parse(Glob.LeaveRequest_Form).newBuilder()
                .addQueryParameter("StudentId", ((LeaveRequestActivity) activity).StudentId)
                .addQueryParameter("FromDate", et_from_date.getText().toString().trim())
                .addQueryParameter("ToDate", et_to_date.getText().toString().trim())
                .addQueryParameter("Reason", et_reason.getText().toString().trim())
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged: there is no toast, and the typed fields are kept.
                Log.e("LeaveRequest_Form", "fail", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check; a non-2xx reply shows nothing.
                final String responce = response.body().string();
                if (!response.isSuccessful()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String Message = new JSONObject(responce).getString("Msg");
                            Toast.makeText(activity, Message, Toast.LENGTH_LONG).show();
                            // The match is exact and case-sensitive. Any other Msg, such as "To
                            // date is before From date", is toasted but the inputs stay for
                            // correction.
                            if (Message.equals("Success")) {
                                et_from_date.setText("");
                                et_to_date.setText("");
                                et_reason.setText("");
                            }
                        } catch (JSONException e) {
                            // A reply without Msg is only printed, and no toast appears.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
