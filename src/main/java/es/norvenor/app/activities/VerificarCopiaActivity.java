/*
 * Verifies a copied remote by reading one button's data from a Bluetooth LE device and comparing
 * it with the original remote's data passed in the intent. Reading starts once the Wi-Fi dialog's
 * callback runs. A GATT callback then steps through service discovery, notification setup and
 * activation, and btStatus moves from 0 to 1 once activation is answered. In state 1, notification
 * packets are collected into bytesLeidos, and into fixCodeStringBuilder for long fixed-code data,
 * until extractButtonInfo parses the copy on the UI thread. compararMandos then compares either
 * the decoded fields or, for long byte strings, the bit patterns, and plots both frames. Lifecycle
 * methods and the flags active, exitPressed and keepOnActivity decide how callbacks react to
 * disconnects and exits.
 */
package es.norvenor.app.activities;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidplot.xy.PanZoom;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.StepFormatter;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.utils.BTGenerateDeviceUtils;
import es.norvenor.app.utils.BTReadDeviceUtils;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

import java.util.Arrays;

public class VerificarCopiaActivity extends JMABaseActivity {


    /**
     * Intent key for the original InfoMando Parcelable; onCreate assumes it is present, because it
     * reads fields from it straight away.
     */
    public static final String EXTRA_NAME_MANDO_ORIGINAL = "INFOMANDO_ORIGINAL";
    /**
     * Intent key for the button number to read; onCreate falls back to 1 when it is absent.
     */
    public static final String EXTRA_NAME_NUMBUTTON = "INFOMANDO_NUMBUTTON";

    @BindView(R.id.verificarmando_log_textview_original)
    TextView logTextviewOriginal;
    @BindView(R.id.verificarmando_log_textview_copia)
    TextView logTextviewCopia;

    @BindView(R.id.verificarmando_textview_resultado)
    TextView textViewResultado;

    @BindView(R.id.verificarmando_imageview_resultado)
    ImageView imageViewResultado;

    @BindView(R.id.verificarmando_plot_original)
    XYPlot plotOriginal;

    @BindView(R.id.verificarmando_plot_copy)
    XYPlot plotCopy;

    /**
     * Set in onCreate from the intent and normalised there; it is the reference every comparison
     * reads from.
     */
    private InfoMando infoMandoOriginal;
    /**
     * Null until extractButtonInfo parses the device answer, so compararMandos and pintarTramas
     * must only run after that.
     */
    private InfoMando infoMandoCopiado;
    private int buttonToRead;

    /**
     * Replaced by each new connection and by every connection-state callback; onStop sets it back
     * to null after closing it.
     */
    BluetoothGatt btGatt;
    int btStatus;
    JMABTDevice device;
    /**
     * Holds one button answer: the 20 bytes of the first packet at offsets 0–19, then 6 bytes of
     * the next packet at offsets 20–25.
     */
    byte[] bytesLeidos = new byte[26];
    /**
     * Once true, a later disconnect closes the screen through the default back behaviour, and the
     * next back press skips sending 'P'.
     */
    boolean exitPressed = false;
    /**
     * Set after the copy is parsed, so the disconnect that follows is neither shown as an error
     * nor retried.
     */
    boolean keepOnActivity = false;
    /**
     * True only between onStart and onStop; GATT callbacks ignore connection, discovery, write and
     * descriptor events while it is false.
     */
    boolean active = false;
    /**
     * Counts reconnection attempts after failed connections; nothing in this class resets it, so
     * the limit applies across all iniciarLectura calls.
     */
    int numReintentos = 0;
    final int MAX_REINTENTOS = 4;
    /**
     * Created lazily when the first fixed-code packet arrives, then grown by each further packet.
     */
    StringBuilder fixCodeStringBuilder;

