/*
 * Runs sign-up for a new account. onCreate builds the API service, binds the form views and loads
 * the country list into the spinner. registerClicked checks the form in a fixed order and, if
 * every check passes, sends a registration request. Only after registration succeeds does
 * loginUser log in with the same email and password. It then saves the returned user and license
 * and opens the main screen.
 */
package es.norvenor.app.activities;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.adapters.CountryAdapter;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.LoginRequest;
import es.norvenor.app.api.requests.RegisterRequest;
import es.norvenor.app.api.responses.APICountriesResponse;
import es.norvenor.app.api.responses.APILoginResponse;
import es.norvenor.app.api.responses.APIRegisterResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

import retrofit2.Response;

public class RegisterActivity extends JMABaseActivity {

    private CountryAdapter countryAdapter;

    private JmaApiService apiService;

    @BindView(R.id.register_edittext_email)
    EditText emailEdittext;
    @BindView(R.id.register_edittext_password)
    EditText passwordEdittext;
    @BindView(R.id.register_edittext_password_confirm)
    EditText passwordConfirmEdittext;
    @BindView(R.id.register_spinner_country)
    Spinner paisesSpinner;
    @BindView(R.id.register_termsandconditions_checkbox)
    CheckBox termsAndConditionsCheckbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        ButterKnife.bind(this);
        // This runs last so that both apiService and the bound spinner exist before the request is
        // sent and before its callback fills the spinner.
        populateCountries();
    }

    private void populateCountries() {
        Utils.showProgressDialog(this, getString(R.string.cargando), false);
        // The call is asynchronous, so the spinner stays empty until onSuccessResponse runs. A
        // registration sent before then carries a null country.
        apiService.getCountriesList().enqueue(new JMACallback<APICountriesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APICountriesResponse> response) {
                // The adapter is built from the content list of the response body, with one
                // spinner_item_country row per entry.
                countryAdapter = new CountryAdapter(RegisterActivity.this, R.layout.spinner_item_country, response.body().getContent());
                paisesSpinner.setAdapter(countryAdapter);
            }
        });
    }

    @OnClick(R.id.register_button)
    public void registerClicked() {
        String email = emailEdittext.getText().toString();
        String password = passwordEdittext.getText().toString();
        String passwordConfirm = passwordConfirmEdittext.getText().toString();
        // This is read before any validation. Until the country list has loaded there is no
        // country, and the request goes without one. The cast expects every spinner item to be an
        // APICountriesResponse.Country.
        String pais = paisesSpinner.getSelectedItem() == null ? null : ((APICountriesResponse.Country) paisesSpinner.getSelectedItem()).getCode();
        // The checks run in order, and only the first failure is reported. For example, an empty
        // email with mismatched passwords shows only the missing-email dialog.
        if (email.isEmpty()) {
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_faltaemail), null);
        } else if (!Utils.isEmailValid(email)) {
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_emailincorrecto), null);
        } else if (password.isEmpty()) {
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_faltapassword), null);
        } else if (passwordConfirm.isEmpty()) {
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_faltaconfirmarpass), null);
        } else if (!passwordConfirm.equals(password)) {
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_passwordnocoinciden), null);
        } else if (password.length() < 6 || password.length() > 8) {
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_passwordlength), null);
        } else if (!termsAndConditionsCheckbox.isChecked()) {
            Utils.showDialog(this, getString(R.string.datosincorrectos_title),
                    getString(R.string.register_mustaccept_termsandconditions), null);;
        } else {
            // pais may still be null here. The type comes from a string resource and the
            // customization name comes from Utils.
            RegisterRequest request = new RegisterRequest(
                    email, password, pais, getString(R.string.type), Utils.getCustomizationName(this));
            apiService.register(request).enqueue(new JMACallback<APIRegisterResponse>(this) {
                @Override
                public void onSuccessResponse(Response<APIRegisterResponse> response) {
                    // Login happens only after the server accepts the registration, so a failed
                    // registration never stores a user.
                    loginUser();
                }
            });
        }
    }

    private void loginUser() {
        // The credentials are read again from the fields at this point rather than passed in from
        // registerClicked.
        final String email = emailEdittext.getText().toString();
        String password = passwordEdittext.getText().toString();
        LoginRequest loginRequest = new LoginRequest(email, password,
                getString(R.string.type), Utils.getCustomizationName(this));
        apiService.login(loginRequest).enqueue(new JMACallback<APILoginResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APILoginResponse> response) {
                APILoginResponse responseBody = response.body();
                // The user is built from the id, email, country and token in the login response.
                // The license number is stored separately, and both are saved before the main
                // screen opens.
                JMAPreferences.setUser(RegisterActivity.this,
                        new User(responseBody.getContent().getId(), responseBody.getContent().getEmail(),
                                responseBody.getContent().getCountry(), responseBody.getContent().getToken()));
                JMAPreferences.setUserLicense(RegisterActivity.this, responseBody.getContent().getNumLicense());
                // Clearing the back stack means Back from the main screen cannot return to this
                // form.
                ActivityLauncher.launchMainActivityClearBackStack(RegisterActivity.this);
            }
        });
    }

    @OnClick(R.id.register_termsandconditions_textview)
    public void onTermsAndConditionsClicked() {
        ActivityLauncher.launchTermsAndConditionsUrl(this);
    }
}
