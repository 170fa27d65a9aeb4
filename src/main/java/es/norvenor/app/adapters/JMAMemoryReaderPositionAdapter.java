/*
 * List adapter for the positions read from one memory, one row each, showing the position number,
 * serial, counter and a localized status label. It reads from the list passed to the constructor
 * by reference and reuses recycled rows.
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
import es.norvenor.app.model.JMAMemoryReader;

import java.util.List;

public class JMAMemoryReaderPositionAdapter extends ArrayAdapter<JMAMemoryReader.JMAMemoryReaderPosition> {

    private List<JMAMemoryReader.JMAMemoryReaderPosition> items = null;

    public JMAMemoryReaderPositionAdapter(Activity context, int textViewResourceId, List<JMAMemoryReader.JMAMemoryReaderPosition> objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
    }

    @Override
    public int getCount() {
        // The count and items come directly from items, the same list handed to ArrayAdapter.
        return items.size();
    }

    @Override
    public JMAMemoryReader.JMAMemoryReaderPosition getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.row_memoryreader_position, null);
        }

        JMAMemoryReader.JMAMemoryReaderPosition mruc = getItem(position);
        if (mruc != null) {
            TextView textView = v.findViewById(R.id.row_memory_reader_position);
            // Each number is turned into text with String.valueOf, because passing a plain int to
            // setText would be read as a string resource id.
            textView.setText(String.valueOf(mruc.getPosition()));
            textView = v.findViewById(R.id.row_memory_reader_serial);
            textView.setText(String.valueOf(mruc.getSerial()));
            textView = v.findViewById(R.id.row_memory_reader_contador);
            textView.setText(String.valueOf(mruc.getCounter()));

            // Status codes: 1 possible, 2 probable, 3 improbable, 4 free
            switch (mruc.getStatus()) {
                case JMAMemoryReader.JMAMemoryReaderPosition.STATUS_POSIBLE:
                    textView = v.findViewById(R.id.row_memory_reader_status);
                    textView.setText(getContext().getString(R.string.read_memory_status_posible));
                    break;
                case JMAMemoryReader.JMAMemoryReaderPosition.STATUS_PROBABLE:
                    textView = v.findViewById(R.id.row_memory_reader_status);
                    textView.setText(getContext().getString(R.string.read_memory_status_probable));
                    break;
                case JMAMemoryReader.JMAMemoryReaderPosition.STATUS_IMPROBABLE:
                    textView = v.findViewById(R.id.row_memory_reader_status);
                    textView.setText(getContext().getString(R.string.read_memory_status_improbable));
                    break;
                case JMAMemoryReader.JMAMemoryReaderPosition.STATUS_LIBRE:
                    textView = v.findViewById(R.id.row_memory_reader_status);
                    textView.setText(getContext().getString(R.string.read_memory_status_libre));
                    break;
            }
        }
        return v;
    }

}
