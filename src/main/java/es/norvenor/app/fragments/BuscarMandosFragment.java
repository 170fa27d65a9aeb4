/*
 * Searches the locally stored JMAReadedButton records and lists the matches. The filters are the
 * mando, cliente, frecuencia, instalacion and fecha fields plus a three-entry type spinner.
 * onCreateView binds the views and builds the list adapter over readedButtons, and each search
 * clears and refills that same list in place. Tapping a row hands the record to the hosting
 * DrawerActivity. A long press asks for confirmation, asks the server to delete the copy, and on a
 * successful response removes the record from the local database and reruns the search with the
 * current filters.
 */
package es.norvenor.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.DrawerActivity;
import es.norvenor.app.adapters.JMAReadedButtonAdapter;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.DeleteCopyRequest;
import es.norvenor.app.api.responses.APIDeleteCopyResponse;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

public class BuscarMandosFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    @BindView(R.id.buscar_cliente)
    EditText clienteEdittext;

    @BindView(R.id.buscar_mando)
    EditText mandoEdittext;

    @BindView(R.id.buscar_frecuencia)
    EditText frecuenciaEdittext;

    @BindView(R.id.buscar_instalacion)
    EditText instalacionEdittext;

    @BindView(R.id.buscar_fecha)
    EditText fechaEdittext;

    @BindView(R.id.buscar_spinnertipo)
    Spinner spinnerTipo;

    @BindView(R.id.buscar_listview)
    ListView listview;

    /**
     * Replaced by a new picker on every touch-down of the date field.
     */
    DatePickerDialog dpd;

    /**
     * The same instance is shared with listAdapter. onBuscarClicked refills it rather than
     * replacing it, so the adapter never needs to be rebuilt.
     */
    List<JMAReadedButton> readedButtons;
    JMAReadedButtonAdapter listAdapter;


    public static BuscarMandosFragment getInstance() {
        return new BuscarMandosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragview = inflater.inflate(
                R.layout.buscar_mandos_fragment, container, false);

        // Must run before listview and spinnerTipo are used below, because it fills the @BindView
        // fields from fragview.
        ButterKnife.bind(this, fragview);

        readedButtons = new ArrayList<>();
        listAdapter = new JMAReadedButtonAdapter(getActivity(),R.layout.row_readedbutton,readedButtons);
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);

        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.buscarmando_spinner_todos));
        list.add(getString(R.string.buscarmando_spinner_rolling));
        list.add(getString(R.string.buscarmando_spinner_codigofijo));

        ArrayAdapter<String> spincatAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,list);
        spincatAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spinnerTipo.setAdapter(spincatAdapter);



        return fragview;
    }



    @OnClick(R.id.buscar_buscarbutton)
    public void onBuscarClicked() {
        if (validInfo()) {

            // The spinner's displayed label, not its position, is passed as the type filter, and
            // empty text fields are passed as empty strings.
            List<JMAReadedButton> readedButtonsSearched =  JMADatabase.getInstance(getActivity()).searchReadedDevice(getActivity(),
                    mandoEdittext.getText().toString(),
                    clienteEdittext.getText().toString(),
                    frecuenciaEdittext.getText().toString(),
                    instalacionEdittext.getText().toString(),
                    fechaEdittext.getText().toString(),
                    spinnerTipo.getSelectedItem().toString()
            );

            // Clears and refills in place, then notifies, so the list redraws. An empty result
            // leaves the list empty.
            readedButtons.clear();
            readedButtons.addAll(readedButtonsSearched);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * True if any text field is non-empty or the selected spinner label is non-empty. The spinner
     * always has one of its three entries selected, so with a non-empty label this passes even
     * when every text field is blank.
     */
    public boolean validInfo() {
        return (!mandoEdittext.getText().toString().isEmpty()
                || !clienteEdittext.getText().toString().isEmpty()
                || !frecuenciaEdittext.getText().toString().isEmpty()
                || !instalacionEdittext.getText().toString().isEmpty()
                || !fechaEdittext.getText().toString().isEmpty()
                || !spinnerTipo.getSelectedItem().toString().isEmpty());
    }

    @OnClick(R.id.buscar_limpiarbutton)
    public void onLimpiarClicked() {
        clienteEdittext.setText("");
        mandoEdittext.setText("");
        frecuenciaEdittext.setText("");
        instalacionEdittext.setText("");
        fechaEdittext.setText("");
        // Passing false jumps back to the first entry without animation. Clearing the filters does
        // not rerun the search or empty the list.
        spinnerTipo.setSelection(0,false);
    }

    /**
     * Opens the picker on touch-down instead of letting the EditText take focus. Returning true
     * for every event consumes the whole touch, so the field gets no focus or keyboard from it.
     */
    @OnTouch(R.id.buscar_fecha)
    public boolean onDateClicked(View v, MotionEvent event) {
        // Today's date, used as the picker's initial selection.
        final Calendar calendar = Calendar.getInstance();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, so one is added. Day and month are not
                            // padded: day 5 with monthOfYear 2 gives "5/3/" followed by the year.
                            fechaEdittext.setText(dayOfMonth + "/" + (monthOfYear+1) + "/" + year);
                        }
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));

            dpd.autoDismiss(true);
            dpd.setTitle(getString(R.string.permission_select_dateini));
            dpd.setAccentColor(ContextCompat.getColor(getActivity(), R.color.dark_blue));
            dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes the adapter, which holds the results of the last search.
        JMAReadedButton readedButton = listAdapter.getItem(position);

        ((DrawerActivity) getActivity()).generarMandoSaved(readedButton,false,false);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Final so that the dialog and network callbacks delete this exact record, even if the
        // list is refilled before they run.
        final JMAReadedButton jmaReadedButton = listAdapter.getItem(i);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_eliminarmando_title)
                .setMessage(getString(R.string.dialog_eliminarmando_message,jmaReadedButton.getName()))
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Utils.showProgressDialog(getActivity(),getString(R.string.eliminando),true);
                        JmaApiService service = APIUtils.getRetrofitClient().create(JmaApiService.class);
                        User user = JMAPreferences.getUser(getActivity());

                        // The delete request is authenticated with the stored user's email and
                        // token and names the record by its ID. The local row is removed only
                        // inside onSuccessResponse.
                        service.deleteCopy(user.getEmail(),user.getToken(),new DeleteCopyRequest(jmaReadedButton.getID())).enqueue(new JMACallback<APIDeleteCopyResponse>(getActivity()) {
                            @Override
                            public void onSuccessResponse(Response<APIDeleteCopyResponse> response) {
                                JMADatabase.getInstance(BuscarMandosFragment.this.getActivity()).deleteReadedButton(jmaReadedButton);
                                // Reruns the search with whatever filters are in the fields now,
                                // so the deleted record drops out of the list.
                                BuscarMandosFragment.this.onBuscarClicked();

                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
        // Returning true marks the long press as handled, so no item click follows it.
        return true;

    }

}
