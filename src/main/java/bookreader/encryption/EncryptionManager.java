package bookreader.encryption;

import android.content.Context;

import net.iharder.Base64;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * This class is used for performing encryption and decryption operations
 */
public class EncryptionManager {

    public static final int LIGHT_ENCRYPTION_SIZE = 128;
    public static final int STRONG_ENCRYPTION_SIZE = 512;
    public static final int ENCRYPTION_BYTE_SIZE = 512;

    /**
     * Method to perform encryption of the files passed.
     * Only the first ENCRYPTION_BYTE_SIZE bytes are encrypted; the result is
     * prefixed with the length of the encrypted block.
     *
     * @param filedata            byte array of the file to be encrypted
     * @param key                 password based on which data will be encrypted
     * @param encryption_type     strong or light
     * @return byte[] data of encrypted byte array
     * @throws Exception
     */

    public static byte[] encryptHeader(byte[] filedata, String key, int encryption_type) throws Exception {
        //array which store bytes for encrytption
        byte[] byteToEncrypt = new byte[ENCRYPTION_BYTE_SIZE];
        //array which store remaining bytes 
        byte[] byteAfterEncryption;

        System.arraycopy(filedata, 0, byteToEncrypt, 0, ENCRYPTION_BYTE_SIZE);
        byte[] byteAfterBeforeEncryption = new byte[filedata.length - ENCRYPTION_BYTE_SIZE];
        System.arraycopy(filedata, 512, byteAfterBeforeEncryption, 0, byteAfterBeforeEncryption.length);

        byte[] encrypted = encrypt(byteToEncrypt, key, encryption_type);
        byte[] tempArray = new byte[encrypted.length + byteAfterBeforeEncryption.length];
        System.arraycopy(encrypted, 0, tempArray, 0, encrypted.length);
        System.arraycopy(byteAfterBeforeEncryption, 0, tempArray, encrypted.length, byteAfterBeforeEncryption.length);
        byte[] startByte = toBytes(encrypted.length);
        byteAfterEncryption = new byte[tempArray.length + startByte.length];

        System.arraycopy(startByte, 0, byteAfterEncryption, 0, startByte.length);
        System.arraycopy(tempArray, 0, byteAfterEncryption, startByte.length, tempArray.length);
        return byteAfterEncryption;
    }

    public static byte[] encrypt(byte[] data, String key, int encryption_type) throws Exception {
        String finalkey = keyPadding(key);
        SecretKeySpec skeySpec = new SecretKeySpec(finalkey.getBytes(), "AES");

        byte[] _iv = finalkey.getBytes();
        IvParameterSpec ivspec = new IvParameterSpec(_iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
        byte[] encrypted = cipher.doFinal(data);
        return encrypted;
    }

    public static String getHexString(byte[] b) throws Exception {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    /**
     * Method to perform decryption of the files
     *
     * @param mediaFilePathToDecrypt absolute path of file to decrypt
     * @param key                    password based on which data will be decrypted
     * @param encryption_type        strong or light
     * @return local file containing decrypted data
     * @throws Exception
     */
    public static File decryptHeader(Context context, String mediaFilePathToDecrypt, String key, int encryption_type)
            throws Exception {
        File mediaFile = null;
        String rand = UUID.randomUUID().toString().replace("-", "");
        File outputDir = context.getCacheDir();
        mediaFile = File.createTempFile(rand, "dat", outputDir);

        if (mediaFile.exists()) {
            mediaFile.delete();
        }
        mediaFile.createNewFile();

        RandomAccessFile rfile = new RandomAccessFile(mediaFilePathToDecrypt, "r");
        RandomAccessFile wfile = new RandomAccessFile(mediaFile, "rw");
        try {

            mediaFile.deleteOnExit();
            byte[] startByte = new byte[4];
            rfile.read(startByte, 0, startByte.length);

            int size = byteArrayToInt(startByte, 0);

            byte[] array = new byte[size];
            rfile.seek(startByte.length);
            rfile.read(array, 0, array.length);
            System.gc();
            byte[] decrypted = decrypt(array, key, encryption_type);
            System.gc();

            byte[] array2 = new byte[(int) (rfile.length()
                    - (startByte.length + size))];

            rfile.seek(startByte.length + size);
            rfile.read(array2, 0, array2.length);
            System.gc();

            wfile.write(decrypted);
            wfile.write(array2);

            System.gc();

            rfile.close();
            wfile.close();

        } catch (Exception e) {
            rfile.close();
            wfile.close();
            throw e;
        }
        return mediaFile;
    }

    public static byte[] decrypt(byte[] data, String key, int encryption_type) throws Exception {
        String finalkey = keyPadding(key);
        SecretKeySpec skeySpec = new SecretKeySpec(finalkey.getBytes(), "AES");

        byte[] _iv = finalkey.getBytes();
        IvParameterSpec ivspec = new IvParameterSpec(_iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivspec);
        byte[] decrypted = cipher.doFinal(data);
        return decrypted;
    }

    private static byte[] toBytes(int i) {
        byte[] result = new byte[4];
        result[0] = (byte) (i >> 24);
        result[1] = (byte) (i >> 16);
        result[2] = (byte) (i >> 8);
        result[3] = (byte) (i);
        return result;
    }

    public static int byteArrayToInt(byte[] b, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }

    /**
     * This method pads the Base64 form of the given string to a 16 character key.
     *
     * @param isbnandfilename - ISBN and fileName is getting passed as a parameter.
     * @return padding - Padding string of that ISBN and fileName.
     */
    public static String keyPadding(String isbnandfilename) {
        String encoded = Base64.encodeBytes(isbnandfilename.getBytes());

        StringBuilder stringBuilder = new StringBuilder(encoded);
        String encode = "";

        if (stringBuilder.length() < 16) {
            // Keep padding the sting builder with the zeros till it reaches to
            // 16 characters
            while (stringBuilder.length() < 16) {
                stringBuilder.append("0");
            }

            encode = stringBuilder.toString();
        } else {
            // When character reach more than 16 characters then simply copy the
            // sting from index 0 to index 15
            encode = stringBuilder.substring(0, 16);

        }
        return encode;
    }
}
