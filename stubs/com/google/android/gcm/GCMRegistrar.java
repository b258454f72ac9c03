// Stand-in for the GCM client helper's GCMRegistrar (push service): this device issues and keeps the
// registration id itself and answers register/unregister with the REGISTRATION broadcast, as GCM does.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

    static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
    static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** The stand-in itself is the push service, so every device supports it. */
    public static void checkDevice(Context context) {
    }

    /** Throws IllegalStateException unless the manifest declares the C2D_MESSAGE permission and receivers for both GCM actions. */
    public static void checkManifest(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        String permission = packageName + ".permission.C2D_MESSAGE";
        try {
            packageManager.getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
        for (String action : new String[] { INTENT_FROM_GCM_REGISTRATION_CALLBACK, INTENT_FROM_GCM_MESSAGE }) {
            // Receivers are found by action only; the helper also requires them to be guarded by
            // the c2dm SEND permission.
            if (packageManager.queryBroadcastReceivers(new Intent(action).setPackage(packageName), 0).isEmpty()) {
                throw new IllegalStateException("No receiver allowed to receive " + action);
            }
        }
    }

    /** A blank sender id is answered with the INVALID_SENDER error; otherwise a new id is issued. */
    public static void register(Context context, String... senderIds) {
        Intent reply = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        boolean valid = senderIds != null && senderIds.length > 0;
        for (int i = 0; valid && i < senderIds.length; i++) {
            valid = senderIds[i] != null && senderIds[i].trim().length() > 0;
        }
        if (valid) {
            reply.putExtra("registration_id", UUID.randomUUID().toString());
        } else {
            reply.putExtra("error", "INVALID_SENDER");
        }
        answer(context, reply);
    }

    public static void unregister(Context context) {
        answer(context, new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK).putExtra("unregistered", context.getPackageName()));
    }

    /** "" while the device holds no registration. */
    public static String getRegistrationId(Context context) {
        // Unlike the helper, which drops the stored id once the app's version code changes, the id
        // here survives upgrades.
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        // Only the flag is kept; the helper also stores an expiry after which the flag counts as
        // unset.
        preferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    static void setRegistrationId(Context context, String regId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    /** Returns the id that was stored. */
    static String clearRegistrationId(Context context) {
        String old = getRegistrationId(context);
        preferences(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_ON_SERVER).commit();
        return old;
    }

    private static void answer(Context context, Intent reply) {
        reply.setPackage(context.getPackageName());
        reply.addCategory(context.getPackageName());
        context.sendBroadcast(reply);
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
