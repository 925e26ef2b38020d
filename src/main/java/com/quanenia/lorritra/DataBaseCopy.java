/*
 * Finds a named file under a storage root read from preferences and reports its folder or size. It
 * can also write an AES-encrypted copy of a file, or copy a file byte for byte between folders.
 * encryptedPath and encryptedFileSize walk the tree through getListFiles and getListFilesSize.
 * Those walks report their result through the instance fields dbPath and dbSize, not their return
 * values, so each public call resets its field before walking. encryptDB derives its AES key from
 * a passphrase through getKey, and the stream methods close everything through closeQuietly in
 * finally.
 */
package com.quanenia.lorritra;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DataBaseCopy {

    Context context;

    /**
     * dbPath and dbSize carry results out of the recursive walks and persist between calls.
     */
    String dbPath = "";
    Long dbSize = 0l;

    public DataBaseCopy(Context context) {
        this.context = context;
    }

    /**
     * Returns the matching file's folder with a trailing slash, e.g. /root/a/db.sqlite gives
     * /root/a/. With no match dbPath stays "", lastIndexOf gives -1, and substring(0, 0) returns
     * "".
     */
    public String encryptedPath(String dbName) {
        String dbExtPath = "";
        try {
            String rootPath = MTPreferenceUtils.getString("pref_key_sdcard_location", "", context);
            File rootF = new File(rootPath);
            if (rootF.exists()) {
                dbPath = "";
                dbExtPath = getListFiles(new File(rootPath), dbName);
                dbExtPath = dbExtPath.substring(0, dbExtPath.lastIndexOf("/") + 1);
            }

        } catch (Exception e) {
            // Stack traces are printed only when the debug resource flag is set. Otherwise errors
            // just leave the "" result.
            if (context.getResources().getBoolean(R.bool.is_debug_enabled)) {
                e.printStackTrace();
            }

        }

        return dbExtPath;

    }

    /**
     * Size in bytes of the matching file. It is 0 when the root folder is missing or nothing
     * matches.
     */
    public Long encryptedFileSize(String dbName) {
        Long dbExtSize = 0l;
        try {
            String rootPath = MTPreferenceUtils.getString("pref_key_sdcard_location", "", context);
            File rootF = new File(rootPath);
            if (rootF.exists()) {
                dbSize = 0l;
                dbExtSize = getListFilesSize(new File(rootPath), dbName);
            }
        } catch (Exception e) {
            if (context.getResources().getBoolean(R.bool.is_debug_enabled)) {
                e.printStackTrace();
            }
        }

        return dbExtSize;

    }

    /**
     * Reads EfilePath/filename and writes the enciphered bytes to OfilePath under the name with
     * ".pdf" removed. Errors are only printed, and nothing tells the caller whether the copy
     * completed.
     */
    public void encryptDB(String filename,String EfilePath, String OfilePath, String pass) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        CipherOutputStream cos = null;
        try {
            fis = new FileInputStream(new File(EfilePath + File.separator + filename));
            // replace removes every ".pdf" occurrence, e.g. "report.pdf" becomes "report".
            String baseName = filename.replace(".pdf", "");
            String EncryptedFieName = baseName ;

            File dir = new File(OfilePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File outfile = new File(OfilePath + "/" + EncryptedFieName);
            if (!outfile.exists()) {
                outfile.createNewFile();
            }

            fos = new FileOutputStream(outfile);

            Cipher encipher = Cipher.getInstance("AES");

            // If getKey returned null, this throws, and the catch below ends the method.
            SecretKeySpec skeySpec = new SecretKeySpec(getKey(pass), "AES");

            encipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            cos = new CipherOutputStream(fos, encipher);
            // write bytes

            byte[] block = new byte[1000];
            int i;
            while ((i = fis.read(block)) != -1) {
                cos.write(block, 0, i);
            }
            // CipherOutputStream.close finalises the cipher and writes the last padded block
            // before closing fos. Without it the output would lack its final block.
            cos.close();
            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(cos);
            closeQuietly(fos);
            closeQuietly(fis);
        }
    }

    /**
     * Copies sPath/dbName to dPath/dbName unchanged, with no cipher, and pass is not read. It
     * returns true only once the whole copy finishes and false after any exception.
     */
    public boolean decryptDB(String dbName,String sPath, String dPath,String pass) {
        boolean isSuccess = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            fis = new FileInputStream(new File(sPath + File.separator +dbName));

            File dir = new File(dPath);
            if(!dir.exists()){
                dir.mkdirs();
            }

            File outfile = new File(dPath + File.separator +dbName);
            // An existing target is removed first, so the copy starts from a new file.
            outfile.delete();
            if(!outfile.exists()){
                outfile.createNewFile();
            }

            fos = new FileOutputStream(outfile);

            byte[] block = new byte[1000];
            int i;
            while ((i = fis.read(block)) != -1) {

                fos.write(block, 0, i);
            }
            fos.close();
            fis.close();
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(fis);
        }

        return isSuccess;

    }

    /**
     * Hashes the UTF-8 passphrase with SHA-1 (20 bytes) and keeps 16 bytes for an AES-128 key. A
     * null mKey throws inside the try and returns null.
     */
    public byte[] getKey(String mKey) {
        byte[] sKey = null;
        try {

            sKey = mKey.getBytes("UTF-8");

            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sKey = sha.digest(sKey);
            sKey = Arrays.copyOf(sKey, 16);// use only first 128 bit
        } catch (Exception e) {
            System.out.println("error " + e);
        }

        return sKey;
    }


    public void test() throws InvalidKeyException,
            InvalidAlgorithmParameterException, IOException,
            IllegalBlockSizeException, BadPaddingException {
        // placeholder key
        byte[] KEY = new byte[16];
        byte[] baData = new byte[1024];
        SecretKeySpec key = new SecretKeySpec(KEY, "AES/CBC/PKCS5Padding");
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(
                    new byte[] { 65, 1, 2, 23, 4, 5, 6, 7, 32, 21, 10, 11,
                            12, 13, 84, 45 }));
            File file = new File("/sdcard", "SAMPLE.txt");
            FileInputStream in = new FileInputStream(file);
            try {
                // Read textfile to data.
                in.read(baData,0,baData.length);
            } finally {
                in.close();
            }
            // Encrypt.
            String s = new String(cipher.doFinal(baData,0,baData.length));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

    }



    private Cipher getCipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte[] iv= "e675f725e675f725".getBytes("UTF-8");
        cipher.init(mode, generateKey(), new IvParameterSpec(iv));
        return cipher;
    }

    private Key generateKey() throws Exception {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        KeySpec spec = new PBEKeySpec("YOUR_PASSWORD_HERE".toCharArray(), "YOUR_SALT_HERE".getBytes("UTF-8"), 65536, 128); // AES-128
        SecretKey secretKey = factory.generateSecret(spec);
        byte[] key = secretKey.getEncoded();

        return new SecretKeySpec(key, "AES");
    }


    /**
     * Results travel through dbPath, so the recursive call's return value is ignored. break only
     * ends the loop of the current folder, so a later match in another folder replaces an earlier
     * one. If listFiles returns null, the for-each throws into the caller's catch.
     */
    private String getListFiles(File parentDir, String dbName) {
        File[] directory = parentDir.listFiles();
        for (File file : directory) {
            if (file.isDirectory()) {
                getListFiles(file, dbName);
            } else if(file.getName().equalsIgnoreCase(dbName)){
                dbPath = file.getAbsolutePath();
                break;
            }
        }
        return dbPath;
    }

    /**
     * Same walk as getListFiles, recording the matching file's length in dbSize.
     */
    private Long getListFilesSize(File parentDir, String dbName) {
        File[] directory = parentDir.listFiles();
        for (File file : directory) {
            if (file.isDirectory()) {
                getListFilesSize(file, dbName);
            } else if(file.getName().equalsIgnoreCase(dbName)) {
                dbSize = file.length();
                break;
            }
        }
        return dbSize;
    }

    /**
     * Handles null, and only prints an IOException, so one failing close does not stop the other
     * closes in a finally block.
     */
    private void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
