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

/**
 * Skeleton of the profile screen: it binds its views; loading and saving the profile are still to
 * be written.
 */
public class EditarPerfilFragment extends Fragment {
    @BindView(R.id.editarperfil_spinner_country) Spinner paisesSpinner;
    @BindView(R.id.editarperfil_edittext_email) EditText emailEdittext;
    @BindView(R.id.editarperfil_edittext_password) EditText passwordEdittext;
    @BindView(R.id.editarperfil_edittext_newpassword) EditText newPasswordEdittext;
    @BindView(R.id.editarperfil_edittext_newpassword_confirm) EditText confirmNewPasswordEdittext;

    public static EditarPerfilFragment getInstance() {
        return new EditarPerfilFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.editar_perfil_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.editarperfil_save_button)
    public void onSaveClicked() {
    }
}
