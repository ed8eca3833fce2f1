/*
 * Lets a user pick a span of fee months for one student, see what is owed, and pay it through the
 * payment gateway SDK, recording the payment with the school web service before and after.
 * onCreate starts two asynchronous GET requests. One loads the month list, picks a default From
 * and To month and then fetches the amounts for that span. The other loads and unwraps the gateway
 * key. The amount response fills shared fields and the editable amount box, whose TextWatcher
 * validates the entry into DebitFeeFinal and shows the pay button. Paying first sends a request
 * record whose "Success" reply opens the gateway; the gateway result in onActivityResult fills the
 * transaction fields and sends the same record call again, which then moves on to the fees screen.
 */
package com.pelsator.vrajvihar.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.test.pg.secure.pgsdkv4.PGConstants;
import com.test.pg.secure.pgsdkv4.PaymentGatewayPaymentInitializer;
import com.test.pg.secure.pgsdkv4.PaymentParams;
import com.pelsator.vrajvihar.Glob;
import com.pelsator.vrajvihar.R;
import com.pelsator.vrajvihar.models.GetFeesMonth;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFess1 extends BaseActivity {
    TextView month_1, month_2, tv_pay_fess,tv_labble;
    EditText tv_edit_fees;
    TextView tv_monnth_total, tv_debit_fees, fees_mafi;
    LinearLayout fees_mafilayout, lay_cuatome;
    AlertDialog alertDialog;
    AlertDialog.Builder builder;
    /**
     * Student and contact details come from the launching Intent. The address and email values
     * fall back to fixed defaults in onCreate when empty, and all of them go to the gateway as
     * payer details.
     */
    String totalRemain = "", StudentId = "", country = "", state = "", City = "", Email = "", zipcode = "",
            name = "", monum = "", transaction_id = "";
    /**
     * DebitFeeFinal is the amount the user will pay, set only by the amount box's watcher once the
     * entry passes the range checks. monthRangeShown stops the default span, in the first-to-last
     * mode, from being chosen more than once per month-list response.
     */
    int DebitFeeFinal = 0, monthRangeShown = 0;
    /**
     * Month IDs bounding the span; both go into the amount query and into the payment record.
     */
    String MonthIDTo = "";
    String MonthIDFrom = "";
    /**
     * Empty until the first record request succeeds. The Id returned then is sent back, so the
     * post-payment call refers to that same record.
     */
    String Requestid = "";
    /**
     * Amounts from the amount service. After each response DebitFee holds the amount owed net of
     * FeeMafi, and it is the upper bound the amount box is checked against.
     */
    int  TotalFee = 0,DebitFee = 0,FeeMafi = 0;
    /**
     * Orderid comes from the amount service. The other fields stay empty until a successful
     * gateway result fills them, and an empty transaction_id is what makes PaymentRequest open the
     * gateway instead of leaving the screen.
     */
    String  Orderid = "", payment_mode = "", payment_channel = "",
            response_code = "", response_message = "",
            amount = "",cardmasked ="",hash ="",payment_datetime =""
            ;
    AdapterStdListcomman adapterStdListcomman;
    /**
     * API_KEY holds the unwrapped gateway key from GetKey. responceapi caches the raw month-list
     * JSON so SelectMonth can rebuild the list without another request.
     */
    String API_KEY ="",responceapi = "",Status ="";
    /**
     * Shared by every request method. Each one that shows progress replaces it with a new dialog,
     * so hidepDialog acts on the latest one.
     */
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fess1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        totalRemain = getIntent().getStringExtra("totalRemain");
        StudentId = getIntent().getStringExtra("StudentId");
        country = getIntent().getStringExtra("country");
        state = getIntent().getStringExtra("state");
        City = getIntent().getStringExtra("City");
        Email = getIntent().getStringExtra("Email");
        zipcode = getIntent().getStringExtra("zipcode");
        name = getIntent().getStringExtra("name");
        monum = getIntent().getStringExtra("monum");
        Log.e("hhh",country+state+City+Email+zipcode);
        fees_mafilayout = findViewById(R.id.fees_mafilayout);
        lay_cuatome = findViewById(R.id.lay_cuatome);
        // Blank address and email details are replaced with fixed defaults before they can reach
        // the gateway parameters.
        if (country.equals(""))
        {
            country = "IND";
        }
        if (state.equals(""))
        {
            state = "Gujarat";
        }
        if (City.equals(""))
        {
            City = "Surat";
        }
        if (Email.equals(""))
        {
            Email = "info@school.example";
        }
        if (zipcode.equals(""))
        {
            zipcode = "395010";
        }
        // Both requests run asynchronously and post their results to the main thread, which is
        // busy with onCreate until it returns, so the views bound below are ready before any
        // result is applied.
        GetMonthList();
        GetKey();

        tv_labble = findViewById(R.id.tv_labble);
        tv_labble.setText("₹: "+ totalRemain);

        tv_monnth_total = findViewById(R.id.tv_monnth_total);
        tv_debit_fees = findViewById(R.id.tv_debit_fees);
        fees_mafi = findViewById(R.id.fees_mafi);

        month_1 = findViewById(R.id.month_1);
        month_2 = findViewById(R.id.month_2);
        tv_pay_fess = findViewById(R.id.tv_pay_fess);
        tv_edit_fees = findViewById(R.id.tv_edit_fees);

        tv_edit_fees.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows an error and hides the pay button, so a blank amount cannot
                // be sent.
                if (tv_edit_fees.getText().toString().trim().length() == 0) {
                    tv_edit_fees.setError("Please Enter Valid Amount");
                    tv_edit_fees.requestFocus();
                    tv_pay_fess.setVisibility(View.GONE);

                }else {
                    String Values = tv_edit_fees.getText().toString().trim();
                    Log.e("Valuess=",Values);
                    // The accepted range runs from the shared minimum up to DebitFee inclusive.
                    // Example: with DebitFee 2500 and a minimum of 500, 3000 fails the upper
                    // check, 400 fails the minimum check, and 2500 or 1000 is accepted.
                    int fess = Integer.parseInt(Values);
                    int minfess = Integer.parseInt(Constants.MinFee_Amount);
                    Log.e("MinFee_Amount",""+minfess);
                    Log.e("fessssssss=",""+fess);
                    Log.e("DebitFee",""+DebitFee);
                          if (fess> DebitFee)
                          {
                              tv_edit_fees.setError("Please Enter Valid Amount");
                              tv_edit_fees.requestFocus();
                              tv_pay_fess.setVisibility(View.GONE);
                          }
                          else
                          {
                              if (minfess > fess)
                              {
                                  tv_edit_fees.setError("Please Minimum Amount ₹:"+minfess);
                                  tv_edit_fees.requestFocus();
                                  tv_pay_fess.setVisibility(View.GONE);
                              }
                              else
                              {
                                  // This is the only place DebitFeeFinal is set. setText in
                                  // FromToMonth also fires this watcher, so the prefilled full
                                  // amount becomes DebitFeeFinal whenever it is within range.
                                  DebitFeeFinal = Integer.parseInt(tv_edit_fees.getText().toString().trim());
                                  // Zero can only get this far when the minimum is zero or less;
                                  // it still keeps the button hidden.
                                  if (DebitFeeFinal ==0)
                                  {
                                      tv_pay_fess.setVisibility(View.GONE);
                                  }else
                                  {

                                      tv_pay_fess.setVisibility(View.VISIBLE);
                                      tv_pay_fess.setText("Pay Now ₹: "+ DebitFeeFinal);
                                  }
                              }
                          }

                }
            }
        });
        month_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared Month flag tells the adapter's click handler which end of the span
                // the chosen month replaces.
                Constants.Month ="1" ;
                SelectMonth();
            }
        });
        month_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.Month ="2" ;
                SelectMonth();
            }
        });
        tv_pay_fess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is only visible after a valid amount; this check also stops a request
                // when the server reported nothing owed for the span.
                if (DebitFee!=0) {
                    PaymentRequest();

                }
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the gateway's request code is handled; cancelled or other results
        // are ignored.
        if (requestCode == PGConstants.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            try {
                // The gateway hands back its outcome as a JSON string under PAYMENT_RESPONSE.
                String paymentResponse = data.getStringExtra(PGConstants.PAYMENT_RESPONSE);
                Log.e("paymentResponse",paymentResponse);
                //Check the response is null or not
                if (paymentResponse.equals("null")){
                    Log.e("paymentResponse","Transaction Error!");
                    Toast.makeText(this, paymentResponse, Toast.LENGTH_LONG).show();
                } else {
                    // A parse error or a missing key lands in the catch below, so nothing is
                    // recorded for that result.
                    JSONObject json = new JSONObject(paymentResponse);
                    Log.e("paymentResponse",json.getString("transaction_id"));
                    Log.e("paymentResponse",json.getString("response_message"));

                    // Success is decided by this exact message text. Any other message is shown to
                    // the user and no record update is sent.
                    if(json.getString("response_message").equals("Transaction successful")) {
                        transaction_id = json.getString("transaction_id");
                        payment_mode = json.getString("payment_mode");
                        payment_channel = json.getString("payment_channel");
                        response_code = json.getString("response_code");
                        response_message = json.getString("response_message");
                         amount = json.getString("amount");
                         cardmasked = json.getString("cardmasked");
                            hash = json.getString("hash");
                        payment_datetime = json.getString("payment_datetime");
                        // With transaction_id now set, the same record call sends the gateway
                        // result and then opens the fees screen instead of reopening the gateway.
                        PaymentRequest();

                    }
                    else {
                        Toast.makeText(this, json.getString("response_message"), Toast.LENGTH_LONG).show();

                    }



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void SelectMonth() {
        // Builds a fresh one-column list dialog each time a month button is tapped, using the
        // cached month-list JSON rather than a new request.
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_std, null);
        RecyclerView rv_std_list = convertView.findViewById(R.id.rv_std_list);
        adapterStdListcomman = new AdapterStdListcomman(this);
        rv_std_list.setLayoutManager(new GridLayoutManager(this, 1));
        rv_std_list.setItemAnimator(new DefaultItemAnimator());
        rv_std_list.setAdapter(adapterStdListcomman);



        final GetFeesMonth feesMonths = new Gson()
                .fromJson(responceapi,
                        new TypeToken<GetFeesMonth>() {
                        }.getType());
        // If the cached response yields no object, no dialog opens.
        if (feesMonths == null) {
            return;
        }

        // The dialog is kept in alertDialog so the adapter can dismiss it after a pick. Tapping
        // outside it does not close it.
        adapterStdListcomman.addAll(feesMonths.displayList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(convertView);
        alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);


    }

    /**
     * Fetches the student's payable months, caches the raw reply and chooses the default span,
     * then calls FromToMonth to load the amounts for that span.
     */
    public void GetMonthList() {
        final OkHttpClient client = new OkHttpClient();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("", "");
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            showpDialog();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder().url("http://fees.school.example/" + "/webservice/WebServiceAndroid.asmx/UserDisplay_StudentFee_Month?StudentId=" + StudentId + "&excol1=&excol2=&excol3=")
                .get().build();
        // OkHttp delivers these callbacks off the main thread, so parsing that touches views or
        // shared fields is wrapped in runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                Log.e("responceexam", "fail");
                hidepDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.e("urlexam", "");
                Log.e("StudentFee_Month", "http://fees.school.example/" + "/webservice/WebServiceAndroid.asmx/UserDisplay_StudentFee_Month?StudentId=" + StudentId + "&excol1=&excol2=&excol3=");
                 // The body is cached before the success check, so SelectMonth later reuses this
                 // raw text.
                 responceapi = response.body().string();
                hidepDialog();
                Log.e("responceexam", responceapi);
                if (response.isSuccessful()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jasonObject = new JSONObject(responceapi);
                                     // getString on an array returns its JSON text, so an empty
                                     // month list reads as "[]" and no span is chosen.
                                     Status = jasonObject.getString("DisplayList");

                                    if (!Status.equals("[]")) {

                                        JSONArray jsonArray = jasonObject.optJSONArray("DisplayList");
                                        Log.e("jsonArray", "" + jsonArray);

                                        Log.e("jsonObject", "" + jsonArray.length());
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                            Log.e("jsonObject", "" + jsonObject1);
                                            String fromSelect = jsonObject1.getString("From_Select");

                                            // With the shared switch at "0" the span runs from the
                                            // first to the last listed month. Otherwise each month
                                            // flagged From_Select "1" becomes both ends of a
                                            // one-month span.
                                            if (Constants.monthwisefeesonoff.equals("0"))
                                            {
                                                if (monthRangeShown==0)
                                                {
                                                    JSONObject firstMonth = jsonArray.getJSONObject(0);
                                                    MonthIDFrom = firstMonth.getString("MonthID");
                                                    final  String MonthName = firstMonth.getString("MonthName");
                                                    JSONObject lastMonth = jsonArray.getJSONObject(jsonArray.length() -1);
                                                    final  String MonthNamelast = lastMonth.getString("MonthName");
                                                    MonthIDTo = lastMonth.getString("MonthID");
                                                    // This code already runs on the UI thread, where
                                                    // runOnUiThread executes at once. monthRangeShown is
                                                    // therefore bumped during the first loop pass, later
                                                    // passes skip this branch, and FromToMonth runs
                                                    // once.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            month_1.setText(MonthName);
                                                            month_2.setText(MonthNamelast);
                                                            Log.e("month_1",MonthName+MonthIDFrom);
                                                            Log.e("month_2",MonthNamelast+MonthIDTo);
                                                            FromToMonth();
                                                            monthRangeShown++;
                                                        }
                                                    });

                                                }
                                            }else {
                                                // Every flagged entry starts its own amount request.
                                                // With several such entries, the last one leaves the
                                                // final month IDs.
                                                if (fromSelect.equals("1")) {
                                                    MonthIDFrom = jsonObject1.getString("MonthID");
                                                    MonthIDTo = jsonObject1.getString("MonthID");
                                                    final String MonthName = jsonObject1.getString("MonthName");
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            month_1.setText(MonthName);
                                                            month_2.setText(MonthName);
                                                            FromToMonth();
                                                        }
                                                    });

                                                }
                                            }

                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });



                    } catch (final Exception e) {
                        e.printStackTrace();
                        hidepDialog();
                    }



                }
            }
        });
    }


    /**
     * Loads the total, owed and waived amounts and the order id for the current MonthIDFrom to
     * MonthIDTo span, then refreshes the amount views. It is called after the default span is
     * chosen and after every pick in the month dialog.
     */
    public void FromToMonth() {
        final OkHttpClient client = new OkHttpClient();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("", "");
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            showpDialog();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder().url("http://fees.school.example/" + "/webservice/WebServiceAndroid.asmx/UserDisplay_StudentFee_Amount?StudentId=" + StudentId + "&From_Month=" + MonthIDFrom + "&To_Month=" + MonthIDTo + "&excol1=&excol2=&excol3=")
                .get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                Log.e("responceexam", "fail");
                hidepDialog();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.e("urlexam", "");
                Log.e("urllllllllllyyy", "http://fees.school.example/" + "/webservice/WebServiceAndroid.asmx/UserDisplay_StudentFee_Amount?StudentId=" + StudentId + "&From_Month=" + MonthIDFrom + "&To_Month=" + MonthIDTo + "&excol1=&excol2=&excol3=");
                final String responceAmount = response.body().string();
                // The progress dialog is dismissed as soon as the body is read, before it is
                // parsed.
                hidepDialog();
                Log.e("responceexam", responceAmount);
                if (response.isSuccessful()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jasonObject = new JSONObject(responceAmount);




                                         // getInt and getString throw when a key is missing, which
                                         // skips every update below.
                                         TotalFee = jasonObject.getInt("TotalFee");
                                         DebitFee = jasonObject.getInt("DebitFee");
                                         FeeMafi = jasonObject.getInt("FeeMafi");
                                         Orderid = jasonObject.getString("Orderid");

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The custom-amount section is hidden when the shared
                                            // switch is "0", leaving the prefilled net amount as
                                            // the one paid.
                                            if (Constants.monthwisefeesonoff.equals("0"))
                                            {
                                                lay_cuatome.setVisibility(View.GONE);

                                            }else {
                                                lay_cuatome.setVisibility(View.VISIBLE);
                                            }
                                            // The debit label shows the server's amount before the
                                            // waiver is taken off on the next lines.
                                            tv_monnth_total.setText(""+TotalFee);
                                            tv_debit_fees.setText(""+DebitFee);
                                            fees_mafi.setText(""+FeeMafi);
                                            // DebitFee becomes the net amount owed. Example:
                                            // TotalFee 5000, DebitFee 3000 and FeeMafi 500 give
                                            // 2500, which is prefilled in the amount box and shown
                                            // on the button.
                                            DebitFee =DebitFee-FeeMafi;
                                            tv_edit_fees.setText(""+DebitFee);
                                            tv_pay_fess.setText("Pay Now ₹: "+ DebitFee);

                                            // A negative net amount hides the pay button and asks
                                            // the user to pick other months.
                                            if (DebitFee<0)
                                            {
                                                tv_pay_fess.setVisibility(View.GONE);
                                                new AlertDialog.Builder(PayFess1.this)
                                                        .setTitle("Please Select Month")
                                                        .setMessage("Select Proper Month")
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {

                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                tv_pay_fess.setVisibility(View.VISIBLE);
                                                 }
                                            // The waiver row only appears when something is
                                            // waived.
                                            if (FeeMafi ==  0)
                                            {
                                                fees_mafilayout.setVisibility(View.GONE);
                                            }else
                                            {
                                                fees_mafilayout.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });



                    } catch (final Exception e) {
                        e.printStackTrace();
                        hidepDialog();
                    }



                }
            }
        });
    }

    /**
     * Lists the months from the cached response in the selection dialog and writes the tapped
     * month into one end of the span.
     */
    public class AdapterStdListcomman extends RecyclerView.Adapter<AdapterStdListcomman.MyViewHoldernew> {

        Animation animFadein;
        private LayoutInflater layoutInflater;
        private Activity activity;
        private String product_id;
        private List<GetFeesMonth.DisplayList> MonthList = new ArrayList<>();

        public AdapterStdListcomman(Activity activity) {
            this.activity = activity;
            layoutInflater = LayoutInflater.from(activity);
        }

        /**
         * Keeps the parsed list itself as the backing list, then redraws every row.
         */
        public void addAll(List<GetFeesMonth.DisplayList> monthList) {

            this.MonthList = monthList;
            notifyDataSetChanged();


        }

        @Override
        public MyViewHoldernew onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_std_list, parent, false);

            return new MyViewHoldernew(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHoldernew holder, final int position) {
            // Month names and IDs come from the parsed GetFeesMonth.DisplayList entries; the ID is
            // turned into a string for the amount query.
            holder.tv_class_name.setText(MonthList.get(position).monthName);
            holder.layout_std.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Month "1" means the From button opened the dialog; any other value sets the
                    // To month. Either way the dialog closes and the amounts are fetched again for
                    // the new span.
                    if (Constants.Month.equals("1")) {
                        month_1.setText(MonthList.get(position).monthName);
                        MonthIDFrom = String.valueOf(MonthList.get(position).monthID);
                        alertDialog.dismiss();
                        FromToMonth();
                    } else {
                        month_2.setText(MonthList.get(position).monthName);
                        MonthIDTo = String.valueOf(MonthList.get(position).monthID);
                        alertDialog.dismiss();
                        FromToMonth();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return MonthList.size();
        }


        /**
         * Holds the row container that takes the click and the text view showing the month name.
         */
        public class MyViewHoldernew extends RecyclerView.ViewHolder {
            LinearLayout layout_std;
            TextView tv_class_name;

            public MyViewHoldernew(View view) {
                super(view);
                layout_std = view.findViewById(R.id.layout_std);
                tv_class_name = view.findViewById(R.id.tv_class_name);
            }



        }
    }
    /**
     * Fetches the gateway key for the student and unwraps it into API_KEY. A failed request leaves
     * API_KEY unchanged. Nothing waits for this call, so PaymentRequest uses whatever value is
     * present when it runs.
     */
    public void GetKey() {
        final OkHttpClient client = new OkHttpClient();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("", "");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Request request = new Request.Builder().url("http://fees.school.example/" + "/webservice/WebServiceAndroid.asmx/UserDisplay_StudentFee_PaymentSetup?StudentId=" + StudentId + "&excol1=&excol2=&excol3=")
                .get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                Log.e("responceapikey", "");
                // The key is only read from a successful response.
                final String responceKey = response.body().string();
                if (response.isSuccessful()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jasonObject = new JSONObject(responceKey);
                                    API_KEY = jasonObject.getString("API_KEY");
                                    byte[] valueDecoded= new byte[0];
                                    try {
                                        // The decoded key is wrapped in 4 extra characters on each side
                                        valueDecoded = Base64.decode(API_KEY, Base64.DEFAULT);
                                        String real_text = new String(valueDecoded, "UTF-8");
                                        // Example: a decoded text of 20 characters keeps 16 after
                                        // the first four are dropped, and 12 once the last four
                                        // are cut below.
                                        real_text = real_text.substring(4);
                                        // Any "|" in the remaining text becomes "-" before the
                                        // last four characters are cut.
                                        real_text= real_text.replace("|","-");
                                        API_KEY = real_text.substring(0,real_text.length()-4);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });



                    } catch (final Exception e) {
                        e.printStackTrace();
                        hidepDialog();
                    }



                }
            }
        });
    }

    /**
     * Shows the current dialog only if it is not already on screen.
     */
    public void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses whichever dialog pDialog currently refers to, if it is showing.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Sends the payment record to the web service as a GET query. It runs twice per payment: first
     * with empty transaction fields to register the request, then after the gateway with the
     * result filled in and the stored Id.
     */
    public void PaymentRequest() {
        final OkHttpClient client = new OkHttpClient();
        JSONObject jsonParams = new JSONObject();
        try {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            showpDialog();
            jsonParams.put("", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Field mapping as sent: DebitFeeFinal goes into both DebitFee and tdr_amount, the gateway
        // amount into tax_on_tdr_amount, the masked card into Mode and the payment time into
        // excol1, while cardmasked itself is sent empty.
        Request request = new Request.Builder().url("https://fees.school.example/" +
                "/webservice/WebServiceAndroid.asmx/userinsertupdate_StudentFee_PaymentRequest?Id=" + Requestid + "&StudentId=" + StudentId + "&orderId=" + Orderid +
                "&From_Month=" + MonthIDFrom + "&To_Month=" + MonthIDTo + "&DebitFee=" + DebitFeeFinal + "&FeeMafi=" + FeeMafi +
                 "&TotalFee=" + TotalFee + "&Remark=&transaction_id=" + transaction_id + "&bank_code=&payment_status=&payment_mode=" + payment_mode
                + "&payment_channel=" + payment_channel + "&response_code=" + response_code + "&response_message=" + response_message +
                "&currency_code=&tdr_amount="+DebitFeeFinal+"&tax_on_tdr_amount="+amount+"&cardmasked="+"&hash="+hash+"&payment_options=&error_desc=&description=&Mode="+cardmasked+"&excol1="+payment_datetime+"&excol2=&excol3="
        ).get().build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                Log.e("requestapi", "fail");
                hidepDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a network failure a shared helper shows the offline message on the UI
                        // thread.
                        Glob.netNotAvail(PayFess1.this);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                hidepDialog();
                Log.e("requestapi", "");
                Log.e("tresection","https://fees.school.example/" +
                        "/webservice/WebServiceAndroid.asmx/userinsertupdate_StudentFee_PaymentRequest?Id=" + Requestid + "&StudentId=" + StudentId + "&orderId=" + Orderid +
                        "&From_Month=" + MonthIDFrom + "&To_Month=" + MonthIDTo + "&DebitFee=" + DebitFeeFinal + "&FeeMafi=" + FeeMafi +
                        "&TotalFee=" + TotalFee + "&Remark=&transaction_id=" + transaction_id + "&bank_code=&payment_status=&payment_mode=" + payment_mode
                        + "&payment_channel=" + payment_channel + "&response_code=" + response_code + "&response_message=" + response_message +
                        "&currency_code=&tdr_amount="+DebitFeeFinal+"&tax_on_tdr_amount="+amount+"&cardmasked="+"&hash="+hash+"&payment_options=&error_desc=&description=&Mode="+cardmasked+"&excol1="+payment_datetime+"&excol2=&excol3=");
                final String responceRequest = response.body().string();
                Log.e("requestapi", responceRequest);
                if (response.isSuccessful()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jasonObject = new JSONObject(responceRequest);
                                    String Message = jasonObject.getString("Msg");
                                    // The Id is stored before the message is checked, so the next
                                    // call sends this Id back.
                                    Requestid = jasonObject.getString("Id");
                                    if (Message.equals("Success"))
                                    {
                                        // An empty transaction_id marks the first call, which
                                        // opens the gateway. After a gateway result the call
                                        // instead opens FeesActivity with the transaction id,
                                        // clearing the activities above it if it is already in the
                                        // back stack.
                                        if (transaction_id.equals(""))
                                        {
                                            // Payer details come from the Intent extras or the
                                            // onCreate defaults. The amount is the validated
                                            // DebitFeeFinal, and the order id comes from the
                                            // amount service.
                                            PaymentParams mPaymentParams = new PaymentParams();
                                            mPaymentParams.setAPiKey(API_KEY);
                                            mPaymentParams.setAmount(String.valueOf(DebitFeeFinal));
                                            mPaymentParams.setEmail(Email);
                                            mPaymentParams.setName(name);
                                            mPaymentParams.setPhone(monum);
                                            mPaymentParams.setOrderId(Orderid);
                                            mPaymentParams.setCurrency("INR");
                                            mPaymentParams.setDescription(getResources().getString(R.string.app_name));
                                            mPaymentParams.setCity(City);
                                            mPaymentParams.setState(state);
                                            mPaymentParams.setMode("TEST");
                                            mPaymentParams.setZipCode(zipcode);
                                            mPaymentParams.setCountry(country);
                                            mPaymentParams.setReturnUrl("https://biz.aggrepaypayments.com/v2/paymentrequest");
                                            PaymentGatewayPaymentInitializer mPaymentGatewayPaymentInitializer = new PaymentGatewayPaymentInitializer(mPaymentParams, PayFess1.this);
                                            mPaymentGatewayPaymentInitializer.initiatePaymentProcess();
                                        }else {
                                            Intent intent = new Intent(PayFess1.this, FeesActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.putExtra("transaction_id",transaction_id);
                                            startActivity(intent);
                                             }
                                    } else
                                   {
                                       // Any message other than "Success" shows a generic toast,
                                       // and neither the gateway nor the fees screen opens.
                                       Toast.makeText(PayFess1.this, "something went wrong while displaying this webpage", Toast.LENGTH_LONG).show();
                                   }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });



                    } catch (final Exception e) {
                        e.printStackTrace();
                        hidepDialog();
                    }



                }
            }
        });
    }
}
