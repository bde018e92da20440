package com.b.a.a;

import android.os.Build;

// Stand-in for the OAID helper library's device checks: each tells whether the device's maker or brand is one
// vendor (Utils.withOAID picks the helper of com.b.a.a.a from them).
public class c {
    private static boolean is(String vendor) {
        return vendor.equalsIgnoreCase(Build.MANUFACTURER) || vendor.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean a() { return is("asus"); }
    public static boolean b() { return is("huawei"); }
    public static boolean c() { return is("lenovo"); }
    public static boolean d() { return is("xiaomi"); }
    public static boolean e() { return is("oppo"); }
    public static boolean f() { return is("samsung"); }
    public static boolean g() { return is("oneplus"); }
    public static boolean h() { return is("blackshark"); }
    public static boolean i() { return is("vivo"); }
    public static boolean j() { return is("zte"); }
    public static boolean k() { return is("meizu"); }
    public static boolean l() { return is("coolpad"); }
    public static boolean m() { return is("nubia"); }
    public static boolean n() { return is("motorola"); }
    public static boolean o() { return is("zuk"); }
}
