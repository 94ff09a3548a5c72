/*
 * Robolectric tests of adding, editing and deleting cards through the forms. Each test stores
 * cards through the database helper and drives a form by typing and clicking. It then checks the
 * field errors, the stored rows written as "name number barcode format", and the names the card
 * list shows once the form hands over to it.
 */
package com.project.lockcard;

import static com.project.lockcard.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CardFormTest {

    /**
     * Clicks a button of the newest alert dialog, then idles the main looper so the button's
     * listener has run before the next assertion.
     */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void addSavesAValidCardAndTheListShowsIt() {
        CardActivity cards = open(CardActivity.class);
        click(cards, R.id.add_button);
        AddCard add = follow(cards, AddCard.class);
        type(add, R.id.enterCardName, "B");
        type(add, R.id.enterCardNumber, "1");
        // One letter and one digit are both too short, so each field shows its error and the save
        // that follows stores nothing.
        assertEquals("Invalid Name", error(add, R.id.enterCardName));
        assertEquals("Invalid Entry", error(add, R.id.enterCardNumber));
        click(add, R.id.SaveDBButton);
        assertTrue(storedCards().isEmpty());

        type(add, R.id.enterCardName, "Boots");
        type(add, R.id.enterCardNumber, "4455");
        click(add, R.id.SaveDBButton);
        // A card added without a scan is checked only up to its name and number; the rest of its
        // row is not asserted.
        assertTrue(storedCards().get(0).startsWith("Boots 4455 "));
        assertEquals(asList("Boots"), listed(follow(add, CardActivity.class)));
    }

    @Test
    public void backFromAFormAsksFirst() {
        storeCard("Boots", "4455", "", "");
        // Both forms must ask the same way: the negative answer keeps the form open and the
        // positive one finishes it.
        for (Activity form : new Activity[] {open(AddCard.class), openEdit()}) {
            form.onBackPressed();
            answer(AlertDialog.BUTTON_NEGATIVE);
            assertFalse(form.isFinishing());
            form.onBackPressed();
            answer(AlertDialog.BUTTON_POSITIVE);
            assertTrue(form.isFinishing());
        }
    }

    private static EditCard openEdit() {
        return Robolectric.buildActivity(EditCard.class, editFirstCard()).setup().get();
    }

    @Test
    public void editSavesChangesAndRefusesInvalidOnes() {
        storeCard("Boots", "4455", "12345678", "CODE_128");
        EditCard edit = openEdit();
        assertEquals("Boots", text(edit, R.id.enterCardName));
        // A digit in the name and a letter in the number are each refused, and the stored row
        // stays exactly as first written.
        type(edit, R.id.enterCardName, "B0ots");
        click(edit, R.id.saveButton);
        assertEquals("Invalid Name", error(edit, R.id.enterCardName));
        type(edit, R.id.enterCardName, "Superdrug");
        type(edit, R.id.enterCardNumber, "4x");
        click(edit, R.id.saveButton);
        assertEquals("Invalid Entry", error(edit, R.id.enterCardNumber));
        assertEquals(asList("Boots 4455 12345678 CODE_128"), storedCards());

        type(edit, R.id.enterCardNumber, "6677");
        click(edit, R.id.saveButton);
        // Saving keeps the card's existing barcode and format and changes only its name and
        // number.
        assertEquals(asList("Superdrug 6677 12345678 CODE_128"), storedCards());
        assertEquals(asList("Superdrug"), listed(follow(edit, CardActivity.class)));
    }

    @Test
    public void deleteRemovesTheCardOnlyWhenConfirmed() {
        storeCard("Boots", "4455", "", "");
        EditCard edit = openEdit();
        click(edit, R.id.deleteButton);
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, storedCards().size());
        assertNull(started(edit));

        click(edit, R.id.deleteButton);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(storedCards().isEmpty());
        assertTrue(listed(follow(edit, CardActivity.class)).isEmpty());
    }
}
