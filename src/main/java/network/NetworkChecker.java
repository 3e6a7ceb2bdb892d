/*
 * Static connectivity check built on the ConnectivityManager's active network. init must run
 * first, and isNetworkAvailable is the same check under a second name.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks without a Context at hand: init, once at the start of the application, gives
 * the application context they use. Before that they report offline.
 */
public final class NetworkChecker {

    private static Context appContext;

    private NetworkChecker() {
    }

    public static void init(Context context) {
        // The application context is kept because the field is static and outlives any Activity
        // that is passed in.
        appContext = context.getApplicationContext();
    }

    /**
     * A connection that is still being set up counts as online, as in InputValidator.isNetworkConnected.
     */
    public static boolean isOnline() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public static boolean isNetworkAvailable() {
        return isOnline();
    }
}
