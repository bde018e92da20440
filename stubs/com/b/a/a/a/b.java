package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for huawei devices (see VendorHelper).
public class b extends VendorHelper {
    public b(Context context) {
        super(context);
    }
}
