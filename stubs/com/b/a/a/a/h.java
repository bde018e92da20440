package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for vivo devices (see VendorHelper).
public class h extends VendorHelper {
    public h(Context context) {
        super(context);
    }
}
