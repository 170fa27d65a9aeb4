package es.norvenor.app.activities;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.ui.DialogCopiaManualContador;
import es.norvenor.app.ui.DialogCopiaManualNumeroDeSerie;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTCopyDeviceUtils;
import es.norvenor.app.utils.BTGenerateDeviceUtils;
import es.norvenor.app.utils.BTSesionCallback;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

/**
 * Copies a remote with the device in copy mode: 0x70 makes the device send the remote it has
 * picked up, in the copy format. Unless the copy type is the scanner, the remote is then stored on
 * the chosen button of the device as a generated remote (a NICE FLOR is unlocked with 0x20 first);
 * the manual copy asks for its counter and serial number before.
 */
public class CopyActivity extends JMABaseActivity {

    static final int TIPO_AUTO = 0;
    static final int TIPO_MANUAL = 1;
    static final int TIPO_CLON = 2;
    static final int TIPO_SCANNER = 3;

    // status (0=no activado, 1=activado, 2=copiando, 3=desbloqueando, 4=grabando en el botón)
    static final int ESTADO_ACTIVADO = 1;
    static final int ESTADO_COPIANDO = 2;
    static final int ESTADO_DESBLOQUEANDO = 3;
    static final int ESTADO_GRABANDO = 4;

    @BindView(R.id.copiarmando_log_textview)
    TextView logTextview;
    @BindView(R.id.copiar_mando_iniciarcopia_button)
    Button iniciarcopia_button;
    @BindView(R.id.copy_selectbutton_layout)
    RelativeLayout selectButtonLayout;
    @BindView(R.id.copiar_mando_tipocopia_layout)
    LinearLayout tipoCopiaLayout;
    @BindView(R.id.copiar_mando_imageview_tipomando)
    ImageView copiarMandoImageView;
    @BindView(R.id.copiar_mando_copiaauto_button)
    Button copiaAutoButton;
    @BindView(R.id.copiar_mando_copiamanual_button)
    Button copiaManualButton;
    @BindView(R.id.copiar_mando_copiaclon_button)
    Button copiaClonButton;
    @BindView(R.id.copiar_mando_copiascanner_button)
    Button copiaScannerButton;
    @BindView(R.id.copiarmando_howtocopy_imageview)
    ImageView howToCopyImageView;
    @BindView(R.id.copiar_mando_copiacorrecta_container)
    LinearLayout copiaCorrectaContainerLinearLayout;
    @BindView(R.id.copiar_mando_verinstrucciones_button)
    Button verInstruccionesPdfbutton;
    @BindView(R.id.copiar_mando_verificarcopia_button)
    Button verificarCopiabutton;
    @BindView(R.id.toolbar_generatefromcopy_imageview)
    ImageView imageViewGenerateCopy;

    JMABTDevice device;
    BluetoothGatt btGatt;

    int btStatus;
    boolean exitPressed = false;
    boolean redirectToGenerateCopy = false;
    boolean active = false;
    boolean esReintento = false;

    int tipoCopia = TIPO_AUTO;
    int numBoton = 1;
    // Counter and serial number of the manual copy
    int contadorManual;
    int numeroDeSerieManual;

    private InfoMando infoMandoCopiado;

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
        setContentView(R.layout.activity_copy);
        ButterKnife.bind(this);

        copiaCorrectaContainerLinearLayout.setVisibility(View.GONE);
        imageViewGenerateCopy.setVisibility(View.GONE);
        tipoCopiaClicked(copiaAutoButton);
        buttonToCopyClicked(findViewById(R.id.copy_button1));

