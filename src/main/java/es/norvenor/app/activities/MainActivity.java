/*
 * Hosts the main drawer screen and pushes the user's button layout to the server. onCreate keeps
 * the screen on, picks the first fragment from the intent, warns when location is off, asks for
 * coarse location, and opens the login screen when no user is stored. Back presses are routed by
 * the fragment on top, and showMenuButton switches the toolbar buttons and the drawer lock
 * together. sendButtonsConfigurationToServer sends one request for each assigned button position
 * of each selected device, then one clearing request for each position from 1 to 4 that no device
 * used. drawerLayout, menuButton and refreshButtonsImageview are inherited from DrawerActivity.
 */
package es.norvenor.app.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import es.norvenor.app.DrawerLayoutListener;
import es.norvenor.app.R;
import es.norvenor.app.activities.base.DrawerActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.SendUserButtonConfigurationRequest;
import es.norvenor.app.api.responses.APISendUserButtonConfigurationResponse;
import es.norvenor.app.fragments.BusquedaBTFragment;
import es.norvenor.app.fragments.MainFragment;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTSingleton;
import es.norvenor.app.utils.Utils;

import io.fabric.sdk.android.Fabric;

import java.util.List;

import retrofit2.Response;

public class MainActivity extends DrawerActivity {
    /**
     * Intent extra keys: a boolean that says the screen was opened from a memory, and the
     * InfoMando parcelable read together with it.
     */
    public static final String COMES_FROM_MEMORY = "extras.comesfrommemory";
    public static final String READED_MEMORY_POSITION = "extras.memoryposition";

    JmaApiService apiService;

    private boolean comesFromMemory;
    /**
     * Set only on a fresh start that comes from a memory; it stays null otherwise.
     */
    private InfoMando memoryPosition;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts Crashlytics crash reporting each time the activity is created.
        Fabric.with(this, new Crashlytics());

