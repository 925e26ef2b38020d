/*
 * Works out how a book should be laid out and whether its files are present on storage.
 * readBookTypeFromXMLFile parses the book's XML through createDocumentFromFilePath and maps its
 * BookOrientation text to an EBookType. getDeviceOrientation reads the screen orientation from the
 * configuration and falls back to comparing display width and height. checkPhysicalBookFile builds
 * the expected path of a book's .db file under one of two folders, chosen by isOnline, and reports
 * whether that file exists.
 */
package bookreader.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.Display;

import bookreader.enums.EBookType;

import com.quanenia.lorritra.MTPreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class Utils {
    /**
     * DEFAULT is kept when the file exists but cannot be parsed, lacks a BookOrientation element,
     * or holds text matching neither phrase; EPUB is returned only when the path does not exist at
     * all.
     */
    public static EBookType readBookTypeFromXMLFile(String ebookXMLPath) {
        EBookType type = EBookType.DEFAULT;
        if (new File(ebookXMLPath).exists()) {
            Document xmlDoc = null;
            xmlDoc = createDocumentFromFilePath(ebookXMLPath, xmlDoc);
            if (xmlDoc != null) {
                try {
                    XPath xPath = XPathFactory.newInstance().newXPath();
                    String expression = "/eBook/BookOrientation/text()";
                    String bookOrientation = xPath.compile(expression)
                            .evaluate(xmlDoc);
                    // Matching ignores case, so "lock portrait" also yields PORTRAIT and "LOCK
                    // LANDSCAPE" yields LANDSCAPE_ONE_PAGE.
                    if (bookOrientation
                            .equalsIgnoreCase("Lock Portrait")) {
                        type = EBookType.PORTRAIT;
                    } else if (bookOrientation
                            .equalsIgnoreCase("Lock Landscape")) {
                        type = EBookType.LANDSCAPE_ONE_PAGE;
                    }
                } catch (XPathExpressionException e) {
                    // A bad expression is only printed, and the method still returns DEFAULT.
                    e.printStackTrace();
                }
            }
        } else {
            type = EBookType.EPUB;
        }

        return type;
    }

    /**
     * The xmlDoc argument is handed back unchanged when parsing fails, so the null passed in by
     * readBookTypeFromXMLFile comes back and sends that caller to DEFAULT; parse errors are
     * printed, not thrown.
     */
    private static Document createDocumentFromFilePath(String ebookXMLPath,
                                                       Document xmlDoc) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory
                .newInstance();
        // keep external entities out of parsed book files
        try {
            // If the parser rejects either feature, the exception is swallowed and parsing goes
            // ahead with that parser's default entity handling.
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        DocumentBuilder parser = null;
        try {
            parser = builderFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        try {
            // try-with-resources closes the stream even when parse throws a SAXException or
            // IOException.
            try (FileInputStream in = new FileInputStream(ebookXMLPath)) {
                xmlDoc = parser.parse(in);
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xmlDoc;
    }

    /**
     * The context must be an Activity, because the cast on the next line throws ClassCastException
     * for any other Context.
     */
    public static int getDeviceOrientation(Context context) {
        Display display = ((Activity) context).getWindowManager()
                .getDefaultDisplay();
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
            // Reads the same configuration a second time, so this branch only changes the result
            // when the display fallback below runs.
            Configuration config = context.getResources().getConfiguration();
            orientation = config.orientation;
            if (orientation == Configuration.ORIENTATION_UNDEFINED) {
                // if height and width of display are equal go with landscape
                // mode.
                if (display.getWidth() < display.getHeight()) {
                    orientation = Configuration.ORIENTATION_PORTRAIT;
                } else {
                    orientation = Configuration.ORIENTATION_LANDSCAPE;
                }
            }
        }
        return orientation;
    }


    /**
     * Online books are looked up under external storage in ".Books"; offline books are looked up
     * under the folder stored in preference "pref_key_sdcard_location", in "Books". For bookId
     * "42" either path ends in 42/42.db.
     */
    public static boolean checkPhysicalBookFile(String bookId, boolean isOnline, Context context) {
        boolean isBookAvl = false;
        try {
            if (isOnline) {
                File bookFile = new File(Environment
                        .getExternalStorageDirectory()
                        + File.separator + ".Books"
                        + File.separator
                        + bookId
                        + File.separator
                        + bookId + ".db");
                if (bookFile.exists()) {
                    isBookAvl = true;
                }
            } else {
                File bookFile = new File(MTPreferenceUtils.getString(
                        "pref_key_sdcard_location", "", context)
                        + File.separator + "Books" + File.separator + bookId
                        + File.separator + bookId + ".db");
                if (bookFile.exists()) {
                    isBookAvl = true;
                }
            }
        } catch (Exception e) {
            isBookAvl = false;
        }
        return isBookAvl;
    }
}
