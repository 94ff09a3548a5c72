/*
 * Creates the user record on first run. The PIN and the password are each entered twice, and every
 * keystroke re-reads all four fields and re-runs the checks into the valid_* flags. Save proceeds
 * only when the PIN, confirmation and password checks all pass. It stores the username "Admin"
 * with SHA-256 hashes of the password and PIN through addUser, then opens PinActivity in a cleared
 * task. The password must pass InputValidator.isValidPassword, differ from the PIN and match its
 * re-entry.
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

import com.project.lockcard.Crypto.Cipher;
import com.project.lockcard.DB.DataHandler;
import com.project.lockcard.Helpers.InputValidator;

public class PinSetupActivity extends ActionBarActivity implements TextWatcher{
    EditText pin1;
    EditText pin2;
    EditText passwordTV;
    EditText passwordReTV;
    DataHandler myDb;
    boolean valid_entry_format = false;
    boolean valid_pin1 = false;
    boolean valid_pin2 = false;
    boolean valid_password = false;
    /**
     * Start empty so the checks can run on a Save tap before anything is typed.
     */
    String pin1_entered = "";
    String pin2_entered ="";
    String passwordtv_entered ="";
    String passwordtv_reentered ="";
    Button saveSetup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_setup);
        saveSetup = (Button) findViewById(R.id.setupSaveButton);
        pin1 = (EditText) findViewById(R.id.editTextPinEntry1);
        pin2 = (EditText) findViewById(R.id.editTextPinEntry2);
        passwordTV = (EditText) findViewById(R.id.editTextPasswordEntry);
        passwordReTV = (EditText) findViewById(R.id.editTextPasswordReenter);
        pin1_entered = pin1.getText().toString().trim();
        pin2_entered = pin2.getText().toString().trim();
        pin2.addTextChangedListener(this);
        pin1.addTextChangedListener(this);
        passwordTV.addTextChangedListener(this);
        passwordReTV.addTextChangedListener(this);
        if (pin1.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        saveSetupButtonClick();
    }

    private void saveSetupButtonClick(){
        saveSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the three check flags directly; valid_entry_format is not consulted when
                // deciding to save.
                if (validInputs()) {
                    String pin = pin1.getText().toString().trim();
                    String password = passwordTV.getText().toString().trim();
                    openDatabase();
                    // Only the hashes are written, so neither the PIN nor the password is stored
                    // in plain text.
                    myDb.addUser("Admin", Cipher.generateSHA256(password), Cipher.generateSHA256(pin));
                    closeDatabase();
                    openPinActivity();
                } else {
                    // A failed save re-runs the checks so every field shows its current error.
                    checkPin2();
                    checkPin1();
                    checkPass();
                    checkValidity();
                }

            }
        });
    }

    private void openPinActivity(){
        Intent intent = new Intent(this, PinActivity.class);
              /* Clear current task to prevent navigating back to home screen */
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pin_setup, menu);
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // All four fields are re-read whichever one changed, so editing the first PIN after the
        // second re-flags a mismatch.
        pin1_entered = pin1.getText().toString().trim();
        pin2_entered = pin2.getText().toString().trim();
        passwordtv_entered = passwordTV.getText().toString().trim();
        passwordtv_reentered = passwordReTV.getText().toString().trim();
        checkPin2();
        checkPin1();
        checkPass();
        checkValidity();
    }

    @Override
    public void afterTextChanged(Editable s) {
            checkValidity();

    }

    private void checkPin1(){
        if(pin1_entered.length()<4){
            pin1.setError("Please enter 4 digit pin");
            valid_pin1 = false;
        }else{
            pin1.setError(null);
            valid_pin1 = true;
        }

    }

    private void checkPin2(){
        if(pin2_entered.length()<4){
            pin2.setError("Please re-enter pin");
            valid_pin2 = false;
        }else if(!pin2_entered.equals(pin1_entered)){
            pin2.setError("Pins do not match");
            valid_pin2 = false;
        }else{
            pin2.setError(null);
            valid_pin2 = true;
        }
    }

    private void checkPass(){
        // An empty password, or one rejected by isValidPassword, fails before the PIN and re-entry
        // comparisons run.
        if (passwordtv_entered.length() <1 || !InputValidator.isValidPassword(passwordtv_entered)) {
            passwordTV.setError("Please set a valid password");
            valid_password = false;
        } else {
            // Example: PIN "1234" with password "1234" is rejected here even though each is valid
            // alone.
            if(pin1_entered.equals(passwordtv_entered)){
                passwordTV.setError("Pin and password must not be same");
                valid_password = false;
            }else {

                passwordTV.setError(null);
                // The re-entry is compared only once the password itself passes, and its error is
                // shown on the re-entry field.
                if (!passwordtv_reentered.equals(passwordtv_entered)) {
                    passwordReTV.setError("Passwords do not match");
                    valid_password = false;
                } else {
                    passwordReTV.setError(null);
                    valid_password = true;
                }
            }
        }
    }

    private void checkValidity(){
        // This only ever sets the flag to true and never clears it.
        if (valid_password && valid_pin1 && valid_pin2) {
            valid_entry_format = true;
        }
    }

    private boolean validInputs(){
        if (valid_password && valid_pin1 && valid_pin2) {
            return true;
        }
        else{
            return false;
        }

    }
    private void openDatabase() {
        myDb = new DataHandler(this);
        myDb.open();
    }

    private void closeDatabase() {
        myDb.close();
    }

}
