/*
 * a() says yes on every device, and no vendor OAID service is asked, unlike the real helpers.
 */
package com.b.a.a.a;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.b.a.a.a_2;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

// Stand-in for the OAID helper library's vendor helpers (a device service, not rebuilt): the device gives an
// OAID, derived from its maker and ANDROID_ID, and answers at once on the asking thread; a device without an
// ANDROID_ID answers an error.
abstract class VendorHelper implements a_2 {
    private final Context context;

    VendorHelper(Context context) {
        this.context = context;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public void a(com.b.a.a.b callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            callback.onOAIDGetError(new IllegalStateException("device has no id"));
            return;
        }
        byte[] seed = (Build.MANUFACTURER + androidId).getBytes(StandardCharsets.UTF_8);
        callback.onOAIDGetComplete(UUID.nameUUIDFromBytes(seed).toString());
    }
}
