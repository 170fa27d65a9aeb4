package es.norvenor.app.activities;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.SendDecryptFramesRequest;
import es.norvenor.app.api.responses.APISendDecryptFramesResponse;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.ui.DialogSendDecryptFramesPetition;
import es.norvenor.app.utils.BTReadDeviceUtils;
import es.norvenor.app.utils.BTSesionCallback;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * What the FAAC and SMINN readers share: a Bluetooth session like LeerActivity's, on BTSesionCallback,
 * in which the four buttons of the remote are read one after another into the four frame fields,
 * and the decryption petition built from those fields. Each reader gives its layout and its type; its _ViewBinding
 * binds the four fields and the two click handlers.
 */
public abstract class LeerTramasActivity extends JMABaseActivity {

    EditText button1Trama;
    EditText button2Trama;
    EditText button3Trama;
    EditText button4Trama;

    JMABTDevice device;
    BluetoothGatt btGatt;
    /**
     * One button read: the 20-byte notification fills indices 0..19 and the shorter one after it
     * 20..25, as in LeerActivity.
     */
    byte[] bytesLeidos = new byte[26];
    /** The button (1..4) whose read is under way. */
    int botonLeido;

    boolean exitPressed = false;
    boolean active = false;
    boolean esReintento = false;

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
            finish();
        }
    };

    /** The reader's layout. */
    abstract int getLayout();

    /** The petition's type, as the server names it and as SeleccionarDecryptedFrameActivity lists it. */
    abstract String getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayout());
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Utils.showDisconnectWifiDialog(this, new JMADialogCallback() {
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
        if (btGatt != null) {
            BTSesionCallback.terminar(btGatt);
            btGatt = null;
        }
        active = false;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onStop released the connection: back on the screen, the session is opened again
        if (device != null) iniciarLectura();
    }

    private void iniciarLectura() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(LeerTramasActivity.this, getString(R.string.conectando), true, onCancelListener);
            }
        });

        device = JMABTDeviceInstance.getInstance();
        btGatt = device.getDevice().connectGatt(this, false, new BTSesionCallback() {
            @Override
            protected boolean isActive() {
                return active;
            }

            @Override
            protected void onGatt(BluetoothGatt gatt) {
                btGatt = gatt;
            }

            @Override
            protected void onActivado(BluetoothGatt gatt) {
                // Mando activado: se leen los botones uno tras otro, empezando por el 1
                runOnUiThread(new Runnable() {
                    public void run() {
                        Utils.hideProgressDialog();
                    }
                });
                botonLeido = 1;
                BTUtils.leerButton(gatt, botonLeido);
            }

            @Override
            protected void onMultiusuario() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideProgressDialog();
                        new AlertDialog.Builder(LeerTramasActivity.this).setMessage(R.string.device_multiuser_mode).setTitle(R.string.error).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                onBackPressed();
                            }
                        }).show();
                    }
                });
            }

            @Override
            protected void onRespuesta(BluetoothGatt gatt, String hex) {
                byte[] valor = BTUtils.hexStringToByteArray(hex);
                if (valor.length == 20) {
                    System.arraycopy(valor, 0, bytesLeidos, 0, 20);
                } else {
                    // The tail of the read: the frame of this button is complete.
                    System.arraycopy(valor, 0, bytesLeidos, 20, 6);
                    final EditText trama = getTramas()[botonLeido - 1];
                    final String hexString = BTUtils.bytesToHex(bytesLeidos);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            trama.setText(hexString);
                        }
                    });
                    if (botonLeido < 4) {
                        botonLeido++;
                        BTUtils.leerButton(gatt, botonLeido);
                    }
                }
            }

            @Override
            protected void onDesconectado(BluetoothGatt gatt) {
                if (exitPressed) {
                    salir();
                } else {
                    mostrarErrorYSalir(R.string.error_mando_desconectado);
                }
            }

            @Override
            protected void onSinConexion() {
                if (exitPressed) {
                    salir();
                } else if (!esReintento) {
                    esReintento = true;
                    Log.d("JMA", "REINTENTANDO CONECTAR...");
                    iniciarLectura();
                } else {
                    mostrarErrorYSalir(R.string.error_cant_connect);
                }
            }
        });
    }

    /** After the 0x50 of a back press, the disconnect closes the screen. */
    private void salir() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeerTramasActivity.super.onBackPressed();
            }
        });
    }

    private void mostrarErrorYSalir(final int mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideProgressDialog();
                Utils.showErrorDialog(LeerTramasActivity.this, getString(mensaje), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
            }
        });
    }

    private EditText[] getTramas() {
        return new EditText[]{button1Trama, button2Trama, button3Trama, button4Trama};
    }

    public void onSendRequestClicked() {
        new DialogSendDecryptFramesPetition(this, new DialogSendDecryptFramesPetition.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendDecryptFrames(getPetitionName());
            }
        }).show();
    }

    /**
     * One entry per field that holds a frame, with the button's number. The serial and seed are
     * those of the first of these frames.
     */
    private void sendDecryptFrames(String petitionName) {
        List<SendDecryptFramesRequest.Button> buttons = new ArrayList<>();
        InfoMando mando = null;
        EditText[] tramas = getTramas();
        for (int i = 0; i < tramas.length; i++) {
            String trama = tramas[i].getText().toString();
            if (!trama.isEmpty()) {
                buttons.add(new SendDecryptFramesRequest.Button(i + 1, trama, null, null, null));
                if (mando == null) {
                    mando = BTReadDeviceUtils.parseInfoMando(this, trama);
                }
            }
        }
        SendDecryptFramesRequest request = new SendDecryptFramesRequest(getType(), petitionName,
                mando == null ? null : mando.getNumeroDeSerie(), mando == null ? null : mando.getSemilla(), buttons);

        User user = JMAPreferences.getUser(this);
        JmaApiService jmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        jmaApiService.sendDecryptFrames(user.getEmail(), user.getToken(), request).enqueue(new JMACallback<APISendDecryptFramesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APISendDecryptFramesResponse> response) {
                Utils.showDialog(LeerTramasActivity.this, null, getString(R.string.leertramas_sent), null);
            }
        });
    }

    public void onMenuPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
            // As in LeerActivity: the first back press ends the session (0x50) and the disconnect
            // closes the screen.
            if (btGatt != null && !exitPressed) {
                exitPressed = true;
                BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{0x50}));
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }
}
