package es.norvenor.app.activities;

import es.norvenor.app.R;

/**
 * Reads the frames of a SMINN remote's buttons and sends them as a decryption petition of type
 * TYPE. LeerSMINNActivity_ViewBinding binds the four frame fields, the send-request button and
 * the back button.
 */
public class LeerSMINNActivity extends LeerTramasActivity {

    public static final String TYPE = "SMINN";

    @Override
    int getLayout() {
        return R.layout.activity_leer_sminn;
    }

    @Override
    String getType() {
        return TYPE;
    }
}
