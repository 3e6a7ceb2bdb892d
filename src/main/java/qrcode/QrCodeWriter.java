/*
 * Encodes text as a QR code and draws it into a BitMatrix at least as large as requested. encode
 * checks its input and reads the error-correction level (default L) and quiet zone (default 4
 * modules) from the hints. It then asks ZXing's Encoder for the module matrix and passes it to
 * renderResult. renderResult scales each dark module into a square block and centres the code in
 * the output.
 */
package qrcode;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;

import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Map;

/**
 * Class to generate a QR Code
 */
public final class QrCodeWriter implements Writer {
    private static BitMatrix renderResult(QRCode qrCode, int width, int height, int quietZone) {
        ByteMatrix input = qrCode.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int qrWidth = input.getWidth();
        int qrHeight = input.getHeight();
        // If the requested size is smaller than the code plus a quiet zone on both sides, the
        // output grows to that minimum.
        int outputWidth = Math.max(width, qrWidth + (quietZone << 1));
        int outputHeight = Math.max(height, qrHeight + (quietZone << 1));
        // Uses one whole-number scale for both axes. For example, a 21-module code with quiet zone
        // 4 needs 29, so a 100x100 request gives multiple 3 and 63 pixels of code.
        int multiple = Math.min(outputWidth / (qrWidth + (quietZone << 1)),
                outputHeight / (qrHeight + (quietZone << 1)));
        // Centres the code in the leftover space, e.g. (100 - 63) / 2 = 18; an odd remainder puts
        // the extra pixel on the right or bottom.
        int leftPadding = (outputWidth - (qrWidth * multiple)) / 2;
        int topPadding = (outputHeight - (qrHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputY = 0, outputY = topPadding; inputY < qrHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < qrWidth; inputX++, outputX += multiple) {
                // Only dark modules are drawn; every other pixel stays unset.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format,
                           int width, int height,
                           Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        // Zero is allowed; it yields the minimum size with scale 1.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                    height);
        }
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;

        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The hint is read through toString, so an ErrorCorrectionLevel or its name both
                // work. An unknown name makes valueOf throw IllegalArgumentException.
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // A margin that does not parse as an integer throws NumberFormatException.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        // The same hints map is also passed to the Encoder.
        QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
        return renderResult(code, width, height, quietZone);
    }
}
