/*
 * Asks for an installation number, prefilled unless it is 0, and reports it through the nested
 * listener; the dialog is not cancelable. Accept turns blank input into 0, passes on a parsed
 * integer, and stays open with an error dialog for anything else. Cancel fires the listener
 * without setting a value, so getNuevoValor() then returns whatever the listener held before.
 */
package es.norvenor.app.ui;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import es.norvenor.app.R;
import es.norvenor.app.utils.Utils;

public class DialogGeneracionInstalacion extends AppCompatDialog {

    private EditText input;

    public DialogGeneracionInstalacion(final Context ctx, final int nuevoValor, final OnClickListener ocl) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_generacion_instalacion);
        setCancelable(false);
        input = (EditText) findViewById(R.id.dialoginstalacion_edittext);
        // 0 stands for no value, so the field is left empty; accepting that empty field yields 0
        // again.
        if(nuevoValor != 0) input.setText(String.valueOf(nuevoValor));

        findViewById(R.id.dialoginstalacion_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = input.getText().toString();
                // Whitespace-only input counts as blank. Only this check trims: key itself is
                // parsed untrimmed, so " 12" fails the parse and shows the error dialog.
                if(key.trim().equalsIgnoreCase("")) {
                    ocl.setNuevoValor(0);
                    ocl.onClick(v);
                    dismiss();
                } else {
                    try {
                        // Intentar convertir en número, si no lo es saldrá al catch
                        int instalacion = Integer.valueOf(key);
                        ocl.setNuevoValor(instalacion);
                        ocl.onClick(v);
                        dismiss();
                    } catch (Exception e) {
                        // No es un número. Se avisa y el dialog se queda mostrando.
                        Utils.showDialog(ctx, ctx.getString(R.string.dialoggeneracioninstalacion_title), ctx.getString(R.string.dialoggeneracioninstalacion_valornovalido), null);
                    }
                }
            }
        });

        findViewById(R.id.dialoginstalacion_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setNuevoValor is not called here, so a listener reused after an earlier accept
                // still reports that earlier value.
                ocl.onClick(v);
                dismiss();
            }
        });

        // Forces the soft keyboard open so typing can start at once.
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
