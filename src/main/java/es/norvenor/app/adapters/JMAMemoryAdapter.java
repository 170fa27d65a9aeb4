/*
 * Filterable list adapter for saved memory readings. Each row shows the reading's name, date,
 * client and installation, its total number of positions, and how many positions have possible or
 * probable status. originalData holds the list given to the constructor and filteredData holds
 * what is shown. ItemFilter replaces filteredData with the readings whose name contains the typed
 * text, ignoring case, and then asks the list to redraw.
 */
package es.norvenor.app.adapters;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import es.norvenor.app.R;
import es.norvenor.app.model.JMAMemoryReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JMAMemoryAdapter extends ArrayAdapter<JMAMemoryReader> {

    private Activity activity;
    private List<JMAMemoryReader> originalData = null;
    private List<JMAMemoryReader> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();

    public JMAMemoryAdapter(Activity context, int textViewResourceId, List<JMAMemoryReader> objects) {
        super(context, textViewResourceId, objects);
        this.activity = context;
        this.originalData = objects;
        this.filteredData = objects;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public JMAMemoryReader getItem(int position) {
        // The position indexes the filtered list.
        return filteredData.get(position);

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // Inflates a row only when no recycled view is given.
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.row_memory, null);
        }

        final JMAMemoryReader mruc = getItem(position);

        TextView textView = v.findViewById(R.id.row_memory_name);
        textView.setText(mruc.getName());
        // A new formatter is built for every row. It writes the hour and minutes in 24-hour form,
        // then day/month/four-digit year, using the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
        textView = v.findViewById(R.id.row_memory_date);
        // getDate is in seconds while Date expects milliseconds, so the value is scaled by 1000L;
        // for example, 90 seconds becomes 90000 ms. The long literal keeps the product in long
        // arithmetic.
        textView.setText(sdf.format(new Date(mruc.getDate() * 1000L)));
        textView = v.findViewById(R.id.row_memory_totales);
        // The total is the size of the positions list. The next two lines count only the possible
        // and the probable positions, so those two counts can add up to less than this total.
        textView.setText(getContext().getString(R.string.row_memory_totales, mruc.getPositions().size()));
        textView = v.findViewById(R.id.row_memory_posibles);
        textView.setText(getContext().getString(R.string.row_memory_posibles, mruc.getNumPositionsByStatus(JMAMemoryReader.JMAMemoryReaderPosition.STATUS_POSIBLE)));
        textView = v.findViewById(R.id.row_memory_probables);
        textView.setText(getContext().getString(R.string.row_memory_probables, mruc.getNumPositionsByStatus(JMAMemoryReader.JMAMemoryReaderPosition.STATUS_PROBABLE)));
        textView = v.findViewById(R.id.row_memory_client);
        textView.setText(mruc.getClient());
        textView = v.findViewById(R.id.row_memory_installation);
        textView.setText(mruc.getInstallation());
        textView = v.findViewById(R.id.row_memory_name);
        textView.setText(mruc.getName());


        textView = v.findViewById(R.id.row_memory_name);
        textView.setText(mruc.getName());
        return v;
    }

    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must be non-null. An empty constraint matches every reading, and
            // otherwise "ofi" would match "Oficina".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Each run starts from originalData, so clearing the text brings back every reading.
            List<JMAMemoryReader> list = originalData;
            int count = list.size();
            List<JMAMemoryReader> nlist = new ArrayList<>(count);
            JMAMemoryReader memoryReader;

            for (int i = 0; i < count; i++) {
                memoryReader = list.get(i);
                String filterableString = memoryReader.getName();
                if (filterableString.toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(memoryReader);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList.
            filteredData = (ArrayList<JMAMemoryReader>) results.values;
            notifyDataSetChanged();
        }
    }

}
