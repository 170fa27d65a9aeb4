/*
 * Asks for an installer code, prefilled unless it is 0, and reports it through the nested
 * listener; the dialog is not cancelable. Accept turns blank input into 0 and otherwise requires
 * an integer, which must also lie in 990000..1000000 when mo is true. Invalid input shows an error
 * dialog and leaves this one open. Cancel fires the listener without setting a value.
 */
package es.norvenor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import es.norvenor.app.R;
import es.norvenor.app.utils.Utils;

public class DialogGeneracionInstalador extends Dialog{

    private EditText input;

    public DialogGeneracionInstalador(final Context ctx, final int nuevoValor, final OnClickListener ocl, final boolean mo) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_generacion_instalador);
        setCancelable(false);
        input = (EditText) findViewById(R.id.dialoginstalador_edittext);
        // 0 means no code, so in that case the field starts empty.
        if(nuevoValor != 0) input.setText(String.valueOf(nuevoValor));

        findViewById(R.id.dialoginstalador_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = input.getText().toString();
                // Blank input is accepted as 0 even when mo is true, because the range check
                // applies only on the parse branch.
                if(key.trim().equalsIgnoreCase("")) {
                    ocl.setNuevoValor(0);
                    ocl.onClick(v);
                    dismiss();
                } else {
                    try {
                        // Intentar convertir en número, si no lo es saldrá al catch
                        int instalador = Integer.valueOf(key);
                        // Si mo es verdadero, hay que ver que el código está entre 990000 y 1000000
                        if(!mo || (instalador >= 990000 && instalador <= 1000000)) {
                            // With mo true, this is reached for 990000 and 1000000 themselves but
                            // not for 989999. With mo false, any integer, negatives included, gets
                            // here.
                            ocl.setNuevoValor(instalador);
                            ocl.onClick(v);
                            dismiss();
                        } else {
                            Utils.showDialog(ctx, ctx.getString(R.string.dialoggeneracioninstalador_title), ctx.getString(R.string.dialoggeneracioninstalador_valornovalido), null);
                        }
                    } catch (Exception e) {
                        // No es un número. Se avisa y el dialog se queda mostrando.
                        Utils.showDialog(ctx, ctx.getString(R.string.dialoggeneracioninstalador_title), ctx.getString(R.string.dialoggeneracioninstalador_valornovalido), null);
                    }
                }
            }
        });

        findViewById(R.id.dialoginstalador_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener's value is left unchanged, so it keeps 0 or the value from an
                // earlier accept.
                ocl.onClick(v);
                dismiss();
            }
        });
        // Forces the soft keyboard open so the code can be typed at once.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(input.getApplicationWindowToken(),InputMethodManager.SHOW_FORCED, 0);
    }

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
