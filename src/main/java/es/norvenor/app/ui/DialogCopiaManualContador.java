/*
 * Asks the user for a new counter value, with the current value shown in the title, and reports
 * the chosen number through the nested listener. The dialog is not cancelable. Accept passes on a
 * value in 0..65535 and closes the dialog. Cancel passes back the original value, so either button
 * sets a number before the listener's onClick runs.
 */
package es.norvenor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import es.norvenor.app.R;
import es.norvenor.app.utils.Utils;

public class DialogCopiaManualContador extends Dialog{

    private EditText input;

    public DialogCopiaManualContador(final Context ctx, final int valorContador, final OnClickListener ocl) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_copiamanual_contador);
        setCancelable(false);
        input = (EditText) findViewById(R.id.dialog_copiamanual_contador_edittext);
        ((TextView)findViewById(R.id.dialog_copiamanual_contador_title_textview)).setText(
                ctx.getString(R.string.copiar_mando_copia_manual_dialog_contador_title, valorContador)
        );

        findViewById(R.id.dialog_copiamanual_contador_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int nuevoValor = Integer.valueOf(input.getText().toString());
                    // Both bounds are inclusive: 65535 passes, while 65536 or -1 show the
                    // out-of-range dialog and keep this one open.
                    if (nuevoValor <= 65535 && nuevoValor >= 0) {
                        ocl.setNuevoValor(nuevoValor);
                        ocl.onClick(v);
                        dismiss();
                    }
                    else {
                        Utils.showDialog(ctx, ctx.getString(R.string.dialogcopiamanualcontador_title), ctx.getString(R.string.dialogcopiamanualcontador_valorfueraderango), null);
                    }
                }
                catch (Exception e) {
                    // Empty or non-numeric text makes Integer.valueOf throw NumberFormatException,
                    // which ends here with the same out-of-range message.
                    Utils.showDialog(ctx, ctx.getString(R.string.dialogcopiamanualcontador_title), ctx.getString(R.string.dialogcopiamanualcontador_valorfueraderango), null);
                }
            }
        });
        findViewById(R.id.dialog_copiamanual_contador_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ocl.setNuevoValor(valorContador);
                ocl.onClick(v);
                dismiss();
            }
        });
        // Forces the soft keyboard open with SHOW_FORCED so typing can start at once.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(input.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Holds the value set by either button; it is set before onClick, so getNuevoValor() inside
     * onClick returns that value.
     */
    public static abstract class OnClickListener implements View.OnClickListener {
        private int nuevoValor;

        public int getNuevoValor() {
            return nuevoValor;
        }

        public void setNuevoValor(int nuevoValor) {
            this.nuevoValor = nuevoValor;
        }
    }
}
