/*
 * Base class for the Robolectric tests. Before each test it reseeds and starts StubServer and
 * registers Picasso's content provider. Its helpers drive the UI as a user would: typing,
 * clicking, picking dates and using the toolbar menu. They wait for asynchronous answers by
 * running the main looper in short steps until a condition holds. A screen is the fragment in the
 * content view, and activities the app starts are built from the intents Robolectric records.
 */
package com.example.tr.amp01java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** What the tests share: the stub server, with its seed data afresh, and ways to wait for the app's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startStub() throws Exception {
        StubServer.seed();
        StubServer.start();
        // Picasso.get() relies on this provider having run; it is created here under the authority
        // the app uses.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.benihpertiwi.tr.amp01java.com.squareup.picasso");
    }

    /** Runs the main looper until done holds, 20 s at most, so that Volley and Picasso can answer. */
    static void waitFor(BooleanSupplier done) {
        // Sleeping as well as idling gives the background threads of Volley and Picasso real time
        // to finish and post back.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock on by 10 ms, so delayed messages run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Fails the test if the 20 s deadline passed without done becoming true.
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
        // Runs the pending transaction that puts the first fragment in place.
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

    /** The row at position of the RecyclerView list, once the list has it. */
    static View row(View root, int list, int position) {
        RecyclerView recyclerView = (RecyclerView) root.findViewById(list);
        // Waits first for the item to exist and then for its view holder, because scrolling lays
        // the row out only when the looper runs.
        waitFor(() -> recyclerView.getAdapter().getItemCount() > position);
        recyclerView.scrollToPosition(position);
        waitFor(() -> recyclerView.findViewHolderForAdapterPosition(position) != null);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Builds the activity that the app started last, after checking that it is of that type. */
    static <T extends Activity> T next(Class<T> type) {
        // Takes the intent off Robolectric's queue, so each call sees the next started activity in
        // turn.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the recorded intent gives the new activity the same extras the app sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks button, sets the date picker that it opens and confirms it. */
    static void pickDate(View button, int year, int month, int day) {
        button.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from zero, as in Calendar: 1 is February.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Menu menu(MainActivity activity) {
        // The support action bar is a Toolbar, and its menu holds the inflated items.
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
