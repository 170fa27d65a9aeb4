package es.norvenor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.adapters.CountryAdapter;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.EditProfileRequest;
import es.norvenor.app.api.responses.APICountriesResponse;
import es.norvenor.app.api.responses.APIEditProfileResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.utils.Utils;

import java.util.List;

import retrofit2.Response;

/**
 * Profile screen. It shows the user's email and country, with the countries loaded from the server
 * as on the registration screen, and sends the current password with the new country and, if one
 * is given, the new password.
 */
public class EditarPerfilFragment extends Fragment {
    @BindView(R.id.editarperfil_spinner_country) Spinner paisesSpinner;
    @BindView(R.id.editarperfil_edittext_email) EditText emailEdittext;
    @BindView(R.id.editarperfil_edittext_password) EditText passwordEdittext;
    @BindView(R.id.editarperfil_edittext_newpassword) EditText newPasswordEdittext;
    @BindView(R.id.editarperfil_edittext_newpassword_confirm) EditText confirmNewPasswordEdittext;

    private JmaApiService apiService;

    public static EditarPerfilFragment getInstance() {
        return new EditarPerfilFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editar_perfil_fragment, container, false);
        ButterKnife.bind(this, view);
        apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);

        // The request has no email, so the email is only shown.
        User user = JMAPreferences.getUser(getActivity());
        emailEdittext.setText(user.getEmail());
        emailEdittext.setEnabled(false);
        populateCountries(user.getCountry());
        return view;
    }

    /**
     * Fills the spinner as RegisterActivity does and selects the user's country by its code.
     */
    private void populateCountries(final String country) {
        Utils.showProgressDialog(getActivity(), getString(R.string.cargando), false);
        apiService.getCountriesList().enqueue(new JMACallback<APICountriesResponse>(getActivity()) {
            @Override
            public void onSuccessResponse(Response<APICountriesResponse> response) {
                List<APICountriesResponse.Country> countries = response.body().getContent();
                paisesSpinner.setAdapter(new CountryAdapter(getActivity(), R.layout.spinner_item_country, countries));
                for (int i = 0; i < countries.size(); i++) {
                    if (countries.get(i).getCode().equals(country)) {
                        paisesSpinner.setSelection(i);
                    }
                }
            }
        });
    }

    @OnClick(R.id.editarperfil_save_button)
    public void onSaveClicked() {
        String password = passwordEdittext.getText().toString();
        String newPassword = newPasswordEdittext.getText().toString();
        String newPasswordConfirm = confirmNewPasswordEdittext.getText().toString();
        // The current password is always needed. A new one is optional and, when given, follows
        // the registration rules. Only the first failure is shown.
        if (password.isEmpty()) {
            Utils.showDialog(getActivity(), getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_editarperfil_faltapassword), null);
        } else if (!newPassword.isEmpty() && newPasswordConfirm.isEmpty()) {
            Utils.showDialog(getActivity(), getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_faltaconfirmarpass), null);
        } else if (!newPasswordConfirm.equals(newPassword)) {
            Utils.showDialog(getActivity(), getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_passwordnocoinciden), null);
        } else if (!newPassword.isEmpty() && (newPassword.length() < 6 || newPassword.length() > 8)) {
            Utils.showDialog(getActivity(), getString(R.string.datosincorrectos_title),
                    getString(R.string.datosincorrectos_register_passwordlength), null);
        } else {
            final User user = JMAPreferences.getUser(getActivity());
            final String pais = ((APICountriesResponse.Country) paisesSpinner.getSelectedItem()).getCode();
            Utils.showProgressDialog(getActivity(), getString(R.string.guardando), false);
            EditProfileRequest request = new EditProfileRequest(password, newPassword.isEmpty() ? null : newPassword,
                    pais, Utils.getCustomizationName(getActivity()));
            apiService.editProfile(user.getEmail(), user.getToken(), request).enqueue(new JMACallback<APIEditProfileResponse>(getActivity()) {
                @Override
                public void onSuccessResponse(Response<APIEditProfileResponse> response) {
                    // The session stays the same; only the stored country changes.
                    JMAPreferences.setUser(getActivity(), new User(user.getId(), user.getEmail(), pais, user.getToken()));
                    Utils.showDialog(getActivity(), getString(R.string.menu_editarperfil), getString(R.string.editarperfil_saved), null);
                }
            });
        }
    }
}
