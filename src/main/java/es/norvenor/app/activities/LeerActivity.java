/*
 * Connects to the selected Bluetooth device, puts it in reading mode, and shows the data of
 * whichever of four remote buttons the user asks it to read. iniciarLectura opens the GATT
 * connection, and the callback drives the sequence: service discovery, then notifications, then
 * activation, then button reads. Reads arrive as notifications that are assembled in bytesLeidos
 * and parsed by extractButtonInfo, which fills the form and offers to save the result through the
 * API. Leaving the screen first writes a 0x50 command and waits for the resulting disconnect,
 * which is why several flags are shared between the activity and the GATT callback.
 */
package es.norvenor.app.activities;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.AddCopyRequest;
import es.norvenor.app.api.responses.APIAddCopyResponse;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.model.User;
import es.norvenor.app.ui.DialogFixCodeGraph;
import es.norvenor.app.ui.DialogSaveReadedButton;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTReadDeviceUtils;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import java.util.Locale;

import retrofit2.Response;

/**
 * Screen that reads a remote through the connected Bluetooth device; the GATT callback and the UI
 * handlers communicate only through the fields below.
 */
public class LeerActivity extends JMABaseActivity {



    @BindView(R.id.read_button1)
    Button button1;
    @BindView(R.id.read_button2)
    Button button2;
    @BindView(R.id.read_button3)
    Button button3;
    @BindView(R.id.read_button4)
    Button button4;


    @BindView(R.id.toolbar_generatefromread_imageview)
    ImageView imageviewGenerateFromRead;

    @BindView(R.id.toolbar_readpdf_imageview)
    ImageView imageviewReadPdf;


    @BindView(R.id.read_edittext_tipomando)
    EditText editTextTipoMando;
    @BindView(R.id.read_edittext_fabricante)
    EditText editTextFabricante;
    @BindView(R.id.read_edittext_numserie)
    EditText editTextNumSerie;
    @BindView(R.id.read_edittext_contador)
    EditText editTextContador;
    @BindView(R.id.read_edittext_semilla)
    EditText editTextSemilla;
    @BindView(R.id.read_edittext_personalizacion)
    EditText editTextPersonalizacion;
    @BindView(R.id.read_edittext_canal)
    EditText editTextCanal;
    @BindView(R.id.read_edittext_frecuencia)
    EditText editTextFrecuencia;

    /**
     * Singleton device obtained from JMABTDeviceInstance when a reading session starts; onRestart
     * only reconnects once this has been set.
     */
    JMABTDevice device;
    /**
     * Current GATT connection, reassigned on every connection state change and nulled by onStop;
     * button clicks and the exit sequence do nothing over Bluetooth while it is null.
     */
    BluetoothGatt btGatt;
    /**
     * One button read is 26 bytes: a 20-byte notification fills indexes 0 to 19 and the next,
     * shorter notification supplies indexes 20 to 25.
     */
    byte[] bytesLeidos = new byte[26];


    // status (0=no activado, 1=activado)
    int btStatus;
    /**
     * Set by the first back press so that the following disconnect finishes the activity instead
     * of showing an error.
     */
    boolean exitPressed = false;
    /**
     * Set by the generate icon; the next disconnect then returns lastInfoMandoReaded to the caller
     * as the result instead of showing an error.
     */
    boolean redirectToGenerateLastRead = false;
    /**
     * True between onStart and onStop; connection, discovery, write and descriptor callbacks
     * ignore events while it is false.
     */
    boolean active = false;
    /**
     * Allows one automatic reconnection when the link drops before it was ever established; the
     * second failure shows an error.
     */
    boolean esReintento = false;

    /**
     * Result of the last parse, used by the PDF icon and by the generate-from-read result.
     */
    private InfoMando lastInfoMandoReaded;

    //region codigo fijo
    StringBuilder fixCodeStringBuilder;

    //endregion

