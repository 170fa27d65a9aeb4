package es.norvenor.app.dfu.dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelUuid;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.utils.BTUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Updates a device in DFU mode with the newest firmware file that the device search downloaded
 * (Downloads/BT_FW_*.zip), through Nordic's DFU library. The device is the first one seen
 * advertising a DFU service: in DFU mode it no longer advertises as M-BT or SLIM.
 */
public class DfuActivity extends JMABaseActivity {

    /** The DFU services a device in DFU mode advertises: legacy and secure DFU. */
    private static final List<ParcelUuid> DFU_SERVICES = Arrays.asList(
            ParcelUuid.fromString("00001530-1212-efde-1523-785feabcd123"),
            ParcelUuid.fromString("0000fe59-0000-1000-8000-00805f9b34fb"));

    @BindView(R.id.dfu_file_textview)
    TextView fileTextview;
    @BindView(R.id.dfu_device_textview)
    TextView deviceTextview;
    @BindView(R.id.dfu_status_textview)
    TextView statusTextview;
    @BindView(R.id.dfu_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.dfu_start_button)
    Button startButton;

    File firmwareFile;
    BluetoothDevice dfuDevice;
    BluetoothLeScanner bleScanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update must not stop because the screen turns off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_dfu);
        ButterKnife.bind(this);

        File[] files = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().startsWith("BT_FW_") && file.getName().endsWith(".zip")
                    && (firmwareFile == null || file.lastModified() > firmwareFile.lastModified()))
                firmwareFile = file;
        }
        fileTextview.setText(firmwareFile == null ? getString(R.string.dfu_nofile) : firmwareFile.getName());
        statusTextview.setText(R.string.dfu_searching);
        startButton.setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        DfuServiceListenerHelper.registerProgressListener(this, progressListener);
        if (dfuDevice == null && BTUtils.isBTEnabled(this)) {
            bleScanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            bleScanner.startScan(null, new ScanSettings.Builder().setScanMode(
                    ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, progressListener);
        if (bleScanner != null) bleScanner.stopScan(scanCallback);
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }

    @OnClick(R.id.dfu_start_button)
    public void startClicked() {
        startButton.setEnabled(false);
        // The library's notifications need androidx.core, which this app does not carry: the service
        // runs in the background without them while this screen shows its progress.
        new DfuServiceInitiator(dfuDevice.getAddress())
                .setDeviceName(dfuDevice.getName())
                .setForeground(false)
                .setDisableNotification(true)
                .setZip(firmwareFile.getAbsolutePath())
                .start(this, DfuService.class);
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            List<ParcelUuid> services = result.getScanRecord() == null ? null
                    : result.getScanRecord().getServiceUuids();
            if (dfuDevice == null && services != null && !Collections.disjoint(services, DFU_SERVICES)) {
                dfuDevice = result.getDevice();
                bleScanner.stopScan(this);
                deviceTextview.setText(dfuDevice.getName() + " " + dfuDevice.getAddress());
                statusTextview.setText("");
                startButton.setEnabled(firmwareFile != null);
            }
        }
    };

    private final DfuProgressListener progressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed,
                                      int currentPart, int partsTotal) {
            progressBar.setProgress(percent);
            statusTextview.setText(getString(R.string.dfu_progress, percent));
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            progressBar.setProgress(100);
            statusTextview.setText(R.string.dfu_completed);
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            statusTextview.setText(getString(R.string.dfu_error, message));
            startButton.setEnabled(true);
        }
    };
}
