/*
 * List adapter that shows Bluetooth devices, one per row, with the name, a compacted address and,
 * when known, the firmware version. It reads from the same list it hands to ArrayAdapter and
 * reuses recycled rows.
 */
package es.norvenor.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.norvenor.app.R;
import es.norvenor.app.model.JMABTDevice;

import java.util.List;

public class JMABTDeviceAdapter extends ArrayAdapter<JMABTDevice> {
    private List<JMABTDevice> items = null;

    public JMABTDeviceAdapter(Context context, int textViewResourceId, List<JMABTDevice> items) {
        super(context, textViewResourceId, items);
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Inflates a row only when no recycled view is supplied.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.row_btdevice, null);
        }

        JMABTDevice item = getItem(position);
        if (item != null) {
            TextView tvName = v.findViewById(R.id.row_btdevice_top);
            TextView tvAddress = v.findViewById(R.id.row_btdevice_bottom);
            TextView tvFirmware = v.findViewById(R.id.row_btdevice_version);

            // The version label shows only for positive versions; for example, 3 becomes "v3". A
            // version of 0 or below hides the label with GONE, so it takes no space.
            if (item.getFirmwareVersion() > 0) {
                tvFirmware.setVisibility(View.VISIBLE);
                tvFirmware.setText("v" + item.getFirmwareVersion());
            } else {
                tvFirmware.setVisibility(View.GONE);
            }
            tvName.setText(item.getDevice().getName());
            // The address is lowercased and its colons removed, so "AA:BB:CC:11:22:33" becomes
            // "aabbcc112233".
            tvAddress.setText(item.getDevice().getAddress().toLowerCase().replaceAll(":",""));
        }
        return v;
    }


    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }
}
