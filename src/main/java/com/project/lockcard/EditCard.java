/*
 * Lets the user change or delete one stored card whose name, number, barcode digits, barcode
 * format and row id arrive as intent extras. The barcode digits, format and query_barcodeSet are
 * public static fields, and onResume reads them back. When query_barcodeSet is true at that point,
 * the number field and barcode image are refreshed from card_bNumb. Save validates the name and
 * number, then writes every field to the row through DataHandler and restarts CardActivity in a
 * fresh task; delete does the same after a confirm dialog. onPause and onResume together open
 * PinActivity when the screen was left other than through the Scan button.
 */
package com.project.lockcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.project.lockcard.Barcode.SimpleScannerActivity;
import com.project.lockcard.DB.DataHandler;
import com.project.lockcard.Helpers.GenerateBarcode;
import com.project.lockcard.Helpers.InputValidator;

public class EditCard extends ActionBarActivity {

    private TextView cardNameViewEdit;
    private TextView cardNumberViewEdit;
    private Button saveButton;
    private Button scanButton;
    private Button deleteButton;
    private ImageView bcodeIV;

    private String card_name;
    private String card_numb;
    private long card_id;
    /**
     * Shared by every instance of this screen; an empty string means the card has no barcode, and
     * generateBarcode then draws nothing.
     */
    public static String card_bNumb;
    public static String card_bFormat;
    /**
     * Cleared in onCreate and again before the scanner is launched, so onResume only applies
     * barcode data flagged after that point.
     */
    public static boolean query_barcodeSet;

    //variable to check whether to take user
    //to pin activity or not on resume
    private boolean cardPin = false;

    //set when another activity of the app is opened,
    //so leaving this screen doesn't require the pin
   private boolean openSomeActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editcard);

        cardNameViewEdit = (EditText) findViewById(R.id.enterCardName);
        cardNumberViewEdit = (EditText) findViewById(R.id.enterCardNumber);

        saveButton = (Button) findViewById(R.id.saveButton);
        scanButton = (Button) findViewById(R.id.scanButton);
        deleteButton = (Button) findViewById(R.id.deleteButton);
        bcodeIV = (ImageView) findViewById(R.id.barcodeimageView);
        query_barcodeSet = false;
        // The launching intent must carry extras, or getExtras returns null here; a missing cardID
        // key reads as 0.
        Bundle extras = getIntent().getExtras();
        card_name = extras.getString("cardName");
        card_numb = extras.getString("cardNumb");
        card_bNumb = extras.getString("cardBarcodeNumb");
        card_bFormat = extras.getString("cardBarcodeFormat");
        card_id = extras.getLong("cardID");
        cardNameViewEdit.setText(card_name);
        cardNumberViewEdit.setText(card_numb);
        // Draws the card's existing barcode before any edit, so the image matches the stored
        // digits on entry.
        generateBarcode();

        // Puts the cursor in the name field and forces the soft keyboard open.
        if (cardNameViewEdit.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        saveButtonClicked();
        deleteButtonClicked();
        scanButtonClicked();
    }
    private void scanButtonClicked() {
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next pause as an in-app navigation, so onPause leaves cardPin false
                // and returning from the scanner skips the PIN screen.
                openSomeActivity=true;
                query_barcodeSet = false;
                Intent s = new Intent(EditCard.this, SimpleScannerActivity.class);
                s.putExtra("from_add_card", false);
                startActivity(s);
            }
        });

    }

    private void saveButtonClicked(){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name and number come from the fields, but the barcode digits and format come
                // from the static fields, so a scan made on this screen is saved with them.
                String cardName = cardNameViewEdit.getText().toString();
                String cardNumb = cardNumberViewEdit.getText().toString();
                updateCard(cardName, cardNumb, card_id, card_bNumb, card_bFormat);
            }
        });
    }

    private void deleteButtonClicked() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    public void generateBarcode() {
        // Empty digits skip drawing and the image keeps whatever it showed; a WriterException from
        // the encoder is only printed, leaving the image unchanged.
        if (!card_bNumb.equals("")) {
            try {
                Bitmap bitmap = GenerateBarcode.getBarcodeBitmap(card_bNumb, card_bFormat);
                bcodeIV.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateCard (String cardName, String cardNumb, long rowID, String barcodeDigits, String barcodeFormat) {

        // The name is checked first, so only one error shows at a time, and nothing is written
        // unless both checks pass.
        if (!InputValidator.isValidName(cardName)) {
            cardNameViewEdit.setError("Invalid Name");
        } else if (!InputValidator.isValidNumber(cardNumb)) {
            cardNumberViewEdit.setError("Invalid Entry");
        } else {
            // The handler is opened, used for the single update and closed again, so no connection
            // stays open between saves.
            DataHandler myDb = new DataHandler(getBaseContext());
            myDb.open();
            myDb.updateRowNoReturn(rowID, cardName, cardNumb, barcodeDigits, barcodeFormat);
            myDb.close();
            Intent i = new Intent(EditCard.this,CardActivity.class);
                           /* Clear current task to prevent navigating back to the edit screen */
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

    }

    private void deleteCard (long id){
        DataHandler myDb = new DataHandler(getBaseContext());
        myDb.open();
        myDb.deleteCard(id);
        myDb.close();
        Intent i = new Intent(EditCard.this,CardActivity.class);
                           /* Clear current task to prevent navigating back to deleted card */
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    public void showDeleteDialog() {
        DialogInterface.OnClickListener deleteDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button deletes; the negative button just dismisses. No neutral
                // button is set on this dialog, so that case is never reached.
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteCard(card_id);
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_delete_heading);
        builder.setMessage(R.string.dialog_delete_content);
        builder.setNegativeButton(R.string.dialog_delete_option_negative, deleteDialogClickListener);
        builder.setPositiveButton(R.string.dialog_delete_option_positive, deleteDialogClickListener);
        builder.show();
    }

    /**
     * Every back press comes here; the positive button finishes without saving, so unsaved edits
     * are dropped.
     */
    public void showBackDialog() {
        DialogInterface.OnClickListener backDialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEUTRAL:
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_edit_heading);
        builder.setMessage(R.string.dialog_edit_content);
        builder.setNegativeButton(R.string.dialog_edit_option_negative, backDialogClickListener);
        builder.setPositiveButton(R.string.dialog_edit_option_positive, backDialogClickListener);
        builder.show();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_edit_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void hideKeyboard (View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A flagged scan replaces the typed number with the scanned digits and redraws the barcode
        // from them.
        if (query_barcodeSet) {
            cardNumberViewEdit.setText(card_bNumb);
            generateBarcode();
        }
        // cardPin true means the last pause was not caused by opening another screen of the app,
        // so the user must re-enter the PIN.
        if(cardPin) {
            openPinActivity();
        }
        // Cleared so that the next pause, such as pressing Home, arms the lock again.
        openSomeActivity=false;
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Example: tapping Scan sets openSomeActivity, so cardPin stays false and no PIN is asked
        // on return; pressing Home leaves it false, cardPin becomes true and onResume opens
        // PinActivity.
        if(openSomeActivity){
            cardPin=false;
        }else{
            cardPin=true;
        }
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }

    private void openPinActivity(){
        Intent pinIntent = new Intent(this, PinActivity.class);
              /* Clear current task to prevent navigating back to home screen */
        pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(pinIntent);
    }
}
