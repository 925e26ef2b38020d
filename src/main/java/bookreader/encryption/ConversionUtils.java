package bookreader.encryption;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * This class is used for data conversion and encryption for assets i.e. background image,
 * button, audio, manage video and image callout.
 */
public class ConversionUtils {

    final public static int TYPE_AUDIO = 0;
    final public static int TYPE_VIDEO = 1;
    final public static int TYPE_IMAGE = 2;
    final public static int TYPE_THUMBNAIL = 3;
    final public static int TYPE_IMAGE_FILE = 4;

    // Boolean flag to encrypt or decrypt asset
    private static boolean mIsencrypted = true;

    // key for encryption required for common resources
    private static String mEncryptionKey = null;

    public ConversionUtils(Context context) {

    }

    /**
     * This method is used to get the asset from the media file
     *
     * @param mediapath
     * @param type      (Image,Video,Audio,Thumbnail,ImageFile)
     * @return Object - ImageView, Path of the temp file or temp file
     */
    public static Object getAssetFromPath(Context context, String mediapath, int type, String key) throws Exception {
        Object returnObj = null;

        switch (type) {

            case TYPE_AUDIO:
                returnObj = getDecryptedAudioFromPath(context, mediapath, key);
                break;

            case TYPE_VIDEO:
                returnObj = getDecryptedVideoFromPath(context, mediapath, key);
                break;

            case TYPE_IMAGE:
                returnObj = getDecryptedImageFromPath(context, mediapath, key);
                break;
            case TYPE_THUMBNAIL:
                returnObj = getDecryptedThumbnailFromPath(context, mediapath, key);
                break;
            case TYPE_IMAGE_FILE:
                returnObj = getDecryptedImageFileFromPath(context, mediapath, key);
                break;
        }

        return returnObj;
    }

