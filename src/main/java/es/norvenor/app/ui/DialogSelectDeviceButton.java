/*
 * Lets the user assign a button number to one of four position slots of a saved device. The four
 * number views share one click handler. It first clears every slot already holding
 * numSelectingButton, then stores the number in the slot whose view was tapped, passes the changed
 * device to the listener, calls its onClick and closes the dialog. Cancel only closes it.
 */
package es.norvenor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import es.norvenor.app.R;
import es.norvenor.app.model.JMASavedDevice;

public class DialogSelectDeviceButton extends Dialog{

    public DialogSelectDeviceButton(Context context, JMASavedDevice device, final int numSelectingButton, final SelectButtonOnClickListener ocl){
        super(context);
        final JMASavedDevice deviceT = device;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_select_device_button);
        setCancelable(true);

        View.OnClickListener onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing first keeps the number out of two slots at once. With posicion_b2 at 3
                // and numSelectingButton 3, tapping num4 sets b2 to 0 and b4 to 3.
                if(deviceT.getPosicion_b1() == numSelectingButton){
                    deviceT.setPosicion_b1(0);
                }
                if(deviceT.getPosicion_b2() == numSelectingButton){
                    deviceT.setPosicion_b2(0);
                }
                if(deviceT.getPosicion_b3() == numSelectingButton){
                    deviceT.setPosicion_b3(0);
                }
                if(deviceT.getPosicion_b4() == numSelectingButton){
                    deviceT.setPosicion_b4(0);
                }
                switch (v.getId()){
                    case R.id.dialog_seleccionarboton_num1:
                        deviceT.setPosicion_b1(numSelectingButton);
                        break;
                    case R.id.dialog_seleccionarboton_num2:
                        deviceT.setPosicion_b2(numSelectingButton);
                        break;
                    case R.id.dialog_seleccionarboton_num3:
                        deviceT.setPosicion_b3(numSelectingButton);
                        break;
                    case R.id.dialog_seleccionarboton_num4:
                        deviceT.setPosicion_b4(numSelectingButton);
                        break;
                }
                // The listener receives the same device object, already changed, and runs before
                // dismiss, while the dialog is still showing.
                ocl.setDevice(deviceT);
                ocl.onClick(v);
                dismiss();
            }
        };

        findViewById(R.id.dialog_seleccionarboton_num1).setOnClickListener(onclick);
        findViewById(R.id.dialog_seleccionarboton_num2).setOnClickListener(onclick);
        findViewById(R.id.dialog_seleccionarboton_num3).setOnClickListener(onclick);
        findViewById(R.id.dialog_seleccionarboton_num4).setOnClickListener(onclick);
        findViewById(R.id.dialog_seleccionarboton_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dismiss();
            }
        });
    }

    /**
     * Subclasses read the updated device through getDevice inside their onClick, since the dialog
     * sets it just before each call.
     */
    public static abstract class SelectButtonOnClickListener implements View.OnClickListener{

        JMASavedDevice device;

        public JMASavedDevice getDevice() {
            return device;
        }

        public void setDevice(JMASavedDevice device) {
            this.device = device;
        }
    }
}
