package es.norvenor.app.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.AddPermissionRequest;
import es.norvenor.app.api.responses.APIAddPermissionResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.User;
import es.norvenor.app.utils.Utils;

import java.util.Calendar;

import retrofit2.Response;

/**
 * Screen for granting another user access to a saved device. A temporary grant needs a start and
 * an end date; a permanent grant needs only a start date.
 */
public class AddPermissionActivity extends JMABaseActivity {

    @BindView(R.id.darpermisos_header_textview)
    TextView headerTextview;
    @BindView(R.id.darpermisos_email_edittext)
    EditText emailEdittext;
    @BindView(R.id.darpermisos_temporal_button)
    Button permisoTemporalButton;
    @BindView(R.id.darpermisos_permanente_button)
    Button permisoPermanenteButton;
    @BindView(R.id.darpermisos_dateini_textview)
    TextView dateIniTextView;
    @BindView(R.id.darpermisos_dateend_textview)
    TextView dateEndTextView;
    @BindView(R.id.darpermisos_button)
    Button darpermisoButton;

    JMASavedDevice device;

    Calendar calendarIni;
    Calendar calendarEnd;

    private static final int PERMISO_TEMPORAL = 0;
    private static final int PERMISO_PERMANENTE = 1;
    /**
     * Selected tab. Validation, the request built and the success message all follow it. It starts
     * as temporary, so an end date is required until the permanent tab is chosen.
     */
    int tipoPermiso = PERMISO_TEMPORAL;

    JmaApiService apiService;

    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_permission);

        // Stops the keyboard from opening when the screen appears, even though the e-mail field
        // can take focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        ButterKnife.bind(this);

        apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);

        // device extra
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry EXTRA_DEVICE. Without it, extras or device is null and
        // the next line throws.
        device = extras.getParcelable(EXTRA_DEVICE);
        headerTextview.setText(getString(R.string.darpermisos_header,device.getName()));
    }

    // region Acciones

    @OnClick({R.id.darpermisos_permanente_button, R.id.darpermisos_temporal_button})
    public void tabClicked(View v) {
        if (v.getId() == R.id.darpermisos_permanente_button) {
            tipoPermiso = PERMISO_PERMANENTE;
            permisoPermanenteButton.setBackgroundResource(R.drawable.tab_right_on);
            permisoPermanenteButton.setTextColor(ContextCompat.getColor(this,R.color.very_dark_blue));
            permisoTemporalButton.setBackgroundResource(R.drawable.tab_left_off);
            permisoTemporalButton.setTextColor(ContextCompat.getColor(this,R.color.white));

            // Only the label is cleared. calendarEnd keeps any earlier pick, but permanent
            // requests never read it and send 0 as the end.
            dateEndTextView.setText("");
        } else {
            tipoPermiso = PERMISO_TEMPORAL;
            permisoPermanenteButton.setBackgroundResource(R.drawable.tab_right_off);
            permisoPermanenteButton.setTextColor(ContextCompat.getColor(this,R.color.white));
            permisoTemporalButton.setBackgroundResource(R.drawable.tab_left_on);
            permisoTemporalButton.setTextColor(ContextCompat.getColor(this,R.color.very_dark_blue));
        }
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        this.onBackPressed();
    }

    @OnClick(R.id.darpermisos_dateini_textview)
    public void onDateIniClicked() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based
                        dateIniTextView.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+ year);
                        // getInstance() carries the current time of day. The stored instant is the
                        // picked date at the moment of picking, not midnight: picking 5/3 at 14:20
                        // stores 5/3 14:20 local time.
                        calendarIni = Calendar.getInstance();
                        calendarIni.set(Calendar.YEAR, year);
                        calendarIni.set(Calendar.MONTH, monthOfYear);
                        calendarIni.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Initial day selection
        );
        dpd.autoDismiss(true);
        dpd.setTitle(getString(R.string.permission_select_dateini));
        dpd.setAccentColor(ContextCompat.getColor(this,R.color.dark_blue));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @OnClick(R.id.darpermisos_dateend_textview)
    public void onDateEndClicked() {
        // Permanent permissions have no end date, so the picker is refused here.
        if (tipoPermiso == PERMISO_PERMANENTE) {
            Utils.showErrorDialog(this,getString(R.string.darpermisos_permisopermanente_no_fechafin),
                    null);
            return;
        }
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based
                        dateEndTextView.setText(dayOfMonth+"/"+(monthOfYear+1)+"/"+ year);
                        calendarEnd = Calendar.getInstance();
                        calendarEnd.set(Calendar.YEAR, year);
                        calendarEnd.set(Calendar.MONTH, monthOfYear);
                        calendarEnd.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    }
                },
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Initial day selection
        );
        dpd.autoDismiss(true);
        dpd.setTitle(getString(R.string.permission_select_dateini));
        dpd.setAccentColor(ContextCompat.getColor(this,R.color.dark_blue));
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    @OnClick(R.id.darpermisos_button)
    public void onButtonClicked(View v) {
        // Validation reads the labels, not the Calendars. Only the pickers write a non-empty date
        // label, and they set the matching Calendar at the same time, so the getTimeInMillis calls
        // below never see null.
        if (emailEdittext.getText().toString().equalsIgnoreCase("")) {
            Utils.showErrorDialog(this,getString(R.string.darpermisos_faltaemail),
                    null);
            return;
        }
        if (dateIniTextView.getText().toString().equalsIgnoreCase("")) {
            Utils.showErrorDialog(this,getString(R.string.darpermisos_faltadateini),
                    null);
            return;
        }
        if (tipoPermiso == PERMISO_TEMPORAL) {
            if (dateEndTextView.getText().toString().equalsIgnoreCase("")) {
                Utils.showErrorDialog(this,getString(R.string.darpermisos_faltadateend),
                        null);
                return;
            }
        }

        JmaApiService apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);

        User user = JMAPreferences.getUser(this);

        AddPermissionRequest permissionRequest;
        // Dates are sent as Unix seconds; integer division drops the milliseconds, e.g.
        // 1500000000123 ms becomes 1500000000. A permanent permission sends 0 as its end.
        if (tipoPermiso == PERMISO_TEMPORAL) {
            permissionRequest = new AddPermissionRequest(device.getMac(),
                    emailEdittext.getText().toString(),
                    calendarIni.getTimeInMillis()/1000,
                    calendarEnd.getTimeInMillis()/1000);
        } else {
            permissionRequest = new AddPermissionRequest(device.getMac(),
                    emailEdittext.getText().toString(),
                    calendarIni.getTimeInMillis()/1000,0);
        }

        apiService.addPermission(user.getEmail(), user.getToken(), permissionRequest).enqueue(new JMACallback<APIAddPermissionResponse>(this) {
            @Override
            public void onSuccessResponse(final Response<APIAddPermissionResponse> response) {
                // tipoPermiso and the field texts are read when the response arrives, not when the
                // request was sent, so the message follows the tab selected at that time.
                String msg;
                if (tipoPermiso == PERMISO_TEMPORAL) {
                    msg = getString(R.string.darpermisos_permisoasignadodialog_message_temporal,emailEdittext.getText().toString(),device.getName(),dateEndTextView.getText().toString());
                } else {
                    msg = getString(R.string.darpermisos_permisoasignadodialog_message_permanente,emailEdittext.getText().toString(),device.getName());
                }
                Utils.showDialog(AddPermissionActivity.this,getString(R.string.darpermisos_permisoasignadodialog_title),msg,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Dismissing the confirmation leaves the screen.
                        AddPermissionActivity.this.onBackPressed();
                    }
                });
            }
        });
    }

    // endregion

}
