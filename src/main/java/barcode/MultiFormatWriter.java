package barcode;

import java.util.Map;

import linear.Ean13Writer;
import linear.Ean8Writer;
import linear.ItfWriter;
import linear.UpcAWriter;
import linear.UpcEWriter;

public final class MultiFormatWriter implements Writer {

  @Override
  public common.BitMatrix encode(String contents,
                                   BarcodeFormat format,
                                   int width,
                                   int height,
                                   Map<EncodeHintType,?> hints) throws WriterException {
      Writer writer;
    switch (format) {
      case EAN_8:
        writer = new Ean8Writer();
        break;
      case UPC_E:
        writer = new UpcEWriter();
        break;
      case EAN_13:
        writer = new Ean13Writer();
        break;
      case UPC_A:
        writer = new UpcAWriter();
        break;
      case QR_CODE:
        writer = new qrcode.QRCodeWriter();
        break;
      case CODE_39:
        writer = new linear.Code39Writer();
        break;
      case CODE_93:
        writer = new linear.Code93Writer();
        break;
      case CODE_128:
        writer = new linear.Code128Writer();
        break;
      case ITF:
        writer = new ItfWriter();
        break;
      case PDF_417:
        writer = new pdf417.Pdf417Writer();
        break;
      case CODABAR:
        writer = new linear.CodabarWriter();
        break;
      case DATA_MATRIX:
        writer = new datamatrix.DataMatrixWriter();
        break;
      case AZTEC:
        writer = new aztec.AztecWriter();
        break;
      default:
        throw new IllegalArgumentException("No encoder available for format " + format);
    }
    return writer.encode(contents, format, width, height, hints);
  }

}
