/*
 * Asks for a name for a frame decryption request and passes the typed text to the listener. The
 * dialog cannot be cancelled by back or by outside taps, so accept is the only way to close it.
 * The soft keyboard is forced open as soon as the dialog is built.
 */
package es.norvenor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import es.norvenor.app.R;

public class DialogSendDecryptFramesPetition extends Dialog {

    private EditText input;

    public DialogSendDecryptFramesPetition(Context context, final DialogSendDecryptFramesPetition.OnClickListener ocl) {

        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_decrypt_frames_petition);
        setCancelable(false);
        //Initiate views
        input = (EditText) findViewById(R.id.dialog_decrypt_frames_petition_edittext);

        findViewById(R.id.dialog_decrypt_frames_petition_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no check here, so an empty field reaches the listener as an empty
                // string.
                ocl.setPetitionName(input.getText().toString());
                ocl.onClick(v);
                dismiss();
            }
        });

        // Opens the soft keyboard at construction, using the window token of the only input field,
        // so the user can type the name at once.
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(input.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    public static abstract class OnClickListener implements View.OnClickListener{

        private String petitionName;

        public String getPetitionName() {
            return petitionName;
        }

        public void setPetitionName(String petitionName) {
            this.petitionName = petitionName;
        }
    }

}
