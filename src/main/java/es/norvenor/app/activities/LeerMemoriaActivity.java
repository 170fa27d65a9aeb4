package es.norvenor.app.activities;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.adapters.JMAMemoryReaderPositionAdapter;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.AddMemoryRequest;
import es.norvenor.app.api.requests.UpdateMemoryRequest;
import es.norvenor.app.api.responses.APIAddMemoryResponse;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.model.JMAMemoryReader;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.ui.DialogSaveReadedMemory;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTSesionCallback;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import java.util.Locale;

import retrofit2.Response;

/**
 * Reads the memory of a receiver through a READER device, or shows a saved memory (EXTRA_MEMORY).
 * The READER answers the activation ("44") with two bytes, reader type and subtype, then sends the
 * dump in chunks; a 1-byte notification ends it. A position of the memory can be generated; the
 * counter that comes back is stored in that position and sent to the server.
 */
public class LeerMemoriaActivity extends JMABaseActivity {

    public static final String EXTRA_MEMORY = "EXTRA_MEMORY";

    ListView listView;
    TextView infoTextview;
    Button saveButton;

    JMABTDevice device;
    BluetoothGatt btGatt;

    // status (0=esperando tipo de lector, 1=leyendo memoria, 2=memoria leida)
    int btStatus;
    int readerType, readerSubtype;
    StringBuilder dumpStringBuilder;
    boolean exitPressed = false;
    boolean active = false;
    boolean esReintento = false;

    JMAMemoryReader memory;
    JMAMemoryReader.JMAMemoryReaderPosition selectedPosition;
    JMAMemoryReaderPositionAdapter listAdapter;

    DialogSaveReadedMemory.OnClickListener onSaveListener = new DialogSaveReadedMemory.OnClickListener() {
        @Override
        public void onClick(View view) {
            JmaApiService jmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
            User user = JMAPreferences.getUser(LeerMemoriaActivity.this);

            jmaApiService.addMemory(user.getEmail(), user.getToken(), new AddMemoryRequest(getMemoryReader())).enqueue(new JMACallback<APIAddMemoryResponse>(LeerMemoriaActivity.this) {
                @Override
                public void onSuccessResponse(Response<APIAddMemoryResponse> response) {
                    // The server's id is the one updateMemory names the memory by.
                    memory.setId(response.body().getContent().getId());
                    updateListaDeMandos(JMAPreferences.getUser(LeerMemoriaActivity.this), null);
                }
            });
        }
    };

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
        setContentView(R.layout.activity_leer_memoria);

