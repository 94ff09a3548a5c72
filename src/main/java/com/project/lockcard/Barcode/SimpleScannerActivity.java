/*
 * Full-screen camera scanner that decodes a barcode, hands its text and format to the card add or
 * edit screen through their static fields, then closes. The ZXingScannerView is the whole content
 * view. onResume registers this activity as its result handler and starts the camera, and onPause
 * stops it. The action-bar menu opens FormatSelectorDialogFragment, whose saved indices limit
 * which formats the view decodes. Unless openSomeActivity is set, a pause makes the next resume
 * send the user to PinActivity.
 */
package com.project.lockcard.Barcode;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.project.lockcard.AddCard;
import com.project.lockcard.EditCard;
import com.project.lockcard.PinActivity;
import com.project.lockcard.R;

import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends ActionBarActivity implements ZXingScannerView.ResultHandler,
        FormatSelectorDialogFragment.FormatSelectorDialogListener {
    private ZXingScannerView scannerView;
    // Indices into ZXingScannerView.ALL_FORMATS last saved in the format dialog; null until then.
    private ArrayList<Integer> selectedIndices;

    /**
     * Set by onPause whenever openSomeActivity is false; when true, onResume locks the app behind
     * PinActivity.
     */
    private boolean cardPin = false;
    /**
     * Lets a pause skip the PIN lock; onResume clears it every time.
     */
    private boolean openSomeActivity = false;
    /**
     * Chooses which screen receives the scan: true writes AddCard's fields, false writes
     * EditCard's.
     */
    private boolean addcard = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        Bundle extras = getIntent().getExtras();
        // Bundle.getBoolean reads a missing key as false, so without this extra the result goes to
        // EditCard.
        addcard = extras.getBoolean("from_add_card");

        scannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(scannerView);                // Set the scanner view as the content view
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);         //Register ourselves as a handler for scan results.
        scannerView.startCamera();                  //Start camera on resume

        // The camera was just started above, so it is stopped again before PinActivity takes over.
        if(cardPin){
            scannerView.stopCamera();
            openPinActivity();
        }
        openSomeActivity = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();                   //Stop camera on pause
        if(openSomeActivity){
            cardPin = false;
        }
        else {
            cardPin = true;
        }

    }

    @Override
    public void finish(){
        super.finish();
        scannerView.stopCamera();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_scanner, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_formats) {
            // Passing the current selection makes the dialog open with the formats saved last time
            // checked; null opens it with nothing checked.
            FormatSelectorDialogFragment.newInstance(this, selectedIndices)
                    .show(getSupportFragmentManager(), "format_selector");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFormatsSaved(ArrayList<Integer> selectedIndices) {
        this.selectedIndices = selectedIndices;
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // Each index picks the format at the same position in ALL_FORMATS, the list the dialog
        // built its rows from; e.g. indices [0, 2] give the first and third formats.
        for (int index : selectedIndices) {
            formats.add(ZXingScannerView.ALL_FORMATS.get(index));
        }
        scannerView.setFormats(formats);
    }

    @Override
    public void handleResult(Result rawResult) {
        // Results of scan will be loaded to Result object

        if (addcard) {
            //from add card activity
            AddCard.barcodeNumber = rawResult.getText();
            AddCard.barcodeFormat = rawResult.getBarcodeFormat().toString();

            // The flag tells AddCard that barcodeNumber and barcodeFormat now hold a fresh scan.
            AddCard.query_barcodeSet = true;
            scannerView.startCamera();
        } else {
            EditCard.card_bNumb = rawResult.getText();
            EditCard.card_bFormat = rawResult.getBarcodeFormat().toString();

            EditCard.query_barcodeSet = true;

        }
        // Both branches close the scanner after storing the result, returning to the screen that
        // launched it.
        finish();


    }
    //Open pinActivity
    private void openPinActivity(){
        Intent intent = new Intent(this, PinActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so Back from PinActivity
        // cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
