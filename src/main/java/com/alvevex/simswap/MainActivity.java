/*
 * Home screen with a navigation drawer for switching language, resetting the password and logging
 * out, plus buttons that open the registration, history and contract collection screens. Each
 * onPostResume checks for a stored token and sends the user to LoginActivity when there is none,
 * then shows the collect-contract button only when a preference flag is set. Notification extras
 * named body, title and messageId, arriving in the launch intent or through onNewIntent, are
 * reported through HttpManager, shown once in a dialog and then removed from the intent. A
 * language change stores the locale through LocaleHelper and recreates the activity so the new
 * locale applies.
 */
package com.alvevex.simswap;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.LocaleHelper;
import com.alvevex.simswap.helper.Luban;
import com.alvevex.simswap.helper.PreferenceHelpers;
import com.alvevex.simswap.http.HttpManager;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = "MainActivity";

    private NavigationView navigationView;
    private Button mCollectContractImageButton;

    /**
     * Back first closes an open drawer; only a press made while the drawer is closed reaches the
     * default handling.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        boolean navigationDrawerIsOpened = drawer.isDrawerOpen(GravityCompat.START);

        if (navigationDrawerIsOpened) {
            drawer.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it; the toolbar installed below serves as the action bar.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);

        String version = "(Ver 2.5)";
        // The title becomes the app name followed by " (Ver 2.5)".
        this.setTitle(getString(R.string.app_name) + " " + version);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.activity_main);

        logCamera(this);

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mCollectContractImageButton = findViewById(R.id.buttonCollectContract);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Checks the drawer menu item for the stored language so the current choice appears
        // selected.
        selectDefaultLanguage(LocaleHelper.getLanguage(MainActivity.this));

        Luban.cleanResource(this);

        // A launch from recents replays the original intent, so notification handling is skipped
        // there to avoid showing the dialog again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            handleNotification(getIntent());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleNotification(intent);
    }

    private void handleNotification(Intent intent) {
        String notificationBody = intent.getStringExtra("body");
        String notificationTitle = intent.getStringExtra("title");
        String notificationId = intent.getStringExtra("messageId");

        // Only the body decides whether anything happens; a null title or id is passed on as it
        // is.
        if (notificationBody != null) {
            HttpManager httpManager = new HttpManager(this);
            httpManager.logPushNotificationOpen(notificationId);
            DialogUtil.showAlert(this, notificationTitle, notificationBody, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // When this instance sits on top of other activities in its task, OK also
                    // finishes it, so the user returns to the screen underneath.
                    if (!isTaskRoot()) {
                        finish();
                    }

                    dialog.dismiss();
                }
            });

            // Removing the extras means a later handling of this same intent, such as after
            // recreate, finds no body and shows nothing.
            intent.removeExtra("body");
            intent.removeExtra("title");
            intent.removeExtra("messageId");
        }
    }

    private void changeLanguage(String language) {
        LocaleHelper.setLocale(this, language);
        // recreate rebuilds the activity with the locale that was just stored.
        recreate();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here

        int id = item.getItemId();

        if (id == R.id.en) {
            changeLanguage("en");
        } else if (id == R.id.ar) {
            changeLanguage("ar");
        } else if (id == R.id.ku) {
            changeLanguage("ku");
        } else if (id == R.id.reset_password) {
            startActivity(new Intent(this, ResetPasswordActivity.class));
        } else if (id == R.id.logout) {
            // The server logout runs without waiting for a reply, and the stored token and user id
            // are cleared at once, so the user leaves even if that call fails.
            logout();
            CredentialHelper.setToken(getApplicationContext(), null);
            CredentialHelper.setUserID(getApplicationContext(), null);
            showLoginActivity();
        }

        // The drawer closes after every item, and returning true marks the item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawers();

        return true;
    }

    /**
     * Both callbacks are empty, so the result of the logout call has no effect.
     */
    private void logout() {

        HttpManager httpManager = new HttpManager(getApplicationContext());
        httpManager.logout(new HttpManager.CallBack() {

            @Override
            public void onResponse(Object callResponseObject) {
                // Do nothing
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Do nothing
            }
        });
    }

    /**
     * Any stored value other than "en" or "ar" checks the ku item.
     */
    private void selectDefaultLanguage(String currentLanguage) {

        MenuItem item = null;

        if (currentLanguage.equals("en")) {
            item = navigationView.getMenu().findItem(R.id.en);
        } else if (currentLanguage.equals("ar")) {
            item = navigationView.getMenu().findItem(R.id.ar);
        } else {
            item = navigationView.getMenu().findItem(R.id.ku);
        }

        if (item != null) {
            item.setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes a View so it can serve as a click handler named in a layout; the same holds for
     * showHistory and showRegistrationForm.
     */
    public void showCollectOldContract(View view) {
        Intent intent = new Intent(MainActivity.this, CollectContractActivity.class);
        startActivity(intent);
    }


    public void showHistory(View view) {
        Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
        startActivity(intent);
    }

    /**
     * NEW_TASK plus finish takes this activity off the back stack, so back from the login screen
     * does not return here.
     */
    public void showLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * A token counts only when it is neither null nor empty.
     */
    public boolean hasAuthorized() {
        String token = CredentialHelper.getToken(getApplicationContext());

        return token != null && token.length() != 0;
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Runs on every resume, so a token cleared elsewhere sends the user to login when they
        // return here; the button visibility is still updated afterwards.
        if (!hasAuthorized()) {
            showLoginActivity();
        }

        updateCollectContractButtonVisibility();
    }

    private void updateCollectContractButtonVisibility() {
        // Reads the flag again on each resume, so a change made on another screen shows up when
        // the user comes back.
        if (PreferenceHelpers.isOldDataCollection(this)) {
            mCollectContractImageButton.setVisibility(View.VISIBLE);
        } else {
            mCollectContractImageButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    //region Logging
    private void logCamera(Context context) {
        PackageManager pm = context.getPackageManager();
        pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    //endregion

    public void showRegistrationForm(View view) {
        Intent intent = new Intent(MainActivity.this, RegistrationActivity.class);
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
