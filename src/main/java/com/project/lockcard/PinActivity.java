/*
 * Gates the app behind a PIN. When no PIN hash is stored, it sends the user to PinSetupActivity.
 * Otherwise it hashes the entered PIN with SHA-256, compares it to the stored hash and opens
 * CardActivity on a match. A TextWatcher tracks whether at least four characters were typed, and
 * only such attempts are counted in the static numb_entry. After try_allowed attempts, input is
 * refused until a correct PIN or PinResetActivity sets the count back to 0. The database is opened
 * and closed around each read.
 */
package com.project.lockcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.project.lockcard.Crypto.Cipher;
import com.project.lockcard.DB.DataHandler;

public class PinActivity extends ActionBarActivity implements TextWatcher {
    EditText pin_entered;
    String user_pin_db;
    DataHandler myDb;
    Boolean valid_pin_format = false;
    Boolean pin_set = false;
    public static int pin = 1234;
    // Static, so the tries survive a rotation or a new PIN screen; a right PIN or a PIN reset
    // clears them.
    static int numb_entry = 0;
    /**
     * Number of counted attempts allowed. With 5, the fifth wrong entry brings numb_entry to 5 and
     * every later tap shows the lock message.
     */
    private int try_allowed = 5;
    /**
     * Static, so it is visible to other classes; a successful unlock clears it, and onResume
     * checks it.
     */
    public static Boolean pause = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        pin_entered = (EditText) findViewById(R.id.pinEnteredEditText);
        pin_entered.addTextChangedListener(this);

        // With no stored PIN, setup opens in a cleared task, but onCreate still finishes wiring
        // the buttons of this screen.
        if (!isUserPinSet()) {
            pin_set = false;
            openPinSetupActivity();
        }

        if (pin_entered.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        proceedButtonClick();
        resetButtonClick();
    }

    private void resetButtonClick() {
        Button reset = (Button) findViewById(R.id.reset_button);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resetIntent = new Intent(PinActivity.this, PinResetActivity.class);
                startActivity(resetIntent);
            }
        });
    }

    private void proceedButtonClick() {
        Button button = (Button) findViewById(R.id.proceed_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        });

    }

    private void proceed() {
        // Trace: numb_entry values 0 to 4 allow an attempt. Entries shorter than four characters
        // fall to the "Please enter pin" branch and are not counted.
        if (canEnterPin()) {
            if (valid_pin_format) {
                pinEnter();
                // The trimmed entry is hashed and compared with the stored hash, so the plain PIN
                // is never read from the database.
                String encrypt = Cipher.generateSHA256(pin_entered.getText().toString().trim());
                String getPin = getPin();
                if (encrypt.equals(getPin)) {
                    openCardsActivity();
                } else {
                    pin_entered.setError("Incorrect pin");
                }

            } else {
                pin_entered.setError("Please enter pin");
            }

        } else {
            pin_entered.setError("Invalid Pin Lock. Try again later");
            Toast.makeText(PinActivity.this, "Pin Locked. Try again later.", Toast.LENGTH_SHORT).show();
        }

    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the untrimmed length, so spaces count toward the four characters here even though
        // proceed hashes the trimmed text.
        if (pin_entered.length() < 4) {
            valid_pin_format = false;
        } else {
            pin_entered.setError(null);
            valid_pin_format = true;
        }

    }

    private void openPinSetupActivity() {
        Intent intent = new Intent(this, PinSetupActivity.class);
              /* Clear current task to prevent navigating back to home screen */
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void openCardsActivity() {
        pause = false;
        // A successful unlock wipes the failed-attempt count, so the next PIN screen starts with
        // all tries.
        numb_entry = 0;
        Intent i = new Intent(PinActivity.this, CardActivity.class);
        /* Clear current task to prevent navigating back to home screen */
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    private void pinEnter() {
        numb_entry = numb_entry + 1;
    }

    /**
     * Remaining tries, clamped at zero; for example, 3 counted entries leave 2, and 7 leave 0.
     */
    private int pinTryLeft() {
        if (numb_entry < try_allowed) {
            return (try_allowed - numb_entry);
        } else {
            return 0;
        }
    }

    private boolean canEnterPin() {
        if (numb_entry < try_allowed) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {

        // When pause is set, onStop is called before super.onResume runs.
        if (pause) {
            onStop();
        }
        super.onResume();
        // Clears any error left from before the screen was hidden.
        pin_entered.setError(null);
    }

    private void openDatabase() {
        myDb = new DataHandler(this);
        myDb.open();
    }

    private void closeDatabase() {
        myDb.close();
    }

    private boolean isUserPinSet() {
        openDatabase();
        // Each getUserPin call queries the handler, and the value is cached in user_pin_db while
        // the database is open.
        if (myDb.getUserPin() != null) {
            user_pin_db = myDb.getUserPin();
            closeDatabase();
            pin_set = true;
            return true;
        } else {
            closeDatabase();
            pin_set = false;
            return false;
        }
    }

    private String getPin() {
        openDatabase();
        if (myDb.getUserPin() != null) {
            String user_data = myDb.getUserPin();
            closeDatabase();
            return user_data;
        } else {
            closeDatabase();
            // Placeholder returned when no PIN is stored, so proceed's equals never receives null.
            return "no pin set";
        }
    }

}
