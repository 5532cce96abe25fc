/*
 * Base activity that applies the app's chosen language to every screen and subscribes each screen
 * to the default EventBus for its lifetime. It also gives shared helpers for snackbars, the
 * keyboard and service errors. attachBaseContext wraps the context with the current language
 * before resources are read. initBase registers with EventBus, and onDestroy unregisters.
 * needsLanguageRefresh lets a screen detect that the chosen language changed after it was created,
 * and subclasses supply the view that snackbars attach to.
 */
package com.cylarix.cylarix.view1;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.ixreria.cylarix.R;
import com.cylarix.cylarix.network1.CylaRixServiceHelper;
import com.cylarix.cylarix.view1.multilingual.MultiLingualHelper;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public abstract class BaseCylarixActivityNoActionBar extends AppCompatActivity implements CylaRixServiceHelper.ServiceHelperUser {

    protected String title = "Abstract";

    public abstract View getSnackbarView();

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping here, before the activity reads resources, is what makes strings load in the
        // chosen language.
        super.attachBaseContext(LocaleManager.wrap(base, MultiLingualHelper.getCurrentLanguage()));
        Timber.d("Multilingual: attachBaseContext " + MultiLingualHelper.getCurrentLanguage());
    }

    protected void initBase() {
        try {
            // EventBus throws when registering an object without subscriber methods or one already
            // registered. The error is only logged, so initBase works on any subclass.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Timber.d("Error on initBase");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("OnOptionsSelected: " + item.getTitle());
        int id = item.getItemId();
        switch (id) {
            // The up arrow enabled by the app bar arrives as android.R.id.home and closes the
            // screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onErrorResponse(int errorCode) {
        Timber.d("BaseCylarixActivityNoActionBar.onErrorResponse: " + errorCode);
        try {
            // Every error code shows the same general message; a 401 is additionally logged.
            showSnackBar(getString(R.string.general_error));
            if (errorCode == 401) {
                Timber.d("Got a 401 Error");
            }
        } catch (Exception e) {
            Timber.d("Exception Occured");
        }
    }

    public void hideSoftKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether or not it was opened implicitly; the view only
        // supplies the window token.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Timber.d("Error Unregistering");
        }
    }

    public void showSnackBar(String message) {
        try {
            if (getSnackbarView() != null) {
                Snackbar.make(getSnackbarView(), message, Snackbar.LENGTH_LONG).show();
            } else {
                Timber.d("Missing Snackbar");
            }
        } catch (Exception e) {
            Timber.d("Exception Occured");
        }
    }

    public boolean needsLanguageRefresh() {
        boolean needsRefresh = false;
        try {
            // Compares the first locale the resources were built with against the Android code of
            // the chosen language. For example, "en" on screen and a choice mapping to "de"
            // returns true. Any exception, such as an empty locale list, returns false.
            String screenLanguage = getResources().getConfiguration().getLocales().get(0).getLanguage();
            String currentLanguage = MultiLingualHelper.getLanguageCodeAndroid(MultiLingualHelper.getCurrentLanguage());
            if (screenLanguage.equals(currentLanguage)) {
                return needsRefresh;
            }
            else {
                Timber.d("XRZ: Screen Language: " + screenLanguage);
                Timber.d("XRZ: Current Language: " + currentLanguage);
                Timber.d("XRZ: Needs language refresh: " + screenLanguage + " != " + currentLanguage);
                return true;
            }
        }
        catch (Exception e) {
            Timber.d("Error: " + e.getMessage());
            return false;
        }
    }

}
