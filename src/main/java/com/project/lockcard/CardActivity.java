/*
 * Main list screen. run() opens a DataHandler that stays in myDb until onDestroy, loads every row
 * into Card objects sorted by name, shows them through CustomListAdapter, and registers the tap
 * handlers. Tapping a card passes its fields as extras to ViewCard, and the add button opens
 * AddCard. The search view filters through the adapter's filter and reloads everything when the
 * query is emptied. Menu items open the about and PIN reset screens, and the same pause and resume
 * lock used on the other screens asks for the PIN after the app was left.
 */
package com.project.lockcard;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import com.project.lockcard.DB.DataHandler;
import com.project.lockcard.util.CustomListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CardActivity extends ActionBarActivity implements
        SearchView.OnQueryTextListener, Runnable {

    ListView cardList;
    DataHandler myDb;
    private boolean cardPin = false;
    private boolean openSomeActivity = false;
    private static List<Card> myCards = new ArrayList<>();
    ImageButton addCardButton;
    CustomListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        cardList = (ListView) findViewById(R.id.cardsView);
        // Cleared so the resume that follows creation never launches the PIN screen.
        cardPin = false;
        // run() is called directly here, so it executes on the main thread and not on a separate
        // thread.
        run();
    }

    private void registerAddCardClicks() {
        addCardButton = (ImageButton) findViewById(R.id.add_button);
        addCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before leaving so the pause does not arm the PIN lock.
                openSomeActivity = true;
                Intent i = new Intent(CardActivity.this, AddCard.class);
                startActivity(i);
            }
        });

    }

    /**
     * Counts rows by stepping the cursor through them and returns 0 for an empty table. Each call
     * opens and closes its own DataHandler and cursor.
     */
    private int getNumberofCards() {
        DataHandler dt = new DataHandler(this);
        dt.open();
        Cursor mCursor = dt.getAllRows();
        boolean hasRows = mCursor.moveToFirst();
        int i = 0;
        if (hasRows) {
            while (!mCursor.isAfterLast()) {
                i++;
                mCursor.moveToNext();
            }
        }
        mCursor.close();
        dt.close();
        return i;
    }

    /**
     * Fills an array sized by getNumberofCards, reading one Card per row in cursor order and
     * looking up each column index by name. An empty table gives an empty array and an empty list.
     * Each call builds a new adapter, which also drops any active filter.
     */
    private void populateListCards() {
        DataHandler dt = new DataHandler(this);
        dt.open();
        Cursor mCursor = dt.getAllRows();
        Card[] cardsArray = new Card[getNumberofCards()];
        String name, number, barcode_number, barcode_format, id;
        int numCards = this.getNumberofCards();
        boolean hasRows = mCursor.moveToFirst();
        if (hasRows) {
            // The loop runs once per counted row and moves mCursor forward after each one.
            for (int i = 0; i < numCards; i++) {
                name = mCursor.getString(mCursor.getColumnIndex(DataHandler.NAME));
                number = mCursor.getString(mCursor.getColumnIndex(DataHandler.NUMBER));
                barcode_number = mCursor.getString(mCursor
                        .getColumnIndex(DataHandler.BARCODE_NUMBER));
                barcode_format = mCursor.getString(mCursor
                        .getColumnIndex(DataHandler.BARCODE_FORMAT));
                id = mCursor.getString(mCursor.getColumnIndex(DataHandler.ID));
                cardsArray[i] = new Card(name, number, barcode_number, barcode_format, id);
                mCursor.moveToNext();
            }
        }
        mCursor.close();
        dt.close();

        // Arrays.asList wraps the array without copying, so Collections.sort reorders cardsArray
        // in place using Card.compareTo.
        List cards = Arrays.asList(cardsArray);
        Collections.sort(cards);
        adapter = new CustomListAdapter(this, cards);
        cardList.setAdapter(adapter);
    }

    // gets position of card selected in the list view to handle on click event
    // calls ViewCard.class intent which passes the card name, number, barcode
    // number and barcode format as strings. Also, the database value for 'id'
    // for the selected card, used as a unique identifier for that card.
    private void registerCardClicks() {
        cardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The cast requires the adapter's items to be Card objects.
                Card cardItem = (Card) parent
                        .getItemAtPosition(position);
                String cardName = cardItem.getName().toString();
                String cardNumber = cardItem.getNumber().toString();
                String cardBarcodeNumber = cardItem.getBarcode_number().toString();
                String cardBarcodeFormat = cardItem.getBarcode_format().toString();
                // The id is sent as a long extra; parseLong throws NumberFormatException if the
                // stored id is not numeric.
                long cardID = Long.parseLong(cardItem.getId());
                openSomeActivity = true;
                Intent cardPageView = new Intent(CardActivity.this, ViewCard.class);
                cardPageView.putExtra("cardName", cardName);
                cardPageView.putExtra("cardNumb", cardNumber);
                cardPageView.putExtra("cardBarcodeNumb", cardBarcodeNumber);
                cardPageView.putExtra("cardBarcodeFormat", cardBarcodeFormat);
                cardPageView.putExtra("cardID", cardID);
                startActivity(cardPageView);
            }
        });
    }

    /**
     * Hides the keyboard for the view's window, then rebuilds the full, unfiltered list from the
     * database.
     */
    public void reset(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        populateListCards();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_card, menu);

        SearchView searchView = (SearchView) menu.findItem(R.id.action_search)
                .getActionView();
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Without a SearchManager the search view gets no listener, so the list is only reloaded
        // and typing a query has no effect.
        if (null != searchManager) {
            searchView
                    .setSearchableInfo(searchManager.getSearchableInfo(this
                            .getComponentName()));
            searchView.setOnQueryTextListener(this);
        } else {
            populateListCards();
        }
        // false keeps the search field expanded instead of collapsed to an icon.
        searchView.setIconifiedByDefault(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both cases set openSomeActivity before starting the screen so the pause does not arm the
        // lock. The pin reset case runs on into default, which only breaks. Every item returns
        // true, so super is never called.
        switch (id) {
            case R.id.action_about:
                openSomeActivity = true;
                Intent about = new Intent(this, AboutActivity.class);
                this.startActivity(about);
                break;
            case R.id.action_pinReset:
                openSomeActivity = true;
                Intent pinReset = new Intent(this, PinResetActivity.class);
                this.startActivity(pinReset);
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // A non-empty query is trimmed and passed to the adapter's filter; an empty one reloads
        // every card from the database.
        if (!newText.equals("")) {
            adapter.getFilter().filter(newText.trim());
        } else {
            populateListCards();
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // false lets the SearchView run its default submit action.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // cardPin is only true after a pause not flagged as in-app navigation, such as going to
        // the home screen.
        if (cardPin) {
            openPinActivity();
        }
        openSomeActivity = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (openSomeActivity) {
            cardPin = false;
        } else
            cardPin = true;
    }

    /**
     * NEW_TASK with CLEAR_TASK makes PinActivity the only activity in the task, so back cannot
     * return to the list without the PIN.
     */
    private void openPinActivity() {
        Intent pinIntent = new Intent(this, PinActivity.class);
        pinIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        pinIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(pinIntent);
    }

    private void openDatabase() {
        myDb = new DataHandler(this);
        myDb.open();
    }

    private void closeDatabase() {
        myDb.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the DataHandler that run() opened in myDb.
        closeDatabase();
    }

    /**
     * The list must be filled before the click listeners are registered. The DataHandler opened
     * here stays open in myDb until onDestroy.
     */
    @Override
    public void run() {
        openDatabase();
        populateListCards();
        registerCardClicks();
        registerAddCardClicks();
    }
}
