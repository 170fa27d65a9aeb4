/*
 * Starts the app's screens and some external intents. Each method builds an Intent, attaches any
 * extras under the string keys the target reads, and starts it from an Activity, a Context or a
 * fragment. Methods that start from a fragment send results back to that fragment's
 * onActivityResult. The request code constants tell which launch a returned result belongs to, and
 * restartApp schedules a relaunch before ending the process.
 */
package es.norvenor.app.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import es.norvenor.app.R;
import es.norvenor.app.activities.AddPermissionActivity;
import es.norvenor.app.activities.AsociarMandoActivity;
import es.norvenor.app.activities.AumentarLicenciasActivity;
import es.norvenor.app.activities.CheckAssociationsActivity;
import es.norvenor.app.activities.CopyActivity;
import es.norvenor.app.activities.ForgetPasswordActivity;
import es.norvenor.app.activities.GenerarActivity;
import es.norvenor.app.activities.LeerActivity;
import es.norvenor.app.activities.LeerFAACActivity;
import es.norvenor.app.activities.LeerMemoriaActivity;
import es.norvenor.app.activities.LeerSMINNActivity;
import es.norvenor.app.activities.LoginActivity;
import es.norvenor.app.activities.MainActivity;
import es.norvenor.app.activities.RegisterActivity;
import es.norvenor.app.activities.RemoveAssociationsActivity;
import es.norvenor.app.activities.ResetDeviceActivity;
import es.norvenor.app.activities.SeleccionarCopiaGuardadaActivity;
import es.norvenor.app.activities.SeleccionarDecryptedFrameActivity;
import es.norvenor.app.activities.SeleccionarMandoActivity;
import es.norvenor.app.activities.VerificarCopiaActivity;
import es.norvenor.app.dfu.dfu.DfuActivity;
import es.norvenor.app.fragments.BuscarMemoriasFragment;
import es.norvenor.app.fragments.BusquedaBTFragment;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMAMemoryReader;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.model.JMASavedDevice;

import java.util.Locale;

public class ActivityLauncher {
    
    /**
     * Request codes passed to startActivityForResult. Callers compare the requestCode they get
     * back in onActivityResult against these.
     */
    public static final int REQUESTCODE_READACTIVITY = 10001;
    public static final int REQUESTCODE_COPYACTIVITY = 10002;
    public static final int REQUESTCODE_SELECT_DECRYPTED_FRAME = 10002;
    public static final int REQUESTCODE_GENERATE_FROM_MEMORY = 10003;

