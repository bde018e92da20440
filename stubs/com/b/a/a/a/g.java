package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for oppo/oneplus devices (see VendorHelper).
public class g extends VendorHelper {
    public g(Context context) {
        super(context);
    }
}
