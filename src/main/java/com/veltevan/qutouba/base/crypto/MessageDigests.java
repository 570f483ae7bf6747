package com.veltevan.qutouba.base.crypto;

import com.veltevan.qutouba.base.util.BufferPool;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Message digest helpers for byte data, strings and files. */
public class MessageDigests {

    /** Compute the digest of byte data. */
    public static byte[] digest(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("").digest(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Compute the digest of a trimmed string as UTF-8 bytes. */
    public static byte[] digest(String str) {
        return digest(str, true);
    }

    /** Compute the digest of a string as UTF-8 bytes. */
    public static byte[] digest(String str, boolean trim) {
        if (str == null) {
            return null;
        }
        if (trim) {
            str = str.trim();
            if (str.length() == 0) {
                return null;
            }
        }
        try {
            return digest(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Compute the digest of a file's contents. */
    public static byte[] digestFile(String path) {
        byte[] buffer = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(path));
            buffer = BufferPool.acquire(4096);
            MessageDigest md = MessageDigest.getInstance("");
            int count = 0;
            while ((count = bis.read(buffer)) > 0) {
                md.update(buffer, 0, count);
            }
            return md.digest();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (buffer != null) {
                BufferPool.release(buffer);
            }
        }
        return null;
    }

    /** Digest the given bytes and return the hex-encoded result. */
    public static String digestToHex(byte[] data) {
        byte[] buffer = digest(data);
        return buffer != null ? HexCodec.toHex(buffer) : null;
    }

    /** Digest the given string (UTF-8) and return the hex-encoded result. */
    public static String digestStringToHex(String str) {
        byte[] buffer = digest(str);
        return buffer != null ? HexCodec.toHex(buffer) : null;
    }

    /** Digest a file's contents and return the hex-encoded result. */
    public static String digestFileToHex(String filepath) {
        byte[] buffer = digestFile(filepath);
        return buffer != null ? HexCodec.toHex(buffer) : null;
    }

    /** Hex-encode the digest of a file's contents. */
    public static String digestFileHex(String file) {
        byte[] buffer = BufferPool.acquire(4096);
        BufferedInputStream stream = null;
        try {
            MessageDigest md = MessageDigest.getInstance("");
            stream = new BufferedInputStream(new FileInputStream(file));
            int count = 0;
            while ((count = stream.read(buffer)) > 0) {
                md.update(buffer, 0, count);
            }
            stream.close();
            return HexCodec.toHex(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            BufferPool.release(buffer);
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

}
