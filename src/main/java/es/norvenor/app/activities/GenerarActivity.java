package es.norvenor.app.activities;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;

/**
 * Skeleton of the generate screen: it binds its views; generating is still to be written.
 */
public class GenerarActivity extends JMABaseActivity {

    @BindView(R.id.generate_spinner_fabricante_spinner)
    Spinner fabricanteSpinner;
    @BindView(R.id.generate_edittext_codigofijo)
    EditText codigoFijoEdittext;
    @BindView(R.id.generate_tipo_fabricante_spinner)
    Spinner tipoSpinner;
    @BindView(R.id.generate_num_serie_fix_edittext)
    EditText numSerieFixEdittext;
    @BindView(R.id.generate_num_serie_edittext)
    EditText numSerieEdittext;
    @BindView(R.id.generate_frecuencia_spinner)
    Spinner frecuenciaSpinner;
    @BindView(R.id.generate_frecuencia_edittext)
    EditText frecuenciaEdittext;
    @BindView(R.id.generate_contador_edittext)
    EditText contadorEdittext;
    @BindView(R.id.generate_personalizacion_edittext)
    EditText personalizacionEdittext;
    @BindView(R.id.generate_semilla_edittext)
    EditText semillaEdittext;
    @BindView(R.id.generate_button1)
    Button button1;
    @BindView(R.id.generate_button2)
    Button button2;
    @BindView(R.id.generate_button3)
    Button button3;
    @BindView(R.id.generate_button4)
    Button button4;
    @BindView(R.id.generate_channel1)
    Button channel1;
    @BindView(R.id.generate_channel2)
    Button channel2;
    @BindView(R.id.generate_channel3)
    Button channel3;
    @BindView(R.id.generate_channel4)
    Button channel4;
    @BindView(R.id.toolbar_readpdf_imageview)
    ImageView toolbarReadPdfImageview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generar);
        ButterKnife.bind(this);
    }

    @OnTextChanged(R.id.generate_num_serie_fix_edittext)
    public void afterSerialFixChanged(Editable editable) {
    }

    @OnClick({R.id.generate_button1, R.id.generate_button2, R.id.generate_button3, R.id.generate_button4, R.id.generate_channel1, R.id.generate_channel2, R.id.generate_channel3, R.id.generate_channel4})
    public void onButtonClicked(View v) {
    }

    @OnClick(R.id.toolbar_readpdf_imageview)
    public void readPdfClicked() {
    }

    @OnClick(R.id.generate_submit_button)
    public void onGenerateClicked() {
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }

    @OnClick(R.id.toolbar_search_icon)
    public void onSearchMenuIconClicked() {
    }
}
