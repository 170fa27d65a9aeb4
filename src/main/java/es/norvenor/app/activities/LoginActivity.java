/*
 * Logs a user in and then downloads that user's data in a fixed chain of requests before opening
 * the main screen. loginClicked checks both fields, shows a progress dialog and sends the login
 * request. Each success callback stores what it received and then starts the next call: remotes,
 * MBT firmware version, SLIM firmware version, memories, saved devices, and, for builds that are
 * not "professional", the button configuration. The User built from the login response carries the
 * email and token through every step. Only the last step hides the dialog and opens the main
 * screen; what a failed call does is decided inside JMACallback.
 */
package es.norvenor.app.activities;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.LoginRequest;
import es.norvenor.app.api.responses.APIGetCopiesResponse;
import es.norvenor.app.api.responses.APIGetLastFirmwareVersionResponse;
import es.norvenor.app.api.responses.APIGetMemoriesResponse;
import es.norvenor.app.api.responses.APIGetRemotesResponse;
import es.norvenor.app.api.responses.APIGetUserButtonConfigurationResponse;
import es.norvenor.app.api.responses.APILoginResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

import java.util.Locale;

import retrofit2.Response;

public class LoginActivity extends JMABaseActivity {

    @BindView(R.id.login_edittext_email)
    EditText emailEdittext;

    @BindView(R.id.login_edittext_password)
    EditText passwordEdittext;

    /**
     * Used only for the login call; each later step creates its own service from the Retrofit
     * client.
     */
    JmaApiService apiService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        // Binding must follow setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.login_register_link)
    public void registerClicked(){
        ActivityLauncher.launchRegisterActivity(this);
    }

    @OnClick(R.id.forget_password_textview)
    public void forgetPasswordClicked(){
        ActivityLauncher.launchForgetPasswordActivity(this);
    }

    @OnClick(R.id.login_button)
    public void loginClicked(){
        String email = emailEdittext.getText().toString();
        String password = passwordEdittext.getText().toString();

        // Email is checked first, so with both fields empty only the missing-email dialog appears;
        // both checks return before the progress dialog is shown, so no dialog is left open.
        if(email.isEmpty()){
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),getString(R.string.datosincorrectos_login_faltaemail), null);
            return;
        }
        if(password.isEmpty()){
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),getString(R.string.datosincorrectos_login_faltapass), null);
            return;
        }
        // Hidden only at the end of the chain, in getSavedDevices or
        // updateButtonsConfigAfterLogin.
        Utils.showProgressDialog(this, getString(R.string.cargando), false);

        // Besides the credentials, the request sends the R.string.type resource and the
        // customization name of this build.
        LoginRequest loginRequest = new LoginRequest(email, password, getString(R.string.type),Utils.getCustomizationName(this));
        JMACallback<APILoginResponse> callback = new JMACallback<APILoginResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APILoginResponse> response) {
                APILoginResponse responseBody = response.body();

                // The user is stored before the chain starts, and the same object is passed down
                // so every request uses the token returned here.
                User user = new User(responseBody.getContent().getId(), responseBody.getContent().getEmail(), responseBody.getContent().getCountry(), responseBody.getContent().getToken());
                JMAPreferences.setUser(LoginActivity.this, user);

                JMAPreferences.setUserLicense(LoginActivity.this, responseBody.getContent().getNumLicense());

                // The next steps run one after another, each from the previous one's success
                // callback, so their writes to the database and preferences happen in this order.
                getRemotesList(user);
            }
        };
        apiService.login(loginRequest).enqueue(callback);
    }



    private void getRemotesList(final User user){
        JMACallback<APIGetRemotesResponse> callback = new JMACallback<APIGetRemotesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetRemotesResponse> response) {
                // Remotes are written to the local database before the firmware check starts.
                JMADatabase.getInstance(LoginActivity.this).updateRemotes(response.body());
                checkLastMBTFirmwareVersion(user);
            }
        };
        APIUtils.getRetrofitClient().create(JmaApiService.class).getRemotes(user.getEmail(), user.getToken()).enqueue(callback);
    }

    private void checkLastMBTFirmwareVersion(final User user){
        JMACallback<APIGetLastFirmwareVersionResponse> callback = new JMACallback<APIGetLastFirmwareVersionResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetLastFirmwareVersionResponse> response) {
                JMAPreferences.setCurrentServerMBTFirmwareVersion(LoginActivity.this, response.body().getContent());
                checkLastSLIMFirmwareVersion(user);
            }
        };
        // Sends the device's language code, for example "es" on a Spanish-language device.
        APIUtils.getRetrofitClient().create(JmaApiService.class).getLastMBTFirmwareVersion(user.getEmail(), user.getToken(), Locale.getDefault().getLanguage()).enqueue(callback);
    }

    private void checkLastSLIMFirmwareVersion(final User user){
        JMACallback<APIGetLastFirmwareVersionResponse> callback = new JMACallback<APIGetLastFirmwareVersionResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetLastFirmwareVersionResponse> response) {
                // Only once the SLIM version has been stored do the saved memories get fetched.
                JMAPreferences.setCurrentServerSLIMFirmwareVersion(LoginActivity.this, response.body().getContent());
                getSavedMemories(user);
            }
        };
        APIUtils.getRetrofitClient().create(JmaApiService.class).getLastSLIMFirmwareVersion(user.getEmail(), user.getToken(), Locale.getDefault().getLanguage()).enqueue(callback);
    }

    private void getSavedMemories(final User user){
        JMACallback<APIGetMemoriesResponse> callback = new JMACallback<APIGetMemoriesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetMemoriesResponse> response) {
                JMADatabase.getInstance(LoginActivity.this).updateMemories(response.body());
                getSavedDevices(user);
            }
        };
        APIUtils.getRetrofitClient().create(JmaApiService.class).getMemories(user.getEmail(), user.getToken()).enqueue(callback);
    }

    private void getSavedDevices(final User user){
        JMACallback<APIGetCopiesResponse> callback = new JMACallback<APIGetCopiesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetCopiesResponse> response) {
                JMADatabase.getInstance(LoginActivity.this).updateSavedDevices(response.body());
                // The compilation_type string resource chooses the last step; "professional" (case
                // ignored) skips the button configuration and opens the main screen in this same
                // callback, right after calling updateDecryptedFramesList.
                if(getString(R.string.compilation_type).equalsIgnoreCase("professional")){
                    updateDecryptedFramesList(user);
                    Utils.hideProgressDialog();
                    ActivityLauncher.launchMainActivityClearBackStack(LoginActivity.this);
                }else{
                    // Any other value, for example "user", fetches the button configuration first,
                    // and that callback opens the main screen.
                    updateButtonsConfigAfterLogin(user);
                }
            }
        };
        APIUtils.getRetrofitClient().create(JmaApiService.class).getCopies(user.getEmail(), user.getToken()).enqueue(callback);
    }

    private void updateButtonsConfigAfterLogin(final User user){
        JMACallback<APIGetUserButtonConfigurationResponse> callback = new JMACallback<APIGetUserButtonConfigurationResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetUserButtonConfigurationResponse> response) {
                // The button configuration is stored before the main screen opens, so the screen
                // reads it from the database.
                JMADatabase.getInstance(LoginActivity.this).updateButtonsConfiguration(response.body().getContent());
                Utils.hideProgressDialog();
                ActivityLauncher.launchMainActivityClearBackStack(LoginActivity.this);
            }
        };
        APIUtils.getRetrofitClient().create(JmaApiService.class).getUserButtonsConfiguration(user.getEmail(), user.getToken()).enqueue(callback);
    }
}
