/*
 * Reads the app's signing certificates through PackageManager, choosing the signing-certificate
 * history on API 28 and later or the older signatures field before that. It hashes the first
 * certificate's bytes with SHA-1 and looks for that digest among the hex strings in
 * SignatureHashes, decoding each one with HexDecoder. It is a Runnable so that Application can
 * post it to the main looper after a delay. A failed package lookup or absent signature data
 * surfaces as an IllegalStateException.
 */
package com.mimevel;

import static android.content.pm.PackageManager.GET_SIGNATURES;
import static android.content.pm.PackageManager.GET_SIGNING_CERTIFICATES;

import app.util.HexDecoder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

import androidx.annotation.RequiresApi;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Checks the current signature of the app against a list of known signature hashes and
 * kills the process if there is not exactly one signature or its hash is unknown.
 */
class SignatureChecker implements Runnable {

    private final Context context;

    public SignatureChecker(Context context) {
        this.context = context;
    }

    private Signature[] getSignatures() throws NameNotFoundException {
        if (VERSION.SDK_INT < VERSION_CODES.P) {
            return getLegacySignatures();
        }

        return getSigningHistory();
    }

    @RequiresApi(VERSION_CODES.P)
    private Signature[] getSigningHistory() throws NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), GET_SIGNING_CERTIFICATES);
        if (pi == null || pi.signingInfo == null) {
            throw new IllegalStateException();
        }

        // The history holds the current certificate together with any earlier ones from a key
        // rotation, so its length can be greater than one.
        return pi.signingInfo.getSigningCertificateHistory();
    }

    @SuppressWarnings("deprecation")
    private Signature[] getLegacySignatures() throws NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), GET_SIGNATURES);
        if (pi == null || pi.signatures == null) {
            throw new IllegalStateException();
        }

        return pi.signatures;
    }

    private static byte[] sha1(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            return sha1.digest(data);

        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean matchesKnownHash(byte[] hash) {
        for (String knownHash : SignatureHashes.SIGNATURE_HASHES) {
            // Each hex string is decoded to bytes and compared with the raw digest, instead of
            // hex-encoding the digest.
            byte[] knownSha1 = HexDecoder.decode(knownHash);
            if (Arrays.equals(knownSha1, hash)) {
                return true;
            }
        }

        return false;
    }

    private void killApp() {
        // Killing its own pid ends the whole app process, not just the current activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void run() {
        try {
            Signature[] signatures = getSignatures();
            if (signatures.length != 1) {
                killApp();
            }

            byte[] hash = sha1(signatures[0].toByteArray());
            if (!matchesKnownHash(hash)) {
                killApp();
            }

        } catch (NameNotFoundException e) {
            // run cannot declare NameNotFoundException for the app's own package name, so it is
            // wrapped in an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
