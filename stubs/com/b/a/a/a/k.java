package com.b.a.a.a;

import android.content.Context;

// Stand-in for the OAID helper library's helper for xiaomi/blackshark devices (see VendorHelper).
public class k extends VendorHelper {
    public k(Context context) {
        super(context);
    }
}
