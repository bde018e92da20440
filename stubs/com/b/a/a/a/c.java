package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for zte/nubia devices (see VendorHelper).
public class c extends VendorHelper {
    public c(Context context) {
        super(context);
    }
}
