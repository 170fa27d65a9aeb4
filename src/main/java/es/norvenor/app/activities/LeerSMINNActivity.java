package es.norvenor.app.activities;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;

/**
 * Skeleton of the SMINN read screen: it binds its views; reading and sending are still to be
 * written.
 */
public class LeerSMINNActivity extends JMABaseActivity {

    @BindView(R.id.leersminn_button1_trama)
    EditText button1Trama;
    @BindView(R.id.leersminn_button2_trama)
    EditText button2Trama;
    @BindView(R.id.leersminn_button3_trama)
    EditText button3Trama;
    @BindView(R.id.leersminn_button4_trama)
    EditText button4Trama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leer_sminn);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.leersminn_sendrequest_button)
    public void onSendRequestClicked() {
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }
}