        //Mantener encendida la pantalla
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);



        setContentView(R.layout.activity_main);
        //Conectar a la instancia de Retrofit para acceder al servicio
        apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);

        // Must follow setContentView so the inherited views exist before drawerLayout is used on
        // the next lines.
        ButterKnife.bind(this);

        DrawerLayoutListener listener = new DrawerLayoutListener();
        drawerLayout.addDrawerListener(listener);
        
        // Defaults to false when the extra is absent, which selects MainFragment below.
        comesFromMemory = getIntent().getBooleanExtra(COMES_FROM_MEMORY,false);



        // Coming from a memory, the screen opens straight on the Bluetooth search in generate mode
        // for that memory position. Otherwise it opens MainFragment. Neither is added to the back
        // stack, so it becomes the base fragment. A recreated screen gets its fragments back from
        // savedInstanceState, so it adds none.
        if(savedInstanceState == null){
            if(comesFromMemory){
                memoryPosition = getIntent().getParcelableExtra(READED_MEMORY_POSITION);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_GENERAR, null, memoryPosition, null, false, true)).commit();
            }else{
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, MainFragment.getInstance()).commit();
            }
        }


        // Only warns; the screen keeps loading whether location is on or off.
        if(!Utils.isLocationEnabled(this)){
            Utils.showDialog(this, getString(R.string.location_disabled_title), getString(R.string.location_disabled_message), null);
        }

        // Runtime permission requests exist only from API 23 (M); on older versions the permission
        // is granted at install, so this check passes and nothing is asked. Request code 1 must
        // match the case in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
            }
        }

		// Opens the login screen without finishing this activity; the login chain ends by opening
		// the main screen again.
		if(!JMAPreferences.isUserLogged(this)){
            ActivityLauncher.launchLoginActivity(this);
        }

    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only code 1 is handled here; when the permission was already granted, onCreate makes no
        // request and this method does not run for it.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permiso otorgado: inicializar BTSingleton
                    BTSingleton.initBTSingleton(getApplicationContext());
                } else {
                    // On denial only an error dialog is shown, and BTSingleton is not initialized
                    // on this path.
                    Utils.showErrorDialog(this, getString(R.string.permission_denied), null);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        int backstackSize = getSupportFragmentManager().getBackStackEntryCount();
        Fragment topFragment = getTopFragment();

        // With MainFragment on top, back leaves edit mode by calling onEditarClicked when it is
        // active, and otherwise finishes the activity without popping anything.
        if(topFragment instanceof MainFragment){
            MainFragment mainfrag = (MainFragment) topFragment;
            if(mainfrag.isEditModeActive)
                mainfrag.onEditarClicked();
            else
                finish();
        }else if(backstackSize == 0)
            super.onBackPressed();
        else {
            // popBackStack runs asynchronously, so the top fragment has not changed yet; the
            // drawer menu and toolbar are updated 200 ms later, reading the new top fragment then.
            getSupportFragmentManager().popBackStack();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateDrawerMenu(getTopFragment());
                    updateToolbar(getTopFragment());
                }
            }, 200);
        }
    }

	/**
	 * Shows or hides the toolbar menu button and locks the drawer closed while hidden. The refresh
	 * button is shown only in the "user" build but is hidden in every build.
	 */
	public void showMenuButton(boolean show){
		if(show){
			menuButton.setVisibility(View.VISIBLE);
            if(getString(R.string.compilation_type).equalsIgnoreCase("user"))
                refreshButtonsImageview.setVisibility(View.VISIBLE);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}else{
			menuButton.setVisibility(View.INVISIBLE);
            // GONE frees the refresh button's space, while the menu button stays INVISIBLE and
            // keeps its place in the toolbar.
            refreshButtonsImageview.setVisibility(View.GONE);
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

    @OnClick(R.id.toolbar_refresh_buttons_imageview)
    public void onRefreshButtonsClicked(){
        // The progress dialog is shown here, and this method does not hide it.
        Utils.showProgressDialog(this, getString(R.string.cargando), false);
        User user = JMAPreferences.getUser(this);
        updateButtonsConfig(user);

    }

    /**
     * Example: one selected device with b1=3, b3=1 and the rest 0 sends (mac,3,1) and (mac,1,3),
     * so buttonsPositionString becomes "31"; positions 2 and 4 are then cleared with ("",2,0) and
     * ("",4,0). All requests are enqueued without waiting, so they may finish in any order, and
     * each success only writes a log line.
     */
    public void sendButtonsConfigurationToServer(){
        JmaApiService service = APIUtils.getRetrofitClient().create(JmaApiService.class);
        User user = JMAPreferences.getUser(this);

        String buttonsPositionString = "";
        List<JMASavedDevice> savedDevices = JMADatabase.getInstance(this).getSelectedMandos();
        for(JMASavedDevice savedDevice : savedDevices){
            // A position of 0 means the button is unassigned, so it sends nothing and adds nothing
            // to the string.
            if(savedDevice.getPosicion_b1()!=0){
                buttonsPositionString += String.valueOf(savedDevice.getPosicion_b1());
                SendUserButtonConfigurationRequest req = new SendUserButtonConfigurationRequest(savedDevice.getMac(),savedDevice.getPosicion_b1(),1);
                JMACallback<APISendUserButtonConfigurationResponse> callback = new JMACallback<APISendUserButtonConfigurationResponse>(this) {
                    @Override
                    public void onSuccessResponse(Response<APISendUserButtonConfigurationResponse> response) {
                        Log.d("JMA","Info sent to user");
                    }
                };
                service.sendUserButtonConfiguration(user.getEmail(), user.getToken(), req).enqueue(callback);
            }
            if(savedDevice.getPosicion_b2()!=0){
                buttonsPositionString += String.valueOf(savedDevice.getPosicion_b2());
                SendUserButtonConfigurationRequest req = new SendUserButtonConfigurationRequest(savedDevice.getMac(),savedDevice.getPosicion_b2(),2);
                JMACallback<APISendUserButtonConfigurationResponse> callback = new JMACallback<APISendUserButtonConfigurationResponse>(this) {
                    @Override
                    public void onSuccessResponse(Response<APISendUserButtonConfigurationResponse> response) {
                        Log.d("JMA","Info sent to user");
                    }
                };
                service.sendUserButtonConfiguration(user.getEmail(), user.getToken(), req).enqueue(callback);
            }
            if(savedDevice.getPosicion_b3()!=0){
                buttonsPositionString += String.valueOf(savedDevice.getPosicion_b3());
                SendUserButtonConfigurationRequest req = new SendUserButtonConfigurationRequest(savedDevice.getMac(),savedDevice.getPosicion_b3(),3);
                JMACallback<APISendUserButtonConfigurationResponse> callback = new JMACallback<APISendUserButtonConfigurationResponse>(this) {
                    @Override
                    public void onSuccessResponse(Response<APISendUserButtonConfigurationResponse> response) {
                        Log.d("JMA","Info sent to user");
                    }
                };
                service.sendUserButtonConfiguration(user.getEmail(), user.getToken(), req).enqueue(callback);
            }
            if(savedDevice.getPosicion_b4()!=0){
                buttonsPositionString += String.valueOf(savedDevice.getPosicion_b4());
                SendUserButtonConfigurationRequest req = new SendUserButtonConfigurationRequest(savedDevice.getMac(),savedDevice.getPosicion_b4(),4);
                JMACallback<APISendUserButtonConfigurationResponse> callback = new JMACallback<APISendUserButtonConfigurationResponse>(this) {
                    @Override
                    public void onSuccessResponse(Response<APISendUserButtonConfigurationResponse> response) {
                        Log.d("JMA","Info sent to user");
                    }
                };
                service.sendUserButtonConfiguration(user.getEmail(), user.getToken(), req).enqueue(callback);
            }
        }

        // Decides by looking for the digit anywhere in the concatenated positions; the clearing
        // request has an empty MAC and button index 0.
        if(!buttonsPositionString.contains("1")){
            SendUserButtonConfigurationRequest req = new SendUserButtonConfigurationRequest("",1,0);
            JMACallback<APISendUserButtonConfigurationResponse> callback = new JMACallback<APISendUserButtonConfigurationResponse>(this) {
                @Override
                public void onSuccessResponse(Response<APISendUserButtonConfigurationResponse> response) {
                    Log.d("JMA","Info sent to user");
                }
            };
            service.sendUserButtonConfiguration(user.getEmail(), user.getToken(), req).enqueue(callback);
        }
        if(!buttonsPositionString.contains("2")){
            SendUserButtonConfigurationRequest req = new SendUserButtonConfigurationRequest("",2,0);
            JMACallback<APISendUserButtonConfigurationResponse> callback = new JMACallback<APISendUserButtonConfigurationResponse>(this) {
                @Override
                public void onSuccessResponse(Response<APISendUserButtonConfigurationResponse> response) {
                    Log.d("JMA","Info sent to user");
                }
            };
            service.sendUserButtonConfiguration(user.getEmail(), user.getToken(), req).enqueue(callback);
        }
        if(!buttonsPositionString.contains("3")){
            SendUserButtonConfigurationRequest req = new SendUserButtonConfigurationRequest("",3,0);
            JMACallback<APISendUserButtonConfigurationResponse> callback = new JMACallback<APISendUserButtonConfigurationResponse>(this) {
                @Override
                public void onSuccessResponse(Response<APISendUserButtonConfigurationResponse> response) {
                    Log.d("JMA","Info sent to user");
                }
            };
            service.sendUserButtonConfiguration(user.getEmail(), user.getToken(), req).enqueue(callback);
        }
        if(!buttonsPositionString.contains("4")){
            SendUserButtonConfigurationRequest req = new SendUserButtonConfigurationRequest("",4,0);
            JMACallback<APISendUserButtonConfigurationResponse> callback = new JMACallback<APISendUserButtonConfigurationResponse>(this) {
                @Override
                public void onSuccessResponse(Response<APISendUserButtonConfigurationResponse> response) {
                    Log.d("JMA","Info sent to user");
                }
            };
            service.sendUserButtonConfiguration(user.getEmail(), user.getToken(), req).enqueue(callback);
        }
    }

}
