/*
 * Robolectric tests of the card list: its sort order, its row views, the search filter and opening
 * a card. Three cards are stored before each test. The id of the one with a barcode is kept so it
 * can be compared with the view screen's intent extra.
 */
package com.project.lockcard;

import static com.project.lockcard.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CardListTest {
    /**
     * Row id of the only stored card with a barcode and format; that card sorts second by name.
     */
    private long nectar;

    @Before
    public void storeCards() {
        storeCard("Tesco", "111", "", "");
        nectar = storeCard("Nectar", "222", "12345678", "CODE_128");
        storeCard("Boots", "333", "", "");
    }

    @Test
    public void listShowsCardsSortedByNameAndAddOpensAddCard() {
        CardActivity cards = open(CardActivity.class);
        assertEquals(asList("Boots", "Nectar", "Tesco"), listed(cards));
        ListView list = (ListView) cards.findViewById(R.id.cardsView);
        // Position 1 is the middle name after sorting, so its row view must show that card's name
        // and number.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Nectar", ((TextView) row.findViewById(R.id.rowCardName)).getText().toString());
        assertEquals("222", ((TextView) row.findViewById(R.id.rowCardNumber)).getText().toString());

        click(cards, R.id.add_button);
        next(cards, AddCard.class);
    }

    /**
     * Walks the view tree depth first and returns the first search view it meets, or null if there
     * is none.
     */
    private static SearchView findSearchView(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = findSearchView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void searchFiltersByNameAndClearingOrResetShowsAll() throws Exception {
        final CardActivity cards = open(CardActivity.class);
        idle();
        SearchView search = findSearchView(cards.getWindow().getDecorView());
        assertNotNull(search);

        search.setQuery("TES", false);
        // Filtering runs on another thread, so the list is polled until the published result
        // arrives. The later query "o" still finds two names because each filter starts over from
        // the full list.
        waitUntil(() -> listed(cards).equals(asList("Tesco")));
        search.setQuery("o", false);
        waitUntil(() -> listed(cards).equals(asList("Boots", "Tesco")));
        search.setQuery("", false);
        assertEquals(asList("Boots", "Nectar", "Tesco"), listed(cards));

        search.setQuery("nec", false);
        waitUntil(() -> listed(cards).equals(asList("Nectar")));
        ((ViewGroup) cards.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(asList("Boots", "Nectar", "Tesco"), listed(cards));
    }

    @Test
    public void tappingACardShowsItWithItsBarcode() {
        CardActivity cards = open(CardActivity.class);
        shadowOf((ListView) cards.findViewById(R.id.cardsView)).performItemClick(1);
        ViewCard view = follow(cards, ViewCard.class);
        // The view screen receives the card's row id as "cardID"; -1 would mean the extra was
        // missing.
        assertEquals(nectar, view.getIntent().getLongExtra("cardID", -1));
        assertEquals("Nectar", view.getTitle().toString());
        assertEquals("Nectar", text(view, R.id.cardNametxt));
        assertEquals("222", text(view, R.id.cardNumbtxt));
        assertNotNull(((ImageView) view.findViewById(R.id.barcodeimageView)).getDrawable());
    }
}
