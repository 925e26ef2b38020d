package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfRenderer;
import android.graphics.pdf.content.PdfPageGotoLinkContent;
import android.graphics.pdf.content.PdfPageLinkContent;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for MuPDF's MuPDFCore (the MuPDF renderer is not available): opens a PDF file and hands
 * the work on to Android's android.graphics.pdf.PdfRenderer (page count, page size, drawing,
 * links; a password through LoadParams on Android 15+). Where the platform renderer can't open the
 * file (no PDF engine, as under Robolectric), the page count and page sizes are read from the
 * file's page dictionaries (/Type /Page, /MediaBox) and pages draw blank; an encrypted file then
 * can't be authenticated.
 */
public class MuPDFCore {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile(
            "/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private final File mFile;
    private final boolean mEncrypted;
    private final List<PointF> mFileSizes = new ArrayList<>();
    private ParcelFileDescriptor mFd;
    private PdfRenderer mRenderer;

    public MuPDFCore(Context context, String filename) throws Exception {
        mFile = new File(filename);
        String text = new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("Not a PDF: " + filename);
        }
        // This is true whenever the file's bytes contain /Encrypt anywhere, where MuPDF asks its
        // engine whether the document needs a password.
        mEncrypted = text.contains("/Encrypt");
        readPageSizes(text);
        if (!mEncrypted) {
            open(null);
        }
    }

    private void readPageSizes(String text) {
        Matcher page = PAGE.matcher(text);
        Matcher first = MEDIA_BOX.matcher(text);
        PointF inherited = first.find() ? box(first) : new PointF(612, 792);
        while (page.find()) {
            int start = text.lastIndexOf(" obj", page.start());
            int end = text.indexOf("endobj", page.end());
            Matcher box = MEDIA_BOX.matcher(text.substring(Math.max(start, 0), end < 0 ? text.length() : end));
            mFileSizes.add(box.find() ? box(box) : inherited);
        }
    }

    private static PointF box(Matcher m) {
        return new PointF(Float.parseFloat(m.group(3)) - Float.parseFloat(m.group(1)),
                Float.parseFloat(m.group(4)) - Float.parseFloat(m.group(2)));
    }

    private boolean open(String password) {
        try {
            mFd = ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                LoadParams.Builder params = new LoadParams.Builder();
                if (password != null) {
                    params.setPassword(password);
                }
                mRenderer = new PdfRenderer(mFd, params.build());
            } else {
                // Before Android 15 the password is not passed on, so authenticatePassword returns
                // false for an encrypted file even with the right password, where MuPDF would
                // accept it.
                mRenderer = new PdfRenderer(mFd);
            }
            if (mRenderer.getPageCount() > 0) {
                return true;
            }
        } catch (Throwable e) {
            // no platform PDF engine, or a wrong password
        }
        close();
        return false;
    }

    public boolean needsPassword() {
        return mEncrypted;
    }

    public boolean authenticatePassword(String password) {
        return open(password);
    }

    public int countPages() {
        return mRenderer != null ? mRenderer.getPageCount() : mFileSizes.size();
    }

    public synchronized PointF getPageSize(int page) {
        if (mRenderer != null) {
            try (PdfRenderer.Page p = mRenderer.openPage(page)) {
                return new PointF(p.getWidth(), p.getHeight());
            }
        }
        return mFileSizes.get(page);
    }

    /**
     * Draws the patch (patchX, patchY, patchW, patchH) of the page scaled to pageW x pageH into bm.
     */
    public synchronized void drawPage(Bitmap bm, int page, int pageW, int pageH,
                                      int patchX, int patchY, int patchW, int patchH) {
        // patchW and patchH are not read here: the drawn extent is bm's own size, whereas MuPDF
        // draws a patch of patchW by patchH.
        bm.eraseColor(Color.WHITE);
        if (mRenderer == null) {
            return;
        }
        try (PdfRenderer.Page p = mRenderer.openPage(page)) {
            Matrix matrix = new Matrix();
            matrix.setScale(pageW / (float) p.getWidth(), pageH / (float) p.getHeight());
            matrix.postTranslate(-patchX, -patchY);
            p.render(bm, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        } catch (RuntimeException e) {
            // the page stays white
        }
    }

    public synchronized LinkInfo[] getPageLinks(int page) {
        List<LinkInfo> links = new ArrayList<>();
        // Before Android 15, or with no renderer, this returns no links, where MuPDF reports the
        // page's links.
        if (mRenderer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try (PdfRenderer.Page p = mRenderer.openPage(page)) {
                for (PdfPageLinkContent link : p.getLinkContents()) {
                    for (RectF r : link.getBounds()) {
                        links.add(new LinkInfo(r, String.valueOf(link.getUri()), -1));
                    }
                }
                for (PdfPageGotoLinkContent link : p.getGotoLinks()) {
                    for (RectF r : link.getBounds()) {
                        links.add(new LinkInfo(r, null, link.getDestination().getPageNumber()));
                    }
                }
            } catch (RuntimeException e) {
                // no links
            }
        }
        return links.toArray(new LinkInfo[0]);
    }

    public synchronized void onDestroy() {
        close();
    }

    private void close() {
        try {
            if (mRenderer != null) {
                mRenderer.close();
            }
            if (mFd != null) {
                mFd.close();
            }
        } catch (Throwable e) {
            // already closed
        }
        mRenderer = null;
        mFd = null;
    }
}
