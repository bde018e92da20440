package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for coolpad devices (see VendorHelper).
public class d extends VendorHelper {
    public d(Context context) {
        super(context);
    }
}
