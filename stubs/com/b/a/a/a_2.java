package com.b.a.a;

// Stand-in for the OAID helper library's helper type (a device service, not rebuilt): a() tells whether the
// device gives an OAID, a(b) asks for it and answers through the callback.
public interface a_2 {
    boolean a();

    void a(b callback);
}