    /**
     * This method is used to decrypt asset and return temp file path
     *
     * @param mediapath - path of the asset
     * @return File - Temp File of the media
     * @throws IOException,Exception
     */
    private static File decryptData(Context context, String mediapath, String key)
            throws FileNotFoundException, IOException, Exception {

        File mediaFile = EncryptionManager.decryptHeader(context, mediapath, key, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
        return mediaFile;
    }

    /**
     * This Method decrpt the assets of type Audio which requires the byte array for memory playback
     *
     * @param mediapath Path of the media
     * @return byte[], decrypted data of the asset
     * @throws IOException         and Exception
     */
    private static byte[] decryptAudio(String mediapath, String key) throws FileNotFoundException, IOException, Exception {

        byte[] decrypted = null;

        File encryptedMediaFile = new File(mediapath);
        long length = encryptedMediaFile.length();
        byte[] mediaArr = new byte[(int) length];
        FileInputStream fis = new FileInputStream(encryptedMediaFile);
        fis.read(mediaArr);
        fis.close();
        decrypted = EncryptionManager.decrypt(mediaArr, key, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
        return decrypted;
    }

    /**
     * This Method decrpyt the asset of the type Object specifically for image
     *
     * @param mediapath Path of the media
     * @return ImageView, ImageView containing the image
     * @throws Exception */
    private static Object getDecryptedImageFromPath(Context context, String mediapath, String key) throws Exception {


        ImageView image = null;

        if (mIsencrypted) {
            File mediaFile = decryptData(context, mediapath, key);

            Bitmap bmp = BitmapFactory.decodeFile(mediaFile.getPath());
            image = new ImageView(context);
            BitmapDrawable mImage = new BitmapDrawable(bmp);
            image.setBackgroundDrawable(mImage);

        } else {

            Drawable mImage = Drawable.createFromPath(mediapath);
            image = new ImageView(context);
            image.setBackgroundDrawable(mImage);
        }
        return image;
    }

    /**
     * This Method decrpyt the asset of the type image file for image
     *
     * @param mediapath Path of the media
     * @return File , containing the image file
     * @throws Exception
     */
    private static Object getDecryptedImageFileFromPath(Context context, String mediapath, String key)
            throws Exception {

        File mediaFile = null;

        if (mIsencrypted) {
            mediaFile = decryptData(context, mediapath, key);
        } else {
            mediaFile = new File(mediapath);
        }
        return mediaFile;
    }

    /**
     * This method decrpyt thumbnail only specifically which then converted to ImageView
     *
     * @param mediapath Path of the media
     * @return ImageView, ImageView containing the thumbanil
     * @throws Exception */
    private static Object getDecryptedThumbnailFromPath(Context context, String mediapath, String key)
            throws Exception {

        ImageView image = null;
        File mediaFile = null;


        if (mIsencrypted) {
            BitmapFactory.Options resample = new BitmapFactory.Options();
            mediaFile = decryptData(context, mediapath, key);
            Bitmap bmp = BitmapFactory.decodeFile(mediaFile.getPath(), resample);
            image = new ImageView(context);
            BitmapDrawable mImage = new BitmapDrawable(bmp);
            image.setBackgroundDrawable(mImage);


        } else {
            BitmapFactory.Options resample = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(mediapath, resample);
            image = new ImageView(context);
            BitmapDrawable mImage = new BitmapDrawable(bitmap);
            image.setBackgroundDrawable(mImage);
        }
        return image;
    }

    /**
     * This method decrpyt the file of the type video which will only decrpyt if needed
     *
     * @param mediapath Path of the media
     *
     * @return String, Path of the Video Temp File
     * @throws Exception */
    private static Object getDecryptedVideoFromPath(Context context, String mediapath, String key) throws Exception {

        String mediaPath = mediapath;
        if (mIsencrypted) {
            // Decrypts the asset and return its temp file path
            try {
                File mediaFile = decryptData(context, mediapath, key);
                mediaPath = mediaFile.getPath();

            } catch (OutOfMemoryError e) {
                // Out of memory: the original path is returned
            }
        }

        return mediaPath;
    }

    /**
     * This method decrpyt the Audio file only which will return the temp file for audio
     *
     * @param mediapath Path of the media
     * @return String, Path of the temp file
     * @throws Exception */
    private static Object getDecryptedAudioFromPath(Context context, String mediapath, String key) throws Exception {

        String mediaPath = mediapath;
        byte[] decryptedBytes;
        if (mIsencrypted) {
            try {
                decryptedBytes = decryptAudio(mediapath, key);
                // Decrypts the asset and call method for getting temp file to
                // play

                mediaPath = getMediaTemp(context, decryptedBytes);

            } catch (OutOfMemoryError e) {
                // Out of memory: null is returned, as on other failures
                mediaPath = null;
            }
        }

        return mediaPath;
    }

    /**
     * This method return the temp file for decrpted bytes when needed
     *
     * @param mediaArray byte array for the media
     * @return String, path of the temp file containing the decrpyted bytes, or null on failure
     */
    private static String getMediaTemp(Context context, byte[] mediaArray) {

        File mediaFile = null;
        String mediaPath = null;

        try {
            String rand = UUID.randomUUID().toString().replace("-", "");
            File outputDir = context.getCacheDir();
            mediaFile = File.createTempFile(rand, "dat", outputDir);

            if (mediaFile.exists()) {
                mediaFile.delete();
            }
            mediaFile.createNewFile();
            mediaFile.deleteOnExit();

            FileOutputStream fos = new FileOutputStream(mediaFile);

            fos.write(mediaArray);
            fos.close();

            mediaPath = mediaFile.getPath();

        } catch (IOException e) {
            // the path stays null on failure
        }
        return mediaPath;
    }

    /**
     * This method would be used for encrypting all the resource we put in
     * asset folder
     *
     * @param folder  path of the pages folder
     * @param context
     */
    public static void encryptAllAssetsInFolder(Context context, File folder, String key) throws Exception {

        if (folder.isDirectory()) {
            File[] allFiles = folder.listFiles();
            for (int i = 0; i < allFiles.length; i++) {
                if (allFiles[i].isDirectory()) {
                    encryptAllAssetsInFolder(context, allFiles[i], key);
                } else {

                    long length = allFiles[i].length();
                    byte[] bytes = new byte[(int) length];
                    FileInputStream in = new FileInputStream(allFiles[i]);
                    in.read(bytes);
                    in.close();

                    if (allFiles[i].getPath().endsWith(".mp3")) {

                        bytes = EncryptionManager.encrypt(bytes, key, EncryptionManager.LIGHT_ENCRYPTION_SIZE);

                    } else {

                        bytes = EncryptionManager.encryptHeader(bytes, key, EncryptionManager.LIGHT_ENCRYPTION_SIZE);

                    }
                    FileOutputStream fos = new FileOutputStream(allFiles[i]);
                    fos.write(bytes);
                    fos.close();
                }
            }
        }

    }

    /**
     * This method will set the encryption key to variable that will be used at
     * the time of encryption and decryption
     *
     * @param key String to be set as encryption key
     */
    public static void setKey(String key) {
        mEncryptionKey = key;
    }

    /**
     * This method will encrypt the string thats is comes as a parameter using
     * encryption key
     *
     * @param finalString String to be ecrypted
     * @return String as a encrypted string
     * @throws Exception
     */
    public static String encrypt_external_link(String finalString) throws Exception {
        byte[] message = new byte[finalString.length()];
        message = finalString.getBytes();
        byte[] decrypteddata = EncryptionManager.encrypt(message, mEncryptionKey, EncryptionManager.LIGHT_ENCRYPTION_SIZE);
        return decrypteddata.toString();

    }

}
