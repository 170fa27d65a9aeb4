/*
 * Asks for a number that is added to the current serial number shown in the title, and reports the
 * sum through the nested listener. Only the accept button is wired, and the dialog is not
 * cancelable, so it closes only once a valid sum is accepted.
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

public class DialogCopiaManualNumeroDeSerie extends Dialog {

    private EditText input;

    public DialogCopiaManualNumeroDeSerie(final Context ctx, final int numeroDeSerie, final OnClickListener ocl) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_copiamanual_numerodeserie);
        setCancelable(false);
        input = (EditText) findViewById(R.id.dialog_copiamanual_numerodeserie_edittext);
        ((TextView)findViewById(R.id.dialog_copiamanual_numerodeserie_title_textview)).setText(
                ctx.getString(R.string.copiar_mando_copia_manual_dialog_numerodeserie_title, numeroDeSerie)
        );

        findViewById(R.id.dialog_copiamanual_numerodeserie_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The typed value is an offset, not the final number: with numeroDeSerie 100,
                    // typing 5 gives 105, and typing -100 gives 0, which still passes.
                    int nuevoValor = Integer.valueOf(input.getText().toString()) + numeroDeSerie;
                    // The sum must lie in 0..65535 inclusive. With numeroDeSerie 100, typing 65436
                    // gives 65536, which is rejected and keeps the dialog open.
                    if (nuevoValor <= 65535 && nuevoValor >= 0) {
                        ocl.setNuevoValor(nuevoValor);
                        ocl.onClick(v);
                        dismiss();
                    }
                    else {
                        Utils.showDialog(ctx, ctx.getString(R.string.dialogcopiamanualnumerodeserie_title), ctx.getString(R.string.dialogcopiamanualnumerodeserie_valorfueraderango), null);
                    }
                }
                catch (Exception e) {
                    // Empty or non-numeric input throws NumberFormatException and shows the same
                    // out-of-range message.
                    Utils.showDialog(ctx, ctx.getString(R.string.dialogcopiamanualnumerodeserie_title), ctx.getString(R.string.dialogcopiamanualnumerodeserie_valorfueraderango), null);
                }
            }
        });
        // Forces the soft keyboard open so the user can type without tapping the field first.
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
