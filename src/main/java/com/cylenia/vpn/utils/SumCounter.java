/*
 * Computes the size and the MD5, CRC32 and SHA-256 digests of the installed package file on a
 * background thread started by the constructor. getSums resolves the file from
 * Context.getPackageCodePath. It passes the path to fileToMD5 and crcSum and the File to
 * getFileChecksum, and each reads the file in fixed-size chunks into a digest or checksum. Hex
 * output adds 0x100 to each unsigned byte and drops the first character, giving exactly two digits
 * per byte.
 */
package com.cylenia.vpn.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class SumCounter {

    public final String TAG = this.getClass().getName();

    public SumCounter(Context context) {
        getSums(context);
    }

    /**
     * digest() resets the passed MessageDigest, so a reused instance starts fresh. Returns
     * lowercase hex, 64 characters for SHA-256.
     */
    public static String getFileChecksum(MessageDigest digest, File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);

        byte[] byteArray = new byte[1024];
        int bytesCount = 0;

        while ((bytesCount = fis.read(byteArray)) != -1) {
            digest.update(byteArray, 0, bytesCount);
        }

        fis.close();

        byte[] bytes = digest.digest();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Example: byte 0x0A gives 10 + 256 = 266, "10a" in hex, and substring(1) leaves "0a",
            // keeping the leading zero.
            sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }

        String fileHash = sb.toString();
        return fileHash;
    }

    /**
     * Same per-byte encoding as getFileChecksum but upper-cased; a 16-byte MD5 yields 32
     * characters.
     */
    public final String convertHashToString(byte[] md5Bytes) {
        String returnVal = "";
        for (int i = 0; i < md5Bytes.length; i++) {
            returnVal += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }
        return returnVal.toUpperCase();
    }

    /**
     * Returns the CRC32 as eight uppercase hex digits; on any read failure it prints the stack
     * trace and returns "00000000" because cs stays 0.
     */
    public final String crcSum(String apkPath) {
        CheckedInputStream checksum = null;
        Long cs = 0L;
        try {
            checksum = new CheckedInputStream(new FileInputStream(new File(apkPath)), new CRC32());
            byte[] tmp = new byte[80];
            // The loop body is empty because CheckedInputStream updates the CRC as a side effect
            // of each read.
            while (checksum.read(tmp) >= 0) {
            }
            cs = checksum.getChecksum().getValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (checksum != null) {
                try {
                    checksum.close();
                } catch (IOException e) {
                }
            }
        }

        return String.format("%08X", cs);
    }

    /**
     * Returns null instead of throwing when the file cannot be opened or read, or when MD5 is
     * unavailable.
     */
    public final String fileToMD5(String filePath) {
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[1024];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int numRead = 0;
            // read returns -1 at end of stream; the numRead > 0 guard keeps that final -1 from
            // reaching update.
            while (numRead != -1) {
                numRead = inputStream.read(buffer);
                if (numRead > 0)
                    digest.update(buffer, 0, numRead);
            }
            byte[] md5Bytes = digest.digest();
            return convertHashToString(md5Bytes);
        } catch (Exception e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns at once. The results are computed on the new thread and kept only in local variables
     * of the lambda.
     */
    public final void getSums(Context context) {
        Thread thread = new Thread(() -> {
            try {
                String appDir = context.getPackageCodePath();
                File appDirFile = new File(appDir);
                long fileSize = appDirFile.length();
                String md5Sum = fileToMD5(appDir);
                String crcSum = crcSum(appDir);
                String shaSum = getFileChecksum(MessageDigest.getInstance("SHA-256"), appDirFile);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        thread.start();
    }
}
