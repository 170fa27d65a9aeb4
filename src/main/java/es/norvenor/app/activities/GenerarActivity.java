package es.norvenor.app.activities;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.ui.DialogGeneracionInstalacion;
import es.norvenor.app.ui.DialogGeneracionInstalador;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTCopyDeviceUtils;
import es.norvenor.app.utils.BTGenerateDeviceUtils;
import es.norvenor.app.utils.BTReadDeviceUtils;
import es.norvenor.app.utils.BTSesionCallback;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates a remote on a button of the device: the form holds the remote's fields, prefilled from
 * the remote handed in (a reading, a copy, a saved copy or a memory position). From a memory it
 * answers RESULT_OK with the counter of the generated remote.
 */
public class GenerarActivity extends JMABaseActivity {

    public static final String EXTRA_SELECTED_DEVICE = "extras.selecteddevice";
    public static final String EXTRA_COMES_FROM_COPY = "extras.comesfromcopy";
    public static final String EXTRA_SELECTED_MEMORY = "extras.selectedmemory";
    public static final String EXTRA_COMES_FROM_MEMORY = "extras.comesfrommemory";
    public static final String EXTRA_COUNTER_VALUE = "extras.countervalue";

    private static final int REQUESTCODE_COPIA_GUARDADA = 1;

    @BindView(R.id.generate_spinner_fabricante_spinner)
    Spinner fabricanteSpinner;
    @BindView(R.id.generate_edittext_codigofijo)
    EditText codigoFijoEdittext;
    @BindView(R.id.generate_tipo_fabricante_spinner)
    Spinner tipoSpinner;
    @BindView(R.id.generate_num_serie_fix_edittext)
    EditText numSerieFixEdittext;
    @BindView(R.id.generate_num_serie_edittext)
    EditText numSerieEdittext;
    @BindView(R.id.generate_frecuencia_spinner)
    Spinner frecuenciaSpinner;
    @BindView(R.id.generate_frecuencia_edittext)
    EditText frecuenciaEdittext;
    @BindView(R.id.generate_contador_edittext)
    EditText contadorEdittext;
    @BindView(R.id.generate_personalizacion_edittext)
    EditText personalizacionEdittext;
    @BindView(R.id.generate_semilla_edittext)
    EditText semillaEdittext;
    @BindView(R.id.generate_button1)
    Button button1;
    @BindView(R.id.generate_button2)
    Button button2;
    @BindView(R.id.generate_button3)
    Button button3;
    @BindView(R.id.generate_button4)
    Button button4;
    @BindView(R.id.generate_channel1)
    Button channel1;
    @BindView(R.id.generate_channel2)
    Button channel2;
    @BindView(R.id.generate_channel3)
    Button channel3;
    @BindView(R.id.generate_channel4)
    Button channel4;
    @BindView(R.id.toolbar_readpdf_imageview)
    ImageView toolbarReadPdfImageview;

    JMABTDevice device;
    BluetoothGatt btGatt;

    boolean active = false;
    boolean esReintento = false;
    boolean generado = false;
    boolean comesFromMemory = false;

    List<String> fabricantes;
    // Manufacturer whose type list is shown; choosing ERREKA anew asks for installer and installation
    String fabricanteMostrado;
    int instalador;
    int instalacion;
    int botonSeleccionado = 1;
    int canalSeleccionado = 1;
    String tramaGenerada;
    InfoMando mandoGenerado;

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
        setContentView(R.layout.activity_generar);
        ButterKnife.bind(this);
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        fabricantes = BTGenerateDeviceUtils.getFabricantes(this);
        fabricanteSpinner.setAdapter(crearAdapter(fabricantes));
        fabricanteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onFabricanteSelected(fabricantes.get(i), true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        onFabricanteSelected(fabricantes.get(0), false);
        ArrayList<String> modulaciones = new ArrayList<>();
        modulaciones.add("AM");
        modulaciones.add("FM");
        frecuenciaSpinner.setAdapter(crearAdapter(modulaciones));

        onButtonClicked(button1);
        onButtonClicked(channel1);
        comesFromMemory = getIntent().getBooleanExtra(EXTRA_COMES_FROM_MEMORY, false);
        if (comesFromMemory) {
            rellenarFormulario((InfoMando) getIntent().getParcelableExtra(EXTRA_SELECTED_MEMORY));
        } else {
            rellenarFormulario((JMAReadedButton) getIntent().getParcelableExtra(EXTRA_SELECTED_DEVICE),
                    getIntent().getBooleanExtra(EXTRA_COMES_FROM_COPY, false));
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_COPIA_GUARDADA && resultCode == RESULT_OK) {
            rellenarFormulario((JMAReadedButton) data.getParcelableExtra(SeleccionarCopiaGuardadaActivity.SELECTED_DEVICE), false);
        }
    }

    // endregion

    // region formulario

