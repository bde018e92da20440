package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for meizu devices (see VendorHelper).
public class f extends VendorHelper {
    public f(Context context) {
        super(context);
    }
}
