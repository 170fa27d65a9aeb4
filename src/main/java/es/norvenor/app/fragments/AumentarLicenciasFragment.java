package es.norvenor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.DrawerActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.responses.APICheckLicenseResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.utils.Utils;

import retrofit2.Response;

/**
 * Licence screen: a licence code checked with the server opens the device search that takes it to
 * a remote; the association buttons open the device search for their own action.
 */
public class AumentarLicenciasFragment extends Fragment {
    @BindView(R.id.aumentarlicencias_edittext) EditText licenciaEdittext;

    public static AumentarLicenciasFragment getInstance() {
        return new AumentarLicenciasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aumentar_licencias_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * The code goes to the remote as hex pairs, at most 16 bytes (BTUtils.sendLicenseCode), so any
     * other text is refused here. The search opens only once the server has accepted the code.
     */
    @OnClick(R.id.aumentarlicencias_button)
    public void onSaveClicked() {
        final String codigoLicencia = licenciaEdittext.getText().toString();
        if (!codigoLicencia.matches("([0-9a-fA-F]{2}){1,16}")) {
            Utils.showErrorDialog(getActivity(), getString(R.string.activarlicencias_codigo_incorrecto), null);
            return;
        }
        Utils.showProgressDialog(getActivity(), getString(R.string.cargando), false);
        User user = JMAPreferences.getUser(getActivity());
        APIUtils.getRetrofitClient().create(JmaApiService.class).checkLicense(user.getEmail(), user.getToken(), codigoLicencia).enqueue(new JMACallback<APICheckLicenseResponse>(getActivity()) {
            @Override
            public void onSuccessResponse(Response<APICheckLicenseResponse> response) {
                ((DrawerActivity) getActivity()).buscarMandoParaAumentarLicencias(codigoLicencia);
            }
        });
    }

    @OnClick(R.id.borrarasociaciones_button)
    public void onRemoveAssociationsClicked() {
        ((DrawerActivity) getActivity()).buscarMandoParaBorrarAsociaciones();
    }

    @OnClick(R.id.consultarasociaciones_button)
    public void onCheckAssociationsClicked() {
        ((DrawerActivity) getActivity()).buscarMandoParaConsultarAsociaciones();
    }
}