    /**
     * NEW_TASK with CLEAR_TASK discards the activities of the current task, so back from login
     * does not return to earlier screens. NEW_TASK also lets a non-Activity context start it.
     */
    public static void launchLoginActivity(Context activity){
        Intent i = new Intent(activity, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
    }

    public static void launchRegisterActivity(Context activity){
        Intent i = new Intent(activity, RegisterActivity.class);
        activity.startActivity(i);
    }

    /**
     * Same flags as login, so MainActivity becomes the only screen in a fresh task.
     */
    public static void launchMainActivityClearBackStack(Context activity) {
        Intent i = new Intent(activity, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
    }

    /**
     * The selected button goes under extras.memoryposition, and the result comes back with
     * REQUESTCODE_GENERATE_FROM_MEMORY.
     */
    public static void launchMainActivity(Activity activity, InfoMando buttonSelected, boolean comesFromMemory){
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("extras.memoryposition",buttonSelected);
        intent.putExtra("extras.comesfrommemory", comesFromMemory);
        activity.startActivityForResult(intent,REQUESTCODE_GENERATE_FROM_MEMORY);
    }

    public static void launchForgetPasswordActivity(Context activity){
        Intent i = new Intent(activity, ForgetPasswordActivity.class);
        activity.startActivity(i);
    }

    /**
     * Starting from the fragment rather than its activity makes the result reach the fragment's
     * onActivityResult with REQUESTCODE_COPYACTIVITY.
     */
    public static void launchCopyActivity(BusquedaBTFragment fragment) {
        Intent i = new Intent(fragment.getActivity(), CopyActivity.class);
        fragment.startActivityForResult(i,REQUESTCODE_COPYACTIVITY);
    }

    public static void launchLeerActivity(BusquedaBTFragment fragment) {
        Intent i = new Intent(fragment.getActivity(), LeerActivity.class);
        fragment.startActivityForResult(i,REQUESTCODE_READACTIVITY);
    }

    public static void launchLeerMemoriaActivity(BusquedaBTFragment fragment) {
        Intent i = new Intent(fragment.getActivity(), LeerMemoriaActivity.class);
        fragment.startActivity(i);
    }

    /**
     * The memory reader goes under EXTRA_MEMORY. The other overload starts the same screen without
     * that extra.
     */
    public static void launchLeerMemoriaActivity(BuscarMemoriasFragment fragment,JMAMemoryReader memoryReader) {

        Intent i = new Intent(fragment.getActivity(), LeerMemoriaActivity.class);
        i.putExtra("EXTRA_MEMORY",memoryReader);
        fragment.startActivity(i);
    }

    public static void launchLeerFAACActivity(BusquedaBTFragment fragment) {
        Intent i = new Intent(fragment.getActivity(), LeerFAACActivity.class);
        fragment.startActivity(i);
    }

    public static void launchLeerSMINNActivity(BusquedaBTFragment fragment) {
        Intent i = new Intent(fragment.getActivity(), LeerSMINNActivity.class);
        fragment.startActivity(i);
    }

    /**
     * The device goes under extras.selecteddevice and the flag under extras.comesfromcopy. The
     * memory variant below uses extras.selectedmemory instead.
     */
    public static void launchGenerarActivity(Context activity, JMAReadedButton device, boolean comesFromCopy) {
        Intent i = new Intent(activity, GenerarActivity.class);
        i.putExtra("extras.selecteddevice",device);
        i.putExtra("extras.comesfromcopy", comesFromCopy);
        activity.startActivity(i);
    }

    /**
     * Always sets comesfrommemory to true and waits for a result, unlike launchGenerarActivity,
     * which starts without one.
     */
    public static void launchGenerarActivityFromMemory(BusquedaBTFragment fragment, InfoMando memoryButton) {
        Intent i = new Intent(fragment.getActivity(), GenerarActivity.class);
        i.putExtra("extras.selectedmemory",memoryButton);
        i.putExtra("extras.comesfrommemory",true);
        fragment.startActivityForResult(i,REQUESTCODE_GENERATE_FROM_MEMORY);
    }

    public static void launchResetDeviceActivity(Context activity) {
        Intent i = new Intent(activity, ResetDeviceActivity.class);
        activity.startActivity(i);
    }

    public static void launchAddPermissionActivity(Context activity, JMASavedDevice device) {
        Intent i = new Intent(activity, AddPermissionActivity.class);
        i.putExtra("EXTRA_DEVICE",device);
        activity.startActivity(i);
    }

    public static void launchAsociarMandoActivity(Context activity) {
        Intent i = new Intent(activity, AsociarMandoActivity.class);
        activity.startActivity(i);
    }

    /**
     * The button number travels under the target's own EXTRA_SELECTINGBUTTON constant.
     */
    public static void launchSeleccionarMandoActivity(Context activity, int numSelectingButton) {
        Intent i = new Intent(activity, SeleccionarMandoActivity.class);
        i.putExtra(SeleccionarMandoActivity.EXTRA_SELECTINGBUTTON,numSelectingButton);
        activity.startActivity(i);
    }

    /**
     * The button number serves as the request code, so onActivityResult can tell from requestCode
     * alone which button the chosen copy belongs to. A negative number would start the screen
     * without returning a result.
     */
    public static void launchSeleccionarCopiaGuardadaActivity(Activity activity, int numSelectingButton) {
        Intent i = new Intent(activity, SeleccionarCopiaGuardadaActivity.class);
        activity.startActivityForResult(i,numSelectingButton);
    }

    public static void launchDfuActivity(Context activity) {
        Intent i = new Intent(activity, DfuActivity.class);
        activity.startActivity(i);
    }

    /**
     * The scanned remote goes under INFOMANDO_ORIGINAL and the button number under
     * INFOMANDO_NUMBUTTON.
     */
    public static void launchVerificarCopiaActivity(Activity activity, InfoMando scannedDevice, int numBoton) {
        Intent i = new Intent(activity, VerificarCopiaActivity.class);
        i.putExtra("INFOMANDO_ORIGINAL",scannedDevice);
        i.putExtra("INFOMANDO_NUMBUTTON",numBoton);
        activity.startActivity(i);
    }

    /**
     * Opens the catalogue URL from a string resource in whatever app handles ACTION_VIEW for it.
     */
    public static void launchCatalogoMandos(Context activity) {
        final String remotesUrl = activity.getString(R.string.remotesUrl);
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(remotesUrl));
        activity.startActivity(i);
    }
    
    /**
     * The URL depends on the language code from Locale.getDefault. When Utils returns null, a
     * toast reading "No PDF" is shown and nothing is started.
     */
    public static void launchInfoMandoPdfActivity(Context activity, InfoMando device){
        String deviceUrl = Utils.getDeviceInstructionsURL(Locale.getDefault().getLanguage(),device);
        if(deviceUrl != null) {
            ActivityLauncher.openPdfFromURL(activity, deviceUrl);
        }else{
            Toast.makeText(activity, "No PDF", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Hands the URL to any app registered for ACTION_VIEW. If no such app exists, startActivity
     * throws ActivityNotFoundException.
     */
    public static void openPdfFromURL(Context context, String pdfURL){
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(pdfURL));
        context.startActivity(i);
    }

    /**
     * Targets the Bluetooth screen of the system Settings package by explicit component name. On a
     * device without that component, startActivity throws ActivityNotFoundException.
     */
    public static void startBTSettings(Context activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void launchTermsAndConditionsUrl(Context activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.register_termsandconditions_url))));
    }

