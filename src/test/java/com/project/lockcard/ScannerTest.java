/*
 * Robolectric tests of scanning a barcode into the add and edit forms, and of limiting which
 * formats are decoded. A fake back camera is registered before each test. A synthetic preview
 * frame with a drawn CODE_128 barcode is then handed straight to the scanner view so it goes
 * through decoding. The tests check the filled form, the stored card row and whether the scanner
 * finished.
 */
package com.project.lockcard;

import static com.project.lockcard.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.project.lockcard.Barcode.SimpleScannerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    @Before
    public void addBackCamera() {
        // Registers one back-facing camera at index 0 with no rotation; the frame is later
        // delivered with this camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 0;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** Hands the scanner's camera one 640x480 NV21 frame showing a CODE_128 barcode of the text. */
    private static void showBarcode(SimpleScannerActivity scanner, String text) throws Exception {
        final ZXingScannerView view = (ZXingScannerView)
                ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        // The framing rect can be null at first, so it is polled until the view reports one for a
        // 640x480 preview.
        waitUntil(() -> view.getFramingRectInPreview(640, 480) != null);
        Rect rect = view.getFramingRectInPreview(640, 480);
        // An NV21 frame is a luminance plane of 640*480 = 307200 bytes followed by half as many
        // chroma bytes, 460800 in all. Filling it with 0xFF makes the picture white.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        BitMatrix code = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, rect.width(), rect.height());
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Only the luminance plane is drawn on: each dark module sets the byte at row
                // rect.top+y and column rect.left+x to 0, which places the barcode exactly inside
                // the framing rect.
                if (code.get(x, y)) frame[(rect.top + y) * 640 + rect.left + x] = 0;
            }
        }
        view.onPreviewFrame(frame, Camera.open(0));
        idle();
    }

    @Test
    public void scanFromAddCardFillsTheFormAndIsSaved() throws Exception {
        ActivityController<AddCard> form = Robolectric.buildActivity(AddCard.class).setup();
        AddCard add = form.get();
        type(add, R.id.enterCardName, "Boots");
        click(add, R.id.barcodebutton);
        // The form is paused while the scanner is in front and resumed once the scanner finishes;
        // by then the field is expected to hold the scanned number.
        form.pause();
        SimpleScannerActivity scanner = follow(add, SimpleScannerActivity.class);
        showBarcode(scanner, "40001234");
        assertTrue(scanner.isFinishing());
        form.resume();

        assertEquals("40001234", text(add, R.id.enterCardNumber));
        assertNotNull(((ImageView) add.findViewById(R.id.barcodeimageView)).getDrawable());
        click(add, R.id.SaveDBButton);
        // A scanned card stores the scanned text as both its number and its barcode, with format
        // CODE_128.
        assertEquals(asList("Boots 40001234 40001234 CODE_128"), storedCards());
    }

    @Test
    public void rescanFromEditCardReplacesTheBarcode() throws Exception {
        storeCard("Boots", "4455", "11112222", "CODE_128");
        ActivityController<EditCard> form = Robolectric.buildActivity(EditCard.class, editFirstCard()).setup();
        EditCard edit = form.get();
        click(edit, R.id.scanButton);
        form.pause();
        SimpleScannerActivity scanner = follow(edit, SimpleScannerActivity.class);
        showBarcode(scanner, "55556666");
        form.resume();

        assertEquals("55556666", text(edit, R.id.enterCardNumber));
        click(edit, R.id.saveButton);
        // Rescanning replaces both the number and the barcode but keeps the name.
        assertEquals(asList("Boots 55556666 55556666 CODE_128"), storedCards());
    }

    @Test
    public void formatsChosenInTheDialogAreTheOnlyOnesDecoded() throws Exception {
        AddCard add = open(AddCard.class);
        click(add, R.id.barcodebutton);
        SimpleScannerActivity scanner = follow(add, SimpleScannerActivity.class);
        shadowOf(scanner).clickMenuItem(R.id.action_formats);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int qr = ZXingScannerView.ALL_FORMATS.indexOf(BarcodeFormat.QR_CODE);
        // The row index is the position of QR_CODE in the scanner's full format list, which the
        // dialog must follow. After confirming, a CODE_128 frame is expected to leave the scanner
        // open with no barcode set.
        dialog.getListView().performItemClick(null, qr, qr);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        showBarcode(scanner, "40001234");
        assertFalse(scanner.isFinishing());
        assertFalse(AddCard.query_barcodeSet);
    }
}