        Utils.showDisconnectWifiDialog(CopyActivity.this, new JMADialogCallback() {
            @Override
            public void onClick() {
                iniciarConexion();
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
            // Verifying the copy or leaving ends the session: generating from the copy then
            // needs no disconnect
            btGatt = null;
        }
        active = false;
    }

    // endregion

    private void iniciarConexion() {
        btStatus = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(CopyActivity.this, getString(R.string.conectando), true, onCancelListener);
            }
        });

        device = JMABTDeviceInstance.getInstance();
        btGatt = device.getDevice().connectGatt(CopyActivity.this, false, new BTSesionCallback() {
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
                Log.d("JMA", "Copia - mando activado");
                btStatus = ESTADO_ACTIVADO;
                runOnUiThread(new Runnable() {
                    public void run() {
                        Utils.hideProgressDialog();
                    }
                });
            }

            @Override
            protected void onMultiusuario() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideProgressDialog();
                        new AlertDialog.Builder(CopyActivity.this).setMessage(R.string.device_multiuser_mode).setTitle(R.string.error).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                onBackPressed();
                            }
                        }).show();
                    }
                });
            }

            @Override
            protected void onRespuesta(BluetoothGatt gatt, final String hex) {
                if (btStatus == ESTADO_COPIANDO) {
                    // The copied remote, in the copy format
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mostrarCopia(hex);
                        }
                    });
                } else if (btStatus == ESTADO_DESBLOQUEANDO) {
                    grabarCopia();
                } else if (btStatus == ESTADO_GRABANDO && hex.equals("61")) {
                    btStatus = ESTADO_ACTIVADO;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Utils.hideProgressDialog();
                            copiaCorrectaContainerLinearLayout.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            protected void onDesconectado(BluetoothGatt gatt) {
                if (exitPressed) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CopyActivity.super.onBackPressed();
                        }
                    });
                } else if (redirectToGenerateCopy) {
                    devolverCopia();
                } else {
                    mostrarErrorYSalir(getString(R.string.error_mando_desconectado));
                }
            }

            @Override
            protected void onSinConexion() {
                if (!esReintento) {
                    // A connection that never came up is retried once
                    esReintento = true;
                    Log.d("JMA", "REINTENTANDO CONECTAR...");
                    iniciarConexion();
                } else {
                    mostrarErrorYSalir(getString(R.string.error_cant_connect));
                }
            }
        });
    }

    private void mostrarErrorYSalir(final String mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideProgressDialog();
                Utils.showErrorDialog(CopyActivity.this, mensaje, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
            }
        });
    }

    private void mostrarCopia(String hex) {
        infoMandoCopiado = BTCopyDeviceUtils.parseInfoMando(hex);
        if ("ERREKA".equals(infoMandoCopiado.getFabricante())) {
            logTextview.setText(Html.fromHtml(getString(R.string.copiar_mando_infomando_erreka,
                    infoMandoCopiado.getFabricante(),
                    infoMandoCopiado.getNumeroDeSerieFix() + "  " + infoMandoCopiado.getNumeroDeSerie(),
                    infoMandoCopiado.getContador(),
                    infoMandoCopiado.getPersonalizacion(),
                    infoMandoCopiado.getSemilla(),
                    infoMandoCopiado.getFrecuencia(),
                    infoMandoCopiado.getInstalador(),
                    infoMandoCopiado.getInstalacion())));
        } else {
            logTextview.setText(Html.fromHtml(getString(R.string.copiar_mando_infomando,
                    infoMandoCopiado.getFabricante(),
                    infoMandoCopiado.getNumeroDeSerieFix() + "  " + infoMandoCopiado.getNumeroDeSerie(),
                    infoMandoCopiado.getContador(),
                    infoMandoCopiado.getPersonalizacion(),
                    infoMandoCopiado.getSemilla(),
                    infoMandoCopiado.getFrecuencia())));
        }
        if (infoMandoCopiado.getImageResource() != 0) {
            copiarMandoImageView.setImageResource(infoMandoCopiado.getImageResource());
        }
        imageViewGenerateCopy.setVisibility(View.VISIBLE);

        if (tipoCopia == TIPO_SCANNER) {
            // The scanner only shows the remote
            btStatus = ESTADO_ACTIVADO;
            Utils.hideProgressDialog();
        } else if (tipoCopia == TIPO_MANUAL && !infoMandoCopiado.getNumeroDeSerie().isEmpty()) {
            // A fixed code has no counter or serial number to change
            Utils.hideProgressDialog();
            pedirContador();
        } else {
            desbloquearYGrabar();
        }
    }

    /** Manual copy: the new counter, then the new serial number. */
    private void pedirContador() {
        contadorManual = Integer.valueOf(infoMandoCopiado.getContador());
        new DialogCopiaManualContador(this, contadorManual, new DialogCopiaManualContador.OnClickListener() {
            @Override
            public void onClick(View view) {
                contadorManual = getNuevoValor();
                numeroDeSerieManual = Integer.valueOf(infoMandoCopiado.getNumeroDeSerie());
                new DialogCopiaManualNumeroDeSerie(CopyActivity.this, numeroDeSerieManual, new DialogCopiaManualNumeroDeSerie.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        numeroDeSerieManual = getNuevoValor();
                        Utils.showProgressDialog(CopyActivity.this, getString(R.string.copiando), true, onCancelListener);
                        desbloquearYGrabar();
                    }
                }).show();
            }
        }).show();
    }

    private void desbloquearYGrabar() {
        if ("NICE FLOR".equals(infoMandoCopiado.getFabricante())) {
            btStatus = ESTADO_DESBLOQUEANDO;
            BTUtils.unlockNiceFlor(btGatt);
        } else {
            grabarCopia();
        }
    }

    /** Stores the copied remote, in the read format, on the chosen button of the device. */
    private void grabarCopia() {
        // Parsed again, so that the cleaning leaves the remote shown as it is
        InfoMando mando = BTGenerateDeviceUtils.cleanInfoCopiedMando(BTCopyDeviceUtils.parseInfoMando(infoMandoCopiado.getByteStr()));
        if (tipoCopia == TIPO_MANUAL) {
            mando.setContador(String.valueOf(contadorManual));
            mando.setNumeroDeSerie(String.valueOf(numeroDeSerieManual));
        }
        String trama = BTGenerateDeviceUtils.generarTrama(this, mando);
        if (trama == null) {
            btStatus = ESTADO_ACTIVADO;
            runOnUiThread(new Runnable() {
                public void run() {
                    Utils.hideProgressDialog();
                    Utils.showErrorDialog(CopyActivity.this, getString(R.string.copiar_mando_nosoportado), null);
                }
            });
            return;
        }
        btStatus = ESTADO_GRABANDO;
        BTUtils.enviarComando(btGatt, BTGenerateDeviceUtils.comandoGenerar(trama, numBoton));
    }

    private void devolverCopia() {
        Intent data = new Intent();
        data.putExtra("READED_DEVICE", new JMAReadedButton(infoMandoCopiado, 0, "", "", "", ""));
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @OnClick(R.id.copiar_mando_iniciarcopia_button)
    public void iniciarCopiaClicked() {
        if (btGatt == null || btStatus != ESTADO_ACTIVADO) {
            return;
        }
        if (!BTUtils.isDeviceInCopyMode(device)) {
            Utils.showErrorDialog(this, getString(R.string.copiar_mando_entrar_modo_copia), null);
            return;
        }
        copiaCorrectaContainerLinearLayout.setVisibility(View.GONE);
        Utils.showProgressDialog(this, getString(R.string.copiando), true, onCancelListener);
        btStatus = ESTADO_COPIANDO;
        BTUtils.iniciarProcesoCopia(btGatt);
    }

    @OnClick({R.id.copiar_mando_copiaauto_button, R.id.copiar_mando_copiamanual_button, R.id.copiar_mando_copiaclon_button, R.id.copiar_mando_copiascanner_button})
    public void tipoCopiaClicked(View v) {
        // As with the read buttons, the chosen type is the disabled one
        Button[] tipos = {copiaAutoButton, copiaManualButton, copiaClonButton, copiaScannerButton};
        for (int i = 0; i < tipos.length; i++) {
            tipos[i].setEnabled(tipos[i] != v);
            if (tipos[i] == v) tipoCopia = i;
        }
        // The scanner stores nothing, so it has no button to copy to
        selectButtonLayout.setVisibility(tipoCopia == TIPO_SCANNER ? View.GONE : View.VISIBLE);
    }

    @OnClick({R.id.copy_button1, R.id.copy_button2, R.id.copy_button3, R.id.copy_button4})
    public void buttonToCopyClicked(View v) {
        int[] botones = {R.id.copy_button1, R.id.copy_button2, R.id.copy_button3, R.id.copy_button4};
        for (int i = 0; i < botones.length; i++) {
            findViewById(botones[i]).setEnabled(botones[i] != v.getId());
            if (botones[i] == v.getId()) numBoton = i + 1;
        }
    }

    @OnClick(R.id.copiar_mando_verinstrucciones_button)
    public void verInstruccionesClicked() {
        ActivityLauncher.launchInfoMandoPdfActivity(this, infoMandoCopiado);
    }

    @OnClick(R.id.copiar_mando_verificarcopia_button)
    public void verificarCopiaClicked() {
        ActivityLauncher.launchVerificarCopiaActivity(this, infoMandoCopiado, numBoton);
    }

    @OnClick(R.id.toolbar_generatefromcopy_imageview)
    public void generateFromCopyClicked() {
        // As from a reading: the copy is handed back when the device has disconnected after 0x50
        if (btGatt != null) {
            redirectToGenerateCopy = true;
            BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{0x50}));
        } else {
            devolverCopia();
        }
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        try {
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
