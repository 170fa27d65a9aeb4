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

/**
 * Skeleton of the licence screen: the association buttons open the device search; saving a
 * licence is still to be written.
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

    @OnClick(R.id.aumentarlicencias_button)
    public void onSaveClicked() {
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
