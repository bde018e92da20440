package com.b.a.a.a;

import com.b.a.a.a_2;

// Stand-in for the OAID helper library's default helper: a device of no known vendor gives no OAID.
public class i implements a_2 {
    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(com.b.a.a.b callback) {
        callback.onOAIDGetError(new UnsupportedOperationException("OAID not supported on this device"));
    }
}
