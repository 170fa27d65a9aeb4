/*
 * Shows the saved read devices from the local database in a list that is filtered by text as the
 * user types. A tap returns the chosen adapter item to the caller under SELECTED_DEVICE with
 * RESULT_OK. The back button leaves without setting a result.
 */
package es.norvenor.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.adapters.JMAReadedButtonAdapter;
import es.norvenor.app.model.sqlite.JMADatabase;

public class SeleccionarCopiaGuardadaActivity extends JMABaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Callers use this key to read the selected item from the result intent.
     */
    public final static String SELECTED_DEVICE = "selected.device";
    JMAReadedButtonAdapter listAdapter;

    @BindView(R.id.seleccionar_copia_guardada_listview)
    ListView listview;

    @BindView(R.id.seleccionar_copia_guardada_filter_edittext)
    EditText filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_copia_guardada);
        ButterKnife.bind(this);

        // The list is loaded once, when the activity is created, so it does not refresh on resume.
        listAdapter = new JMAReadedButtonAdapter(this,R.layout.row_readedbutton,JMADatabase.getInstance(this).getAllReadedDevices());
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(this);

        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Every keystroke refilters the adapter using the full current text.
                listAdapter.getFilter().filter(arg0);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The item is taken from the adapter at the tapped position, so it matches the row the
        // user saw.
        intent.putExtra(SELECTED_DEVICE,listAdapter.getItem(position));
        setResult(RESULT_OK,intent);
        finish();
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }
}
