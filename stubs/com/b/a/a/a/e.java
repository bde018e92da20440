package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for lenovo/motorola/zuk devices (see VendorHelper).
public class e extends VendorHelper {
    public e(Context context) {
        super(context);
    }
}
