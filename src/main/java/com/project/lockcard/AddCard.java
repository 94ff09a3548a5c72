/*
 * Collects a card name and number, and optionally a scanned barcode, then stores them as a new row
 * through DataHandler. Each edit of either field runs onTextChanged, which checks both fields with
 * InputValidator and sets valid_entry; the save button writes only when that flag is true, then
 * restarts CardActivity as the only activity. The barcode button opens SimpleScannerActivity. The
 * public static barcodeNumber, barcodeFormat and query_barcodeSet are read in onResume to fill the
 * number field and draw the barcode. As on the other screens, a pause not flagged by
 * openSomeActivity makes the next resume open PinActivity.
 */
package com.project.lockcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.project.lockcard.Barcode.SimpleScannerActivity;
import com.project.lockcard.DB.DataHandler;
import com.project.lockcard.Helpers.GenerateBarcode;
import com.project.lockcard.Helpers.InputValidator;

public class AddCard extends ActionBarActivity implements TextWatcher {
    private static int REQUEST_CODE = 1;
    private TextView cardNameView, cardNumberView;
    String cardName, cardNumber;
    private Button saveDbButton, barcodeButton, loadButton, scanButton, saveCard;
    DataHandler handler;
    private ImageView bcodeIV;
    ImageView camView;
    private boolean cardPin = false;
    private boolean openSomeActivity = false;
    /**
     * Starts false, so save does nothing until an edit has left both fields valid.
     */
    Boolean valid_entry = false;
    /**
     * These three are static, so they outlive any one instance and can be written from other
     * classes; onCreate resets them for each new form.
     */
    public static String barcodeNumber = "";
    public static String barcodeFormat = "";
    public static boolean query_barcodeSet = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcard);

        // barcodeNumber, barcodeFormat and query_barcodeSet are cleared so a value left by an
        // earlier form is neither shown nor saved here.
        barcodeNumber = "";
        barcodeFormat = "";
        query_barcodeSet = false;
        saveDbButton = (Button) findViewById(R.id.SaveDBButton);
        barcodeButton = (Button) findViewById(R.id.barcodebutton);
        bcodeIV = (ImageView) findViewById(R.id.barcodeimageView);
        cardNameView = (EditText) findViewById(R.id.enterCardName);
        cardNumberView = (EditText) findViewById(R.id.enterCardNumber);
        cardNameView.addTextChangedListener(this);
        cardNumberView.addTextChangedListener(this);
        // The keyboard is forced visible only when the name field actually takes focus.
        if (cardNameView.requestFocus()) {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        saveDBButtonClicks();
        barcodeButtonClicks();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view; flag 0 means no special
     * hide conditions.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void barcodeButtonClicks() {
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flagged so that the pause caused by opening the scanner does not arm the PIN
                // lock.
                openSomeActivity = true;
                barcodeNumber = "";
                // Cleared with the number, so backing out of the scanner keeps the typed number.
                query_barcodeSet = false;
                Intent intent = new Intent(AddCard.this, SimpleScannerActivity.class);
                intent.putExtra("from_add_card", true);
                startActivity(intent);
            }
        });
    }

    public void generateBarcode() {
        // An empty barcodeNumber means nothing was scanned, so the image is left as it is.
        if (!barcodeNumber.equals("")) {
            try {
                bcodeIV.setImageBitmap(GenerateBarcode
                        .getBarcodeBitmap(barcodeNumber, barcodeFormat));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    // saves card to database when called. exits to intent
    private void saveDBButtonClicks() {
        saveDbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read and trimmed again so the saved text matches what
                // onTextChanged validated.
                cardName = cardNameView.getText().toString().trim();
                cardNumber = cardNumberView.getText().toString().trim();
                // Invalid input makes the click a silent no-op; the field errors set during typing
                // are the only feedback.
                if (valid_entry) {
                    handler = new DataHandler(getBaseContext());
                    handler.open();
                    // With no scan, barcodeNumber and barcodeFormat are still the empty strings
                    // set in onCreate, so the card is stored without a barcode.
                    handler.addCard(cardName, cardNumber, barcodeNumber, barcodeFormat);
                    Toast.makeText(AddCard.this, cardName + " saved",
                            Toast.LENGTH_SHORT).show();
                    handler.close();
                    Intent cardPageView = new Intent(AddCard.this, CardActivity.class);
                    // NEW_TASK with CLEAR_TASK starts CardActivity fresh as the only activity, so
                    // it reloads the list with the new card and back cannot return to this form.
                    cardPageView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    cardPageView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(cardPageView);
                }
            }
        });
    }

    // on back button dialog
    public void showBackDialog() {
        // Positive ends the form without saving; negative only dismisses the dialog and keeps the
        // entered text.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        finish();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_add_heading);
        builder.setMessage(R.string.dialog_add_content)
                .setNegativeButton(R.string.dialog_add_option_negative,
                        dialogClickListener)
                .setPositiveButton(R.string.dialog_add_option_positive,
                        dialogClickListener).show();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it always asks for confirmation first.
        showBackDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_addcard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // One listener serves both fields, so both are checked again whichever field changed. For
        // example, a valid name with a number that fails isValidNumber shows an error only on the
        // number field and leaves valid_entry false.
        Boolean nameOK = false, numOk = false;
        cardName = cardNameView.getText().toString().trim();
        cardNumber = cardNumberView.getText().toString().trim();
        if (!InputValidator.isValidName(cardName)) {
            cardNameView.setError("Invalid Name");
        } else {
            nameOK = true;
            cardNameView.setError(null);
        }

        if (!InputValidator.isValidNumber(cardNumber)) {
            cardNumberView.setError("Invalid Entry");
        } else {
            cardNumberView.setError(null);
            numOk = true;
        }

        // valid_entry is recomputed from scratch here, so an edit that breaks a field turns saving
        // off again.
        if (nameOK && numOk) {
            valid_entry = true;
        } else
            valid_entry = false;

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause not flagged as in-app navigation arms the lock for the next resume.
        if (openSomeActivity) {
            cardPin = false;
        } else
            cardPin = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setText fires onTextChanged, so the scanned number is validated and valid_entry updated
        // just as if it had been typed.
        if (query_barcodeSet) {
            cardNumberView.setText(barcodeNumber);
            generateBarcode();
        }

        // The barcode is applied before the lock check, so the field is filled even when the PIN
        // screen is opened next.
        if (cardPin) {
            openPinActivity();
        }
        openSomeActivity = false;
    }

    /**
     * This instance is not finished here; CLEAR_TASK removes it from the task when PinActivity
     * starts.
     */
    private void openPinActivity() {
        Intent pinIntent = new Intent(this, PinActivity.class);
        pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(pinIntent);
    }
}