    /**
     * The license code is passed under LICENSE_CODE_EXTRA_NAME.
     */
    public static void launchActivarLicenciasActivity(BusquedaBTFragment fragment,String licenseCode){
        Intent i = new Intent(fragment.getActivity(), AumentarLicenciasActivity.class);
        i.putExtra("LICENSE_CODE_EXTRA_NAME",licenseCode);
        fragment.startActivity(i);
    }

    public static void launchRemoveAssociationsActivity( BusquedaBTFragment fragment) {
        Intent i = new Intent(fragment.getActivity(), RemoveAssociationsActivity.class);
        fragment.startActivity(i);
    }

    public static void launchCheckAssociationsActivity(BusquedaBTFragment fragment){
        Intent i = new Intent(fragment.getActivity(), CheckAssociationsActivity.class);
        fragment.startActivity(i);
    }

    /**
     * The type string is passed under the target's EXTRA_TYPE, and the result returns with
     * REQUESTCODE_SELECT_DECRYPTED_FRAME.
     */
    public static void launchSelectDecryptedFrameActivity(Activity activity, String type) {
        Intent i = new Intent(activity, SeleccionarDecryptedFrameActivity.class);
        i.putExtra(SeleccionarDecryptedFrameActivity.EXTRA_TYPE,type);
        activity.startActivityForResult(i,REQUESTCODE_SELECT_DECRYPTED_FRAME);
    }

    /**
     * Schedules MainActivity through AlarmManager to start 100 ms from now, then ends the process
     * with System.exit, so the app returns in a new process. FLAG_CANCEL_CURRENT replaces any
     * pending intent already registered under the same id. The alarm must be set first, because
     * System.exit does not return and nothing after it runs.
     */
    public static void restartApp(Context activity) {
        Intent mStartActivity = new Intent(activity, MainActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(activity, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }
}
