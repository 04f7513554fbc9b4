/*
 * Reports whether the device has a connected active network, returning false when no
 * ConnectivityManager or no active network is available.
 */
package app.attendance.storage;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connectivityManager != null && connectivityManager.getActiveNetworkInfo()!=null
                && connectivityManager.getActiveNetworkInfo().isConnected());
    }
}
