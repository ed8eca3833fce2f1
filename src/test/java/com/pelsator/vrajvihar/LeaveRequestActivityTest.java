/*
 * Tests the leave screens for student 101 against the service that ServiceTest starts. send fills
 * in and submits the New page form, and oldRequests switches to the Old page and waits until the
 * list has the wanted size. The fragments' views sit in the activity's hierarchy, so the tests
 * find them with the activity's findViewById. Toast counts serve to wait for each submission's
 * reply.
 */
package com.pelsator.vrajvihar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsator.vrajvihar.activitys.LeaveRequestActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LeaveRequestActivityTest extends ServiceTest {
    private LeaveRequestActivity leave;

    @Before
    public void openLeaveScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaveRequestActivity.class)
                .putExtra("StudentId", "101");
        // Runs before each test, so every test starts with a new screen showing the New page and
        // an empty form.
        leave = Robolectric.buildActivity(LeaveRequestActivity.class, intent).setup().get();
    }

    /** Fills the New page's form and submits it. */
    private void send(String fromDate, String toDate, String reason) {
        ((EditText) leave.findViewById(R.id.et_from_date)).setText(fromDate);
        ((EditText) leave.findViewById(R.id.et_to_date)).setText(toDate);
        ((EditText) leave.findViewById(R.id.et_reason)).setText(reason);
        // Only the blank check runs synchronously; the request itself completes later.
        leave.findViewById(R.id.btn_submit).performClick();
    }

    /** Opens the Old page and waits until it lists the given number of requests. */
    private RecyclerView oldRequests(int count) throws InterruptedException {
        ((TabLayout) leave.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecyclerView list = leave.findViewById(R.id.rv_leave);
        // Selecting tab 1 moves the pager, which is expected to mark FragmentOldLeaveReq visible
        // and reload it; the list arrives asynchronously, so the test waits for the count.
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // Lays the list out at a fixed size, because RecyclerView creates row views only during
        // layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void sentRequestsAreListedAsPending() throws Exception {
        TabLayout tabs = leave.findViewById(R.id.tab_layout);
        assertEquals("New Request", tabs.getTabAt(0).getText().toString());
        assertEquals("Old Request", tabs.getTabAt(1).getText().toString());

        send("12/01/2027", "14/01/2027", "Family wedding");
        // Toasts accumulate across the test, so each reply is awaited by its count.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Getting "Success" clears the form.
        assertEquals("", ((EditText) leave.findViewById(R.id.et_reason)).getText().toString());
        // The "&" in the reason checks that query encoding keeps the text intact.
        send("02/02/2027", "02/02/2027", "Fever & cold");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        // Both requests are expected back, in the order they were sent, each still Pending.
        RecyclerView list = oldRequests(2);
        assertEquals("12/01/2027 - 14/01/2027", text(list.getChildAt(0), R.id.tv_leave_dates));
        assertEquals("Fever & cold", text(list.getChildAt(1), R.id.tv_leave_reason));
        assertEquals("Status: Pending", text(list.getChildAt(1), R.id.tv_leave_status));
    }

    @Test
    public void emptyFieldAndReversedDatesAreRefused() throws Exception {
        // A reason of " " trims to empty, so the field gets an error and no request is sent.
        send("12/01/2027", "14/01/2027", " ");
        assertEquals("Please fill this field", ((EditText) leave.findViewById(R.id.et_reason)).getError().toString());

        // Reversed dates pass the app's blank check and are refused by the service. Exactly one
        // toast shows that the blank attempt sent nothing, and because Msg is not "Success" the
        // form is kept.
        send("14/01/2027", "12/01/2027", "Family wedding");
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("To date is before From date", ShadowToast.getTextOfLatestToast());
    }
}
