package com.pelsator.vrajvihar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.test.pg.secure.pgsdkv4.PaymentGatewayScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import webservice.SchoolWebService;

/** Runs the app's screens under Robolectric against the school web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTest {
    protected SchoolWebService service;

    @Before
    public void startService() throws Exception {
        // Each test gets a freshly started service.
        service = SchoolWebService.start();
    }

    @After
    public void stopService() throws Exception {
        service.stop();
        // The paid flag is static, so it is reset here; otherwise it would carry into the next
        // test.
        PaymentGatewayScreen.setPaidForTest(false);
    }

    /** Waits for OkHttp's answers, idling the main looper until the screen shows what is expected. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the runOnUiThread posts that the OkHttp callbacks have queued.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // After ten seconds the test fails instead of hanging.
            if (System.currentTimeMillis() > deadline) {
                fail("the screen did not change in time");
            }
            Thread.sleep(20);
        }
    }

    /** The next screen that the app started of the given class, as Android would be asked to start it. */
    protected static Intent nextStarted(Class<?> screen) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent intent;
            // Started intents are taken off the queue until one of the wanted class turns up. Any
            // others before it are dropped.
            while (started.get() == null
                    && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent().getClassName().equals(screen.getName())) {
                    started.set(intent);
                }
            }
            return started.get() != null;
        });
        return started.get();
    }
}
