package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for asus devices (see VendorHelper).
public class a extends VendorHelper {
    public a(Context context) {
        super(context);
    }
}
