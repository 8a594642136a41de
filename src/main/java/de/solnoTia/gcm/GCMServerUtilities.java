/*
 * Registers the device's push token with the app server. registerDevice builds a GET URL carrying
 * the stored login name, a SHA-256 hash of login name and password, the token, the Android
 * version, the app version and the device ID. It hands that URL to sendRequest, which treats any
 * reply other than HTTP 200 as a failure. Failed requests are retried up to five times with a
 * doubling wait between attempts.
 */
package de.solnoTia.gcm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import common.helper.util.HexConverter;

import de.solnoTia.android.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

@SuppressLint("ParserError")
public final class GCMServerUtilities {
    private static final Random random = new Random();

    /**
     * Returns true as soon as one request gets HTTP 200. Returns false when all five attempts
     * fail, when the wait between attempts is interrupted, or when the app's own package info
     * cannot be read. The call blocks: the four waits add up to between 30 s (start 2000 ms) and
     * about 45 s (start 2999 ms), plus request time.
     */
    public static boolean registerDevice(Context context, String regId) {
        SharedPreferences prefs = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

        String username = prefs.getString("username", "");
        String password = prefs.getString("password", "");

        // Only the login name is lower-cased, so the name is matched case-insensitively and the
        // password case-sensitively. For example, "User" with "pw" hashes "user;pw".
        String s = username.toLowerCase() + ";" + password;
        byte[] bytesInUTF8;
        try {
            bytesInUTF8 = s.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("encoding not supported", e);
        }

        MessageDigest sha256;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-256 not supported", e);
        }

        byte[] sha256Bytes = sha256.digest(bytesInUTF8);
        // The 32 digest bytes become 64 lower-case hex characters.
        String hexString = HexConverter.toHex(sha256Bytes).toLowerCase();

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Log.i("GCMServerUtilities", "registering device (regId = " + regId + ")");
            String androidVersion = Build.VERSION.RELEASE;

            String serverUrl = context.getString(R.string.base_url) + context.getString(R.string.gcm_server_url);
            // Every parameter begins with "&", so the combined base URL must already contain a "?"
            // for these to form a query. The version values and the device ID are appended without
            // URL encoding.
            serverUrl += "&login=" + URLEncoder.encode(username);
            serverUrl += "&pw=" + hexString;
            serverUrl += "&token=" + URLEncoder.encode(regId);

            serverUrl += "&version=" + androidVersion;
            serverUrl += "&appversion=" + packageInfo.versionName;
            serverUrl += "&deviceID=" + prefs.getString("deviceId", "noId");

            // The password hash is masked so it does not end up in the log.
            Log.i("PushReg", "Registering with firebase token for url: " + serverUrl.replace("&pw=" + hexString, "&pw=***"));

            // The first wait is 2000–2999 ms, with random jitter, and it doubles after each
            // failure.
            long backoff = 2000 + random.nextInt(1000);

            for (int i = 1; i <= 5; i++) {
                try {
                    sendRequest(serverUrl);
                    return true;
                } catch (IOException e) {
                    Log.e("GCMServerUtilities", "Failed to register on attempt " + i, e);
                    // No wait follows the fifth failure.
                    if (i == 5) {
                        return false;
                    }
                    try {
                        Thread.sleep(backoff);
                        backoff *= 2;
                    } catch (InterruptedException e1) {
                        // Interrupted while waiting - restore the flag and give up.
                        Thread.currentThread().interrupt();
                        return false;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A malformed URL throws IllegalArgumentException, which registerDevice does not catch or
     * retry. Any status other than 200 becomes an IOException and counts as a failed attempt. The
     * connection is disconnected in every case.
     */
    private static void sendRequest(String endpoint) throws IOException {
        HttpURLConnection conn = null;
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }

        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");

            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
