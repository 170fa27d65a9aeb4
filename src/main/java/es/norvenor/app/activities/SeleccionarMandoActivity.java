/*
 * Shows the user's associated remotes. On each resume it shows a loading dialog and calls
 * updateListaDeMandos for the stored user. When that succeeds, it hides the dialog and fills the
 * list from the local database instead of from the response. A button opens the screen for
 * associating a new remote.
 */
package es.norvenor.app.activities;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.adapters.JMASavedDeviceAdapter;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.responses.APIGetRemotesResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

import java.util.List;

import retrofit2.Response;

public class SeleccionarMandoActivity extends JMABaseActivity {

    public static String EXTRA_SELECTINGBUTTON = "SELECTING_BUTTON";

    @BindView(R.id.listview_mandos)
    ListView listView;

    JMASavedDeviceAdapter listAdapter;

    List<JMASavedDevice> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_mando);
        ButterKnife.bind(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shown before the request and hidden only in the success callback.
        Utils.showProgressDialog(this, getString(R.string.cargando), false);

        updateListaDeMandos(JMAPreferences.getUser(this), new JMACallback<APIGetRemotesResponse>(this) {
            @Override
            public void onSuccessResponse(Response<APIGetRemotesResponse> call) {
                Utils.hideProgressDialog();
                // The list is read from the database, not from the response body.
                devices = JMADatabase.getInstance(SeleccionarMandoActivity.this).getAllMandosAsociados();
                // The starting intent must have extras, or getExtras() returns null and this
                // throws; the EXTRA_SELECTINGBUTTON int goes to the adapter together with the true
                // flag.
                listAdapter = new JMASavedDeviceAdapter( SeleccionarMandoActivity.this , R.layout.row_btdevice, devices, true, getIntent().getExtras().getInt(SeleccionarMandoActivity.EXTRA_SELECTINGBUTTON));
                listView.setAdapter(listAdapter);
            }
        });
    }

    @OnClick(R.id.listamandos_newmando_button)
    public void nuevoMandoClicked() {
        // On returning here, onResume reloads the list, so a newly associated remote appears.
        ActivityLauncher.launchAsociarMandoActivity(SeleccionarMandoActivity.this);
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }
}
