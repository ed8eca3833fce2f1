/*
 * Tests the fee payment path end to end against the web service that ServiceTest starts.
 * openPayFees opens FeesActivity for a student, waits for the service's total, presses Pay and
 * builds PayFess1 from the intent that was started. payThroughGateway and answerFromGateway run
 * the SDK stub's gateway screen and feed its result back to PayFess1. Responses arrive
 * asynchronously from OkHttp, so checks wait with waitFor. The fees and payFees fields are shared
 * by the helpers, so openPayFees must run first in each test. Students 101 and 102 get different
 * settings from the service, as the assertions show.
 */
package com.pelsator.vrajvihar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsator.vrajvihar.activitys.FeesActivity;
import com.pelsator.vrajvihar.activitys.PayFess1;
import com.test.pg.secure.pgsdkv4.PaymentGatewayScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class FeesActivityTest extends ServiceTest {
    private ActivityController<FeesActivity> fees;
    private PayFess1 payFees;

    /** Opens the fees screen for a student, then PayFess1 from its Pay button, and waits for the amounts. */
    private void openPayFees(String studentId, String owed) throws InterruptedException {
        Intent student = new Intent(RuntimeEnvironment.getApplication(), FeesActivity.class)
                .putExtra("StudentId", studentId).putExtra("name", "Asha Patel").putExtra("monum", "9876543210")
                .putExtra("country", "").putExtra("state", "").putExtra("City", "").putExtra("Email", "")
                .putExtra("zipcode", "");
        // setup() runs the lifecycle through resume, so onCreate has already sent GetFeeTotal.
        fees = Robolectric.buildActivity(FeesActivity.class, student).setup();
        // Waits for the total before pressing Pay, because FeesActivity forwards totalRemain as it
        // stands at click time, and it is "" until the reply arrives.
        waitFor(() -> text(fees.get(), R.id.tv_total_remain).equals("₹: " + owed));
        fees.get().findViewById(R.id.btn_pay).performClick();
        // Robolectric only records started activities, so the test builds PayFess1 itself from the
        // recorded intent.
        payFees = Robolectric.buildActivity(PayFess1.class, nextStarted(PayFess1.class)).setup().get();
        // Waits for PayFess1's own loading to reveal the pay button.
        waitFor(() -> payFees.findViewById(R.id.tv_pay_fess).getVisibility() == View.VISIBLE);
        assertEquals("₹: " + owed, text(payFees, R.id.tv_labble));
    }

    /**
     * Pays, and hands the gateway's answer back to PayFess1; returns the params the gateway was given.
     * Plain HTTP no longer reaches the school from here: the payment and its record must go over HTTPS.
     */
    private Map<?, ?> payThroughGateway() throws InterruptedException {
        // Removes the http.proxyHost system property, so the requests that follow no longer pick
        // up an HTTP proxy from it.
        System.clearProperty("http.proxyHost");
        payFees.findViewById(R.id.tv_pay_fess).performClick();
        return answerFromGateway(nextStarted(PaymentGatewayScreen.class));
    }

    private Map<?, ?> answerFromGateway(Intent gatewayIntent) {
        // create() alone is enough, because the stub sets its result and finishes inside onCreate.
        Activity gateway = Robolectric.buildActivity(PaymentGatewayScreen.class, gatewayIntent).create().get();
        // Delivers the stub's result code and intent to PayFess1 as its activity result.
        shadowOf(payFees).receiveResult(gatewayIntent, shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        // pg_params is the extra under which the stub initializer put the params that PayFess1
        // built.
        return (Map<?, ?>) gatewayIntent.getSerializableExtra("pg_params");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void pickMonth(int monthField, String monthName) throws InterruptedException {
        payFees.findViewById(monthField).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView months = dialog.findViewById(R.id.rv_std_list);
        // RecyclerView makes child views only during layout, so a fixed 480x800 measure and layout
        // is needed; without it getChildCount is 0 and no month can be clicked.
        months.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        months.layout(0, 0, 480, 800);
        for (int i = 0; i < months.getChildCount(); i++) {
            View month = months.getChildAt(i);
            if (((TextView) month.findViewById(R.id.tv_class_name)).getText().toString().equals(monthName)) {
                // Clicks every row whose label matches, so month names are expected to be unique.
                month.performClick();
            }
        }
        // Waits for the dialog to close and the chosen field to show the picked month.
        waitFor(() -> !dialog.isShowing() && text(payFees, monthField).equals(monthName));
    }

    @Test
    public void paymentIsRecordedAndFeesScreenShowsTransaction() throws Exception {
        // For student 102 the expected result is From April, To July, the full 6000 payable and
        // lay_cuatome hidden.
        openPayFees("102", "6000");
        assertEquals("April", text(payFees, R.id.month_1));
        assertEquals("July", text(payFees, R.id.month_2));
        assertEquals("Pay Now ₹: 6000", text(payFees, R.id.tv_pay_fess));
        assertEquals(View.GONE, payFees.findViewById(R.id.lay_cuatome).getVisibility());

        // Makes the gateway stub answer as paid; stopService resets it after each test.
        PaymentGatewayScreen.setPaidForTest(true);
        payThroughGateway();
        // A paid answer is expected to send PayFess1 back to FeesActivity with CLEAR_TOP set.
        Intent back = nextStarted(FeesActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Delivers the intent to the existing FeesActivity through onNewIntent, which shows the
        // transaction id and reloads the total, expected to be 0 now.
        fees.newIntent(back);
        waitFor(() -> text(fees.get(), R.id.tv_total_remain).equals("₹: 0"));
        assertEquals("Transaction id: " + back.getStringExtra("transaction_id"), text(fees.get(), R.id.tv_transaction_id));
    }

    @Test
    public void lostConnectionIsToldAndMonthsWaitForTheirList() throws Exception {
        openPayFees("102", "6000");
        PaymentGatewayScreen.setPaidForTest(true);
        payFees.findViewById(R.id.tv_pay_fess).performClick();
        Intent gatewayIntent = nextStarted(PaymentGatewayScreen.class);
        // Stops the service after the gateway opens but before its answer, so whatever PayFess1
        // requests on the answer cannot reach the service.
        service.stop();
        answerFromGateway(gatewayIntent);
        waitFor(() -> "Netwot not available".equals(ShadowToast.getTextOfLatestToast()));
        // No dialog may be left showing after the no-network toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A fresh PayFess1 from the same intent, opened while the service is still down.
        payFees = Robolectric.buildActivity(PayFess1.class, payFees.getIntent()).setup().get();
        payFees.findViewById(R.id.month_1).performClick();
        // With no month list loaded, the month dialog is expected to open without rv_std_list.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.rv_std_list));
    }

    @Test
    public void monthWiseOnRefusesAmountsAndMonthDialogChangesRange() throws Exception {
        // For student 101, which the test name calls month-wise on, the expected result is To
        // April, a payable 1000, the amount field visible and fees_mafi at 200.
        openPayFees("101", "6000");
        assertEquals("April", text(payFees, R.id.month_2));
        assertEquals("Pay Now ₹: 1000", text(payFees, R.id.tv_pay_fess));
        assertEquals(View.VISIBLE, payFees.findViewById(R.id.lay_cuatome).getVisibility());
        assertEquals("200", text(payFees, R.id.fees_mafi));
        EditText amount = payFees.findViewById(R.id.tv_edit_fees);
        View pay = payFees.findViewById(R.id.tv_pay_fess);

        // Amounts above the month's 1000 are refused, and so are amounts below the 500 minimum;
        // both hide the pay button. Exactly 500 is accepted and shown as "Pay Now ₹: 500".
        amount.setText("1001");
        assertEquals("Please Enter Valid Amount", amount.getError().toString());
        assertEquals(View.GONE, pay.getVisibility());
        amount.setText("499");
        assertEquals("Please Minimum Amount ₹:500", amount.getError().toString());
        assertEquals(View.GONE, pay.getVisibility());
        amount.setText("500");
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals("Pay Now ₹: 500", text(payFees, R.id.tv_pay_fess));

        pickMonth(R.id.month_2, "June");
        // Extending the range to June gives three months, April to June: 3000 is three times 1000,
        // 600 is three times 200, and 3600 is 3000 plus 600.
        waitFor(() -> text(payFees, R.id.tv_monnth_total).equals("3600"));
        assertEquals("Pay Now ₹: 3000", text(payFees, R.id.tv_pay_fess));
        assertEquals("600", text(payFees, R.id.fees_mafi));

        // Choosing a From month of July after a To month of June reverses the range, so the pay
        // button hides and "Select Proper Month" is asked.
        pickMonth(R.id.month_1, "July");
        waitFor(() -> pay.getVisibility() == View.GONE);
        Dialog askMonth = ShadowDialog.getLatestDialog();
        assertTrue(askMonth.isShowing());
        assertEquals("Select Proper Month", ((TextView) askMonth.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unpaidGatewayAnswerIsShownAndNothingIsRecorded() throws Exception {
        openPayFees("101", "6000");
        // Paid was never set, so the stub answers with a failure; for student 101 the params carry
        // an amount of 1000.
        Map<?, ?> params = payThroughGateway();
        assertEquals("1000", params.get("amount"));
        assertEquals("a1b2c3d4-e5f6-4711-8a9b-0c1d2e3f4a5b", params.get("api_key"));
        waitFor(() -> "Transaction failed".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed payment, no screen may be started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        ((TextView) fees.get().findViewById(R.id.tv_total_remain)).setText("");
        // The text was cleared first so that waitFor cannot pass on the old value; the reload must
        // still show 6000, meaning nothing was recorded.
        fees.get().GetFeeTotal();
        waitFor(() -> text(fees.get(), R.id.tv_total_remain).equals("₹: 6000"));

        // Pressing the Up item is expected to finish PayFess1.
        shadowOf(payFees).clickMenuItem(android.R.id.home);
        assertTrue(payFees.isFinishing());
    }
}
