/*
 * Only stores the Context passed to its constructor; it has no methods.
 */
package com.tellanex.fractals.baseapp.support;

import android.content.Context;

public class JSONParser {

    Context _context;

    public JSONParser(Context context) {
        this._context = context;
    }
}
