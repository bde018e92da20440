/*
 * Looks up the app's own package with the activity context from AppSDK, hashes the first signing
 * certificate with SHA-1, and formats the 20 digest bytes as hex pairs. Only a missing package or
 * a missing algorithm is caught and logged; other exceptions reach the caller.
 */
package com.lanbero.gamesdk.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.logs.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reads the SHA-1 fingerprint of the app's signing certificate, sent with requests as
 * "signPrint".
 */
public class SignCheck {

    private static final String TAG = "SignCheck";

    /**
     * Colon-separated upper-case hex, e.g. "AB:01:...:FF"; null when the app has no signature.
     */
    public String getCertificateSHA1Fingerprint() {
        Context context = AppSDK.getInstance().getActContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed; any further certificates are ignored.
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signature.toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Masking with 0xFF makes the byte an int in 0..255, so -1 prints as FF; a 20-byte
                // digest gives 59 characters.
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            Log.e(TAG, "error=" + e.getMessage());
            return null;
        }
    }
}