    DialogSaveReadedButton.OnClickListener onSaveListener = new DialogSaveReadedButton.OnClickListener() {
        // Runs when the save dialog is confirmed; the values come from the DialogSaveReadedButton
        // listener itself, and the remote's data comes from its getInfoMando().
        @Override
        public void onClick(View view) {

            // Llamar a la API
            JmaApiService jmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
            User user = JMAPreferences.getUser(LeerActivity.this);

            String email = user.getEmail();
            // Frequency is cut at the first space, so "433 MHz" is sent as "433". The date is sent
            // in seconds (millis / 1000). For fix-code remotes, the byte string is split at
            // character 52, which is 26 bytes written as hex, and the rest is sent as a separate
            // field.
            String token = user.getToken();
            // Creo un request
            final AddCopyRequest addCopyRequest = new AddCopyRequest(getName(), getUsuario(),
                    getInstalacion(),
                    getInfoMando().getFrecuencia().substring(0, getInfoMando().getFrecuencia().indexOf(" ")), getCreatedAtAsCalendar().getTimeInMillis() / 1000, getInfoMando().getRemoteId(),
                    getInfoMando().isFixCodeDevice() ? getInfoMando().getByteStr().substring(0, 52) : getInfoMando().getByteStr(), getInfoMando().isFixCodeDevice() ? getInfoMando().getByteStr().substring(52) : null);

            // On success the stored list of remotes is refreshed for the current user; failures
            // are left to JMACallback.
            jmaApiService.addCopy(email, token, addCopyRequest).enqueue(new JMACallback<APIAddCopyResponse>(LeerActivity.this) {

                @Override
                public void onSuccessResponse(Response<APIAddCopyResponse> response) {
                    updateListaDeMandos(JMAPreferences.getUser(LeerActivity.this), null);
                }
            });
        }
    };


