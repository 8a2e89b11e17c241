package com.example.tr.amp01java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.benihpertiwi.tr.amp01java.R;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** What the tests share: the stub server, started afresh, and ways to wait for the app's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startStub() throws Exception {
        StubServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.benihpertiwi.tr.amp01java.com.squareup.picasso");
    }

    /** Runs the main looper until done holds, 20 s at most, so that Volley and Picasso can answer. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    static void waitForToast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment screen(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen and waits for the home screen. */
    static MainActivity login(String user, String pass) {
        MainActivity activity = startApp();
        type(activity.getWindow().getDecorView(), R.id.txtuser, user);
        type(activity.getWindow().getDecorView(), R.id.txtpass, pass);
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> screen(activity) instanceof ActivityFragment);
        return activity;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
