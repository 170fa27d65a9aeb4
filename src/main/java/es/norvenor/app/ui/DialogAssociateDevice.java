/*
 * Lets the user name a saved device and pick one of six icons for it, then hands the edited device
 * to a listener the caller supplies. The constructor loads the layout, wires every icon view to
 * one shared click handler, and fills the text field and the highlight from the device.
 * activarIcon keeps the selectedIcon field and the highlighted view in step. The accept button
 * copies the text and selectedIcon into the device, stores the device on the listener, then fires
 * the listener.
 */
package es.norvenor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import es.norvenor.app.R;
import es.norvenor.app.model.JMASavedDevice;

public class DialogAssociateDevice extends Dialog{

    private EditText input;
    private ImageView iv_iconcasa, iv_iconchalet, iv_iconverano, iv_iconplaya, iv_iconinvierno, iv_icontrabajo;

    /**
     * Icon constant written to the device on accept. Only activarIcon sets it, so it starts as the
     * device's current icon even when that value matches none of the views.
     */
    private int selectedIcon;

    public DialogAssociateDevice(Context ctx, final JMASavedDevice device, boolean cancelable, final SetIdOnClickListener ocl) {
        super(ctx);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_associate_device);
        setCancelable(cancelable);
        input = (EditText) findViewById(R.id.dialog_associatedevice_edittext);
        iv_iconcasa = (ImageView) findViewById(R.id.icon_casa);
        iv_iconchalet = (ImageView) findViewById(R.id.icon_chalet);
        iv_iconverano = (ImageView) findViewById(R.id.icon_verano);
        iv_iconplaya = (ImageView) findViewById(R.id.icon_playa);
        iv_iconinvierno = (ImageView) findViewById(R.id.icon_invierno);
        iv_icontrabajo = (ImageView) findViewById(R.id.icon_trabajo);

        // oclIcons is an instance field, and its initializer runs before this constructor body, so
        // it is already non-null here even though it is declared further down.
        iv_iconcasa.setOnClickListener(oclIcons);
        iv_iconchalet.setOnClickListener(oclIcons);
        iv_iconverano.setOnClickListener(oclIcons);
        iv_iconplaya.setOnClickListener(oclIcons);
        iv_iconinvierno.setOnClickListener(oclIcons);
        iv_icontrabajo.setOnClickListener(oclIcons);

        // A null name becomes an empty field, so accepting without typing stores an empty string
        // rather than null.
        if(device.getName() != null) input.setText(device.getName());
        else input.setText("");

        activarIcon(device.getIcon());

        findViewById(R.id.dialog_associatedevice_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device object passed in is changed in place, so the caller sees the new name
                // and icon even without reading them back from the listener.
                device.setName(input.getText().toString());
                device.setIcon(selectedIcon);

                // setDevice must come before onClick so that the listener's onClick can read the
                // edited device through getDevice().
                ocl.setDevice(device);
                ocl.onClick(v);

                dismiss();
            }
        });

        // A non-cancelable dialog hides its cancel button, which leaves accept as the only way to
        // close it.
        if(cancelable) {
            findViewById(R.id.dialog_associatedevice_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            findViewById(R.id.dialog_associatedevice_cancel).setVisibility(View.GONE);
        }
    }

    /**
     * Maps the clicked view's id to its icon constant; a click from any other view changes
     * nothing.
     */
    private final View.OnClickListener oclIcons = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.icon_casa:
                    activarIcon(JMASavedDevice.ICON_CASA);
                    break;

                case R.id.icon_chalet:
                    activarIcon(JMASavedDevice.ICON_CHALET);
                    break;
                case R.id.icon_verano:
                    activarIcon(JMASavedDevice.ICON_VERANO);
                    break;
                case R.id.icon_playa:
                    activarIcon(JMASavedDevice.ICON_PLAYA);
                    break;
                case R.id.icon_invierno:
                    activarIcon(JMASavedDevice.ICON_INVIERNO);
                    break;
                case R.id.icon_trabajo:
                    activarIcon(JMASavedDevice.ICON_TRABAJO);
                    break;
            }
        }
    };

    private void activarIcon(int icono) {
        // Every icon is reset to transparent first, so at most one stays highlighted after each
        // call.
        iv_iconcasa.setBackgroundColor(Color.parseColor("#00000000"));
        iv_iconchalet.setBackgroundColor(Color.parseColor("#00000000"));
        iv_iconverano.setBackgroundColor(Color.parseColor("#00000000"));
        iv_iconplaya.setBackgroundColor(Color.parseColor("#00000000"));
        iv_iconinvierno.setBackgroundColor(Color.parseColor("#00000000"));
        iv_icontrabajo.setBackgroundColor(Color.parseColor("#00000000"));

        selectedIcon = icono;
        switch(selectedIcon) {
            case JMASavedDevice.ICON_CASA:
                iv_iconcasa.setBackgroundColor(Color.parseColor("#F0F0F0"));
                break;
            case JMASavedDevice.ICON_CHALET:
                iv_iconchalet.setBackgroundColor(Color.parseColor("#F0F0F0"));
                break;
            case JMASavedDevice.ICON_INVIERNO:
                iv_iconinvierno.setBackgroundColor(Color.parseColor("#F0F0F0"));
                break;
            case JMASavedDevice.ICON_VERANO:
                iv_iconverano.setBackgroundColor(Color.parseColor("#F0F0F0"));
                break;
            case JMASavedDevice.ICON_PLAYA:
                iv_iconplaya.setBackgroundColor(Color.parseColor("#F0F0F0"));
                break;
            case JMASavedDevice.ICON_TRABAJO:
                iv_icontrabajo.setBackgroundColor(Color.parseColor("#F0F0F0"));
                break;
            // An unknown icon value leaves no view highlighted but is still kept in selectedIcon.
            default:
                break;
        }
    }

    /**
     * Carries the edited device to the listener. The field is set only just before onClick, so
     * getDevice() returns null until the first accept.
     */
    public static abstract class SetIdOnClickListener implements View.OnClickListener {
        JMASavedDevice device;

        public JMASavedDevice getDevice() {
            return device;
        }

        public void setDevice(JMASavedDevice device) {
            this.device = device;
        }
    }
}
