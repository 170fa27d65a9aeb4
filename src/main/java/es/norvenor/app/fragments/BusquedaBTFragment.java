/*
 * Lists nearby Bluetooth devices, or stored memories for ACCION_LEER_MEMORIAS, and when one is
 * tapped opens the screen for the action in accion. getInstance sets the action and its data.
 * onResume starts a loop that redraws the list every 100 ms, and onPause stops it. A tap on an
 * M-BT or SLIM device for which the server lists newer firmware first offers a download, after
 * write permission where needed. After a good download the device is put into DFU mode, by hand
 * below firmware 4 or over a GATT exchange, and MainActivity.dfuClicked carries on. clickedDevice
 * is the state shared by the tap, permission, download and DFU steps.
 */
package es.norvenor.app.fragments;

import android.app.Activity;
import android.app.DownloadManager;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.norvenor.app.R;
import es.norvenor.app.activities.MainActivity;
import es.norvenor.app.activities.base.DrawerActivity;
import es.norvenor.app.adapters.JMABTDeviceAdapter;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.responses.APIGetLastFirmwareVersionResponse;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTSingleton;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import java.io.File;
import java.io.IOException;

public class BusquedaBTFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Action codes given to getInstance; onCreateView, onResume and onDeviceSelected each branch
     * on them with if-chains, so a value that matches none shows the devices list with no how-to
     * text and launches nothing on a tap.
     */
    public static int ACCION_COPIAR = 2, ACCION_GENERAR = 1, ACCION_LEER_MANDOS = 3, ACCION_RESET = 4,
            ACCION_FAAC_LEER = 5, ACCION_SMINN_LEER = 6, ACCION_AUMENTAR_LICENCIAS = 7,
            ACCION_BORRAR_ASOCIACIONES = 8, ACCION_LEER_MEMORIAS = 9, ACCION_CONSULTAR_ASOCIACIONES = 10;

    @BindView(R.id.listview_mandos)
    ListView listView;
    @BindView(R.id.listamandos_howto)
    TextView howTo;
    @BindView(R.id.listamandos_howto_imageview)
    ImageView howToImageview;
    @BindView(R.id.buscamandos_refresh_button)
    Button refreshButton;
    /**
     * Bound to one of the BTSingleton lists in onCreateView; onItemClick reads its rows by
     * position.
     */
    JMABTDeviceAdapter listAdapter;

    /**
     * Set only by getInstance and not saved in any Bundle, so a fragment built with the plain
     * constructor holds 0, which matches no ACCION code.
     */
    private int accion;
    /**
     * Handed to the generate screen when the flow does not come from memory.
     */
    private JMAReadedButton jmaSavedDevice;
    /**
     * Used only for generate-from-memory launches.
     */
    private InfoMando infoMando;
    /**
     * Last tapped row; the permission result, the download task and the DFU code all read it
     * later, so they always act on the most recent tap.
     */
    private JMABTDevice clickedDevice;
    /**
     * comesFromCopy is forwarded to the generate launch, comesFromMemory picks the memory variant,
     * and isFragmentResumed gates the refresh loop.
     */
    private boolean comesFromCopy, comesFromMemory, isFragmentResumed = true;
    /**
     * Created on the first onResume and reused, so onPause removes posts from the same handler
     * that queued them.
     */
    private Handler handler;
    /**
     * Read only for ACCION_AUMENTAR_LICENCIAS.
     */
    private String licenseCode;

    /**
     * Writes every argument straight into fields; each action reads only some of them, e.g.
     * licenseCode only for license increase and infoMando only for generate from memory.
     */
    public static BusquedaBTFragment getInstance(int accion, JMAReadedButton jmaSavedDevice,
                                                 InfoMando infoMando, String licenseCode,
                                                 boolean comesFromCopy, boolean comesFromMemory) {
        BusquedaBTFragment fragment = new BusquedaBTFragment();
        fragment.accion = accion;
        fragment.jmaSavedDevice = jmaSavedDevice;
        fragment.infoMando = infoMando;
        fragment.licenseCode = licenseCode;
        fragment.comesFromCopy = comesFromCopy;
        fragment.comesFromMemory = comesFromMemory;
        return fragment;
    }

    /**
     * Returns the action code set by getInstance.
     */
    public int getAccion() {
        return accion;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.busqueda_bt_fragment, container, false);
        ButterKnife.bind(this, v);

        // Clears any device chosen in an earlier search, so nothing counts as selected until
        // onDeviceSelected sets it again.
        JMABTDeviceInstance.setInstance(null);

        // Memory reading shows BTSingleton.memoriesFound and every other action shows
        // devicesFound; the refresh loop in onResume redraws whichever list the adapter got.
        if (accion != ACCION_LEER_MEMORIAS) listAdapter = new JMABTDeviceAdapter(
                getActivity(), R.layout.row_btdevice, BTSingleton.devicesFound);
        else listAdapter = new JMABTDeviceAdapter(
                getActivity(), R.layout.row_btdevice, BTSingleton.memoriesFound);

        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        // The list is still set up when Bluetooth is off; the dialog's only button opens the
        // system Bluetooth settings.
        if (!BTUtils.isBTEnabled(getActivity())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.bt_inactivo)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityLauncher.startBTSettings(getActivity());
                        }
                    }).show();
        }

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Three paths follow: READER goes straight on, M-BT or SLIM with a newer server version
        // gets an update dialog, and any other device goes straight on. Name checks ignore case.
        clickedDevice = listAdapter.getItem(position);

        // Server firmware data cached in preferences; when either value is null that device type
        // skips the update offer.
        APIGetLastFirmwareVersionResponse.Content mbtVersion =
                JMAPreferences.getCurrentServerMBTFirmwareVersion(getActivity());
        APIGetLastFirmwareVersionResponse.Content slimVersion =
                JMAPreferences.getCurrentServerSLIMFirmwareVersion(getActivity());

        // READER devices never get the update offer, whatever firmware they report.
        if (clickedDevice.getDevice().getName().equalsIgnoreCase("READER")) {
            onDeviceSelected();
        } else if (clickedDevice != null && mbtVersion != null
                && clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT")
                && mbtVersion.getUpdateVersion(clickedDevice.getFirmwareVersion()) != null) {
            // getUpdateVersion returns non-null when the device's version has a newer entry. The
            // message shows the current version and that entry's description; for example, a
            // device reporting 3 shows "3" beside the update text.
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.actualizarmando_message,
                            String.valueOf(clickedDevice.getFirmwareVersion()),
                            mbtVersion.getUpdateVersion(clickedDevice.getFirmwareVersion())
                                    .getDescription()))
                    .setTitle(R.string.actualizarmando_title)
                    .setPositiveButton(R.string.actualizarmando_updatedevice,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Se comprueba o solicita el permiso de escritura antes de lanzar la descarga
                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED
                                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        // Request code 2 is the one onRequestPermissionsResult
                                        // checks, and the download starts there instead. Below
                                        // Android M there are no runtime requests, so the task
                                        // starts at once.
                                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                                    } else {
                                        // Passes the version read at tap time, so the task looks
                                        // up the same update entry this dialog showed.
                                        new DownloadFileAsyncTask(clickedDevice.getFirmwareVersion())
                                                .execute();
                                    }
                                }
                            }).setNegativeButton(R.string.actualizarmando_continue, new DialogInterface.OnClickListener() {
                        // Skips the update and runs the chosen action with the current firmware.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDeviceSelected();
                        }
                    }).show();
        } else if (clickedDevice != null && slimVersion != null
                && clickedDevice.getDevice().getName().equalsIgnoreCase("SLIM")
                && slimVersion.getUpdateVersion(clickedDevice.getFirmwareVersion()) != null) {
            // Same flow as M-BT with SLIM data; DownloadFileAsyncTask takes SLIM paths for any
            // name other than M-BT.
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.actualizarmando_message,
                            String.valueOf(clickedDevice.getFirmwareVersion()),
                            slimVersion.getUpdateVersion(clickedDevice.getFirmwareVersion())
                                    .getDescription()))
                    .setTitle(R.string.actualizarmando_title)
                    .setPositiveButton(R.string.actualizarmando_updatedevice,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Se comprueba o solicita el permiso de escritura antes de lanzar la descarga
                                    if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED
                                            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                2);
                                    } else {
                                        new DownloadFileAsyncTask(clickedDevice.getFirmwareVersion())
                                                .execute();
                                    }
                                }
                            }).setNegativeButton(R.string.actualizarmando_continue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDeviceSelected();
                        }
                    }).show();
        } else {
            // Devices with no newer version, or with no cached server data, go straight on.
            onDeviceSelected();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request 2 is handled. An empty grantResults, which Android gives when the request
        // is interrupted, counts as denied.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses clickedDevice as it is when the answer arrives.
                new DownloadFileAsyncTask(clickedDevice.getFirmwareVersion()).execute();
            } else {
                Utils.showErrorDialog(getActivity(), getString(R.string.permission_denied), null);
            }
        }
    }

    /**
     * Publishes the device through JMABTDeviceInstance, then opens the screen for accion. Some
     * launches take this fragment and others take the activity.
     */
    private void onDeviceSelected() {
        // Must come before the launch so the next screen finds the device already set.
        JMABTDeviceInstance.setInstance(clickedDevice);

        if (accion == ACCION_GENERAR) {
            if (comesFromMemory) {
                ActivityLauncher.launchGenerarActivityFromMemory(this, infoMando);
            } else {
                ActivityLauncher.launchGenerarActivity(getActivity(), jmaSavedDevice, comesFromCopy);
            }
        } else if (accion == ACCION_COPIAR) {
            ActivityLauncher.launchCopyActivity(this);
        } else if (accion == ACCION_LEER_MANDOS)
            ActivityLauncher.launchLeerActivity(this);
        else if (accion == ACCION_RESET) ActivityLauncher.launchResetDeviceActivity(getActivity());
        else if (accion == ACCION_FAAC_LEER)
            ActivityLauncher.launchLeerFAACActivity(this);
        else if (accion == ACCION_SMINN_LEER)
            ActivityLauncher.launchLeerSMINNActivity(this);
        else if (accion == ACCION_AUMENTAR_LICENCIAS) {
            // The license code travels with the launch; the fragment then removes itself.
            ActivityLauncher.launchActivarLicenciasActivity(this, licenseCode);
            // Se cierra este fragment tras un breve retardo
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread 100 ms after the launch call has returned.
                    getFragmentManager().popBackStack();
                }
            }, 100);
        } else if (accion == ACCION_BORRAR_ASOCIACIONES) {
            // Removing associations asks for confirmation first; only the positive button
            // launches, and any other button does nothing.
            Utils.showTwoOptionDialog(getActivity(), null, getString(
                    R.string.activarlicencias_borrarasociaciones_confirmdialog_message),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // BusquedaBTFragment.this is needed because plain this here would
                                // be the listener.
                                ActivityLauncher.launchRemoveAssociationsActivity(BusquedaBTFragment.this);
                            }
                        }
                    });
        } else if (accion == ACCION_CONSULTAR_ASOCIACIONES) {
            ActivityLauncher.launchCheckAssociationsActivity(this);
        } else if (accion == ACCION_LEER_MEMORIAS)
            ActivityLauncher.launchLeerMemoriaActivity(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Read and copy results go to the host's generarMandoSaved with the parcel under
        // "READED_DEVICE". The second argument is true only for copy, and the cast needs the host
        // to be a DrawerActivity.
        if (requestCode == ActivityLauncher.REQUESTCODE_READACTIVITY || requestCode == ActivityLauncher.REQUESTCODE_COPYACTIVITY) {
            // Cancelled or failed reads and copies are ignored.
            if (resultCode == Activity.RESULT_OK) {
                ((DrawerActivity) getActivity()).generarMandoSaved(
                        (JMAReadedButton) data.getParcelableExtra("READED_DEVICE"),
                        requestCode == ActivityLauncher.REQUESTCODE_COPYACTIVITY, false);
            }
        } else if (requestCode == ActivityLauncher.REQUESTCODE_GENERATE_FROM_MEMORY &&
                resultCode == Activity.RESULT_OK && getActivity() != null) {

            // Passes the counter value on, with 0 when the extra is missing, as the host
            // activity's own result. It then finishes the whole activity, not just this fragment.
            Intent intent = new Intent();
            intent.putExtra("extras.countervalue", data.getIntExtra(
                    "extras.countervalue", 0));
            getActivity().setResult(resultCode, intent);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, before the how-to text and the refresh loop are set up.
        BTSingleton.removeDevicesFoundList();

        // The three read actions share one text; reset and memory reading hide the image.
        if (accion == ACCION_GENERAR) {
            howTo.setText(R.string.listamandos_generate_howto);
            howToImageview.setVisibility(View.VISIBLE);
        } else if (accion == ACCION_COPIAR) {
            howTo.setText(R.string.listamandos_copy_howto);
            howToImageview.setVisibility(View.VISIBLE);
        } else if (accion == ACCION_LEER_MANDOS) {
            howTo.setText(R.string.listamandos_read_howto);
            howToImageview.setVisibility(View.VISIBLE);
        } else if (accion == ACCION_RESET) {
            howTo.setText(R.string.listamandos_reset_howto);
            howToImageview.setVisibility(View.GONE);
        } else if (accion == ACCION_FAAC_LEER) {
            howTo.setText(R.string.listamandos_read_howto);
            howToImageview.setVisibility(View.VISIBLE);
        } else if (accion == ACCION_SMINN_LEER) {
            howTo.setText(R.string.listamandos_read_howto);
            howToImageview.setVisibility(View.VISIBLE);
        } else if (accion == ACCION_AUMENTAR_LICENCIAS) {
            howTo.setText(R.string.listamandos_activarlicencias_howto);
            howToImageview.setVisibility(View.VISIBLE);
        } else if (accion == ACCION_BORRAR_ASOCIACIONES) {
            howTo.setText(R.string.listamandos_borrarasociaciones_howto);
            howToImageview.setVisibility(View.VISIBLE);
        } else if (accion == ACCION_CONSULTAR_ASOCIACIONES) {
            howTo.setText(R.string.activarlicencias_consultarasociaciones_howto);
            howToImageview.setVisibility(View.VISIBLE);
        } else if (accion == ACCION_LEER_MEMORIAS) {
            howTo.setText(R.string.listamandos_read_memories_howto);
            howToImageview.setVisibility(View.GONE);
        }

        // Reusing one handler lets onPause's removeCallbacksAndMessages reach the runnable posted
        // below.
        if (handler == null) handler = new Handler();

        // Set before posting; the runnable checks it on each pass and reposts itself, giving about
        // ten redraws a second.
        isFragmentResumed = true;
        // Once isFragmentResumed is false the runnable does not repost, and the loop ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresca la lista cada 100 ms mientras el fragment siga activo
                if (isFragmentResumed) {
                    listAdapter.notifyDataSetChanged();
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared before the removal below, so no pass can queue another redraw while paused.
        isFragmentResumed = false;
        // The refresh still pending stops here; onResume starts a new one
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Downloads the update zip for clickedDevice in the background and registers it with
     * DownloadManager, then on success leads into DFU mode. The result is false only for an
     * IOException.
     */
    private class DownloadFileAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Firmware version at tap time; it is the key every getUpdateVersion call here uses.
         */
        private int currentVersion;
        // The background work uses the application's context: the screen may be gone by then
        private Context context;

        /**
         * Reads getActivity() on the main thread at construction, so the task must be created
         * while the fragment is attached.
         */
        public DownloadFileAsyncTask(int currentVersion) {
            this.currentVersion = currentVersion;
            this.context = getActivity().getApplicationContext();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // For an M-BT device whose update version is 5, this gives
                // Downloads/BT_FW_MBT_5.zip; any other name gives the SLIM_ prefix.
                String filePath = new StringBuilder(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()).append("/BT_FW_").append(
                        clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT") ? "MBT_" :
                                "SLIM_").append(
                        clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT") ?
                                JMAPreferences.getCurrentServerMBTFirmwareVersion(context).getUpdateVersion(currentVersion).getVersion() :
                                JMAPreferences.getCurrentServerSLIMFirmwareVersion(context).getUpdateVersion(currentVersion).getVersion()).append(".zip").toString();

                File file = new File(filePath);
                // The URL is the Retrofit base URL plus "firmware/" plus the update's filename;
                // the file is written to the path built above.
                Utils.downloadFile(new StringBuilder(APIUtils.getRetrofitClient().baseUrl() + "firmware/").append(
                        clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT") ?
                                JMAPreferences.getCurrentServerMBTFirmwareVersion(context).getUpdateVersion(currentVersion).getFilename() :
                                JMAPreferences.getCurrentServerSLIMFirmwareVersion(context).getUpdateVersion(currentVersion).getFilename()).toString(),
                        file);
                // Lists the finished file in the system downloads with the same name as title and
                // a "JMA firmware version" description. false keeps it out of the media scanner,
                // and the last true shows a notification.
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                dm.addCompletedDownload(new StringBuilder("BT_FW_").append(
                        clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT") ? "MBT_" :
                                "SLIM_").append(
                        clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT") ?
                                JMAPreferences.getCurrentServerMBTFirmwareVersion(context).getUpdateVersion(currentVersion).getVersion() :
                                JMAPreferences.getCurrentServerSLIMFirmwareVersion(context).getUpdateVersion(currentVersion).getVersion()).append(".zip").toString(), new StringBuilder("JMA firmware version ").append(
                        clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT") ?
                                JMAPreferences.getCurrentServerMBTFirmwareVersion(context).getUpdateVersion(currentVersion).getVersion() :
                                JMAPreferences.getCurrentServerSLIMFirmwareVersion(context).getUpdateVersion(currentVersion).getVersion()).toString(),
                        false, "application/zip", file.getAbsolutePath(), file.length(), true);
            } catch (IOException e) {
                // Leads onPostExecute to the error dialog.
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work; onPostExecute hides it.
            Utils.showProgressDialog(getActivity(), getString(
                    R.string.actualizarmando_downloading), false);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Hidden before the activity check, so the dialog closes even when the user has left.
            Utils.hideProgressDialog();
            // The user left the screen during the download: there is nothing to show the result on
            if (getActivity() == null)
                return;

            // Confirms the type, MBT or SLIM, and the version. Accept then shows the Wi-Fi
            // disconnect dialog, whose callback starts DFU mode.
            if (aBoolean) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.actualizarmando_firmwaredownload_correct,
                                clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT") ?
                                        "MBT" : "SLIM",
                                clickedDevice.getDevice().getName().equalsIgnoreCase("M-BT") ?
                                        JMAPreferences.getCurrentServerMBTFirmwareVersion(getActivity()).getUpdateVersion(currentVersion).getVersion() :
                                        JMAPreferences.getCurrentServerSLIMFirmwareVersion(getActivity()).getUpdateVersion(currentVersion).getVersion()))
                        .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.showDisconnectWifiDialog(getActivity(), new JMADialogCallback() {
                                    @Override
                                    public void onClick() {
                                        enableDFUModeOnDevice();
                                    }
                                });
                            }
                        }).show();
            } else {
                // Only closes the dialog, so the user can tap the device again to retry.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.error)
                        .setMessage(R.string.error_downloading_firmware)
                        .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }
    }

    /**
     * Picks the route by the tapped device's firmware: for example, version 3 gets the manual
     * dialog, while 4 and above connect over GATT.
     */
    private void enableDFUModeOnDevice() {
        if (clickedDevice.getFirmwareVersion() < 4) {
            // Con firmware anterior a la versión 4 el modo DFU se activa manualmente
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.actualizarmando_manualdfumodedialog_title)
                    .setMessage(R.string.actualizarmando_manualdfumodedialog_message)
                    .setPositiveButton(R.string.actualizarmando_manualdfumodedialog_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ((MainActivity) getActivity()).dfuClicked();
                                }
                            }).show();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Utils.showProgressDialog(getActivity(), getString(R.string.cargando), false);
                }
            });
            // autoConnect false asks for a direct connection. The callback's fields hold the state
            // of this attempt only.
            clickedDevice.getDevice().connectGatt(getActivity(), false, new BluetoothGattCallback() {
                // Tells a disconnect after a connection, which hands over to dfuClicked, from a
                // failed attempt, which retries.
                boolean hasConnected = false;
                // 0 waits for the device's first reply, and 1 means the DFU command has been sent;
                // writes and notifications act only in state 0.
                int btStatus = 0;

                @Override
                public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
                    super.onConnectionStateChange(gatt, status, newState);

                    // Discovery leads on to onServicesDiscovered, where the exchange goes on.
                    if (BluetoothProfile.STATE_CONNECTED == newState) {
                        Log.d("JMA", "Activar DFU - onConnectionStateChange conectado");

                        gatt.discoverServices();
                        hasConnected = true;
                    } else if (BluetoothProfile.STATE_DISCONNECTED == newState) {
                        // After a real connection, the disconnect closes the GATT, hides the
                        // progress dialog and calls dfuClicked, all on the UI thread; the host
                        // must be a MainActivity.
                        if (hasConnected) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gatt.disconnect();
                                    gatt.close();

                                    Utils.hideProgressDialog();
                                    ((MainActivity) getActivity()).dfuClicked();
                                }
                            });
                        } else {
                            // The attempt that never connected is released before the next one
                            gatt.disconnect();
                            gatt.close();
                            // Each retry opens a new connection with a new callback, so
                            // hasConnected and btStatus start over.
                            enableDFUModeOnDevice();
                        }
                    }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    super.onServicesDiscovered(gatt, status);
                    Log.d("JMA", "Activar DFU - onServicesDiscovered");
                    // The order is services found, then notifications enabled, then
                    // onDescriptorWrite activates the device.
                    BTUtils.enableNotifications(gatt);
                }

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    super.onCharacteristicWrite(gatt, characteristic, status);

                    Log.d("JMA", "Activar DFU - onCharacteristicWrite: " +
                            BTUtils.bytesToHex(characteristic.getValue()));

                    // Sends the next queued bytes only after the previous write completes, since
                    // GATT takes one write at a time; in state 1 queued bytes are not sent from
                    // here.
                    if (btStatus == 0 && BTUtils.areWritePendingBytes()) {
                        BTUtils.writeCharacteristic(gatt, BTUtils.getWritePendingBytes());
                    }
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    super.onCharacteristicChanged(gatt, characteristic);

                    Log.d("JMA", "Activar DFU - onCharacteristicChanged; value=" +
                            BTUtils.bytesToHex(characteristic.getValue()));

                    // Checked only in state 0, and every reply in that state either ends the
                    // exchange or moves it to state 1, so only the first reply is tested.
                    if (btStatus == 0 && BTUtils.bytesToHex(characteristic.getValue()).endsWith("77")) {
                        // Una respuesta acabada en 77 indica que el mando está en modo multiusuario,
                        // que no pasa a modo DFU: se libera la conexión
                        gatt.disconnect();
                        gatt.close();
                        // Dialogs need the main thread; Accept leaves the screen through
                        // onBackPressed.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.hideProgressDialog();
                                new AlertDialog.Builder(getActivity())
                                        .setMessage(R.string.device_multiuser_mode)
                                        .setTitle(R.string.error)
                                        .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                getActivity().onBackPressed();
                                            }
                                        }).show();
                            }
                        });

                    } else if (btStatus == 0) {
                        // btStatus then stays 1, so later notifications and write completions do
                        // nothing, and the flow ends at the disconnect handled in
                        // onConnectionStateChange.
                        Log.d("JMA", "Activar DFU - mando activado");

                        // Si estamos en modo espera y nos llega una respuesta cualquiera, entonces activamos el mando
                        btStatus = 1;
                        // Mandar el comando de "Activar DFU"
                        BTUtils.enviarComando(gatt, new byte[]{-16});
                    }
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    super.onDescriptorWrite(gatt, descriptor, status);
                    Log.d("JMA", "Lectura - onDescriptorWrite");
                    // The first notification after this, while btStatus is 0, is what
                    // onCharacteristicChanged treats as the device's reply.
                    BTUtils.activarMando(gatt);
                }
            });
        }
    }

}
