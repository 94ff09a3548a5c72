/*
 * Adapts a list of cards to a list view, showing each row's name and number, and narrows the shown
 * rows with a name filter. The filter builds its matches from the full list off the UI thread,
 * then swaps them into the shown list when it publishes. The count, item and view lookups all read
 * the shown list, so they follow the latest published filter.
 */
package com.project.lockcard.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.project.lockcard.Card;
import com.project.lockcard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each card's name and number in the card list. The filter keeps the cards whose name
 * contains the typed text, ignoring case, and always works on the full list.
 */
public class CustomListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Both lists start as the very list passed in, not a copy. Only a published filter replaces
     * the shown list; the full list is never changed here.
     */
    private List<Card> allCards;
    private List<Card> shownCards;

    private Filter nameFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both sides makes the match ignore case, so the query "TES" matches the
            // name "latest". An empty query is contained in every name, so it brings back all
            // cards.
            String query = constraint.toString().toLowerCase();
            List<Card> matches = new ArrayList<>();
            for (Card card : allCards) {
                if (card.getName().toLowerCase().contains(query)) {
                    matches.add(card);
                }
            }
            FilterResults results = new FilterResults();
            results.values = matches;
            results.count = matches.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            shownCards = (List<Card>) results.values;
            notifyDataSetChanged();
        }
    };

    public CustomListAdapter(Context context, List<Card> cards) {
        this.context = context;
        this.allCards = cards;
        this.shownCards = cards;
    }

    @Override
    public int getCount() {
        return shownCards.size();
    }

    @Override
    public Card getItem(int position) {
        return shownCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so the same card can get another id after a
        // filter is published.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row, parent, false);
        }
        Card card = getItem(position);
        ((TextView) convertView.findViewById(R.id.rowCardName)).setText(card.getName());
        ((TextView) convertView.findViewById(R.id.rowCardNumber)).setText(card.getNumber());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }
}
