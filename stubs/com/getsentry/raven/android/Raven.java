// Stand-in for com.getsentry.raven.android.Raven (Sentry Raven client): logs the error; no error-report service is
// rebuilt.
package com.getsentry.raven.android;

import android.util.Log;

public class Raven {
    public static void capture(Throwable throwable) {
        Log.e("Raven", "captured", throwable);
    }
}