    /**
     * Attached to every progress dialog, so cancelling the wait closes the activity.
     */
    DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the Bluetooth exchange runs.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_verify_copy);
        ButterKnife.bind(this);

        infoMandoOriginal = getIntent().getParcelableExtra(EXTRA_NAME_MANDO_ORIGINAL);
        // Limpio bytestring
        infoMandoOriginal = BTGenerateDeviceUtils.cleanInfoCopiedMando(infoMandoOriginal);

        // For manufacturer GO the personalisation value is moved into the manufacturer label, as
        // "GO: <value>", and personalisation becomes "0". Comparisons then treat that value as
        // part of the manufacturer.
        if (infoMandoOriginal.getFabricante().equals("GO")) {
            infoMandoOriginal.setFabricante(infoMandoOriginal.getFabricante() + ": " + infoMandoOriginal.getPersonalizacion());
            infoMandoOriginal.setPersonalizacion("0");
        }
        buttonToRead = getIntent().getIntExtra(EXTRA_NAME_NUMBUTTON, 1);
        // The reading itself starts only from the Wi-Fi dialog callback below, not directly from
        // onCreate.
        Utils.showProgressDialog(this, getString(R.string.conectando), true, onCancelListener);

        Utils.showDisconnectWifiDialog(VerificarCopiaActivity.this, new JMADialogCallback() {
            @Override
            public void onClick() {
                iniciarLectura();
            }
        });
    }

    /**
     * Called on the UI thread from extractButtonInfo once infoMandoCopiado exists. It fills both
     * log views and sets the verdict text and image.
     */
    public void compararMandos() {
        // Si no tenemos los datos en claro
        if (infoMandoOriginal.getByteStr().length() > 200) {
            // A byte string longer than 200 hex characters is handled as raw fixed code: only the
            // frequency is shown, the verdict comes from bit similarity, and both plots are shown.
            logTextviewOriginal.setText(Html.fromHtml(getString(R.string.copiar_mando_infomando,
                    getString(R.string.read_codigofijo_title),
                    "",
                    "",
                    "",
                    "",
                    infoMandoOriginal.getFrecuencia())));
            logTextviewCopia.setText(Html.fromHtml(getString(R.string.copiar_mando_infomando,
                    getString(R.string.read_codigofijo_title),
                    "",
                    "",
                    "",
                    "",
                    infoMandoCopiado.getFrecuencia())));
            if (validateByteStrings(infoMandoOriginal.getByteStr(), infoMandoCopiado.getByteStr())) {
                textViewResultado.setText(getString(R.string.verificar_copiacorrecta));
                imageViewResultado.setImageResource(R.drawable.copy_ok);
            } else {
                textViewResultado.setText(getString(R.string.verificar_copiaincorrecta));
                imageViewResultado.setImageResource(R.drawable.copy_error);
            }
            plotOriginal.setVisibility(View.VISIBLE);
            plotCopy.setVisibility(View.VISIBLE);
            pintarTramas();

        } else {
            // ERREKA uses a format that also shows installer and installation; other makers use
            // the shorter format.
            if (infoMandoOriginal.getFabricante().equals("ERREKA")) {
                logTextviewOriginal.setText(Html.fromHtml(getString(R.string.copiar_mando_infomando_erreka,
                        infoMandoOriginal.getFabricante(),
                        infoMandoOriginal.getNumeroDeSerieFix() + "  " + infoMandoOriginal.getNumeroDeSerie(),
                        infoMandoOriginal.getContador(),
                        infoMandoOriginal.getPersonalizacion(),
                        infoMandoOriginal.getSemilla(),
                        infoMandoOriginal.getFrecuencia(),
                        infoMandoOriginal.getInstalador(),
                        infoMandoOriginal.getInstalacion())));
                logTextviewCopia.setText(Html.fromHtml(getString(R.string.copiar_mando_infomando_erreka,
                        infoMandoCopiado.getFabricante(),
                        infoMandoCopiado.getNumeroDeSerieFix() + "  " + infoMandoCopiado.getNumeroDeSerie(),
                        infoMandoCopiado.getContador(),
                        infoMandoCopiado.getPersonalizacion(),
                        infoMandoCopiado.getSemilla(),
                        infoMandoCopiado.getFrecuencia(),
                        infoMandoCopiado.getInstalador(),
                        infoMandoCopiado.getInstalacion())));
            } else {
                logTextviewOriginal.setText(Html.fromHtml(getString(R.string.copiar_mando_infomando,
                        infoMandoOriginal.getFabricante(),
                        infoMandoOriginal.getNumeroDeSerieFix() + "  " + infoMandoOriginal.getNumeroDeSerie(),
                        infoMandoOriginal.getContador(),
                        infoMandoOriginal.getPersonalizacion(),
                        infoMandoOriginal.getSemilla(),
                        infoMandoOriginal.getFrecuencia())));
                logTextviewCopia.setText(Html.fromHtml(getString(R.string.copiar_mando_infomando,
                        infoMandoCopiado.getFabricante(),
                        infoMandoCopiado.getNumeroDeSerieFix() + "  " + infoMandoCopiado.getNumeroDeSerie(),
                        infoMandoCopiado.getContador(),
                        infoMandoCopiado.getPersonalizacion(),
                        infoMandoCopiado.getSemilla(),
                        infoMandoCopiado.getFrecuencia())));
            }

            // A different manufacturer or personalisation, ignoring case, always marks the copy as
            // wrong.
            if (!infoMandoOriginal.getFabricante().equalsIgnoreCase(infoMandoCopiado.getFabricante())
                    || !infoMandoOriginal.getPersonalizacion().equalsIgnoreCase(infoMandoCopiado.getPersonalizacion())) {
                textViewResultado.setText(getString(R.string.verificar_copiaincorrecta));
                imageViewResultado.setImageResource(R.drawable.copy_error);
            } else {
                // For ERREKA, BFT and FAAC the seed must match as well; for other makers, equal
                // manufacturer and personalisation are enough.
                if ((infoMandoOriginal.getFabricante().equalsIgnoreCase("ERREKA")
                        || infoMandoOriginal.getFabricante().equalsIgnoreCase("BFT")
                        || infoMandoOriginal.getFabricante().equalsIgnoreCase("FAAC"))
                        && !infoMandoOriginal.getSemilla().equalsIgnoreCase(infoMandoCopiado.getSemilla())) {
                    textViewResultado.setText(getString(R.string.verificar_copiaincorrecta));
                    imageViewResultado.setImageResource(R.drawable.copy_error);
                } else {
                    textViewResultado.setText(getString(R.string.verificar_copiacorrecta));
                    imageViewResultado.setImageResource(R.drawable.copy_ok);
                }
            }
        }
    }

    /**
     * Picks how many bytes of each frame to plot and draws both, so the two charts cover the same
     * span.
     */
    private void pintarTramas() {
        // Reads the four hex characters lying 12 to 8 characters from the end of the original
        // string as a base-16 length. For example, "03E8" gives 1000.
        int lengthProgram = Integer.valueOf(infoMandoOriginal.getByteStr().substring(infoMandoOriginal.getByteStr().length() - 12, infoMandoOriginal.getByteStr().length() - 8), 16);
        // Capped at 1500 bytes, then at half the copy's hex length. For example, 1000 with a copy
        // of 1800 hex characters gives 900 bytes, so 1800 characters are taken from each string.
        int minLength = Math.min(1500, lengthProgram);
        if (minLength > infoMandoCopiado.getByteStr().length()/2) {
            minLength = infoMandoCopiado.getByteStr().length() / 2;
        }
        String originalInterestBytes = infoMandoOriginal.getByteStr().substring(0, minLength*2);
        String copyInterestBytes = infoMandoCopiado.getByteStr().substring(0, minLength*2);
        dibujarTrama(originalInterestBytes, plotOriginal);
        dibujarTrama(copyInterestBytes, plotCopy);
    }

    /**
     * Converts a hex string to a series of 0/1 levels, four per digit, most significant bit first,
     * and draws it as a step line.
     */
    private void dibujarTrama(String datos, XYPlot plot) {
        // Has room for one digit more than the input, so the last four entries stay 0.
        int bits[] = new int[(datos.length() + 1)*4];
        int index = 0;
        for (int i = 0; i < datos.length(); i++) {
            // Parses one hex digit (0–15) and left-pads its binary form with zeros; the last four
            // characters are always its four bits. For example, "A" gives "00001010", so the bits
            // are 1,0,1,0.
            String binaryData = "0000" + Integer.toBinaryString(Integer.valueOf(datos.substring(i, i + 1), 16));
            bits[index] = Integer.valueOf("" + binaryData.charAt(binaryData.length() - 4));
            index++;
            bits[index] = Integer.valueOf("" + binaryData.charAt(binaryData.length() - 3));
            index++;
            bits[index] = Integer.valueOf("" + binaryData.charAt(binaryData.length() - 2));
            index++;
            bits[index] = Integer.valueOf("" + binaryData.charAt(binaryData.length() - 1));
            index++;
        }
        Number array[] = new Number[bits.length];
        for (int i = 0; i < bits.length; i++) {
            array[i] = bits[i];
        }

        // Y_VALS_ONLY uses each bit's position as its x value.
        XYSeries series = new SimpleXYSeries(Arrays.asList(array), SimpleXYSeries.ArrayFormat.Y_VALS_ONLY, getString(R.string.buscarmando_spinner_codigofijo));
        // The second colour is fully transparent, so no area is filled under the step line.
        StepFormatter stepFormatter = new StepFormatter(ContextCompat.getColor(this, R.color.colorPrimary), Color.argb(0, 0, 0, 0));
        stepFormatter.getLinePaint().setStrokeWidth(5);
        stepFormatter.getLinePaint().setStrokeJoin(Paint.Join.BEVEL);
        stepFormatter.setVertexPaint(new Paint());
        stepFormatter.getVertexPaint().setColor(ContextCompat.getColor(this, R.color.colorPrimary));
        stepFormatter.setLegendIconEnabled(false); // oculto el icono de la leyenda

        // Horizontal pan and stretch only, so the 0/1 level scale stays fixed while long frames
        // are scrolled.
        plot.addSeries(series, stepFormatter);
        // allow horizontal panning and zooming only
        PanZoom.attach(plot, PanZoom.Pan.HORIZONTAL, PanZoom.Zoom.STRETCH_HORIZONTAL);


        // Transparent hides the axis labels and grid lines.
        plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.BOTTOM).getPaint().setColor(Color.TRANSPARENT);
        plot.getGraph().getLineLabelStyle(XYGraphWidget.Edge.LEFT).getPaint().setColor(Color.TRANSPARENT);
        // Removes the left margin, whose labels are hidden below anyway.
        plot.getGraph().setMarginLeft(0);
        plot.getGraph().getDomainGridLinePaint().setColor(Color.TRANSPARENT);
        plot.getGraph().getRangeSubGridLinePaint().setColor(Color.TRANSPARENT);
        plot.getGraph().getRangeGridLinePaint().setColor(Color.TRANSPARENT);

    }

    /**
     * Returns true when more than 80% of the bits match. The denominator is the bit count of the
     * longer string, so any length difference counts as mismatched bits.
     */
    private boolean validateByteStrings(String bytestringOriginal, String bytestringCopia) {
        int maxTotalSameBits = 0;
        int numEqualsTotal = 0;
        // Four bits per hex digit of the longer string.
        maxTotalSameBits = 4 * Math.max(bytestringOriginal.length(), bytestringCopia.length());
        int lengthMacro = Math.min(bytestringOriginal.length(), bytestringCopia.length());
        String match = bytestringOriginal.substring(0, lengthMacro);
        // Compares digit by digit over the shorter length only, checking each of the four bits on
        // its own.
        for (int i = 0; i < lengthMacro; i++) {
            String originalStr = Integer.toBinaryString(Integer.valueOf(match.substring(i, i + 1), 16));
            // Left-pads to exactly four binary characters. For example, "101" becomes
            // "0000101".substring(3), which is "0101".
            originalStr = ("0000" + originalStr).substring(originalStr.length());
            String copyStr = Integer.toBinaryString(Integer.valueOf(bytestringCopia.substring(i, i + 1), 16));
            copyStr = ("0000" + copyStr).substring(copyStr.length());
            if (originalStr.substring(0, 1).equalsIgnoreCase(copyStr.substring(0, 1))) {
                numEqualsTotal++;
            }
            if (originalStr.substring(1, 2).equalsIgnoreCase(copyStr.substring(1, 2))) {
                numEqualsTotal++;
            }
            if (originalStr.substring(2, 3).equalsIgnoreCase(copyStr.substring(2, 3))) {
                numEqualsTotal++;
            }
            if (originalStr.substring(3, 4).equalsIgnoreCase(copyStr.substring(3, 4))) {
                numEqualsTotal++;
            }
        }

        // For example, with 300 and 250 hex digits and all compared bits equal, the result is
        // 1000/1200 ≈ 0.833, so true. With 300 and 240 it is 960/1200 = 0.8, so false, because the
        // test is strictly greater.
        double percentOK = (numEqualsTotal * 1.0) / (maxTotalSameBits);
        if (percentOK > 0.8) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lets GATT callbacks act again; see active.
        active = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends 'P' to the device before disconnecting. A failure there is only logged, so
        // disconnect and close still run and the connection is released.
        if (btGatt != null) {
            try {
                BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{'P'}));
            } catch (Exception e) {
                Log.d("JMA", "Leer , onStop BOOM");
            }
            btGatt.disconnect();
            btGatt.close();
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
        // Resets the handshake state so the next notification is treated as the activation answer.
        btStatus = 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.showProgressDialog(VerificarCopiaActivity.this, getString(R.string.conectando), true, onCancelListener);
            }
        });
        device = JMABTDeviceInstance.getInstance();
        // Connects directly (autoConnect false) to the shared device instance. Each call creates a
        // new callback with its own readingFixCode and hasConnected flags.
        btGatt = device.getDevice().connectGatt(this, false, new BluetoothGattCallback() {
            boolean readingFixCode = false;
            boolean hasConnected = false;

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                // Keeps the field pointing at the GATT object this callback reports on.
                btGatt = gatt;
                if (active) {
                    if (BluetoothProfile.STATE_CONNECTED == newState) {
                        Log.d("JMA", "Verify - onConnectionStateChange conectado");
                        // Step 1 of the handshake: discovery leads to onServicesDiscovered.
                        gatt.discoverServices();
                        // Estamos conectados
                        hasConnected = true;
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED && !keepOnActivity) {
                        if (exitPressed) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Calls the base implementation directly, so this override
                                    // does not send 'P' again.
                                    VerificarCopiaActivity.super.onBackPressed();
                                }
                            });
                            return;
                        }
                        // Si ya nos habíamos conectado previamente y se desconecta ahora
                        if (hasConnected) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.hideProgressDialog();
                                    Utils.showErrorDialog(VerificarCopiaActivity.this, getString(R.string.error_mando_desconectado), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    });
                                }
                            });
                        } else {
                            // Si se desconecta y no estábamos conectados, reintento
                            gatt.disconnect();
                            gatt.close();
                            // Gives up after MAX_REINTENTOS reconnection attempts, that is four
                            // after the first failure, and then shows the cannot-connect error,
                            // which closes the activity.
                            if (numReintentos < MAX_REINTENTOS) {
                                numReintentos++;
                                Log.d("JMA", "REINTENTANDO CONECTAR...");
                                iniciarLectura();
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.hideProgressDialog();
                                        Utils.showErrorDialog(VerificarCopiaActivity.this, getString(R.string.error_cant_connect), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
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
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                Log.d("JMA", "Verify - onServicesDiscovered");
                if (active) {
                    // Step 2: enabling notifications writes a descriptor, which continues in
                    // onDescriptorWrite.
                    BTUtils.enableNotifications(gatt);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.d("JMA", "Verify - onCharacteristicWrite: " + BTUtils.bytesToHex(characteristic.getValue()));
                if (active) {
                    // While the handshake is in state 0, each completed write sends whatever
                    // BTUtils still reports as pending, chaining the rest of a queued
                    // transmission.
                    if (btStatus == 0) {
                        if (BTUtils.areWritePendingBytes()) {
                            BTUtils.writeCharacteristic(gatt, BTUtils.getWritePendingBytes());
                        }
                    }
                }
            }

            @Override
            public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                super.onCharacteristicChanged(gatt, characteristic);
                Log.d("JMA", "Verify - onCharacteristicChanged; value=" + BTUtils.bytesToHex(characteristic.getValue()));

                // In state 0, an answer whose hex text ends in 77 is reported as multi-user mode,
                // and the screen is left through onBackPressed.
                if (btStatus == 0 && BTUtils.bytesToHex(characteristic.getValue()).endsWith("77")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.hideProgressDialog();
                            new AlertDialog.Builder(VerificarCopiaActivity.this).setMessage(R.string.device_multiuser_mode).setTitle(R.string.error).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onBackPressed();
                                }
                            }).show();
                        }
                    });

                } else if (btStatus == 0) {
                    Log.d("JMA", "Verify - mando activado");
                    // Any other state-0 notification is taken as the activation answer: move to
                    // state 1 and ask for the selected button.
                    btStatus = 1;
                    BTUtils.leerButton(btGatt, buttonToRead);

                } else if (btStatus == 1) {
                    // While fixed code is streaming, a one-byte packet marks the end. Its value is
                    // not appended, and the gathered string is parsed.
                    if (readingFixCode && characteristic.getValue().length == 1) {
                        // Fin de lectura de código fijo
                        extractButtonInfo(fixCodeStringBuilder.toString());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.hideProgressDialog();
                            }
                        });
                        readingFixCode = false;
                    } else if (readingFixCode) {
                        // The builder is seeded with the 26-byte header in bytesLeidos, so the
                        // string has the same layout as a short answer and extractButtonInfo can
                        // strip the header the same way.
                        if (fixCodeStringBuilder == null) {
                            fixCodeStringBuilder = new StringBuilder(100);
                            fixCodeStringBuilder.append(BTUtils.bytesToHex(bytesLeidos));
                        }
                        fixCodeStringBuilder.append(BTUtils.bytesToHex(characteristic.getValue()));
                    } else if (characteristic.getValue().length == 20) {
                        // The first packet of a button answer has 20 bytes and fills the front of
                        // bytesLeidos.
                        System.arraycopy(characteristic.getValue(), 0, bytesLeidos, 0, characteristic.getValue().length);
                    } else {
                        // Any other length is taken as the closing part of the answer: its first 6
                        // bytes complete the 26-byte buffer, so it must hold at least 6 bytes.
                        System.arraycopy(characteristic.getValue(), 0, bytesLeidos, 20, 6);

                        Log.d("JMA", "Botón leído");
                        String proposedString = BTUtils.bytesToHex(bytesLeidos);
                        // Mensaje de pide continuar leyendo
                        if (proposedString.startsWith("02")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showProgressDialog(VerificarCopiaActivity.this, getString(R.string.read_codigofijo_reading), true, onCancelListener);
                                }
                            });
                            // The next packets are appended to the fixed-code builder instead of
                            // refilling bytesLeidos.
                            readingFixCode = true;

                            BTUtils.enviarComando(btGatt, new byte[]{-120});
                        } else {
                            extractButtonInfo(proposedString);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.hideProgressDialog();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                Log.d("JMA", "Verify - onDescriptorWrite");
                if (active) {
                    // Step 3: once notifications are set up, activation is sent; its answer
                    // arrives in onCharacteristicChanged with btStatus 0.
                    BTUtils.activarMando(gatt);
                }
            }
        });
    }

    /**
     * Runs on the UI thread because it updates views through compararMandos; the Bluetooth
     * callbacks call it from their own thread.
     */
    private void extractButtonInfo(final String proposedString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoMandoCopiado = BTReadDeviceUtils.parseInfoMando(VerificarCopiaActivity.this, proposedString);
                // Drops the first 52 hex characters, the 26-byte header, and keeps only the data
                // after it as the copy's byte string.
                infoMandoCopiado.setByteStr(proposedString.substring(52));
                // Both flags are set before 'P' is written, so the disconnect that may follow
                // neither raises an error nor starts a retry, and back then exits directly.
                keepOnActivity = true;
                exitPressed = true;
                BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{'P'}));

                compararMandos();
            }
        });
    }

    @OnClick(R.id.toolbar_image_exit)
    public void onMenuPressed() {
        onBackPressed();
    }

    /**
     * The first press with an open connection only sends 'P' and sets exitPressed, so leaving
     * waits for the disconnect callback. A second press, no connection, or a failed write exits at
     * once.
     */
    @Override
    public void onBackPressed() {
        try {
            if (btGatt != null && !exitPressed) {
                exitPressed = true;
                BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{'P'}));
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            super.onBackPressed();
        }
    }


}
