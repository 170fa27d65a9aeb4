/*
 * Filterable list adapter for decrypted frames. It keeps the list it was given as originalData and
 * shows filteredData, which starts as that same list. ItemFilter builds a new list of the frames
 * whose petition name contains the typed text and swaps it into filteredData. The count, items and
 * row views all read filteredData, so positions always refer to the filtered list.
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
import es.norvenor.app.api.responses.APIGetAllDecryptedFramesResponse;

import java.util.ArrayList;
import java.util.List;

public class JMADecryptedFrameAdapter extends ArrayAdapter<APIGetAllDecryptedFramesResponse.DecryptedFrame> {

    private List<APIGetAllDecryptedFramesResponse.DecryptedFrame> originalData = null;
    private List<APIGetAllDecryptedFramesResponse.DecryptedFrame> filteredData = null;
    private ItemFilter mFilter = new JMADecryptedFrameAdapter.ItemFilter();

    public JMADecryptedFrameAdapter(Activity context, int textViewResourceId, List<APIGetAllDecryptedFramesResponse.DecryptedFrame> objects) {
        super(context, textViewResourceId, objects);
        this.originalData = objects;
        // Both fields point at one list until the first filter result replaces filteredData.
        this.filteredData = objects;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public APIGetAllDecryptedFramesResponse.DecryptedFrame getItem(int i) {
        // The index is into the filtered list, not the original one.
        return filteredData.get(i);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.row_decryptedframe, null);
        }
        APIGetAllDecryptedFramesResponse.DecryptedFrame item = getItem(position);
        if (item != null) {
            TextView textView = v.findViewById(R.id.decrypted_frame_name);
            textView.setText(item.getPetitionName());
            textView = v.findViewById(R.id.decrypted_frame_date);
            textView.setText(item.getDate());
            textView = v.findViewById(R.id.decrypted_frame_num_buttons);
            // Uses the singular string only for exactly one button. Any other count, including 0,
            // uses the formatted string with the number filled in, for example 4.
            String numButtonsString = item.getNumButtons() == 1 ? getContext().getString(R.string.select_decrypted_frames_onebutton) : getContext().getString(R.string.select_decrypted_frames_numbuttons, item.getNumButtons());
            textView.setText(numButtonsString);
            // Stores the frame as the row's tag so a click handler can get it back from the view.
            v.setTag(item);
        }
        return v;
    }

    public Filter getFilter() {
        return mFilter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the UI thread, so
     * filteredData is only replaced on the UI thread.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint must be non-null, since toString is called on it. Matching is a
            // case-insensitive substring test, so "gar" matches "Garage". An empty constraint
            // matches every frame and restores the full list.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // Each run starts from originalData, so widening the search text brings back frames
            // that an earlier, narrower filter hid.
            List<APIGetAllDecryptedFramesResponse.DecryptedFrame> list = originalData;
            int count = list.size();
            List<APIGetAllDecryptedFramesResponse.DecryptedFrame> nlist = new ArrayList<>(count);
            APIGetAllDecryptedFramesResponse.DecryptedFrame decryptedFrame;

            for (int i = 0; i < count; i++) {
                decryptedFrame = list.get(i);
                String filterableString = decryptedFrame.getPetitionName();
                if (filterableString.toLowerCase().contains(filterString.toLowerCase())) {
                    nlist.add(decryptedFrame);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The cast holds because performFiltering always stores an ArrayList here.
            filteredData = (ArrayList<APIGetAllDecryptedFramesResponse.DecryptedFrame>) results.values;
            notifyDataSetChanged();
        }
    }

}
