package com.b.a.a;

// Stand-in for the OAID helper library's callback: the answer of a_2.a(b).
public interface b {
    void onOAIDGetComplete(String ids);

    void onOAIDGetError(Exception error);
}
