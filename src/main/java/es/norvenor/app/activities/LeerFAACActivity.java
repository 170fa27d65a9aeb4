package es.norvenor.app.activities;

import es.norvenor.app.R;

/**
 * The FAAC counterpart of LeerSMINNActivity: petitions of type TYPE. LeerFAACActivity_ViewBinding
 * binds the four frame fields, the send-request button and the back button.
 */
public class LeerFAACActivity extends LeerTramasActivity {

    public static final String TYPE = "FAAC";

    @Override
    int getLayout() {
        return R.layout.activity_leer_faac;
    }

    @Override
    String getType() {
        return TYPE;
    }
}
