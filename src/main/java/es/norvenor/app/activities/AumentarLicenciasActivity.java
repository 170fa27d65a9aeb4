package es.norvenor.app.activities;

import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.responses.APIUpdateLicenseResponse;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTSesionCallback;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import retrofit2.Response;

/**
 * Connects over GATT to the current device and sends it the licence code. Once the device
 * confirms, it reports the licence to the server.
 */
public class AumentarLicenciasActivity extends JMABaseActivity {

    public static final String LICENSE_CODE_EXTRA_NAME = "LICENSE_CODE_EXTRA_NAME";

    JmaApiService apiService;
    JMABTDevice device;
    BluetoothGatt btGatt;
    String codigoLicencia;
    /**
     * Stage of the exchange: 0 means no reply yet, 1 means the code was sent, 2 means the device
     * confirmed it and 3 means the device refused it.
     */
    int btStatus;
    boolean active = false;
    boolean esReintento = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_aumentar_licencias);
        ButterKnife.bind(this);

        apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        codigoLicencia = getIntent().getStringExtra(LICENSE_CODE_EXTRA_NAME);

        Utils.showDisconnectWifiDialog(this, new JMADialogCallback() {
            @Override
            public void onClick() {
                iniciarAumentarLicencias();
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
        }
        active = false;
    }

    /**
     * The code is sent with the ID that the device handed out when the user associated it, so only
     * a remote among the user's saved remotes can take it.
     */
    private String getSavedDeviceID() {
        String mac = device.getDevice().getAddress().toLowerCase().replaceAll(":", "");
        for (JMASavedDevice savedDevice : JMADatabase.getInstance(this).getAllMandosAsociados()) {
            if (savedDevice.getMac().replaceAll(":", "").equalsIgnoreCase(mac))
                return savedDevice.getID();
        }
        return null;
    }

    private void iniciarAumentarLicencias() {
        device = JMABTDeviceInstance.getInstance();
        final String pin = getSavedDeviceID();
        if (pin == null) {
            Utils.showErrorDialog(this, getString(R.string.debes_ser_admin), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(AumentarLicenciasActivity.this,
                        getString(R.string.activarlicencias_enviando), true, onCancelListener);
            }
        });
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
                btStatus = 1;
                BTUtils.sendLicenseCode(gatt, device, pin, codigoLicencia);
            }

            @Override
            protected void onMultiusuario() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideProgressDialog();
                        new AlertDialog.Builder(AumentarLicenciasActivity.this)
                                .setMessage(R.string.device_multiuser_mode)
                                .setTitle(R.string.error)
                                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            protected void onRespuesta(BluetoothGatt gatt, String value) {
                Log.d("JMA", "Aumentar licencias - respuesta: " + value);
                // The device answers the code with "61" when it takes it.
                if (btStatus == 1 && value.equalsIgnoreCase("61")) {
                    btStatus = 2;
                    BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{(byte) 80}));
                } else if (btStatus == 1) {
                    btStatus = 3;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideProgressDialog();
                            Utils.showErrorDialog(AumentarLicenciasActivity.this,
                                    getString(R.string.activarlicencias_rechazado), onDialogAccepted);
                        }
                    });
                }
            }

            @Override
            protected void onDesconectado(BluetoothGatt gatt) {
                // 1: the link dropped with the code sent and no answer. 2: the device took the
                // code, which is now reported to the server. 0: the link dropped before any reply.
                if (btStatus == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideProgressDialog();
                            Utils.showErrorDialog(AumentarLicenciasActivity.this,
                                    getString(R.string.error_mando_desconectado), onDialogAccepted);
                        }
                    });
                } else if (btStatus == 2) {
                    actualizarLicenciaEnServidor();
                } else if (btStatus == 0) {
                    gatt.disconnect();
                    gatt.close();
                    onSinConexion();
                }
            }

            @Override
            protected void onSinConexion() {
                if (!esReintento) {
                    esReintento = true;
                    Log.d("JMA", "REINTENTANDO CONECTAR...");
                    iniciarAumentarLicencias();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideProgressDialog();
                            Utils.showErrorDialog(AumentarLicenciasActivity.this,
                                    getString(R.string.error_cant_connect), onDialogAccepted);
                        }
                    });
                }
            }
        });
    }

    private void actualizarLicenciaEnServidor() {
        User user = JMAPreferences.getUser(this);
        apiService.updateLicense(user.getEmail(), user.getToken(), codigoLicencia).enqueue(new JMACallback<APIUpdateLicenseResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIUpdateLicenseResponse> response) {
                Utils.showDialog(AumentarLicenciasActivity.this, null,
                        getString(R.string.activarlicencias_success), onDialogAccepted);
            }
        });
    }

    DialogInterface.OnClickListener onDialogAccepted = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }

    /**
     * Back returns to the main screen with a cleared stack, as in the other device screens.
     */
    @Override
    public void onBackPressed() {
        ActivityLauncher.launchMainActivityClearBackStack(this);
    }
}
