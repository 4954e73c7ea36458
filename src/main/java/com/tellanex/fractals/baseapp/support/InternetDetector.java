/*
 * Reports whether the device has a connected active network of any type, not only mobile data;
 * false when there is no ConnectivityManager or no active network.
 */
package com.tellanex.fractals.baseapp.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetDetector {

    Context _context;

    public InternetDetector(Context context) {
        this._context = context;
    }

    public boolean checkMobileInternetConn() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