    private ArrayAdapter<String> crearAdapter(List<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * A saved or read button holds a read frame, or a fixed-code frame; a copy holds the frame of
     * the copy format.
     */
    private void rellenarFormulario(JMAReadedButton button, boolean comesFromCopy) {
        if (button == null) {
            return;
        }
        String frame = button.getFrame() != null ? button.getFrame() : button.getFixcodeframe();
        if (comesFromCopy) {
            rellenarFormulario(BTGenerateDeviceUtils.cleanInfoCopiedMando(BTCopyDeviceUtils.parseInfoMando(frame)));
        } else {
            rellenarFormulario(BTReadDeviceUtils.parseInfoMando(this, frame));
        }
    }

    private void rellenarFormulario(InfoMando mando) {
        if (mando == null) {
            return;
        }
        int posicion = fabricantes.indexOf(mando.getFabricante());
        if (posicion >= 0) {
            // Shown before the selection, so that a prefilled ERREKA asks for nothing
            onFabricanteSelected(mando.getFabricante(), false);
            fabricanteSpinner.setSelection(posicion);
            int tipo = BTGenerateDeviceUtils.getTipos(this, mando.getFabricante()).indexOf(mando.getPersonalizacion());
            if (tipo >= 0) tipoSpinner.setSelection(tipo);
        }
        if (mando.isFixCodeDevice() && mando.getByteStr().length() > 52) {
            codigoFijoEdittext.setText(mando.getByteStr().substring(52));
        }
        numSerieFixEdittext.setText(mando.getNumeroDeSerieFix());
        numSerieEdittext.setText(mando.getNumeroDeSerie());
        contadorEdittext.setText(mando.getContador());
        personalizacionEdittext.setText(mando.getPersonalizacion().equals("X") ? "" : mando.getPersonalizacion());
        semillaEdittext.setText(mando.getSemilla().equals("X") ? "" : mando.getSemilla());
        if (mando.getFrecuencia() != null && mando.getFrecuencia().contains(" ")) {
            frecuenciaEdittext.setText(mando.getFrecuencia().substring(0, mando.getFrecuencia().indexOf(" ")));
            frecuenciaSpinner.setSelection(mando.getFrecuencia().trim().endsWith("AM") ? 0 : 1);
        }
        if (mando.getInstalador() != null) {
            instalador = Integer.valueOf(mando.getInstalador());
            instalacion = Integer.valueOf(mando.getInstalacion());
        }
        // A fixed code has no channel ("")
        if (mando.getCanal().matches("[1-4]")) {
            onButtonClicked(new Button[]{channel1, channel2, channel3, channel4}[Integer.parseInt(mando.getCanal()) - 1]);
        }
        activarBotonPDF(mando);
    }

    private void onFabricanteSelected(String fabricante, boolean elegidoAhora) {
        if (fabricante.equals(fabricanteMostrado)) {
            return;
        }
        fabricanteMostrado = fabricante;
        List<String> tipos = BTGenerateDeviceUtils.getTipos(this, fabricante);
        tipoSpinner.setAdapter(crearAdapter(tipos));
        tipoSpinner.setVisibility(tipos.isEmpty() ? View.GONE : View.VISIBLE);
        personalizacionEdittext.setVisibility(tipos.isEmpty() ? View.VISIBLE : View.GONE);
        if (elegidoAhora && fabricante.equals("ERREKA")) {
            pedirInstalador();
        }
    }

    /** ERREKA: the seed is made from the installer and the installation, asked one after the other. */
    private void pedirInstalador() {
        new DialogGeneracionInstalador(this, instalador, new DialogGeneracionInstalador.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.dialoginstalador_accept) {
                    instalador = getNuevoValor();
                    new DialogGeneracionInstalacion(GenerarActivity.this, instalacion, new DialogGeneracionInstalacion.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (view.getId() == R.id.dialoginstalacion_accept) {
                                instalacion = getNuevoValor();
                                semillaEdittext.setText(BTGenerateDeviceUtils.getSemillaErreka(instalador, instalacion));
                            }
                        }
                    }).show();
                }
            }
        }, false).show();
    }

    @OnTextChanged(R.id.generate_num_serie_fix_edittext)
    public void afterSerialFixChanged(Editable editable) {
        // The fixed id is hex: anything else is marked on the field
        numSerieFixEdittext.setError(editable.toString().matches("[0-9a-fA-F]*") ? null : getString(R.string.datosincorrectos_generar));
    }

    @OnClick({R.id.generate_button1, R.id.generate_button2, R.id.generate_button3, R.id.generate_button4, R.id.generate_channel1, R.id.generate_channel2, R.id.generate_channel3, R.id.generate_channel4})
    public void onButtonClicked(View v) {
        // As in the read screen, the chosen button (and the chosen channel) is the disabled one
        Button[] botones = {button1, button2, button3, button4};
        Button[] canales = {channel1, channel2, channel3, channel4};
        for (int i = 0; i < 4; i++) {
            if (v == botones[i]) {
                botonSeleccionado = i + 1;
                for (Button b : botones) b.setEnabled(b != v);
            } else if (v == canales[i]) {
                canalSeleccionado = i + 1;
                for (Button b : canales) b.setEnabled(b != v);
            }
        }
    }

    /** The remote the form describes, or null when a required field is empty. */
    private InfoMando leerFormulario() {
        if (numSerieEdittext.getText().toString().isEmpty() || contadorEdittext.getText().toString().isEmpty()
                || frecuenciaEdittext.getText().toString().isEmpty() || numSerieFixEdittext.getText().toString().isEmpty()) {
            return null;
        }
        InfoMando mando = new InfoMando();
        mando.setFabricante(fabricanteSpinner.getSelectedItem().toString());
        mando.setPersonalizacion(tipoSpinner.getVisibility() == View.VISIBLE
                ? tipoSpinner.getSelectedItem().toString() : personalizacionEdittext.getText().toString());
        mando.setNumeroDeSerieFix(numSerieFixEdittext.getText().toString());
        mando.setNumeroDeSerie(numSerieEdittext.getText().toString());
        mando.setContador(contadorEdittext.getText().toString());
        mando.setSemilla(semillaEdittext.getText().toString());
        mando.setFrecuencia(frecuenciaEdittext.getText().toString() + " MHz  " + frecuenciaSpinner.getSelectedItem().toString());
        mando.setCanal(String.valueOf(canalSeleccionado));
        return mando;
    }

    private void activarBotonPDF(InfoMando mando) {
        toolbarReadPdfImageview.setVisibility(mando != null && Utils.getDeviceInstructionsURL(java.util.Locale.getDefault().getLanguage(), mando) != null
                ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.toolbar_readpdf_imageview)
    public void readPdfClicked() {
        ActivityLauncher.launchInfoMandoPdfActivity(this, leerFormulario());
    }

    @OnClick(R.id.toolbar_search_icon)
    public void onSearchMenuIconClicked() {
        ActivityLauncher.launchSeleccionarCopiaGuardadaActivity(this, REQUESTCODE_COPIA_GUARDADA);
    }

    // endregion

    // region generar

    @OnClick(R.id.generate_submit_button)
    public void onGenerateClicked() {
        mandoGenerado = leerFormulario();
        tramaGenerada = mandoGenerado == null ? null : BTGenerateDeviceUtils.generarTrama(this, mandoGenerado);
        if (tramaGenerada == null) {
            Utils.showErrorDialog(this, getString(R.string.datosincorrectos_generar), null);
            return;
        }
        Utils.showDisconnectWifiDialog(GenerarActivity.this, new JMADialogCallback() {
            @Override
            public void onClick() {
                esReintento = false;
                iniciarGeneracion();
            }
        });
    }

    private void iniciarGeneracion() {
        generado = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(GenerarActivity.this, getString(R.string.conectando), true, onCancelListener);
            }
        });

        device = JMABTDeviceInstance.getInstance();
        btGatt = device.getDevice().connectGatt(GenerarActivity.this, false, new BTSesionCallback() {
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
                // The remote goes to the chosen button
                BTUtils.enviarComando(gatt, BTGenerateDeviceUtils.comandoGenerar(tramaGenerada, botonSeleccionado));
            }

            @Override
            protected void onMultiusuario() {
                mostrarError(getString(R.string.device_multiuser_mode));
            }

            @Override
            protected void onRespuesta(BluetoothGatt gatt, String hex) {
                if (hex.equals("61")) {
                    // Stored: 0x50 ends the session, and the disconnect reports the result
                    generado = true;
                    BTUtils.writeCharacteristic(gatt, BTUtils.toJMAAscii(new byte[]{0x50}));
                }
            }

            @Override
            protected void onDesconectado(BluetoothGatt gatt) {
                gatt.close();
                btGatt = null;
                if (!generado) {
                    mostrarError(getString(R.string.error_mando_desconectado));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.hideProgressDialog();
                        if (comesFromMemory) {
                            Intent data = new Intent();
                            data.putExtra(EXTRA_COUNTER_VALUE, Integer.parseInt(mandoGenerado.getContador()));
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            Utils.showDialog(GenerarActivity.this, getString(R.string.menu_generar), getString(R.string.generar_mandogenerado), null);
                        }
                    }
                });
            }

            @Override
            protected void onSinConexion() {
                btGatt = null;
                if (!esReintento) {
                    // A connection that never came up is retried once
                    esReintento = true;
                    Log.d("JMA", "REINTENTANDO CONECTAR...");
                    iniciarGeneracion();
                } else {
                    mostrarError(getString(R.string.error_cant_connect));
                }
            }
        });
    }

    private void mostrarError(final String mensaje) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideProgressDialog();
                Utils.showErrorDialog(GenerarActivity.this, mensaje, null);
            }
        });
    }

    // endregion

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }
}
