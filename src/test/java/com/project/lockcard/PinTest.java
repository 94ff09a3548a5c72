/*
 * Robolectric tests of the PIN flow: first-run setup, unlocking, lock-out after repeated failures,
 * reset by password, and reset from the card menu. Each test either stores a user directly with
 * the known PIN and password hashes or creates one through the setup form. It then checks the
 * field errors, the stored user row and which screen is started next.
 */
package com.project.lockcard;

import static com.project.lockcard.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import com.project.lockcard.DB.DataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    /**
     * Uses the package's launcher intent, so the PIN screen starts as it would from the home
     * screen.
     */
    private PinActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.project.lockcard");
        return Robolectric.buildActivity(PinActivity.class, launch).setup().get();
    }

    @Test
    public void launcherOnFreshInstallOpensPinSetup() {
        // With no stored user, the PIN screen hands straight over to setup.
        next(launch(), PinSetupActivity.class);
    }

    /** The setup screen filled with PIN 1234, the given second PIN and password abc1 twice. */
    private static PinSetupActivity setup(String secondPin) {
        PinSetupActivity setup = open(PinSetupActivity.class);
        type(setup, R.id.editTextPinEntry1, "1234");
        type(setup, R.id.editTextPinEntry2, secondPin);
        type(setup, R.id.editTextPasswordEntry, "abc1");
        type(setup, R.id.editTextPasswordReenter, "abc1");
        return setup;
    }

    @Test
    public void setupStoresAdminWithHashesAndOpensPinScreen() {
        PinSetupActivity setup = setup("1234");
        // Saving stores exactly one user row, named Admin, that holds the SHA-256 hex digests of
        // the password and PIN rather than the typed values.
        click(setup, R.id.setupSaveButton);

        DataHandler db = db();
        Cursor users = db.getAllUsers();
        assertEquals(1, users.getCount());
        assertEquals("Admin", users.getString(DataHandler.COL_USERNAME));
        assertEquals(PASSWORD_HASH, users.getString(DataHandler.COL_PASSWORD_HASH));
        assertEquals(PIN_HASH, users.getString(DataHandler.COL_PIN_HASH));
        db.close();
        PinActivity pin = follow(setup, PinActivity.class);
        // The new PIN screen finds the stored user, so it stays put instead of sending the user
        // back to setup.
        assertNull(started(pin));
    }

    @Test
    public void setupShowsEachBadInputAndSavesNothing() {
        PinSetupActivity setup = setup("1235");
        // Errors show as soon as a field is typed. Each bad input is fixed in turn and each save
        // before that is refused, so no PIN is stored and no screen starts.
        assertEquals("Pins do not match", error(setup, R.id.editTextPinEntry2));
        click(setup, R.id.setupSaveButton);

        type(setup, R.id.editTextPinEntry2, "1234");
        // A password equal to the PIN is refused, even though "1234" would otherwise pass the
        // password rule.
        type(setup, R.id.editTextPasswordEntry, "1234");
        assertEquals("Pin and password must not be same", error(setup, R.id.editTextPasswordEntry));
        click(setup, R.id.setupSaveButton);

        type(setup, R.id.editTextPasswordEntry, "abcd");
        assertEquals("Please set a valid password", error(setup, R.id.editTextPasswordEntry));
        click(setup, R.id.setupSaveButton);

        type(setup, R.id.editTextPasswordEntry, "abc2");
        assertEquals("Passwords do not match", error(setup, R.id.editTextPasswordReenter));
        click(setup, R.id.setupSaveButton);

        assertNull(storedPin());
        assertNull(started(setup));
    }

    @Test
    public void storedPinShowsPinScreenAndOnlyTheRightPinUnlocks() {
        storeUser();
        PinActivity pin = launch();
        assertNull(started(pin));

        // A two-digit PIN counts as not entered, while a wrong four-digit PIN gets its own error.
        type(pin, R.id.pinEnteredEditText, "12");
        click(pin, R.id.proceed_button);
        assertEquals("Please enter pin", error(pin, R.id.pinEnteredEditText));
        type(pin, R.id.pinEnteredEditText, "9999");
        click(pin, R.id.proceed_button);
        assertEquals("Incorrect pin", error(pin, R.id.pinEnteredEditText));
        assertNull(started(pin));
        type(pin, R.id.pinEnteredEditText, "1234");
        click(pin, R.id.proceed_button);
        next(pin, CardActivity.class);
    }

    @Test
    public void fiveTriesLockThePinScreen() {
        storeUser();
        PinActivity pin = launch();
        type(pin, R.id.pinEnteredEditText, "9999");
        // Five wrong tries lock the screen. The sixth try, with the right PIN, only shows the
        // locked toast and opens nothing.
        for (int i = 0; i < 5; i++) {
            click(pin, R.id.proceed_button);
        }
        type(pin, R.id.pinEnteredEditText, "1234");
        click(pin, R.id.proceed_button);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pin Locked"));
        assertNull(started(pin));

        // A new PIN screen stays locked; only the password's reset lifts the lock.
        PinActivity relaunched = launch();
        type(relaunched, R.id.pinEnteredEditText, "1234");
        click(relaunched, R.id.proceed_button);
        assertNull(started(relaunched));
        // Resetting with the stored password abc1 sets PIN 5678, which then unlocks even after the
        // lock-out.
        PinActivity again = follow(resetTo5678(relaunched, "abc1"), PinActivity.class);
        type(again, R.id.pinEnteredEditText, "5678");
        click(again, R.id.proceed_button);
        next(again, CardActivity.class);
    }

    @Test
    public void userRowOfAnEmptyUsersTableIsNotFound() {
        DataHandler db = db();
        // An empty users table gives -1 instead of a row index.
        assertEquals(-1, db.getUserRow());
        db.close();
    }

    /** Opens the reset screen from the PIN screen and saves the given password with PIN 5678 twice. */
    private static PinResetActivity resetTo5678(PinActivity pin, String password) {
        click(pin, R.id.reset_button);
        PinResetActivity reset = follow(pin, PinResetActivity.class);
        type(reset, R.id.editTextPasswordEntry, password);
        type(reset, R.id.editTextPinEntry1, "5678");
        type(reset, R.id.editTextPinEntry2, "5678");
        click(reset, R.id.savePinButton);
        return reset;
    }

    @Test
    public void resetWithPasswordChangesThePinThatUnlocks() {
        storeUser();
        PinResetActivity reset = resetTo5678(launch(), "wrong1");
        // A wrong password leaves the stored PIN hash unchanged, and retyping the right password
        // on the same screen then saves.
        assertEquals("Invalid password", error(reset, R.id.editTextPasswordEntry));
        assertEquals(PIN_HASH, storedPin());

        type(reset, R.id.editTextPasswordEntry, "abc1");
        click(reset, R.id.savePinButton);
        PinActivity again = follow(reset, PinActivity.class);
        type(again, R.id.pinEnteredEditText, "1234");
        click(again, R.id.proceed_button);
        // After the reset, the old PIN 1234 is refused and only 5678 opens the card list.
        assertEquals("Incorrect pin", error(again, R.id.pinEnteredEditText));
        type(again, R.id.pinEnteredEditText, "5678");
        click(again, R.id.proceed_button);
        next(again, CardActivity.class);
    }

    @Test
    public void resetFromCardMenuCancelsBackToTheCards() {
        CardActivity cards = open(CardActivity.class);
        shadowOf(cards).clickMenuItem(R.id.action_pinReset);
        PinResetActivity reset = follow(cards, PinResetActivity.class);
        click(reset, R.id.cancelButton);
        // Cancel finishes the reset screen, which returns to the cards that opened it.
        assertTrue(reset.isFinishing());
    }
}
