/*
 * Picks a ZXing writer for the requested barcode format and hands encoding over to it. Contents,
 * size and hints are passed through unchanged, and a format without a case is rejected.
 */
package barcode;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.ITFWriter;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;

public final class MultiFormatWriter implements Writer {

  @Override
  public com.google.zxing.common.BitMatrix encode(String contents,
                                   BarcodeFormat format,
                                   int width,
                                   int height,
                                   Map<EncodeHintType,?> hints) throws WriterException {
      Writer writer;
    // A new writer is created on each call, so no state is shared between encodings.
    switch (format) {
      case EAN_8:
        writer = new EAN8Writer();
        break;
      case UPC_E:
        writer = new UPCEWriter();
        break;
      case EAN_13:
        writer = new EAN13Writer();
        break;
      case UPC_A:
        writer = new UPCAWriter();
        break;
      case QR_CODE:
        writer = new com.google.zxing.qrcode.QRCodeWriter();
        break;
      case CODE_39:
        writer = new com.google.zxing.oned.Code39Writer();
        break;
      case CODE_93:
        writer = new com.google.zxing.oned.Code93Writer();
        break;
      case CODE_128:
        writer = new com.google.zxing.oned.Code128Writer();
        break;
      case ITF:
        writer = new ITFWriter();
        break;
      case PDF_417:
        writer = new com.google.zxing.pdf417.PDF417Writer();
        break;
      case CODABAR:
        writer = new com.google.zxing.oned.CodaBarWriter();
        break;
      case DATA_MATRIX:
        writer = new com.google.zxing.datamatrix.DataMatrixWriter();
        break;
      case AZTEC:
        writer = new com.google.zxing.aztec.AztecWriter();
        break;
      // Any format not listed here, such as MAXICODE, throws IllegalArgumentException before any
      // encoding is attempted.
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    // A checked WriterException from the chosen writer propagates to the caller.
    return writer.encode(contents, format, width, height, hints);
  }

}
