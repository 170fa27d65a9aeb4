/*
 * Shows a dialog for naming a memory read from a device and recording its client and installation,
 * with the name prefilled from the memory's type name. Accepting with all three fields filled
 * closes the dialog and writes the current time and the entered text into the same JMAMemoryReader
 * that was passed in. It then hands that object to the listener and calls its onClick. Otherwise a
 * toast is shown and the dialog stays open.
 */
package es.norvenor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import es.norvenor.app.R;
import es.norvenor.app.model.JMAMemoryReader;

import java.util.Date;

public class DialogSaveReadedMemory extends Dialog {

    private EditText inputMando;
    private EditText inputUsuario;
    private EditText inputInstalacion;

    private Context context;

    public DialogSaveReadedMemory(Context context, final JMAMemoryReader memoria, final DialogSaveReadedMemory.OnClickListener onClickListener) {

        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_save_readed_memory);
        setCancelable(true);
        //Initiate views
        inputMando = (EditText) findViewById(R.id.dialogsavereadedmemory_nombre_edittext);
        inputUsuario = (EditText) findViewById(R.id.dialogsavereadedmemory_usuario_edittext);
        inputInstalacion = (EditText) findViewById(R.id.dialogsavereadedmemory_instalacion_edittext);

        inputMando.setText(memoria.getTypeName());

        findViewById(R.id.dialogsavereadedmemory_accept).setOnClickListener(new DialogCopiaManualContador.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidInfo()){
                    dismiss();

                    // The date is stored in whole seconds since the epoch: integer division of the
                    // milliseconds by 1000 drops the remainder, so 1500 ms becomes 1.
                    memoria.setDate((new Date().getTime()/1000));
                    // These setters change the caller's own memoria object, so the caller sees the
                    // new values even before the listener runs.
                    memoria.setName(inputMando.getText().toString());
                    memoria.setClient(inputUsuario.getText().toString());
                    memoria.setInstallation(inputInstalacion.getText().toString());

                    // The reader must be set before onClick so that the listener can fetch it with
                    // getMemoryReader.
                    onClickListener.setMemoryReader(memoria);
                    onClickListener.onClick(v);
                }else{
                    Toast.makeText(DialogSaveReadedMemory.this.context,DialogSaveReadedMemory.this.context.getString(R.string.dialogsavereadedbutton_wronginfo),Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.dialogsavereadedmemory_cancel).setOnClickListener(new DialogCopiaManualContador.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The prefilled name counts as valid input, so unless the user clears it, only client and
     * installation have to be typed.
     */
    private boolean isValidInfo(){
        return ( !inputMando.getText().toString().isEmpty() &&
                !inputUsuario.getText().toString().isEmpty() &&
                !inputInstalacion.getText().toString().isEmpty()
        );
    }

    public static abstract class OnClickListener implements View.OnClickListener{

        private JMAMemoryReader memoryReader;

        public JMAMemoryReader getMemoryReader() {
            return memoryReader;
        }

        public void setMemoryReader(JMAMemoryReader memoryReader) {
            this.memoryReader = memoryReader;
        }
    }
}
