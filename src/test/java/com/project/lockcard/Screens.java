package com.project.lockcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.project.lockcard.DB.DataHandler;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's screens under Robolectric the way they lead to each other. */
class Screens {
    /** SHA-256 of "1234" and of "abc1", the PIN and password the tests store. */
    static final String PIN_HASH = "03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4";
    static final String PASSWORD_HASH = "dbfcfd0d87220f629339bd3adcf452d083fde3246625fb3a93e314f833e20d37";

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** The intent of the screen that was started last, which must be of the given class. */
    static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen that was started last, from its own intent. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, next(from, type)).setup().get();
    }

    /** The intent that opens EditCard for the first card of the list, through its view screen. */
    static Intent editFirstCard() {
        CardActivity cards = open(CardActivity.class);
        shadowOf((ListView) cards.findViewById(R.id.cardsView)).performItemClick(0);
        ViewCard view = follow(cards, ViewCard.class);
        click(view, R.id.editButton);
        return next(view, EditCard.class);
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until work handed to another thread has come back. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    static DataHandler db() {
        return new DataHandler(RuntimeEnvironment.getApplication()).open();
    }

    static void storeUser() {
        DataHandler db = db();
        db.addUser("Admin", PASSWORD_HASH, PIN_HASH);
        db.close();
    }

    static String storedPin() {
        DataHandler db = db();
        String pin = db.getUserPin();
        db.close();
        return pin;
    }

    static long storeCard(String name, String number, String barcode, String format) {
        DataHandler db = db();
        long id = db.addCard(name, number, barcode, format);
        db.close();
        return id;
    }

    /** Each stored card as "name number barcode format". */
    static List<String> storedCards() {
        DataHandler db = db();
        Cursor c = db.getAllRows();
        List<String> cards = new ArrayList<>();
        for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) {
            cards.add(c.getString(DataHandler.COL_NAME) + " " + c.getString(DataHandler.COL_NUMBER)
                    + " " + c.getString(DataHandler.COL_BNUMBER) + " " + c.getString(DataHandler.COL_BFORMAT));
        }
        c.close();
        db.close();
        return cards;
    }

    /** The names the card list shows, in order. */
    static List<String> listed(CardActivity cards) {
        ListView list = (ListView) cards.findViewById(R.id.cardsView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((Card) list.getItemAtPosition(i)).getName());
        }
        return names;
    }
}
