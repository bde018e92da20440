package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for samsung devices (see VendorHelper).
public class j extends VendorHelper {
    public j(Context context) {
        super(context);
    }
}
