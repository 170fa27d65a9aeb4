/*
 * Lists saved remotes, each row showing name and icon, and drives button selection, editing and
 * deletion of remote associations. In selecting mode a click on a row opens a dialog for choosing
 * buttons and stores the resulting button positions; otherwise the edit button lets an admin
 * rename or re-icon the remote. A long click asks for confirmation and deletes the association on
 * the server, then locally. After each local change the shared items list is refilled from the
 * database and the adapter is notified, and both network calls go through Retrofit with the stored
 * user's email and token.
 */
package es.norvenor.app.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.norvenor.app.R;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.DeleteAdminRequest;
import es.norvenor.app.api.requests.UpdateAdminRequest;
import es.norvenor.app.api.responses.APIDeleteAdminResponse;
import es.norvenor.app.api.responses.APIUpdateAdminResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.ui.DialogAssociateDevice;
import es.norvenor.app.ui.DialogSelectDeviceButton;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

import java.util.List;

import retrofit2.Response;

public class JMASavedDeviceAdapter extends ArrayAdapter<JMASavedDevice> implements View.OnClickListener, View.OnLongClickListener{

    /**
     * Same list object handed to ArrayAdapter, so clearing and refilling it changes what the
     * adapter shows.
     */
    private List<JMASavedDevice> items;
    private Activity activity;
    /**
     * Fixed at construction. When true, every click opens the button selection dialog and the edit
     * button is hidden.
     */
    private boolean isSelectingButtonMode;
    /**
     * Passed unchanged to DialogSelectDeviceButton.
     */
    private int numSelectingButton = 0;


