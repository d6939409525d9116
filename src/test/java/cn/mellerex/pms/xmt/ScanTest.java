/*
 * Makes QR images with ZXing and feeds them to the app's capture activity, which takes its frame
 * from the file named in the xmt.scan.image system property. scan() then hands the capture result
 * back to the activity that asked for it; HomeTest and PageBridgeTest reuse qrImage and scan.
 */
package cn.mellerex.pms.xmt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** The login screen's scan button reads a QR image (the camera's frame comes from a file). */
public class ScanTest extends AppTest {

    static File qrImage(String text) throws Exception {
        // A 200×200 module matrix, drawn pixel for pixel below.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // BitMatrix.get takes column then row, the same order as setPixel, so the code is
                // not transposed.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoder sees exactly black and white.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs the CaptureActivity that from asked for, and hands its result back. */
    static void scan(Activity from, File image) throws Exception {
        // Set before the capture activity starts, since that is when it reads the image.
        System.setProperty("xmt.scan.image", image.getPath());
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity capture = start(request);
        // Hands the capture's result code and intent to from, as the system would when the
        // activity finishes.
        shadowOf(from).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void scanButtonShowsTheCodeRead() throws Exception {
        Activity login = launch();
        click(login, R.id.saosao);
        Activity reader = next(login);
        scan(reader, qrImage("XMT-COW-0001"));
        assertEquals("XMT-COW-0001", text(reader, R.id.tv_scan_result));
    }
}
