/*
 * Spinner adapter that shows countries by name and uses one row layout both for the closed spinner
 * and for its drop-down. The list passed in is kept by reference and drives the count, the items
 * and the views.
 */
package es.norvenor.app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.norvenor.app.R;
import es.norvenor.app.api.responses.APICountriesResponse;

import java.util.List;

public class CountryAdapter extends ArrayAdapter<APICountriesResponse.Country> {

    private Activity context;
    private List<APICountriesResponse.Country> itemList;

    /**
     * @param context The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     * instantiating views.
     * @param objects The objects to represent in the ListView.
     */
    public CountryAdapter(Activity context, int resource, List<APICountriesResponse.Country> objects) {
        // The list is not passed to super, so ArrayAdapter's own storage stays empty. getCount and
        // getItem are overridden to read itemList, which means add, remove or clear on the adapter
        // would not change what is shown.
        super(context, resource);
        this.context = context;
        this.itemList = objects;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public APICountriesResponse.Country getItem(int i)
    {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // The row position serves as the id.
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the TextView found in
        // that row is what gets returned and displayed.
        LayoutInflater inflater = context.getLayoutInflater();
        convertView = inflater.inflate(R.layout.spinner_item_country, null);
        TextView label = (TextView) convertView.findViewById(R.id.spinner_item_country_textview);
        label.setText(itemList.get(position).getName());
        return label;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        // Builds each entry of the open drop-down the same way getView builds the closed spinner.
        LayoutInflater inflater = context.getLayoutInflater();
        convertView = inflater.inflate(R.layout.spinner_item_country, null);
        TextView label = (TextView) convertView.findViewById(R.id.spinner_item_country_textview);
        label.setText(itemList.get(position).getName());
        return label;
    }

}
