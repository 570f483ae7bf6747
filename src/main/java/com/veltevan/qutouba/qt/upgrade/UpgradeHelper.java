/*
 * Provides the checks used by the upgrade flow: the MD5 of a file as upper-case hex, a comparison
 * against an expected MD5, and a signature match between an APK file and the running app. The two
 * update-check methods only forward to the UpgradeManager singleton.
 */
package com.veltevan.qutouba.qt.upgrade;

import android.content.Context;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.veltevan.qutouba.base.util.Logger;
import com.veltevan.qutouba.base.util.PackageUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.Set;

public class UpgradeHelper {

    public static final String TAG = "UpgradeHelper";

    // 两次自动检查升级之间的最小时间间隔
    public static final long CHECK_INTERVAL_MS = 60 * 60 * 1000 * 6;

    public static void checkUpdate(final Context context) {
        UpgradeManager.getInstance().checkUpdate(context);
    }

    public static void forceCheckUpdate(final Context context) {
        UpgradeManager.getInstance().forceCheckUpdate(context);
    }

    public static String getSelfMd5(Context context) {
        String path = context.getPackageResourcePath();
        String base = context.getPackageCodePath();
        // The file is hashed only when the resource and code paths are the same non-empty path;
        // otherwise, or if the file is missing, the result is an empty string.
        if (!TextUtils.isEmpty(path) && path.equals(base)) {
            File apkFile = new File(path);
            if (apkFile.exists()) {
                return computeMd5(apkFile);
            }
        }
        return "";
    }

    public static boolean verifyMd5(String md5Str, File file) {
        // Comparison ignores case, so a lower-case expected hash matches the upper-case hex from
        // computeMd5.
        boolean retBool = !TextUtils.isEmpty(md5Str) && null != file && file.exists()
                && md5Str.equalsIgnoreCase(UpgradeHelper.computeMd5(file));
        if (!retBool) {
            Logger.e(TAG, "check md5 -> false");
        }
        return retBool;
    }

    private static String computeMd5(File file) {
        int nCount;
        byte[] data = new byte[1024];
        try {
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            // Feeds the digest only the bytes each read actually filled, in chunks of up to 1024
            // bytes.
            while ((nCount = in.read(data)) > 0) {
                mdTemp.update(data, 0, nCount);
            }
            in.close();
            return toHex(mdTemp.digest());
        } catch (Exception ex) {
            Logger.e(TAG, "md5sum error :" + ex.getMessage());
            // Any read or digest error yields null, which never equals an expected hash, so
            // verifyMd5 reports a mismatch.
            return null;
        }
    }

    static private final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String toHex(byte[] data) {
        StringBuilder r = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; ++i) {
            // The mask keeps negative bytes from sign-extending; for example 0xA7 (-89) gives
            // index 10 for 'A' and 7 for '7'.
            r.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]);
            r.append(HEX_DIGITS[data[i] & 0x0f]);
        }
        return r.toString();
    }

    public static boolean verifySignature(Context context, File apkFile) {
        boolean result = false;
        if (null != apkFile) {
            Set<Signature> fileSigs = PackageUtil.getApkSignatures(apkFile);
            Set<Signature> curSigs = PackageUtil.getAppSignatures(context);
            for (Signature sig : fileSigs) {
                for (Signature curSig : curSigs) {
                    // One signature shared by the file and the installed app is enough to return
                    // true.
                    if (sig.equals(curSig)) {
                        return true;
                    }
                }
            }
        }

        if (!result) {
            Logger.e(TAG, "check signature -> false");
        }
        return result;
    }



}
