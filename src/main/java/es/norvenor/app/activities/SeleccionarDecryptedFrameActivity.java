/*
 * Lists the decrypted frames stored in the local database for the type passed in EXTRA_TYPE, with
 * text filtering. A tap returns the chosen frame under EXTRA_SELECTED_FRAME with RESULT_OK. The
 * data and adapter are rebuilt on every resume, so the list shows the current database contents
 * each time the screen comes back.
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
import es.norvenor.app.adapters.JMADecryptedFrameAdapter;
import es.norvenor.app.api.responses.APIGetAllDecryptedFramesResponse;
import es.norvenor.app.model.sqlite.JMADatabase;

import java.util.List;

public class SeleccionarDecryptedFrameActivity extends JMABaseActivity implements AdapterView.OnItemClickListener{
    List<APIGetAllDecryptedFramesResponse.DecryptedFrame> frames = null;
    JMADecryptedFrameAdapter listAdapter;

    public static String EXTRA_TYPE = "EXTRA_TYPE";
    public static String EXTRA_SELECTED_FRAME = "SELECTED_FRAME";

    @BindView(R.id.listview_frames)
    ListView listView;

    @BindView(R.id.decrypted_frames_filter_edittext)
    EditText filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_decrypted_frame);
        ButterKnife.bind(this);


    }

    @Override
    public void onResume() {
        super.onResume();

        // The starting intent must carry extras, or getExtras() returns null and this throws; the
        // type string selects which frames are loaded.
        frames = JMADatabase.getInstance(this).getAllDecryptedFrames(getIntent().getExtras().getString(EXTRA_TYPE));
        listAdapter = new JMADecryptedFrameAdapter(this,R.layout.row_btdevice,frames);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        // The watcher reads the listAdapter field when the text changes, so it filters whichever
        // adapter is current at that moment.
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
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

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The item is taken from the adapter at the tapped position.
        intent.putExtra(EXTRA_SELECTED_FRAME,listAdapter.getItem(position));
        setResult(RESULT_OK,intent);
        finish();
    }
}
