/*
 * Base activity for the app's screens. It applies the saved language, and it refreshes server data
 * when the app comes back from the background with a stored user. On such a resume it enqueues
 * Retrofit requests for remotes, memories, copies, decrypted frames and both firmware versions,
 * plus the button configuration for the "user" build type. Each success handler writes its
 * response body into JMADatabase or JMAPreferences. The application's transition timer is started
 * in onPause and stopped in onResume, and Bluetooth setup runs on resume only when coarse location
 * permission is held.
 */
package es.norvenor.app.activities.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import es.norvenor.app.R;
import es.norvenor.app.activities.MainActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.responses.APIGetAllDecryptedFramesResponse;
import es.norvenor.app.api.responses.APIGetCopiesResponse;
import es.norvenor.app.api.responses.APIGetLastFirmwareVersionResponse;
import es.norvenor.app.api.responses.APIGetMemoriesResponse;
import es.norvenor.app.api.responses.APIGetRemotesResponse;
import es.norvenor.app.api.responses.APIGetUserButtonConfigurationResponse;
import es.norvenor.app.fragments.MainFragment;
import es.norvenor.app.model.JMAApplication;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.utils.BTSingleton;
import es.norvenor.app.utils.Utils;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

@SuppressLint("Registered")
public class JMABaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies only when a language has been saved; otherwise the device locale stays. The
        // locale is set both as the JVM default, which the firmware requests later read via
        // Locale.getDefault(), and on the base context's resources, so strings resolve in that
        // language.
        if (JMAPreferences.getLanguage(this) != null) {
            String lang = JMAPreferences.getLanguage(this);
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().
                    getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onResume() {

        JMAApplication myApp = (JMAApplication) this.getApplication();
        // The flag is read before stopActivityTransitionTimer is called further down.
        if (myApp.wasInBackground) {
            //Si la app ha vuelto del background

            User myUser = JMAPreferences.getUser(this);

            // Without a stored user there are no email and token to send, so no refresh request is
            // made.
            if (myUser != null) {

                // Passing null means no one is notified when the remotes have been saved.
                updateListaDeMandos(myUser, null);
                updateDecryptedFramesList(myUser);
                checkLastMBTFirmwareVersion(myUser);
                checkLastSLIMFirmwareVersion(myUser);

                // Compares the build's compilation_type string resource against "user", ignoring
                // case.
                if (getString(R.string.compilation_type).equalsIgnoreCase("user")) {
                    //Las aplicaciones de usuario tienen un proceso para actualizar sus botones (favoritos y sincronización)
                    ((JMAApplication) getApplication()).isOpening = false;
                    // Reads the user from preferences again rather than reusing myUser.
                    updateButtonsConfig(JMAPreferences.getUser(this));
                }
            }
        }

        myApp.stopActivityTransitionTimer();


        // BTSingleton is initialised only while coarse location is granted; without it this step
        // is skipped on every resume until the permission is given.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            BTSingleton.initBTSingleton(getApplicationContext());
        }
        // super.onResume runs only after the refresh requests have been queued and the timer
        // stopped.
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        ((JMAApplication) this.getApplication()).startActivityTransitionTimer();
    }

    /**
     * Enqueues three independent requests with the same email and token; they run concurrently and
     * may finish in any order. Only the remotes request reports to callback, and only after the
     * remotes are saved, so callback says nothing about memories or copies. Each handler overrides
     * only onSuccessResponse, so other outcomes are left to JMACallback's own handling.
     */
    public void updateListaDeMandos(User myUser, final JMACallback<APIGetRemotesResponse> callback) {

        final Context mContext = this;

        // Builds a new service proxy from the shared Retrofit client on each call.
        JmaApiService myJmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        Call<APIGetRemotesResponse> myCall = myJmaApiService.getRemotes(myUser.getEmail(), myUser.getToken());
        myCall.enqueue(new JMACallback<APIGetRemotesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetRemotesResponse> response) {
                //Mandos actualizados correctamente
                JMADatabase.getInstance(mContext).updateRemotes(response.body());
                if (callback != null) {
                    callback.onSuccessResponse(response);
                }
            }
        });


        Call<APIGetMemoriesResponse> memoriesCall = myJmaApiService.getMemories(myUser.getEmail(), myUser.getToken());
        memoriesCall.enqueue(new JMACallback<APIGetMemoriesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetMemoriesResponse> response) {
                JMADatabase.getInstance(mContext).updateMemories(response.body());
            }
        });

        Call<APIGetCopiesResponse> copiesCall = myJmaApiService.getCopies(myUser.getEmail(), myUser.getToken());
        copiesCall.enqueue(new JMACallback<APIGetCopiesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetCopiesResponse> response) {
                JMADatabase.getInstance(mContext).updateSavedDevices(response.body());
            }
        });

    }

    /**
     * Stores the content of the server's latest MBT firmware response in preferences. The request
     * carries the current default language code, for example "es", which may be the locale chosen
     * in onCreate.
     */
    private void checkLastMBTFirmwareVersion(User myUser) {
        final Context mContext = this;
        JmaApiService myJmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        Call<APIGetLastFirmwareVersionResponse> call = myJmaApiService.getLastMBTFirmwareVersion(myUser.getEmail(), myUser.getToken(), Locale.getDefault().getLanguage());
        call.enqueue(new JMACallback<APIGetLastFirmwareVersionResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetLastFirmwareVersionResponse> response) {
                JMAPreferences.setCurrentServerMBTFirmwareVersion(mContext, response.body().getContent());
            }
        });
    }

    /**
     * Does the same for the SLIM firmware, stored under its own preference.
     */
    private void checkLastSLIMFirmwareVersion(User myUser) {
        final Context mContext = this;
        JmaApiService myJmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        Call<APIGetLastFirmwareVersionResponse> call = myJmaApiService.getLastSLIMFirmwareVersion(myUser.getEmail(), myUser.getToken(), Locale.getDefault().getLanguage());
        call.enqueue(new JMACallback<APIGetLastFirmwareVersionResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetLastFirmwareVersionResponse> response) {
                JMAPreferences.setCurrentServerSLIMFirmwareVersion(mContext, response.body().getContent());
            }
        });
    }


    /**
     * Fetches the user's button configuration and stores its content in JMADatabase. If this
     * activity is a MainActivity with a MainFragment on top, it also hides the progress dialog and
     * has the fragment refresh its selected devices and buttons. On any other screen only the
     * database is updated, and the dialog is not hidden here.
     */
    public void updateButtonsConfig(User myUser) {

        final Context mContext = this;
        JmaApiService myApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        Call<APIGetUserButtonConfigurationResponse> call = myApiService.getUserButtonsConfiguration(myUser.getEmail(), myUser.getToken());
        call.enqueue(new JMACallback<APIGetUserButtonConfigurationResponse>(this) {
            @Override
            public void onSuccessResponse(final Response<APIGetUserButtonConfigurationResponse> response) {

                //Guardamos la conifugruación de botones, que usaremos para la parte de los botones de sincronización a todais las ventanas
                JMADatabase.getInstance(mContext).updateButtonsConfiguration(response.body().getContent());

                // The two instanceof checks make the casts below valid.
                if (JMABaseActivity.this instanceof MainActivity && ((MainActivity) JMABaseActivity.this).getTopFragment() instanceof MainFragment) {
                    Utils.hideProgressDialog();
                    MainFragment topFragment = ((MainFragment) ((MainActivity) JMABaseActivity.this).getTopFragment());
                    topFragment.updateSelectedDevices();
                    topFragment.updateButtons(topFragment.getView());
                }
            }
        });
    }

    public void updateDecryptedFramesList(User myUser) {
        updateDecryptedFramesList(myUser, null);
    }

    /**
     * Same, and the response is then passed on to callback, which may be null.
     */
    public void updateDecryptedFramesList(User myUser, final JMACallback<APIGetAllDecryptedFramesResponse> callback) {
        // Keeps this activity as the context for the database lookup inside the asynchronous
        // callback.
        final JMABaseActivity mContext = this;
        JmaApiService myJmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        Call<APIGetAllDecryptedFramesResponse> call = myJmaApiService.getAllDecryptedFrames(myUser.getEmail(), myUser.getToken());
        call.enqueue(new JMACallback<APIGetAllDecryptedFramesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetAllDecryptedFramesResponse> response) {
                // The database is written before callback runs, so callback can read the updated
                // list.
                JMADatabase.getInstance(mContext).updateDecryptedFramesList(response.body().getContent());
                if (callback != null) {
                    callback.onSuccessResponse(response);
                }
            }
        });
    }
}