    public JMASavedDeviceAdapter(Activity activity, int textViewResourceId, List<JMASavedDevice> data, boolean isSelectingButton, int numSelectingButton) {
        super(activity, textViewResourceId, data);
        this.activity = activity;
        this.items = data;
        this.isSelectingButtonMode = isSelectingButton;
        this.numSelectingButton = numSelectingButton;

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.row_saveddevice, null);
        }
        final JMASavedDevice device = getItem(position);
        if (device != null) {
            ((TextView) v.findViewById(R.id.row_saveddevice_name)).setText(device.getName());
            // Every view that gets a listener is tagged with its device, because onClick and
            // onLongClick read the device from the clicked view's tag. Recycled rows get retagged
            // here.
            v.setTag(device);
            v.setOnLongClickListener(this);
            v.setOnClickListener(this);
            // The name container gets the same tag and listeners, so taps on it act like taps on
            // the row.
            v.findViewById(R.id.row_saveddevice_namecontainer).setTag(device);
            v.findViewById(R.id.row_saveddevice_namecontainer).setOnClickListener(this);
            v.findViewById(R.id.row_saveddevice_namecontainer).setOnLongClickListener(this);
            if (!isSelectingButtonMode) {
                v.findViewById(R.id.row_saveddevice_edit).setVisibility(View.VISIBLE);
                v.findViewById(R.id.row_saveddevice_edit).setTag(device);
                v.findViewById(R.id.row_saveddevice_edit).setOnClickListener(this);
                v.findViewById(R.id.row_saveddevice_share).setVisibility(View.VISIBLE);
                v.findViewById(R.id.row_saveddevice_share).setTag(device);
                v.findViewById(R.id.row_saveddevice_share).setOnClickListener(this);
            }
            else
            {
                v.findViewById(R.id.row_saveddevice_edit).setVisibility(View.GONE);
                v.findViewById(R.id.row_saveddevice_share).setVisibility(View.GONE);
            }
            ((ImageView)v.findViewById(R.id.row_saveddevice_deviceicon)).setImageResource(device.getIconResource());
            // Runs after the mode branch, so the share button ends hidden in both modes.
            v.findViewById(R.id.row_saveddevice_share).setVisibility(View.GONE);


        }
        return v;
    }

    @Override
    public void onClick(View view) {
        final JMASavedDevice device = (JMASavedDevice) view.getTag();
        // The view id is not checked in selecting mode, so the row, its name container or any
        // tagged view opens the same dialog.
        if(isSelectingButtonMode)
        {
            new DialogSelectDeviceButton(activity, device, numSelectingButton, new DialogSelectDeviceButton.SelectButtonOnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the four button positions chosen in the dialog onto this device,
                    // saves them, then leaves the screen through onBackPressed.
                    device.setPosicion_b1(getDevice().getPosicion_b1());
                    device.setPosicion_b2(getDevice().getPosicion_b2());
                    device.setPosicion_b3(getDevice().getPosicion_b3());
                    device.setPosicion_b4(getDevice().getPosicion_b4());
                    JMADatabase.getInstance(activity).updateMandoAsociado(device);
                    activity.onBackPressed();
                }
            }).show();
        }
        else
            switch (view.getId()){
                case  R.id.row_saveddevice_share:
                    // Non-admins get an error dialog instead of the action, both here and for
                    // edit.
                    if(device.isAdmin())
                        ActivityLauncher.launchAddPermissionActivity(activity, device);
                    else
                        Utils.showErrorDialog(activity, activity.getString(R.string.debes_ser_admin), null);
                    break;
                case  R.id.row_saveddevice_edit:
                    if(device.isAdmin())
                        new DialogAssociateDevice(activity, device, true, new DialogAssociateDevice.SetIdOnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Only the accept button commits. Icon and name are copied from
                                // the dialog's device.
                                if(v.getId() == R.id.dialog_associatedevice_accept) {
                                    device.setIcon(getDevice().getIcon());
                                    device.setName(getDevice().getName());
                                    // The database is updated first and the list reloaded from it,
                                    // then the new name is sent to the server. The server result
                                    // does not change local data.
                                    JMADatabase.getInstance(activity).updateMandoAsociado(device);
                                    items.clear();
                                    items.addAll(JMADatabase.getInstance(activity).getAllMandosAsociados());
                                    notifyDataSetChanged();
                                    updateRemoteOnServer(device);
                                }

                            }
                        }).show();
                    else
                        Utils.showErrorDialog(activity, activity.getString(R.string.debes_ser_admin), null);
                    break;
                default:
                    break;
            }

    }

    @Override
    public boolean onLongClick(View view) {
        final JMASavedDevice device = (JMASavedDevice) view.getTag();
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.dialog_eliminarmando_message, device.getName()))
                .setTitle(R.string.dialog_eliminarmando_title)
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteAsociacionFromServer(device);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
        // Returning true consumes the long click, so the row's click listener does not also fire.
        return true;
    }

    /**
     * Sends the mac and ID to delete the association remotely. The local row is removed and the
     * list reloaded only inside onSuccessResponse.
     */
    private void deleteAsociacionFromServer(final JMASavedDevice device) {
        Utils.showProgressDialog(activity, activity.getString(R.string.guardando),  false);
        JmaApiService apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        DeleteAdminRequest deleteAdminRequest = new DeleteAdminRequest(device.getMac(), device.getID());
        User user = JMAPreferences.getUser(activity);
        apiService.deleteAdmin(user.getEmail(), user.getToken(), deleteAdminRequest).enqueue(new JMACallback<APIDeleteAdminResponse>(activity) {
            @Override
            public void onSuccessResponse(Response<APIDeleteAdminResponse> response) {
                JMADatabase.getInstance(activity).deleteMandoAsociado(device);
                items.clear();
                items.addAll(JMADatabase.getInstance(activity).getAllMandosAsociados());
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Public. Sends the device mac and its current name as an admin update. The success handler is
     * empty, so nothing local changes in response.
     */
    public void updateRemoteOnServer(final JMASavedDevice device) {
        Utils.showProgressDialog(activity, activity.getString(R.string.guardando),  false);

        JmaApiService apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        UpdateAdminRequest adminRequest = new UpdateAdminRequest(device.getMac(), device.getName());
        User user = JMAPreferences.getUser(activity);
        apiService.updateAdmin(user.getEmail(), user.getToken(), adminRequest).enqueue(new JMACallback<APIUpdateAdminResponse>(activity) {
            @Override
            public void onSuccessResponse(Response<APIUpdateAdminResponse> response) {
            }
        });
    }

}