        listView = findViewById(R.id.leermemoria_listview);
        infoTextview = findViewById(R.id.leermemoria_info_textview);
        saveButton = findViewById(R.id.leermemoria_save_button);
        findViewById(R.id.toolbar_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogSaveReadedMemory(LeerMemoriaActivity.this, memory, onSaveListener).show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = listAdapter.getItem(position);
                ActivityLauncher.launchMainActivity(LeerMemoriaActivity.this, getInfoMando(selectedPosition), true);
            }
        });
        saveButton.setVisibility(View.GONE);

        memory = getIntent().getParcelableExtra(EXTRA_MEMORY);
        if (memory != null) {
            // A saved memory is only shown, there is nothing to read
            ((TextView) findViewById(R.id.toolbar_title_textview)).setText(memory.getName());
            showMemory();
        } else {
            Utils.showDisconnectWifiDialog(LeerMemoriaActivity.this, new JMADialogCallback() {
                @Override
                public void onClick() {
                    iniciarLectura();
                }
            });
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
        if (requestCode == ActivityLauncher.REQUESTCODE_GENERATE_FROM_MEMORY && resultCode == Activity.RESULT_OK) {
            // The remote generated for this position used this counter
            selectedPosition.setCounter(data.getIntExtra("extras.countervalue", 0));
            selectedPosition.updateStatus(memory.getType(), memory.getSubtype());
            showMemory();

            JmaApiService jmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
            User user = JMAPreferences.getUser(this);
            UpdateMemoryRequest updateMemoryRequest = new UpdateMemoryRequest(memory.getId(), selectedPosition.getPosition(),
                    selectedPosition.getSerial(), selectedPosition.getCounter(), selectedPosition.getPersonalization(),
                    selectedPosition.getIndividualization(), selectedPosition.getStatus());
            jmaApiService.updateMemory(user.getEmail(), user.getToken(), updateMemoryRequest).enqueue(new JMACallback<APIAddMemoryResponse>(this) {
                @Override
                public void onSuccessResponse(Response<APIAddMemoryResponse> response) {
                    updateListaDeMandos(JMAPreferences.getUser(LeerMemoriaActivity.this), null);
                }
            });
        }
    }

    // endregion

    private void iniciarLectura() {
        btStatus = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(LeerMemoriaActivity.this, getString(R.string.conectando), true, onCancelListener);
            }
        });

        device = JMABTDeviceInstance.getInstance();
        btGatt = device.getDevice().connectGatt(LeerMemoriaActivity.this, false, new BTSesionCallback() {
            @Override
            protected boolean isActive() {
                return active;
            }

            @Override
            protected void onGatt(BluetoothGatt gatt) {
                btGatt = gatt;
            }

            @Override
            protected boolean primerComando(BluetoothGatt gatt) {
                BTUtils.activarMemoria(gatt);
                return false;
            }

            @Override
            protected void onActivado(BluetoothGatt gatt) {
                // The reader has no activation reply
            }

            @Override
            protected void onMultiusuario() {
                // The reader has no activation reply
            }

            @Override
            protected void onRespuesta(BluetoothGatt gatt, String hex) {
                byte[] valor = BTUtils.hexStringToByteArray(hex);
                if (btStatus == 0) {
                    // The reader answers the activation with its type and subtype
                    readerType = valor[0] & 0xFF;
                    readerSubtype = valor[1] & 0xFF;
                    dumpStringBuilder = new StringBuilder();
                    btStatus = 1;
                } else if (btStatus == 1 && valor.length == 1) {
                    // Se ha terminado de leer la memoria
                    btStatus = 2;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideProgressDialog();
                            memory = decodeMemory(readerType, readerSubtype, dumpStringBuilder.toString());
                            if (memory == null) {
                                Utils.showErrorDialog(LeerMemoriaActivity.this, getString(R.string.leermemoria_empty), null);
                            } else {
                                saveButton.setVisibility(View.VISIBLE);
                                showMemory();
                            }
                        }
                    });
                } else if (btStatus == 1) {
                    dumpStringBuilder.append(hex);
                }
            }

            @Override
            protected void onDesconectado(BluetoothGatt gatt) {
                if (exitPressed) {
                    salir();
                } else if (btStatus != 2) {
                    showErrorAndFinish(R.string.error_mando_desconectado);
                }
            }

            @Override
            protected void onSinConexion() {
                if (exitPressed) {
                    salir();
                } else if (!esReintento) {
                    // A connection that never came up is retried once
                    esReintento = true;
                    Log.d("JMA", "REINTENTANDO CONECTAR...");
                    iniciarLectura();
                } else {
                    showErrorAndFinish(R.string.error_cant_connect);
                }
            }
        });
    }

    /** After the 0x50 of a back press, the disconnect closes the screen. */
    private void salir() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LeerMemoriaActivity.super.onBackPressed();
            }
        });
    }

    private void showErrorAndFinish(final int message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.hideProgressDialog();
                Utils.showErrorDialog(LeerMemoriaActivity.this, getString(message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Null for a blank memory (all 0 or all F) and for a reader type no decoder reads.
     */
    static JMAMemoryReader decodeMemory(int type, int subtype, String dump) {
        if (type == 3 && subtype == 0) return Utils.decodeJCMMemory(dump);
        else if (type == 3 && subtype == 1) return Utils.decodeMutanCodeMemory(dump);
        else if (type == 3 && subtype == 12) return Utils.decodeErrekaMemory(dump);
        else if (type == 4) return Utils.decodeNiceMemory(dump);
        return null;
    }

    private void showMemory() {
        infoTextview.setText(memory.getTypeName() + "\n"
                + getString(R.string.row_memory_totales, memory.getPositions().size()) + "  "
                + getString(R.string.row_memory_posibles, memory.getNumPositionsByStatus(JMAMemoryReader.JMAMemoryReaderPosition.STATUS_POSIBLE)) + "  "
                + getString(R.string.row_memory_probables, memory.getNumPositionsByStatus(JMAMemoryReader.JMAMemoryReaderPosition.STATUS_PROBABLE)));
        listAdapter = new JMAMemoryReaderPositionAdapter(this, R.layout.row_memoryreader_position, memory.getPositions());
        listView.setAdapter(listAdapter);
    }

    /**
     * The remote held in a position, named as BTReadDeviceUtils names a read of that remote: the
     * reader's type and subtype are the frame's first byte and manufacturer byte.
     */
    private InfoMando getInfoMando(JMAMemoryReader.JMAMemoryReaderPosition position) {
        InfoMando mando = new InfoMando();
        mando.setTipoMando("Rolling Code");
        if (memory.getType() == 3 && memory.getSubtype() == 0) {
            mando.setFabricante("JCM 1ªGEN");
            mando.setPersonalizacion(Utils.getJCMMemoryReaderPersonalization(position.getPersonalization()));
        } else if (memory.getType() == 3 && memory.getSubtype() == 1) {
            mando.setFabricante("MUTANCODE");
            mando.setPersonalizacion(String.valueOf(position.getPersonalization()));
        } else if (memory.getType() == 3 && memory.getSubtype() == 12) {
            mando.setFabricante("ERREKA");
            mando.setInstalador(String.valueOf(position.getInstaller()));
            mando.setInstalacion(String.valueOf(position.getInstallation()));
        } else if (memory.getType() == 4) {
            mando.setFabricante("NICE FLOR");
            mando.setPersonalizacion(String.valueOf(position.getPersonalization()));
        }
        mando.setNumeroDeSerieFix(String.format(Locale.ROOT, "%04X", position.getSerial() >> 16));
        mando.setNumeroDeSerie(String.valueOf(position.getSerial() & 0xFFFF));
        mando.setContador(String.valueOf(position.getCounter()));
        return mando;
    }

    @Override
    public void onBackPressed() {
        try {
            // With a reader connected, back writes 0x50 and the screen closes on the disconnect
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
