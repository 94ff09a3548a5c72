/*
 * Robolectric tests of the about screen and of the lock that sends the user back to the PIN
 * screen. They open screens from the menu or through lifecycle steps and check texts and list rows
 * against string resources. Started intents are read through the shared screen helpers, and
 * reading an intent also consumes it.
 */
package com.project.lockcard;

import static com.project.lockcard.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AboutAndLockTest {

    @Test
    public void aboutShowsItsTextsAndOpensTheAcknowledgedPages() {
        CardActivity cards = open(CardActivity.class);
        shadowOf(cards).clickMenuItem(R.id.action_about);
        AboutActivity about = follow(cards, AboutActivity.class);
        assertEquals(about.getString(R.string.developer_heading), text(about, R.id.aboutheadingtv));
        assertEquals(about.getString(R.string.permissions_info), text(about, R.id.textViewUsageInfo));
        assertEquals(about.getString(R.string.other_info), text(about, R.id.textViewOtherInfo));
        assertEquals(about.getString(R.string.acknowledgements_heading), text(about, R.id.aboutheading2tv));
        ListView sources = (ListView) about.findViewById(R.id.listViewSources);
        assertEquals(3, sources.getCount());
        // Row 1 of the three acknowledgement rows is the zxing entry, the one whose click must
        // open a web page.
        assertEquals(about.getString(R.string.zxing_info), sources.getItemAtPosition(1));

        shadowOf(sources).performItemClick(1);
        Intent page = started(about);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://github.com/zxing/zxing", page.getDataString());
    }

    @Test
    public void leavingTheAppLocksItButInAppNavigationDoesNot() {
        ActivityController<CardActivity> list = Robolectric.buildActivity(CardActivity.class).setup();
        click(list.get(), R.id.add_button);
        // This consumes the started form intent, so the null check after the round trip sees only
        // what returning itself started.
        next(list.get(), AddCard.class);
        list.pause().stop().restart().start().resume();
        assertNull(started(list.get()));

        // A second trip out and back, with no in-app navigation before it, is expected to start
        // the PIN screen.
        list.pause().stop().restart().start().resume();
        next(list.get(), PinActivity.class);
    }

    @Test
    public void returningToAboutAfterLeavingOpensTheLockedPinScreen() {
        storeUser();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        about.pause().stop().restart().start().resume();
        // With a user stored, the about screen is expected to finish on return, and the correct
        // PIN 1234 then leads on to the card list.
        assertTrue(about.get().isFinishing());
        PinActivity pin = follow(about.get(), PinActivity.class);
        type(pin, R.id.pinEnteredEditText, "1234");
        click(pin, R.id.proceed_button);
        next(pin, CardActivity.class);
    }
}
