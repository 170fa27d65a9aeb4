package es.norvenor.app.activities;

import android.os.Bundle;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;

/**
 * Skeleton of the FAAC read screen: it only shows its layout for now.
 */
public class LeerFAACActivity extends JMABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leer_faac);
    }
}
