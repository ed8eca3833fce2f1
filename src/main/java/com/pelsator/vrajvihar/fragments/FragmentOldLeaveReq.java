/*
 * Lists the student's earlier leave requests. GetLeaveResult fetches the DisplayList array and
 * passes it to AdapterLeaveList, which replaces its data and rebinds every row. Loading starts in
 * onCreateView when the page is already visible. After that, setUserVisibleHint reloads each time
 * the pager shows the page, as long as the view exists.
 */
package com.pelsator.vrajvihar.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOldLeaveReq extends Fragment {
    RecyclerView rv_leave;
    /**
     * Created with the fragment rather than the view, so it outlives a view rebuild; it starts
     * empty, with a count of 0.
     */
    AdapterLeaveList adapterLeaveList = new AdapterLeaveList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_old_leave_req, container, false);
        rv_leave = view.findViewById(R.id.rv_leave);
        rv_leave.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_leave.setAdapter(adapterLeaveList);
        // Covers the case where the hint turned true before the view existed, when
        // setUserVisibleHint skipped the load because rv_leave was still null.
        if (getUserVisibleHint()) {
            GetLeaveResult();
        }
        return view;
    }

    /** The pager shows this page: load the list again, so a request just sent is listed. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check leaves the first load to onCreateView. Otherwise the response could
        // arrive before the list is set up.
        if (isVisibleToUser && rv_leave != null) {
            GetLeaveResult();
        }
    }

    public void GetLeaveResult() {
        final Activity activity = getActivity();
        if (!Glob.isOnline(activity)) {
            Glob.netNotAvail(activity);
            return;
        }
        // Only StudentId is sent, encoded as a query parameter.
        HttpUrl url = HttpUrl.parse(Glob.GetLeave_Result).newBuilder()
                .addQueryParameter("StudentId", ((LeaveRequestActivity) activity).StudentId).build();
        new OkHttpClient().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("GetLeave_Result", "fail", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responce = response.body().string();
                if (!response.isSuccessful()) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each reply replaces the whole list, so repeated loads never
                            // duplicate rows. A reply without DisplayList throws, and the previous
                            // list stays.
                            adapterLeaveList.addAll(new JSONObject(responce).getJSONArray("DisplayList"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public class AdapterLeaveList extends RecyclerView.Adapter<AdapterLeaveList.MyViewHolder> {
        /**
         * Holds the rows in server order; row i binds to element i.
         */
        private JSONArray LeaveList = new JSONArray();

        public void addAll(JSONArray leaveList) {
            // Keeps the given array itself, not a copy, and notifyDataSetChanged rebinds all rows.
            this.LeaveList = leaveList;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_leave_req, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // optString gives "" for a missing key, so an entry without Status shows "Status: "
            // and one without dates shows " - ".
            JSONObject leave = LeaveList.optJSONObject(position);
            holder.tv_leave_dates.setText(leave.optString("FromDate") + " - " + leave.optString("ToDate"));
            holder.tv_leave_reason.setText(leave.optString("Reason"));
            holder.tv_leave_status.setText("Status: " + leave.optString("Status"));
        }

        @Override
        public int getItemCount() {
            // The row count is always the current array's length, so it is 0 before the first
            // successful load.
            return LeaveList.length();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_leave_dates, tv_leave_reason, tv_leave_status;

            public MyViewHolder(View view) {
                super(view);
                tv_leave_dates = view.findViewById(R.id.tv_leave_dates);
                tv_leave_reason = view.findViewById(R.id.tv_leave_reason);
                tv_leave_status = view.findViewById(R.id.tv_leave_status);
            }
        }
    }
}
