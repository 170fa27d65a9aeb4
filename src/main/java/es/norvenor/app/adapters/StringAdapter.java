/*
 * Spinner adapter that shows each string of a list as one row and tags the row with that string.
 */
package es.norvenor.app.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.norvenor.app.R;

import java.util.List;

public class StringAdapter extends ArrayAdapter<String> {

    /**
     * Held by reference, so getCount and getItem always read the caller's current list.
     */
    private List<String> itemList;
    private Activity context;

    public StringAdapter(Activity context, int textViewResourceId,
                         List<String> objects) {
        // The list is not passed to ArrayAdapter, so its own storage stays empty. getCount and
        // getItem are overridden to read itemList instead.
        super(context, textViewResourceId);
        this.context = context;
        this.itemList = objects;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public String getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * Inflates a new row on every call and ignores convertView. The returned view is the inflated row,
     * which holds the label and carries the tag.
     */
    @Override
    public View getView(int position, View convertView,
                        @NonNull ViewGroup parent) {
        LayoutInflater inflter = context.getLayoutInflater();
        View row = inflter.inflate(R.layout.spinner_item_string, null);
        TextView label = (TextView) row.findViewById(R.id.spinner_item_string_textview);
        label.setText(itemList.get(position));
        row.setTag(itemList.get(position));
        return row;
    }

    /**
     * Builds the dropdown row the same way getView builds the closed row: a new inflation per
     * call, with the string as label and as tag.
     */
    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        LayoutInflater inflter = context.getLayoutInflater();
        View row = inflter.inflate(R.layout.spinner_item_string, null);
        TextView label = (TextView) row.findViewById(R.id.spinner_item_string_textview);
        label.setText(itemList.get(position));
        row.setTag(itemList.get(position));

        return row;
    }
}
