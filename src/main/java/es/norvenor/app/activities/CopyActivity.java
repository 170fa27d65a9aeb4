package es.norvenor.app.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;

/**
 * Skeleton of the copy screen: it binds its views; the copy itself is still to be written.
 */
public class CopyActivity extends JMABaseActivity {

    @BindView(R.id.copiarmando_log_textview)
    TextView logTextview;
    @BindView(R.id.copiar_mando_iniciarcopia_button)
    Button iniciarcopia_button;
    @BindView(R.id.copy_selectbutton_layout)
    RelativeLayout selectButtonLayout;
    @BindView(R.id.copiar_mando_tipocopia_layout)
    LinearLayout tipoCopiaLayout;
    @BindView(R.id.copiar_mando_imageview_tipomando)
    ImageView copiarMandoImageView;
    @BindView(R.id.copiar_mando_copiaauto_button)
    Button copiaAutoButton;
    @BindView(R.id.copiar_mando_copiamanual_button)
    Button copiaManualButton;
    @BindView(R.id.copiar_mando_copiaclon_button)
    Button copiaClonButton;
    @BindView(R.id.copiar_mando_copiascanner_button)
    Button copiaScannerButton;
    @BindView(R.id.copiarmando_howtocopy_imageview)
    ImageView howToCopyImageView;
    @BindView(R.id.copiar_mando_copiacorrecta_container)
    LinearLayout copiaCorrectaContainerLinearLayout;
    @BindView(R.id.copiar_mando_verinstrucciones_button)
    Button verInstruccionesPdfbutton;
    @BindView(R.id.copiar_mando_verificarcopia_button)
    Button verificarCopiabutton;
    @BindView(R.id.toolbar_generatefromcopy_imageview)
    ImageView imageViewGenerateCopy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.copiar_mando_iniciarcopia_button)
    public void iniciarCopiaClicked() {
    }

    @OnClick({R.id.copiar_mando_copiaauto_button, R.id.copiar_mando_copiamanual_button, R.id.copiar_mando_copiaclon_button, R.id.copiar_mando_copiascanner_button})
    public void tipoCopiaClicked(View v) {
    }

    @OnClick(R.id.copiar_mando_verinstrucciones_button)
    public void verInstruccionesClicked() {
    }

    @OnClick(R.id.copiar_mando_verificarcopia_button)
    public void verificarCopiaClicked() {
    }

    @OnClick(R.id.toolbar_generatefromcopy_imageview)
    public void generateFromCopyClicked() {
    }

    @OnClick({R.id.copy_button1, R.id.copy_button2, R.id.copy_button3, R.id.copy_button4})
    public void buttonToCopyClicked(View v) {
    }

    @OnClick(R.id.toolbar_menu_button)
    public void onMenuPressed() {
        onBackPressed();
    }
}
