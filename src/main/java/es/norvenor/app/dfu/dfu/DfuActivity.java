package es.norvenor.app.dfu.dfu;

import android.os.Bundle;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;

/**
 * Skeleton of the firmware update screen: it only shows its layout for now.
 */
public class DfuActivity extends JMABaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dfu);
    }
}
