package com.veltevan.qutouba.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.veltevan.qutouba.base.App;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class PackageUtil {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Gives 0 when the package cannot be found.
            return 0;
        }
    }

    public static Set<Signature> getAppSignatures(Context context) {
        try {
            return toSet(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES));
        } catch (PackageManager.NameNotFoundException e) {
            return new HashSet<>();
        }
    }

    public static Set<Signature> getApkSignatures(File apk) {
        // Needs App to be initialized; an archive the package manager cannot parse gives an empty
        // set.
        return toSet(App.getContext().getPackageManager().getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES));
    }

    private static Set<Signature> toSet(PackageInfo info) {
        // Always a new mutable set, never null, so two results can be compared with equals.
        return info == null || info.signatures == null ? new HashSet<Signature>() : new HashSet<>(Arrays.asList(info.signatures));
    }
}
