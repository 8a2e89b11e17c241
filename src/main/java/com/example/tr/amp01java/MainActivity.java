/*
 * Hosts every screen as a fragment in the content view, swapping them with replace transactions. A
 * fresh start shows LoginFragment. After a restore, the fragment manager brings back the last
 * fragment itself, so only the loggedIn flag is read from the saved state. The menu is always
 * inflated but shown only while loggedIn is true. showLoggedInMenu sets that flag, refreshes the
 * menu and then opens the home screen.
 */
package com.example.tr.amp01java;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.benihpertiwi.tr.amp01java.R;

/**
 * The one screen that holds the fragments. It opens on LoginFragment; the options menu stays hidden
 * until showLoggedInMenu() is called.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate from the application context, so it outlives this activity; it is null
     * before the first onCreate.
     */
    private static Context appContext;
    private boolean loggedIn = false;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Without this check, a recreated activity would push a second login screen over the
        // restored fragment.
        if (savedInstanceState == null) {
            openFragment(new LoginFragment());
        } else {
            loggedIn = savedInstanceState.getBoolean("loggedIn");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("loggedIn", loggedIn);
    }

    private void openFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public void showLoggedInMenu() {
        loggedIn = true;
        invalidateOptionsMenu();
        openHomeFragment();
    }

    public void openHomeFragment() {
        openFragment(new ActivityFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning false keeps the menu hidden before login, even though its items were inflated.
        return loggedIn;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_beranda:
                openHomeFragment();
                return true;
            case R.id.menu_upload:
                openFragment(new UploadFragment());
                return true;
            case R.id.menu_profil:
                openFragment(new UserFragment());
                return true;
            case R.id.menu_password:
                openFragment(new ChangePasswordFragment());
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
