/*
 * Shows a filterable list of read remote buttons, one row per button, with name, frequency in MHz,
 * maker, date, user and installation. The constructor stores the given list both as the full
 * source and as the visible list, and getCount, getItem and getView read only the visible list.
 * Calling filter on the Filter from getFilter runs ItemFilter, which builds a new list from the
 * full source and swaps it in as the visible list before notifying observers.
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
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.utils.BTReadDeviceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class JMAReadedButtonAdapter extends ArrayAdapter<JMAReadedButton> {

    /**
     * Full, unfiltered list. Every filter pass starts from it, so editing the search text can
     * widen the results as well as narrow them.
     */
    private List<JMAReadedButton> originalData = null;
    /**
     * Visible list. It starts as the same object as originalData and is replaced, not edited, by
     * publishResults.
     */
    private List<JMAReadedButton> filteredData = null;
    private Activity activity;
    private ItemFilter mFilter = new ItemFilter();

    public JMAReadedButtonAdapter(Activity activity, int textViewResourceId, List<JMAReadedButton> data) {
        super(activity, textViewResourceId, data);
        this.activity = activity;
        this.originalData = data;
        this.filteredData = data ;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public JMAReadedButton getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the visible list, so the same button can get a different id after
        // filtering.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.row_readedbutton, null);
        }
        final JMAReadedButton btn = getItem(position);
        // The maker shown comes from parsing the button's frame, or its fixcodeframe when frame is
        // null.
        final InfoMando mando = BTReadDeviceUtils.parseInfoMando(activity, btn.getFrame() == null ? btn.getFixcodeframe() : btn.getFrame());
        ((TextView) v.findViewById(R.id.buscarrow_name)).setText(btn.getName());
        // A value already holding MHz keeps only its first space-separated token, so "433.92 MHz"
        // and "433.92" both show as "433.92 MHz".
        if(btn.getFrequency().contains("MHz"))
            ((TextView) v.findViewById(R.id.buscarrow_frequency)).setText(btn.getFrequency().split(" ")[0] + " MHz");
        else
            ((TextView) v.findViewById(R.id.buscarrow_frequency)).setText(btn.getFrequency() + " MHz");
        ((TextView) v.findViewById(R.id.buscarrow_tipomando)).setText(mando.getFabricante());
        // A date with a slash is shown as stored. Anything else must parse as a long, or
        // Long.valueOf throws.
        if(btn.getCreatedAt().contains("/"))
            ((TextView) v.findViewById(R.id.buscarrow_date)).setText(btn.getCreatedAt());
        else {
            // createdAt holds a Unix timestamp in seconds
            Calendar date = Calendar.getInstance();
            // Calendar months start at zero, hence the +1 below. Day and month are not
            // zero-padded, so the ninth of March shows as 9/3 followed by the year.
            date.setTimeInMillis(Long.valueOf(btn.getCreatedAt()) * 1000);
            ((TextView) v.findViewById(R.id.buscarrow_date)).setText(date.get(Calendar.DAY_OF_MONTH) + "/" + (date.get(Calendar.MONTH) + 1) + "/" + date.get(Calendar.YEAR));
        }
        ((TextView) v.findViewById(R.id.buscarrow_usuario)).setText(btn.getUser());
        ((TextView) v.findViewById(R.id.buscarrow_instalacion)).setText(btn.getInstalacion());
        return v;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Our private filter class
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Matching is a case-insensitive substring test on the name, so an empty constraint
            // matches every button.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<JMAReadedButton> list = originalData;

            int count = list.size();
            final ArrayList<JMAReadedButton> nlist = new ArrayList<JMAReadedButton>(count);

            JMAReadedButton button ;

            for (int i = 0; i < count; i++) {
                button = list.get(i);
                if (button.getName().toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(button);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list built in performFiltering becomes the visible list, and originalData is
            // left untouched.
            filteredData = (ArrayList<JMAReadedButton>) results.values;
            notifyDataSetChanged();
        }

    }
}
