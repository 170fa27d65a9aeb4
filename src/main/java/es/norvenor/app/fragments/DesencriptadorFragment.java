package es.norvenor.app.fragments;

import android.content.DialogInterface;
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
import es.norvenor.app.activities.LeerFAACActivity;
import es.norvenor.app.activities.LeerSMINNActivity;
import es.norvenor.app.activities.base.DrawerActivity;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.responses.APIGetAllDecryptedFramesResponse;
import es.norvenor.app.api.responses.APIGetDecryptedFramesResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

import retrofit2.Response;

/**
 * The decrypter screen: the user's licence, and for FAAC and SMINN remotes a read button, which
 * opens the device search for that reader, and a check button, which asks the server for the
 * results of that type, stores all decrypted frames and lists those of that type.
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
        userLicense.setText(getString(R.string.desencriptador_userlicense, JMAPreferences.getUserLicense(getActivity())));
        return view;
    }

    @OnClick(R.id.read_faac_button)
    public void onReadFaccClicked() {
        ((DrawerActivity) getActivity()).readFaacClicked();
    }

    @OnClick(R.id.check_faac_button)
    public void onCheckFaccClicked() {
        checkDecryptedFrames(LeerFAACActivity.TYPE);
    }

    @OnClick(R.id.read_sminn_button)
    public void onReadSminnClicked() {
        ((DrawerActivity) getActivity()).readSminnClicked();
    }

    @OnClick(R.id.check_sminn_button)
    public void onCheckSminnClicked() {
        checkDecryptedFrames(LeerSMINNActivity.TYPE);
    }

    /**
     * Asks for the results of this type's petitions, then refreshes the stored decrypted frames,
     * tells the counts and lists the frames of this type.
     */
    private void checkDecryptedFrames(final String type) {
        final JMABaseActivity activity = (JMABaseActivity) getActivity();
        final User user = JMAPreferences.getUser(activity);
        Utils.showProgressDialog(activity, getString(R.string.cargando), false);
        JmaApiService jmaApiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
        jmaApiService.getDecryptedFrames(user.getEmail(), user.getToken(), type).enqueue(new JMACallback<APIGetDecryptedFramesResponse>(activity) {
            @Override
            public void onSuccessResponse(Response<APIGetDecryptedFramesResponse> response) {
                final APIGetDecryptedFramesResponse.Content content = response.body().getContent();
                activity.updateDecryptedFramesList(user, new JMACallback<APIGetAllDecryptedFramesResponse>(activity) {
                    @Override
                    public void onSuccessResponse(Response<APIGetAllDecryptedFramesResponse> response) {
                        Utils.showDialog(activity, getString(R.string.desencriptador_check),
                                getString(R.string.desencriptador_check_result, content.getNumPetitions(), content.getNumPetitionsWithError(), content.getPendingRequests()),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ActivityLauncher.launchSelectDecryptedFrameActivity(activity, type);
                                    }
                                });
                    }
                });
            }
        });
    }
}
