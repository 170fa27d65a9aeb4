package es.norvenor.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.DrawerActivity;

/**
 * Skeleton of the decrypter screen: the read buttons open the device search; the check buttons
 * are still to be written.
 */
public class DesencriptadorFragment extends Fragment {
    @BindView(R.id.desencriptador_userlicense) TextView userLicense;

    public static DesencriptadorFragment getInstance() {
        return new DesencriptadorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.desencriptador_fragment, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.read_faac_button)
    public void onReadFaccClicked() {
        ((DrawerActivity) getActivity()).readFaacClicked();
    }

    @OnClick(R.id.check_faac_button)
    public void onCheckFaccClicked() {
    }

    @OnClick(R.id.read_sminn_button)
    public void onReadSminnClicked() {
        ((DrawerActivity) getActivity()).readSminnClicked();
    }

    @OnClick(R.id.check_sminn_button)
    public void onCheckSminnClicked() {
    }
}
