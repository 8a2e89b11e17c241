/*
 * Tests the account flows through the real UI under Robolectric, against StubServer. It covers the
 * screen and menu shown with and without a stored login, and what logging in stores in the
 * Settings preferences. It also covers the menu's navigation, the profile, and the password form's
 * local checks and server update. Every answer from the network is awaited with waitFor or
 * waitForToast rather than assumed to be immediate.
 */
package com.example.tr.amp01java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.benihpertiwi.tr.amp01java.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.StubServer;

/** Start, log in, profile, change password and the menu. */
public class AccountTest extends AppTest {

    /**
     * The preferences file in which a login keeps the user; the tests read and write it directly.
     */
    static SharedPreferences settings() {
        return context().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    @Test
    public void startsOnLoginWithoutSavedLoginAndOnHomeWithIt() {
        MainActivity activity = startApp();
        // The application object must be AppController, so its onCreate has run before the
        // activity's.
        assertTrue(AppController.getInstance() == activity.getApplication());
        assertTrue(screen(activity) instanceof LoginFragment);
        // No menu items before login, because onCreateOptionsMenu returns false.
        assertEquals(0, menu(activity).size());

        // A stored login makes the next start go straight to the home screen with all four menu
        // items.
        settings().edit().putString("nama", "Andi Wijaya").putString("id", "1").putString("level", "1")
                .putString("token", "").apply();
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        // Idles the looper so the fragment transaction and the menu refresh have run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen(again.get()) instanceof ActivityFragment);
        assertEquals(4, menu(again.get()).size());
        // The menu survives recreate because loggedIn is saved in onSaveInstanceState and read
        // back in onCreate.
        again.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, menu(again.get()).size());
    }

    @Test
    public void loginStoresTheUserOrSaysWhyNot() throws Exception {
        MainActivity activity = startApp();
        type(activity.getWindow().getDecorView(), R.id.txtuser, "andi");
        type(activity.getWindow().getDecorView(), R.id.txtpass, "salah1");
        activity.findViewById(R.id.btnLogin).performClick();
        // A wrong password gets this toast and stores no user id.
        waitForToast("Login Gagal, Username / Password Salah");
        assertNull(settings().getString("id", null));
        assertTrue(screen(activity) instanceof LoginFragment);

        // With StubServer stopped the request fails, which gives a different toast; the server is
        // started again for the rest of the test.
        StubServer.stop();
        activity.findViewById(R.id.btnLogin).performClick();
        waitForToast("Login Gagal Mohon Cek Koneksi");
        StubServer.start();

        // Spaces around the user name are accepted, and the username is stored without them.
        activity = login(" andi ", "andi12");
        assertEquals("Login Berhasil", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        SharedPreferences sp = settings();
        assertEquals("1", sp.getString("id", null));
        assertEquals("Andi Wijaya", sp.getString("nama", null));
        assertEquals("081200000001", sp.getString("telp", null));
        assertEquals("Klaten", sp.getString("area", null));
        assertEquals("1", sp.getString("level", null));
        assertEquals("andi", sp.getString("username", null));
        assertEquals(Session.token, sp.getString("token", null));
        assertEquals(4, menu(activity).size());
    }

    @Test
    public void menuOpensEachScreenAndProfileShowsStoredUser() {
        MainActivity activity = login("andi", "andi12");
        // Parallel arrays: each menu item and the fragment class it must open.
        int[] items = {R.id.menu_upload, R.id.menu_password, R.id.menu_profil};
        Class<?>[] screens = {UploadFragment.class, ChangePasswordFragment.class, UserFragment.class};
        for (int i = 0; i < items.length; i++) {
            menu(activity).performIdentifierAction(items[i], 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], screen(activity).getClass());
        }
        // The loop ends on the profile item, so this is the profile's view, filled from the stored
        // user.
        View profile = screen(activity).getView();
        assertEquals("Andi Wijaya", text(profile, R.id.profile_nama));
        assertEquals("081200000001", text(profile, R.id.profile_telp));
        assertEquals("Klaten", text(profile, R.id.profile_area));
        menu(activity).performIdentifierAction(R.id.menu_beranda, 0);
        waitFor(() -> screen(activity) instanceof ActivityFragment);
    }

    @Test
    public void changePasswordChecksRulesThenUpdatesServerAndSettings() {
        MainActivity activity = login("budi", "budi12");
        menu(activity).performIdentifierAction(R.id.menu_password, 0);
        waitFor(() -> screen(activity) instanceof ChangePasswordFragment);
        View form = screen(activity).getView();
        assertEquals("Budi Santoso", text(form, R.id.edit_profile_nama));
        assertEquals("budi", text(form, R.id.edit_username));
        assertEquals("081200000002", text(form, R.id.edit_telepon));
        // Each new password breaks one rule. Its toast is read right after the click with no
        // waiting, so these checks happen before any request is made.
        String[][] rules = {{"abc12", "Password baru harus 6 karakter "}, {"abcdef", "Password baru harus mengandung angka"},
                {"ABC123", "Password baru harus mengandung huruf"}};
        for (String[] rule : rules) {
            type(form, R.id.edit_password_baru, rule[0]);
            form.findViewById(R.id.btnUpdate).performClick();
            assertEquals(rule[1], org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }

        // A wrong old password passes the local checks, but the server refuses it.
        type(form, R.id.edit_password_lama, "salah1");
        type(form, R.id.edit_password_baru, "baru12");
        form.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Update Gagal");

        // The right old password updates the server, stores the new username and phone, and
        // returns to home.
        type(form, R.id.edit_password_lama, "budi12");
        type(form, R.id.edit_username, "budis");
        type(form, R.id.edit_telepon, "0899");
        form.findViewById(R.id.btnUpdate).performClick();
        waitForToast("Update Berhasil");
        waitFor(() -> screen(activity) instanceof ActivityFragment);
        assertEquals("budis", settings().getString("username", null));
        assertEquals("0899", settings().getString("telp", null));

        // Leaving for the profile before the answer comes: the new phone is still stored.
        menu(activity).performIdentifierAction(R.id.menu_password, 0);
        waitFor(() -> screen(activity) instanceof ChangePasswordFragment);
        View again = screen(activity).getView();
        type(again, R.id.edit_password_lama, "baru12");
        type(again, R.id.edit_password_baru, "baru34");
        type(again, R.id.edit_telepon, "0811");
        again.findViewById(R.id.btnUpdate).performClick();
        menu(activity).performIdentifierAction(R.id.menu_profil, 0);
        waitFor(() -> "0811".equals(settings().getString("telp", null)));

        // With the stored login cleared, logging in with the new name and password shows that the
        // server took both.
        settings().edit().clear().apply();
        login("budis", "baru34");
    }
}
