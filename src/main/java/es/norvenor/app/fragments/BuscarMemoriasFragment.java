/*
 * Searches the locally stored JMAMemoryReader records and lists the results. The filters are
 * cliente, instalacion, fecha and the type chosen in a five-entry spinner. The list adapter wraps
 * readedMemories, which each search clears and refills in place. Tapping a row opens that memory
 * through ActivityLauncher. A long press asks for confirmation, asks the server to delete the
 * memory by id, and on a successful response deletes it from the local database and repeats the
 * search with the current filters.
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
import es.norvenor.app.adapters.JMAMemoryAdapter;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.DeleteMemoryRequest;
import es.norvenor.app.api.responses.APIDeleteCopyResponse;
import es.norvenor.app.model.JMAMemoryReader;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.User;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Response;

public class BuscarMemoriasFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {


    @BindView(R.id.buscar_memorias_cliente)
    EditText clienteEdittext;

    @BindView(R.id.buscar_memorias_instalacion)
    EditText instalacionEdittext;

    @BindView(R.id.buscar_memorias_fecha)
    EditText fechaEdittext;

    @BindView(R.id.buscar_memorias_spinnertipo)
    Spinner spinnerTipo;

    @BindView(R.id.buscar_memorias_listview)
    ListView listview;

    DatePickerDialog dpd;

    /**
     * Shared with listAdapter, so it must be modified in place rather than reassigned.
     */
    List<JMAMemoryReader> readedMemories;
    JMAMemoryAdapter listAdapter;


    public static BuscarMemoriasFragment getInstance() {
        return new BuscarMemoriasFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragview = inflater.inflate(
                R.layout.buscar_memorias_fragment, container, false);

        // Fills the @BindView fields, so it has to precede every use of listview and spinnerTipo
        // below.
        ButterKnife.bind(this, fragview);

        readedMemories = new ArrayList<>();
        listAdapter = new JMAMemoryAdapter(getActivity(),R.layout.row_memory,readedMemories);
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnItemLongClickListener(this);

        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.buscarmemorias_spinner_todos));
        list.add(getString(R.string.buscarmemorias_spinner_jcm));
        list.add(getString(R.string.buscarmemorias_spinner_clemsa));
        list.add(getString(R.string.buscarmemorias_spinner_erreka));
        list.add(getString(R.string.buscarmemorias_spinner_niceflor));

        ArrayAdapter<String> spincatAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item,list);
        spincatAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        spinnerTipo.setAdapter(spincatAdapter);



        return fragview;
    }



    @OnClick(R.id.buscar_memorias_buscarbutton)
    public void onBuscarClicked() {
        if (validInfo()) {

            // The argument order differs from the mandos search: type label first, then
            // instalacion, cliente and fecha, each as raw text.
            List<JMAMemoryReader> readedMemoriesSearched =  JMADatabase.getInstance(getActivity()).searchMemory(getActivity(),
                    spinnerTipo.getSelectedItem().toString(),
                    instalacionEdittext.getText().toString(),
                    clienteEdittext.getText().toString(),
                    fechaEdittext.getText().toString()
            );

            // Replaces the contents in place and notifies, so the list redraws. A search with no
            // hits empties it.
            readedMemories.clear();
            readedMemories.addAll(readedMemoriesSearched);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes when any text field or the selected spinner label is non-empty. Because the spinner
     * always has a selection, a non-empty label alone is enough to run a search.
     */
    public boolean validInfo() {
        return (!clienteEdittext.getText().toString().isEmpty()
                || !instalacionEdittext.getText().toString().isEmpty()
                || !fechaEdittext.getText().toString().isEmpty()
                || !spinnerTipo.getSelectedItem().toString().isEmpty());
    }

    @OnClick(R.id.buscar_memorias_limpiarbutton)
    public void onLimpiarClicked() {
        clienteEdittext.setText("");
        instalacionEdittext.setText("");
        fechaEdittext.setText("");
        // Resets to the first entry without animation. The current results stay on screen until
        // the next search.
        spinnerTipo.setSelection(0,false);
    }

    /**
     * Acts only on touch-down, but returns true for every event, so the EditText never takes focus
     * from a touch and the picker is the only way to set the date.
     */
    @OnTouch(R.id.buscar_memorias_fecha)
    public boolean onDateClicked(View v, MotionEvent event) {
        final Calendar calendar = Calendar.getInstance();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    new com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // The one-based month is left-padded to two digits by prefixing "00"
                            // and cutting off as many leading characters as the month has digits.
                            // For monthOfYear 2 the month is 3, and "003".substring(1) is "03".
                            // For month 12, "0012".substring(2) is "12". The day is not padded, so
                            // day 5 gives "5/03/" followed by the year.
                            fechaEdittext.setText(dayOfMonth + "/" + ("00" + (monthOfYear+1)).substring(String.valueOf(monthOfYear+1).length()) + "/" + year);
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

        JMAMemoryReader readedMemory = listAdapter.getItem(position);

        // Hands the selected memory to ActivityLauncher, with this fragment as the launching
        // context.
        ActivityLauncher.launchLeerMemoriaActivity(this,readedMemory);

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Final so that the dialog and network callbacks act on this exact memory, even if the
        // list is refilled before they run.
        final JMAMemoryReader jmaReadedMemory = listAdapter.getItem(i);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_eliminarmemoria_title)
                .setMessage(getString(R.string.dialog_eliminarmemoria_message,jmaReadedMemory.getName()))
                .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Utils.showProgressDialog(getActivity(),getString(R.string.eliminando),true);
                        JmaApiService service = APIUtils.getRetrofitClient().create(JmaApiService.class);
                        User user = JMAPreferences.getUser(getActivity());

                        // Uses the stored user's email and token and sends only the memory's id.
                        // The response type is the same one used for deleting copies.
                        service.deleteMemory(user.getEmail(),user.getToken(),new DeleteMemoryRequest(jmaReadedMemory.getId())).enqueue(new JMACallback<APIDeleteCopyResponse>(getActivity()) {
                            @Override
                            public void onSuccessResponse(Response<APIDeleteCopyResponse> response) {
                                // The local delete happens only after the server reports success,
                                // and it goes by id rather than by object.
                                JMADatabase.getInstance(BuscarMemoriasFragment.this.getActivity()).deleteMemory(jmaReadedMemory.getId());
                                // Repeats the search with the current filter values, so the
                                // deleted memory disappears from the list.
                                BuscarMemoriasFragment.this.onBuscarClicked();

                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null).show();
        // Consumes the long press so that onItemClick does not also fire.
        return true;

    }

}
