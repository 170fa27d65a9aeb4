/*
 * Connects to the shared Bluetooth LE device, runs a short GATT exchange with it and shows the two
 * association counts it reports in a dialog. The work is a chain of GATT callbacks. Connecting
 * starts service discovery, which enables notifications. The descriptor write then sends
 * BTUtils.activarMando, the first notification sends the association query, and the second carries
 * the answer. btStatus records how far the chain got and decides how a disconnection is reported.
 * The active flag stops most callbacks from acting once onStop has closed the connection.
 */
package es.norvenor.app.activities;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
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
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMABTDeviceInstance;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.JMADialogCallback;
import es.norvenor.app.utils.Utils;

public class CheckAssociationsActivity extends JMABaseActivity {

	/**
	 * Set in onStart and cleared in onStop; the GATT callbacks check it so they stop driving the
	 * exchange once the screen is no longer visible.
	 */
	boolean active=false;  // Si la actividad esta activa

	/**
	 * Replaced on every connection attempt and again inside onConnectionStateChange; onStop uses
	 * it to send the final command and close the link.
	 */
	BluetoothGatt btGatt;
	JMABTDevice device;
	JmaApiService apiService;

	/**
	 * It starts at 0 and is never reset, so the retry in the disconnect handler reconnects while
	 * still in state 0.
	 */
	int btStatus; // 0 = conectando   1=consultando Asociaciones   2=asociaciones consultadas

	/**
	 * Allows a single automatic reconnect: the first disconnection in state 0 sets it and calls
	 * iniciarComprobarAsociaciones again, and the second shows the cannot-connect error.
	 */
	boolean esReintento=false;