    /**
     * Cancelling any progress dialog shown by this screen closes the activity.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            finish();
        }
    };

    // region lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_leer);
        ButterKnife.bind(this);
        // Keeps the soft keyboard hidden, because the form fields are only filled by the code.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // The reading session starts only after the user answers the Wi-Fi disconnect dialog.
        Utils.showDisconnectWifiDialog(LeerActivity.this, new JMADialogCallback() {
            @Override
            public void onClick() {
                iniciarLectura();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Before releasing the connection, the same 0x50 command used for exiting is written. A
        // failure there is only logged, so disconnect and close still run.
        if (btGatt != null) {
            try {
                BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{0x50}));
            } catch (Exception e) {
                Log.d("JMA", "Leer , onStop BOOM");
            }
            btGatt.disconnect();
            btGatt.close();
            btGatt = null;
        }
        // Clearing active makes any late callback from the released connection a no-op.
        active = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop released the connection: back on the screen, the session is opened again
        if (device != null) iniciarLectura();
    }

    // endregion

    private void iniciarLectura() {
        // Resets the activation state so the next notification is treated as the device's
        // activation answer. This method is also called again for the single retry and from
        // onRestart.
        btStatus = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(LeerActivity.this, getString(R.string.conectando), true, onCancelListener);
            }
        });

        // autoConnect is false, so a connection that fails is reported as a disconnect, which is
        // handled below with a single retry.
        device = JMABTDeviceInstance.getInstance();
        btGatt = device.getDevice().connectGatt(LeerActivity.this, false, new BluetoothGattCallback() {
            // Per-connection state: true while the fix code is being streamed after the user
            // accepted reading it.
            boolean readingFixCode = false;
            // Distinguishes a dropped link after a successful connection from a failure to connect
            // at all.
            boolean hasConnected = false;
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                btGatt = gatt;
                if (active) {
                    if (BluetoothProfile.STATE_CONNECTED == newState) {
                        Log.d("JMA", "Lectura - onConnectionStateChange conectado");
                        // Step one of the chain: discovery, then notifications in
                        // onServicesDiscovered, then activation in onDescriptorWrite.
                        gatt.discoverServices();
                        hasConnected = true;
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        // The disconnect caused by the 0x50 command written in onBackPressed
                        // completes the back navigation here, on the UI thread.
                        if (exitPressed) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LeerActivity.super.onBackPressed();
                                }
                            });
                        } else if(hasConnected) {
                            // The 0x50 written by onGenerateFromReadClicked leads here. The read
                            // remote is wrapped with zero and empty fields and returned to the
                            // caller under READED_DEVICE.
                            if (redirectToGenerateLastRead) {
                                Intent data = new Intent();
                                JMAReadedButton readedButton = new JMAReadedButton(lastInfoMandoReaded, 0, "", "", "", "");
                                data.putExtra("READED_DEVICE", readedButton);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.hideProgressDialog();
                                        Utils.showErrorDialog(LeerActivity.this, getString(R.string.error_mando_desconectado), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        } else {
                            // Never connected: this GATT is released before a new one is opened.
                            // Only the first failure retries, because esReintento stays set
                            // afterwards.
                            gatt.disconnect();
                            gatt.close();
                            if (!esReintento) {
                                esReintento = true;
                                Log.d("JMA", "REINTENTANDO CONECTAR...");
                                iniciarLectura();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.hideProgressDialog();
                                        Utils.showErrorDialog(LeerActivity.this, getString(R.string.error_cant_connect), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    }
                }
            }

            @Override
            // New services discovered
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.d("JMA", "Lectura - onServicesDiscovered");
                if (active) {
                    // Enabling notifications writes a descriptor, whose acknowledgement in
                    // onDescriptorWrite triggers activation.
                    BTUtils.enableNotifications(gatt);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.d("JMA", "Lectura - onCharacteristicWrite: " + BTUtils.bytesToHex(characteristic.getValue()));
                if (active) {
                    // Only during activation (btStatus 0), each write acknowledgement sends the
                    // next pending chunk queued in BTUtils, so multi-part commands go out one
                    // write at a time.
                    if (btStatus == 0) {
                        if (BTUtils.areWritePendingBytes()) {
                            BTUtils.writeCharacteristic(gatt, BTUtils.getWritePendingBytes());
                        }
                    }
                }
            }

            @Override
            // Characteristic notification
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                Log.d("JMA", "Lectura - onCharacteristicChanged; value="+BTUtils.bytesToHex(characteristic.getValue()));
                // Unlike the other callbacks, this one does not check active. While still
                // activating, a reply whose hex ends in "77" is reported as multi-user mode, and
                // going back starts the exit sequence.
                if (btStatus == 0 && BTUtils.bytesToHex(characteristic.getValue()).endsWith("77")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideProgressDialog();
                            new AlertDialog.Builder(LeerActivity.this).setMessage(R.string.device_multiuser_mode).setTitle(R.string.error).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    onBackPressed();
                                }
                            }).show();
                        }
                    });
                } else if (btStatus == 0) {
                    // Se acaba de activar el mando
                    Log.d("JMA", "Lectura - mando activado");
                    // Any other first reply means the device is activated; later notifications are
                    // treated as button data.
                    btStatus = 1;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.hideProgressDialog();
                        }
                    });
                } else if (btStatus == 1) {
                    // A one-byte notification ends the fix-code stream. The full string is parsed
                    // with the save prompt, and the graph receives everything after the first 52
                    // hex characters, which are the 26 button bytes.
                    if (readingFixCode && characteristic.getValue().length == 1) {
                        extractButtonInfo(fixCodeStringBuilder.toString(), true);
                        // El codigo fijo se ha terminado de leer
                        readingFixCode = false;

                        runOnUiThread(new Runnable() {
                            public void run() {
                                Utils.hideProgressDialog();
                                DialogFixCodeGraph dialog = new DialogFixCodeGraph(LeerActivity.this, fixCodeStringBuilder.toString().substring(52), false);
                                dialog.show();
                            }
                        });

                    } else if (readingFixCode) {
                        // el codigo fijo todavía se está leyendo
                        if (fixCodeStringBuilder == null) {
                            // Seeds the builder with the button bytes if the fix-code stream
                            // starts without one, so that the 52-character offset used above still
                            // holds.
                            fixCodeStringBuilder = new StringBuilder(100);
                            fixCodeStringBuilder.append(BTUtils.bytesToHex(bytesLeidos));
                        }
                        fixCodeStringBuilder.append(BTUtils.bytesToHex(characteristic.getValue()));
                    } else if (characteristic.getValue().length == 20) {
                        // First part of a button read; it is stored until the 6-byte tail arrives.
                        System.arraycopy(characteristic.getValue(), 0, bytesLeidos, 0, characteristic.getValue().length);
                    } else {
                        // Only the first 6 bytes of the tail are used, completing the 26-byte
                        // block.
                        System.arraycopy(characteristic.getValue(), 0, bytesLeidos, 20, 6);
                        Log.d("JMA", "Botón leído");

                        final String hexString = BTUtils.bytesToHex(bytesLeidos);
                        // Reads whose hex starts with "02" may carry a fix code, so the user is
                        // asked whether to read it before the data is parsed.
                        boolean hasFixCode = hexString.startsWith("02");

                        if (hasFixCode) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    new AlertDialog.Builder(LeerActivity.this)
                                            .setMessage(R.string.read_codigofijo_message)
                                            .setTitle(R.string.read_codigofijo_title)
                                            .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Utils.showProgressDialog(LeerActivity.this, getString(R.string.read_codigofijo_reading), true, onCancelListener);
                                                    // The flag is set and the builder is seeded with the
                                                    // 52 hex characters of the button bytes before the
                                                    // command is sent, so every notification that
                                                    // follows is appended after them.
                                                    readingFixCode = true;
                                                    fixCodeStringBuilder = new StringBuilder(100);
                                                    fixCodeStringBuilder.append(BTUtils.bytesToHex(bytesLeidos));
                                                    BTUtils.enviarComando(btGatt, new byte[]{-120});
                                                }
                                            })
                                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Parses without the save prompt. This click handler
                                                    // already runs on the UI thread, so runOnUiThread in
                                                    // extractButtonInfo runs immediately, and the GONE
                                                    // below overrides the VISIBLE it sets.
                                                    BTUtils.enviarComando(btGatt, new byte[]{-103});
                                                    extractButtonInfo(hexString, false);
                                                    imageviewGenerateFromRead.setVisibility(View.GONE);
                                                }
                                            })
                                            .show();
                                }
                            });
                        } else {
                            // No fix code: the read is parsed at once and the user is offered to
                            // save it.
                            extractButtonInfo(hexString, true);
                        }
                    }
                }
            }

            @Override
            // Write ack
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                Log.d("JMA", "Lectura - onDescriptorWrite");
                if (active) {
                    // The descriptor write acknowledgement is the point at which the device is
                    // asked to activate; its reply arrives in onCharacteristicChanged while
                    // btStatus is 0.
                    BTUtils.activarMando(gatt);
                }
            }
        });

    }

    /**
     * Asks the device to read the chosen button (1 to 4) and disables only that button until
     * another one is chosen. Nothing is sent while there is no connection.
     */
    @OnClick({R.id.read_button1, R.id.read_button2, R.id.read_button3, R.id.read_button4})
    public void onReadButtonClicked(View v) {
        // Se vuelven a habilitar todos los botones y se desactiva el pulsado por el usuario
        button1.setEnabled(true);
        button2.setEnabled(true);
        button3.setEnabled(true);
        button4.setEnabled(true);

        if (btGatt != null) {
            switch (v.getId()) {
                case R.id.read_button1:
                    BTUtils.leerButton(btGatt, 1);
                    button1.setEnabled(false);
                    break;
                case R.id.read_button2:
                    BTUtils.leerButton(btGatt, 2);
                    button2.setEnabled(false);
                    break;
                case R.id.read_button3:
                    BTUtils.leerButton(btGatt, 3);
                    button3.setEnabled(false);
                    break;
                case R.id.read_button4:
                    BTUtils.leerButton(btGatt, 4);
                    button4.setEnabled(false);
                    break;
            }
        }
    }

