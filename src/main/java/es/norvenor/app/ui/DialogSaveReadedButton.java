/*
 * Shows a dialog that collects a name, user and installation for a remote that was just read, and
 * hands them with the read InfoMando to a listener supplied by the caller. Pressing accept
 * validates the fields, closes the dialog and stamps a day/month/year string. It then copies
 * everything into the listener's fields and only after that calls its onClick, so the subclass
 * reads the values through the getters.
 */
package es.norvenor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import es.norvenor.app.R;
import es.norvenor.app.model.InfoMando;

import java.util.Calendar;

public class DialogSaveReadedButton extends Dialog {

    private EditText inputMando;
    private EditText inputUsuario;
    private EditText inputInstalacion;
    private EditText inputFrecuencia;

    private Context context;

    public DialogSaveReadedButton(Context context, final InfoMando mandoLeido,final DialogSaveReadedButton.OnClickListener onClickListener) {

        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_save_readed_button);
        setCancelable(true);
        //Initiate views
        inputMando = (EditText) findViewById(R.id.dialogsavereadedbutton_mando_edittext);
        inputUsuario = (EditText) findViewById(R.id.dialogsavereadedbutton_usuario_edittext);
        inputInstalacion = (EditText) findViewById(R.id.dialogsavereadedbutton_instalacion_edittext);
        inputFrecuencia = (EditText) findViewById(R.id.dialogsavereadedbutton_frecuencia_edittext);

        // The frequency field is prefilled from the read remote, but the validity check does not
        // cover it and its text is not copied to the listener.
        inputFrecuencia.setText(mandoLeido.getFrecuencia());

        findViewById(R.id.dialogsavereadedbutton_accept).setOnClickListener(new DialogCopiaManualContador.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a required field is empty, the dialog stays open and only a short toast is
                // shown.
                if(isValidInfo()){
                    dismiss();

                    // The date is built as day/month/year from the raw Calendar.MONTH value, which
                    // is zero-based. Day 7 of the third month gives "7/2/" followed by the year,
                    // and getCreatedAtAsCalendar writes the same value back into MONTH.
                    Calendar c = Calendar.getInstance();
                    String fecha = "";
                    fecha += c.get(Calendar.DAY_OF_MONTH) + "/";
                    fecha += c.get(Calendar.MONTH) + "/";
                    fecha += c.get(Calendar.YEAR);

                    // All setters must run before onClick below, because the listener's onClick
                    // has no other way to receive the data.
                    onClickListener.setInfoMando(mandoLeido);
                    onClickListener.setCreatedAt(fecha);
                    onClickListener.setName(inputMando.getText().toString());
                    onClickListener.setUsuario(inputUsuario.getText().toString());
                    onClickListener.setInstalacion(inputInstalacion.getText().toString());

                    onClickListener.onClick(v);
                }else{
                    Toast.makeText(DialogSaveReadedButton.this.context,DialogSaveReadedButton.this.context.getString(R.string.dialogsavereadedbutton_wronginfo),Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.dialogsavereadedbutton_cancel).setOnClickListener(new DialogCopiaManualContador.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only name, user and installation are required. There is no trimming, so text made only of
     * spaces counts as filled.
     */
    private boolean isValidInfo(){
        return ( !inputMando.getText().toString().isEmpty() &&
                !inputUsuario.getText().toString().isEmpty() &&
                !inputInstalacion.getText().toString().isEmpty()
        );
    }

    public static abstract class OnClickListener implements View.OnClickListener{

        private InfoMando infoMando;
        private String createdAt, name, usuario, instalacion;

        public InfoMando getInfoMando() {
            return infoMando;
        }

        public void setInfoMando(InfoMando infoMando) {
            this.infoMando = infoMando;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUsuario() {
            return usuario;
        }

        public void setUsuario(String usuario) {
            this.usuario = usuario;
        }

        public String getInstalacion() {
            return instalacion;
        }

        public void setInstalacion(String instalacion) {
            this.instalacion = instalacion;
        }

        /**
         * Splits the stored "d/m/y" string and sets day, month and year on a Calendar taken at the
         * current moment, so the time of day stays at now. A null createdAt throws
         * NullPointerException, fewer than three parts throw ArrayIndexOutOfBoundsException and a
         * non-numeric part throws NumberFormatException.
         */
        public Calendar getCreatedAtAsCalendar(){
            Calendar c = Calendar.getInstance();
            String[] split =  getCreatedAt().split("/");
            c.set(Calendar.DAY_OF_MONTH,Integer.valueOf(split[0]));
            c.set(Calendar.MONTH,Integer.valueOf(split[1]));
            c.set(Calendar.YEAR,Integer.valueOf(split[2]));
            return c;
        }
    }
}