	/**
	 * Given to the progress dialog so that cancelling it leaves the screen instead of waiting on
	 * the device.
	 */
	DialogInterface.OnCancelListener onCancelListener= new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			finish();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the Bluetooth exchange runs.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_checkasociaciones);
		ButterKnife.bind(this);
		apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) ;
		// The Bluetooth connection only starts from this dialog's callback, once the user has
		// answered it.
		Utils.showDisconnectWifiDialog(this, new JMADialogCallback() {
			@Override
			public void onClick() {
				iniciarComprobarAsociaciones();
			}

		});
	}





	@Override
	public void onStart() {
		super.onStart();
		active=true;
	}

	@Override
	public void onStop() {
		super.onStop();
		active=false;

		// btGatt is still null if the user never got past the Wi-Fi dialog, in which case there is
		// nothing to send or close.
		if (btGatt!=null) {
			// A failed write is only logged, so disconnect and close still run.
			try {
				// Comando 80 ('P') antes de desconectar
				BTUtils.writeCharacteristic(btGatt, BTUtils.toJMAAscii(new byte[]{80}));
			}catch (Exception e) {
				Log.d("JMA","Consultar licencias , onStop BOOM");
			}

			btGatt.disconnect();
			btGatt.close();
		}
	}


	/**
	 * Shows a cancellable progress dialog on the UI thread, then opens a GATT connection to the
	 * shared device instance; everything after that happens in the callback below. When retrying,
	 * it is called from the callback thread, which is why the dialog is posted with runOnUiThread.
	 */
	private void iniciarComprobarAsociaciones() {
		runOnUiThread(new Runnable() {
			public void run() {
				Utils.showProgressDialog(CheckAssociationsActivity.this,getString(R.string.consultando_asociaciones),true,onCancelListener);
			}
		});
		device= JMABTDeviceInstance.getInstance();
		btGatt = device.getDevice().connectGatt(this, false, new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				super.onConnectionStateChange(gatt, status, newState);
				btGatt=gatt;  // Guardamos el bluetooth Gatt para poder cerrarlo
				if (active) {  // Solo actualizamos si la Activity está activa

					if (BluetoothProfile.STATE_CONNECTED == newState) {
						Log.d("JMA", "Consultar asociaciones - onConnectionStateChange conectado");
						// Service discovery is the first step of the chain; notifications are
						// enabled once it completes.
						gatt.discoverServices();
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						// In state 1 the query has been sent but its answer has not been handled
						// yet, so the device dropped the link mid-exchange.
						if (btStatus == 1) {
							runOnUiThread(new Runnable() {
								public void run() {
									Utils.hideProgressDialog();
									Utils.showErrorDialog(CheckAssociationsActivity.this, getString(R.string.error_mando_desconectado), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									});
								}
							});
						} else if (btStatus == 2) {
							// State 2 means the answer was already shown, so this disconnection is
							// the expected end.
							Log.d("JMA", "Consultar asociaciones- fin");
						} else {
							// Any other state means the link failed before the query was sent; the
							// failed GATT is closed before the single retry.
							gatt.disconnect();
							gatt.close();
							if (!esReintento) {
								esReintento = true;
								Log.d("JMA", "REINTENTANDO CONECTAR...");
								iniciarComprobarAsociaciones();
							} else {
								runOnUiThread(new Runnable() {
									public void run() {
										Utils.hideProgressDialog();
										Utils.showErrorDialog(CheckAssociationsActivity.this, getString(R.string.error_cant_connect), new DialogInterface.OnClickListener() {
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
				Log.d("JMA","Consultar asociaciones - onServicesDiscovered");
				if (active) BTUtils.enableNotifications(gatt);  // Habilitamos las notificaciones a partir de esta linea

			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
				super.onCharacteristicWrite(gatt, characteristic, status);
				Log.d("JMA","Consultar asociaciones - onCharacteristicWrite: "+BTUtils.bytesToHex(characteristic.getValue()));
				if (active) { // Solo actualizamos si la Activity está activa
					// Longer payloads are written in chunks held by BTUtils; the next chunk is
					// sent only after the previous write is confirmed here, since a GATT client
					// runs one operation at a time.
					if (BTUtils.areWritePendingBytes()) {  // Si esta escribiendo varias veces..
						BTUtils.writeCharacteristic(gatt, BTUtils.getWritePendingBytes());  // Si le quedan datos por escribir, seguimos
					}
				}
			}

			@Override
			public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
				super.onCharacteristicChanged(gatt, characteristic);
				Log.d("JMA","Consultar asociaciones - asociaciones consultadas: "+BTUtils.bytesToHex(characteristic.getValue()));

				// Checked before the general state 0 branch so that this reply shows the multiuser
				// dialog instead of sending the query; btStatus stays at 0. Accepting goes through
				// onBackPressed to the main screen.
				if (btStatus==0 && BTUtils.bytesToHex(characteristic.getValue()).endsWith("77")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Utils.hideProgressDialog();
							// El mando esta en modo multiusuario
							new AlertDialog.Builder(CheckAssociationsActivity.this).setMessage(R.string.device_multiuser_mode)
									.setTitle(R.string.error)
									.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											onBackPressed();
										}
									})
									.show();
						}
					});
				} else if (btStatus == 1) {
					// Set before posting to the UI thread, so further notifications match none of
					// the branches.
					btStatus = 2;
					runOnUiThread(new Runnable() {
						public void run() {
							Utils.hideProgressDialog();
							String value = BTUtils.bytesToHex(characteristic.getValue());
							// The reply must be 8 hex characters. The last four and the first four
							// are parsed separately as base-16 numbers and passed in that order to
							// the message. For example, 000A0003 gives 3, then 10.
							if (value.length() == 8) {
								Utils.showDialog(CheckAssociationsActivity.this, getString(R.string.consultarasociaciones_title), getString(R.string.consultarasociaciones_mensaje,
										Integer.valueOf(value.substring(4, 8), 16), Integer.valueOf(value.substring(0, 4), 16)),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										});
							} else {
								Utils.showErrorDialog(CheckAssociationsActivity.this, getString(R.string.consultarasociaciones_error),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										});
							}
						}
					});

				} else if (btStatus == 0) {
					// First notification in state 0: the device answered activation, so the
					// association query goes next. Later ones, once the reply is handled, are ignored.
					btStatus=1;
					BTUtils.comprobarAsociaciones(gatt);
				}
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
				super.onDescriptorWrite(gatt, descriptor, status);
				Log.d("JMA", "Consultar asociaciones - onDescriptorWrite");
				// Once the notification descriptor is written, the activation command is sent; its
				// reply arrives as the first notification.
				if (active) {
					BTUtils.activarMando(gatt);
				}
			}
		});
	}


	@OnClick(R.id.toolbar_menu_button)
	public void onMenuPressed() {
		onBackPressed();
	}

	/**
	 * Back always opens the main activity with the back stack cleared, rather than just finishing
	 * this screen.
	 */
	@Override
	public void onBackPressed() {
		ActivityLauncher.launchMainActivityClearBackStack(this);
	}


}