    @OnClick(R.id.toolbar_readpdf_imageview)
    public void onViewPDFClicked() {
        // Opens the instructions for the last read remote, then starts the exit sequence for this
        // screen.
        ActivityLauncher.launchInfoMandoPdfActivity(this, lastInfoMandoReaded);
        onBackPressed();
    }

    @OnClick(R.id.toolbar_generatefromread_imageview)
    public void onGenerateFromReadClicked() {
        // The flag must be set before the write, because the disconnect it causes is what delivers
        // the result.
        redirectToGenerateLastRead = true;
        BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{0x50} ));
    }


    /**
     * May be called from GATT callback threads, so all parsing and view updates are posted to the
     * UI thread. showDialogSaveDevice controls whether the user is asked to save the remote.
     */
    private void extractButtonInfo(final String hexString, final boolean showDialogSaveDevice) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final InfoMando mandoLeido = BTReadDeviceUtils.parseInfoMando(LeerActivity.this, hexString);

                // Stored before the views are filled, so the PDF and generate actions always use
                // the most recently parsed remote.
                lastInfoMandoReaded = mandoLeido;

                // Se rellenan los TextView con la info del mando leido
                editTextTipoMando.setText(mandoLeido.getTipoMando());
                editTextFabricante.setText(mandoLeido.getFabricante());
                editTextNumSerie.setText(mandoLeido.getNumeroDeSerieFix() + "  " + mandoLeido.getNumeroDeSerie());
                editTextContador.setText(mandoLeido.getContador());
                editTextSemilla.setText(mandoLeido.getSemilla());
                editTextPersonalizacion.setText(mandoLeido.getPersonalizacion());
                editTextCanal.setText(mandoLeido.getCanal());
                editTextFrecuencia.setText(mandoLeido.getFrecuencia());

                // Generating from a read becomes possible once any remote has been parsed.
                imageviewGenerateFromRead.setVisibility(View.VISIBLE);

                activarBotonPDF(mandoLeido);

                // Se pregunta si se quiere guardar el mando leido
                if (showDialogSaveDevice) {
                    // Only the positive answer opens the save dialog, which uses onSaveListener to
                    // send the remote to the API.
                    Utils.showTwoOptionDialog(LeerActivity.this, getString(R.string.dialogsavereadedbutton_title), getString(R.string.dialogsavereadedbutton_question), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                new DialogSaveReadedButton(LeerActivity.this, mandoLeido, onSaveListener).show();
                            }
                        }
                    });

                }
            }
        });
    }

    private void activarBotonPDF(InfoMando mando) {
        // The PDF icon is shown only when an instructions URL exists for the device language and
        // this remote.
        if (Utils.getDeviceInstructionsURL(Locale.getDefault().getLanguage(), mando) != null) {
            imageviewReadPdf.setVisibility(View.VISIBLE);
        } else {
            imageviewReadPdf.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.toolbar_back)
    public void onMenuPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
            // The first press with an open connection only writes 0x50; the actual back navigation
            // happens when the device disconnects and exitPressed is seen in the callback.
            if (btGatt != null && !exitPressed) {
                exitPressed = true;
                BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{0x50} ));
            } else {
                // A second press, or no connection at all, leaves immediately without waiting for
                // the disconnect.
                super.onBackPressed();
            }
        } catch (Exception e){
            // If the write throws, the screen is still left.
            super.onBackPressed();
        }
    }

}
