/*
 * Replaces the PIN after the user proves the account password. A TextWatcher on the two PIN fields
 * and the password field re-runs the checks on every keystroke and records the results in the
 * valid_* flags. Save hashes the password with SHA-256 and compares it with the stored hash,
 * writes the hashed new PIN to the user's row and resets PinActivity.numb_entry. It then restarts
 * PinActivity in a cleared task. onPause and onResume send the user to PinActivity when they
 * return after leaving. Each database helper opens and closes its own DataHandler.
 */
package com.project.lockcard;

import android.content.Context;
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
import android.widget.Toast;

import com.project.lockcard.Crypto.Cipher;
import com.project.lockcard.DB.DataHandler;

public class PinResetActivity extends ActionBarActivity implements TextWatcher{

    private EditText pin_1;
    private EditText pin_2;
    private EditText password_TV;
    private Button savePin;
    private Button cancel;
    private DataHandler myDb;
    private String username;
    private String pass_hash;
    private String new_pin;
    private String pin1_entered;
    private String pin2_entered;
    private String passwordtv_entered;

    //variable to check whether to take user
    //to pin activity or not on resume
    private boolean cardPin = false;

    //set when another activity of the app is opened,
    //so leaving this screen doesn't require the pin
    private boolean openSomeActivity = false;

    boolean valid_entry_format = false;
    boolean valid_pin1 = false;
    boolean valid_pin2 = false;
    boolean valid_password = false;
    private long user_id = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_reset);
        savePin = (Button) findViewById(R.id.savePinButton);
        cancel = (Button) findViewById(R.id.cancelButton);
        pin_1 = (EditText) findViewById(R.id.editTextPinEntry1);
        pin_2 = (EditText) findViewById(R.id.editTextPinEntry2);
        password_TV = (EditText) findViewById(R.id.editTextPasswordEntry);
        pin_2.addTextChangedListener(this);
        pin_1.addTextChangedListener(this);
        password_TV.addTextChangedListener(this);
        // Snapshots the fields at start so the check methods read strings rather than null if Save
        // is tapped before any typing.
        pin1_entered = pin_1.getText().toString().trim();
        pin2_entered = pin_2.getText().toString().trim();
        passwordtv_entered = password_TV.getText().toString().trim();
        if (password_TV.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        saveButtonClick();
        cancelButtonClick();
    }

    private void saveButtonClick() {
        savePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // valid_entry_format is set only by checkPassword when all three checks pass, and
                // onTextChanged clears it on every edit.
                if (valid_entry_format) {
                    // Both PINs are parsed and compared as integers; checkPin2 already required
                    // identical text, so this repeats the match numerically.
                    int pin1 = Integer.parseInt(pin_1.getText().toString().trim());
                    int pin2 = Integer.parseInt(pin_2.getText().toString().trim());
                    String newpin = pin_1.getText().toString().trim();
                    String passw = password_TV.getText().toString().trim();
                    // If the PINs differ or the password is empty, the tap does nothing and shows
                    // no message.
                    if ((pin1 == pin2) & !passw.isEmpty()) {
                        String password_db = getUserPassword();
                        String passw_encrypt = Cipher.generateSHA256(passw);
                        // Only hashes are compared; the typed password is never compared in plain
                        // text.
                        if (password_db.equals(passw_encrypt)) {
                            new_pin = Cipher.generateSHA256(newpin);
                            // The row is read from the database rather than taken from user_id.
                            long id = getRow();
                            updateUserPin(id, new_pin);
                            // Clears the lockout counter, so a locked PIN screen accepts tries
                            // again after a reset.
                            PinActivity.numb_entry = 0;
                            Toast.makeText(PinResetActivity.this, "Pin Updated", Toast.LENGTH_SHORT).show();
                            openPinActivity();

                        } else {
                            password_TV.setError("Invalid password");
                        }
                    }
                } else {
                    // Shows the field errors on a failed save, using the values captured at the
                    // last text change.
                    checkPin1();
                    checkPin2();
                    checkPassword();
                }


            }
        });
    }

    private void cancelButtonClick() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves like back and finishes this screen, returning to the screen that
                // started it.
                onBackPressed();
            }
        });
    }

    private void openPinActivity() {
        Intent intent = new Intent(this, PinActivity.class);
              /* Clear current task to prevent navigating back to home screen */
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // openSomeActivity is never set true in this class, so every pause sets cardPin, and
        // coming back to this screen always opens PinActivity.
        if(cardPin) {
            openPinActivity();
        }
        openSomeActivity=false;
    }

    @Override
    protected void onPause(){
        super.onPause();
        if(openSomeActivity){
            cardPin=false;
        }else{
            cardPin=true;
        }
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public void checkPin1() {
        // Checks only the length, so any four or more characters pass.
        if (pin1_entered.length() < 4) {
            pin_1.setError("Please enter 4 digit pin");
            valid_pin1 = false;
        } else {
            pin_1.setError(null);
            valid_pin1 = true;
        }

    }

    public void checkPin2() {
        if (pin2_entered.length() < 4) {
            pin_2.setError("Please re-enter pin");
            valid_pin2 = false;
        } else if (!pin2_entered.equals(pin1_entered)) {
            pin_2.setError("Pins do not match");
            valid_pin2 = false;
        } else {
            pin_2.setError(null);
            valid_pin2 = true;
        }
    }

    public void checkPassword() {
        if (passwordtv_entered.length() < 1) {
            password_TV.setError("Please enter your password");
            valid_password = false;
        } else {
            password_TV.setError(null);
            valid_password = true;
        }

        // This only ever sets the flag; clearing it is left to onTextChanged.
        if (valid_password && valid_pin1 && valid_pin2) {
            valid_entry_format = true;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An edit to any of the three fields clears the flag and re-reads all three, so the flags
        // always reflect the current text.
        valid_entry_format = false;
        pin1_entered = pin_1.getText().toString().trim();
        pin2_entered = pin_2.getText().toString().trim();
        passwordtv_entered = password_TV.getText().toString().trim();
        checkPin1();
        checkPin2();
        checkPassword();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void openDatabase() {
        myDb = new DataHandler(this);
        myDb.open();
    }

    private void closeDatabase() {
        myDb.close();
    }

    //get password from database and assign to string
    public String getUserPassword() {
        openDatabase();
        if (myDb.getUserPassword() != null) {
            String user_data = myDb.getUserPassword();
            closeDatabase();
            return user_data;
        } else {
            closeDatabase();
            // Placeholder returned when no password is stored, so the caller's equals never
            // receives null.
            return "no pin set";
        }
    }


    //update pin entered into the database
    public boolean updateUserPin(Long userRow, String userPin) {
        // Returns false if the update throws; the database is closed on both paths. The save
        // handler ignores the result.
        boolean result = false;
        openDatabase();
        try {
            myDb.updateUserPin(userRow, userPin);
            closeDatabase();
            result = true;
        } catch (Exception e) {
            closeDatabase();
            result = false;
        }
        return result;
    }
    //get the user's row id from database
    private long getRow(){
        openDatabase();
        long userRow = myDb.getUserRow();
        closeDatabase();
        return userRow;
    }
}
