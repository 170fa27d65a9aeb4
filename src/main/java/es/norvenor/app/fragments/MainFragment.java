/*
 * Shows four on-screen quadrants that mirror the buttons of saved Bluetooth remotes, and sends
 * taps on them to the connected remote. onResume loads the selected remotes from the database,
 * then updateButtons redraws every quadrant through drawButtons and pintarInfoBoton, and a Handler
 * repeats that redraw each second while the fragment is resumed. The tag on each quadrant's
 * ImageView is the shared state: pintarInfoBoton sets it to the remote only while its Bluetooth
 * link is up, and the click handlers read it to pick the key code that sendClickButtonEvent passes
 * to BTUtils. An edit flag swaps the quadrants for overlays that open the remote picker, and
 * leaving edit mode pushes the layout to the server.
 */
package es.norvenor.app.fragments;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.MainActivity;
import es.norvenor.app.model.JMABTDevice;
import es.norvenor.app.model.JMASavedDevice;
import es.norvenor.app.model.sqlite.JMADatabase;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.BTSingleton;
import es.norvenor.app.utils.BTUtils;

import java.io.IOException;
import java.util.List;

/**
 * A single static instance is handed out by getInstance, so the lifecycle callbacks and the click
 * handlers all act on that one object and its fields.
 */
public class MainFragment extends Fragment {

    //Views
    @BindView(R.id.mainfragment_userlayout)View userLayout;
    @BindView(R.id.mainfragment_prolayout)View professionalLayout;

    //Variables
    public boolean isEditModeActive=false;

    //Others
    private static MainFragment instance=null;
    private MediaPlayer mediaPlayer;
    private Handler handler;
    private AssetFileDescriptor afd;
    private boolean isFragmentResumed=true;
    /**
     * Null until updateSelectedDevices runs, and drawButtons iterates it, so the list must be
     * loaded first. Each entry maps up to four of a remote's buttons to quadrants through its
     * posicion fields, where 0 means unassigned.
     */
    List<JMASavedDevice>selectedDevices;

    /**
     * Singleton
     */
    public static MainFragment getInstance(){
        if(instance==null){
            instance=new MainFragment();
        }
        return instance;
    }

	/**
	 * Called to have the fragment instantiate its user interface view.
	 */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View v = inflater.inflate(R.layout.main_fragment, container, false);
        ButterKnife.bind(this,v);

        // A case-insensitive match on this string resource picks the layout for the build; any
        // other value falls back to the user layout.
        if(getString(R.string.compilation_type).equalsIgnoreCase("professional")){
            userLayout.setVisibility(View.GONE);
            professionalLayout.setVisibility(View.VISIBLE);
        }else {
            userLayout.setVisibility(View.VISIBLE);
            professionalLayout.setVisibility(View.GONE);
        }

        //Dialogo de BT inactivo
        if(!BTUtils.isBTEnabled(getActivity())){
            // This check runs only while the view is being built, so turning Bluetooth on later
            // neither dismisses nor re-shows the dialog.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error)
                    .setMessage(R.string.bt_inactivo)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityLauncher.startBTSettings(getActivity());
                            dialog.dismiss();
                        }
                    })
                    .show();
        }

        // A new player is created every time the view is built, and released with the view.
        // playClickSound reuses it for every click.
        mediaPlayer=new MediaPlayer();
        return v;
    }

    /**
     *  Dibuja los botones de acuerdo al estado de la app
     */
    public void drawButtons(View v){
        Resources resources=getResources();
        String packageName=getActivity().getPackageName();
        ImageView boton;
        ImageView imagenMando;
        TextView nombreMando;

        // First pass sets quadrants 1 to 4 to the off image, no tag, no battery icon and the
        // placeholder label, so a quadrant that no remote claims shows as empty. View ids are
        // looked up by name at runtime, e.g. i=2 resolves main_cuadrante2_imageview.
        for (int i = 1; i < 5; i++) {
            boton=(ImageView) v.findViewById(resources.getIdentifier(
                    "main_cuadrante"+i+"_imageview",
                    "id",
                    packageName));

            imagenMando=(ImageView) v.findViewById(resources.getIdentifier(
                    "main_cuadrante"+i+"_mandoimageview",
                    "id",
                    packageName));

            nombreMando=(TextView) v.findViewById(resources.getIdentifier(
                    "main_cuadrante"+i+"_textview_nombre",
                    "id",
                    packageName));

            boton.setImageResource(resources.getIdentifier(
                    "cuadrante_"+i+"off",
                    "drawable",
                    getActivity().getPackageName()));

            boton.setTag(null);
            v.findViewById(resources.getIdentifier(
                    "main_cuadrante"+i+"_batteryimageview",
                    "id",
                    packageName)).setVisibility(View.GONE);

            imagenMando.setImageResource(R.drawable.ic_mas);
            nombreMando.setText(getString(R.string.sin_asociar));
        }

        //Muestro la informacion de los botones
        for (JMASavedDevice device : selectedDevices) {
            //Boton 1
            if(device.getPosicion_b1()!=0){
                // Second pass: each nonzero position paints that quadrant with this remote. The
                // third argument is the quadrant, the fourth is the remote's own button. E.g.
                // getPosicion_b2()==3 paints quadrant 3 labelled "Name (2)". A device later in the
                // list overwrites an earlier one placed on the same quadrant.
                pintarInfoBoton(resources, v, device.getPosicion_b1(),1, device);
            }

            //Boton 2
            if(device.getPosicion_b2()!=0){
                pintarInfoBoton(resources, v, device.getPosicion_b2(),2, device);
            }

            //Boton 3
            if(device.getPosicion_b3()!=0){
                pintarInfoBoton(resources, v, device.getPosicion_b3(),3, device);
            }

            //Boton 4
            if(device.getPosicion_b4()!=0){
                pintarInfoBoton(resources, v, device.getPosicion_b4(),4, device);
            }
        }
    }

    /**
     * Metodo auxiliar que permite refactorizar el pintado de los cuadrantes
     */
    private void pintarInfoBoton(Resources resources, View view, int posicionMando, int boton, JMASavedDevice device){
        TextView nombreMando;
        ImageView imagenMando;
        ImageView imagenBoton;
        ImageView imagenBateria;
        // Both flags stay false when there is no connected list or no match, so the quadrant is
        // drawn in its off state.
        boolean conectado=false;
        boolean bateriabaja=false;

        if(BTSingleton.getConnectedDevices()!=null) {

            for (JMABTDevice btdevice : BTSingleton.getConnectedDevices()) {
                // Addresses are compared without colons and ignoring case, so "AA:BB:CC:DD:EE:FF"
                // matches "aabbccddeeff". If several connected entries match, the last one sets
                // the battery flag.
                if (btdevice.getDevice().getAddress().replaceAll(":", "").equalsIgnoreCase(device.getMac().replaceAll(":", ""))) {
                    // A level of 23 or lower shows the low-battery icon; 24 hides it.
                    bateriabaja = btdevice.getBatteryLevel() <= 23;
                    conectado = true;
                }
            }
        }

        //Recojo la referencia a los botones
        imagenBoton=(ImageView)view.findViewById(resources.getIdentifier("main_cuadrante"+posicionMando+"_imageview",
                "id",
                getActivity().getPackageName()));

        imagenMando=(ImageView)view.findViewById(resources.getIdentifier("main_cuadrante"+posicionMando+"_mandoimageview",
                "id",
                getActivity().getPackageName()));

        nombreMando=(TextView)view.findViewById(resources.getIdentifier("main_cuadrante"+posicionMando+"_textview_nombre",
                "id",
                getActivity().getPackageName()));

        imagenBateria=(ImageView)view.findViewById(resources.getIdentifier("main_cuadrante"+posicionMando+"_batteryimageview",
                "id",
                getActivity().getPackageName()));

        // The tag is set only when the remote is connected, and the click handlers use it both to
        // test for a live remote and to find which of its buttons sits on this quadrant.
        if(conectado){
            imagenBoton.setImageResource(resources.getIdentifier("cuadrante_"+(posicionMando)+"on",
                    "drawable",
                    getActivity().getPackageName()));
            imagenBoton.setTag(device);

            if(bateriabaja){
                imagenBateria.setVisibility(View.VISIBLE);
            }else{
                imagenBateria.setVisibility(View.GONE);
            }

        }else{
            imagenBoton.setImageResource(resources.getIdentifier("cuadrante_"+(posicionMando)+"off",
                    "drawable",
                    getActivity().getPackageName()));
            imagenBateria.setVisibility(View.GONE);
            imagenBoton.setTag(null);

        }

        // The icon and the name are drawn whether or not the remote is connected.
        imagenMando.setImageResource(device.getIconResource());
        nombreMando.setText(device.getName()+" ("+boton+")");
    }

    /**
     * Listener del boton de editar
     */
    @OnClick(R.id.main_button_editbuttons) public void onEditarClicked(){
        // The flag is still true here only when finishing edit mode, so configuration is sent
        // before the flip; entering edit mode sends nothing.
        if(isEditModeActive) {
            ((MainActivity)getActivity()).sendButtonsConfigurationToServer();
        }
        isEditModeActive=!isEditModeActive;
        updateButtons(getView());
    }

    /**
     * Replaces the list with a fresh database read; the quadrants change only at the next
     * updateButtons.
     */
    public void updateSelectedDevices(){
        JMADatabase db=JMADatabase.getInstance(getActivity());
        selectedDevices=db.getSelectedMandos();
    }

    /**
     * Metodo auxiliar que refactoriza la actualizacion de los botones
     */
    public void updateButtons(View view){
        // The menu button stays hidden for the whole of edit mode.
        if(!isEditModeActive){
            ((MainActivity)getActivity()).showMenuButton(true);
        }else{
            ((MainActivity)getActivity()).showMenuButton(false);
        }
        //1.Actualizo el contenido
        drawButtons(view);

        //2. Actualizo el estado del boton
        if(!isEditModeActive){
            // Outside edit mode all four overlays are hidden and the edit button offers to start
            // editing; the branch below does the reverse.
            view.findViewById(R.id.main_cuadrante1_imageview_editmode).setVisibility(View.GONE);
            view.findViewById(R.id.main_cuadrante2_imageview_editmode).setVisibility(View.GONE);
            view.findViewById(R.id.main_cuadrante3_imageview_editmode).setVisibility(View.GONE);
            view.findViewById(R.id.main_cuadrante4_imageview_editmode).setVisibility(View.GONE);
            ((Button)view.findViewById(R.id.main_button_editbuttons)).setText(getString(R.string.editbuttons));
        }else{
            view.findViewById(R.id.main_cuadrante1_imageview_editmode).setVisibility(View.VISIBLE);
            view.findViewById(R.id.main_cuadrante2_imageview_editmode).setVisibility(View.VISIBLE);
            view.findViewById(R.id.main_cuadrante3_imageview_editmode).setVisibility(View.VISIBLE);
            view.findViewById(R.id.main_cuadrante4_imageview_editmode).setVisibility(View.VISIBLE);
            ((Button)view.findViewById(R.id.main_button_editbuttons)).setText(getString(R.string.editbuttons_finish));
        }
    }

    private void playClickSound(){
        try {

            // Stopping and then resetting returns the player to its idle state, which
            // setDataSource requires, so a tap during an earlier click restarts the sound.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.reset();
            afd = getActivity().getAssets().openFd("button_click.mp3");
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            // The player keeps its own reference once setDataSource returns, so the asset
            // descriptor can be closed here.
            afd.close();
            mediaPlayer.prepare();
            // 0.06 on both channels keeps the click far below full volume, which is 1.0.
            mediaPlayer.setVolume(0.06f, 0.06f);
            mediaPlayer.start();
        } catch (IllegalStateException | IOException e) {
            // A failure only prints a stack trace; the caller still goes on to send the button
            // event.
            e.printStackTrace();
        }
    }

    /*
    * Listeners de los clicks de los botones
    *
    * El ImageView del botón en modo CONSULTA tiene un tag=JMASavedDevice cuando el mando esta conectado,
    * asi en una sola consulta ya se sabe que boton del mando ocupa esa posicion.
    * Los codigos enviados son los caracteres '1'..'4' (49..52).
    *
     */
    @OnClick(R.id.main_cuadrante1_container) public void onButton1Clicked(){
        // When the tag is null, meaning the remote on quadrant 1 is not connected, nothing
        // happens, not even the sound. The if chain finds which of the remote's buttons is placed
        // on quadrant 1, and the first match wins. Any exception in the handler is caught and
        // dropped.
        try {
            Object tag = getView().findViewById(R.id.main_cuadrante1_imageview).getTag();
            if (tag != null) {
                playClickSound();
                JMASavedDevice dev = (JMASavedDevice) tag;
                if (dev.getPosicion_b1() == 1) {
                    sendClickButtonEvent(dev, (byte) 49);
                } else if (dev.getPosicion_b2() == 1) {
                    sendClickButtonEvent(dev, (byte) 50);
                } else if (dev.getPosicion_b3() == 1) {
                    sendClickButtonEvent(dev, (byte) 51);
                } else if (dev.getPosicion_b4() == 1) {
                    sendClickButtonEvent(dev, (byte) 52);
                }
            }
        } catch(Exception ex){}
    }

    /**
     * Same steps as onButton1Clicked for quadrant 2, matching positions equal to 2.
     */
    @OnClick(R.id.main_cuadrante2_container) public void onButton2Clicked(){
        try {
            Object tag = getView().findViewById(R.id.main_cuadrante2_imageview).getTag();
            if (tag != null) {
                playClickSound();
                JMASavedDevice dev = (JMASavedDevice) tag;
                if (dev.getPosicion_b1() == 2) {
                    sendClickButtonEvent(dev, (byte) 49);
                } else if (dev.getPosicion_b2() == 2) {
                    sendClickButtonEvent(dev, (byte) 50);
                } else if (dev.getPosicion_b3() == 2) {
                    sendClickButtonEvent(dev, (byte) 51);
                } else if (dev.getPosicion_b4() == 2) {
                    sendClickButtonEvent(dev, (byte) 52);
                }
            }
        } catch(Exception ex){}
    }

    /**
     * Same steps as onButton1Clicked for quadrant 3, matching positions equal to 3.
     */
    @OnClick(R.id.main_cuadrante3_container) public void onButton3Clicked(){
        try {
            Object tag = getView().findViewById(R.id.main_cuadrante3_imageview).getTag();
            if (tag != null) {
            playClickSound();
                JMASavedDevice dev = (JMASavedDevice) tag;
                if (dev.getPosicion_b1() == 3) {
                    sendClickButtonEvent(dev, (byte) 49);
                } else if (dev.getPosicion_b2() == 3) {
                    sendClickButtonEvent(dev, (byte) 50);
                } else if (dev.getPosicion_b3() == 3) {
                    sendClickButtonEvent(dev, (byte) 51);
                } else if (dev.getPosicion_b4() == 3) {
                    sendClickButtonEvent(dev, (byte) 52);
                }
            }
        } catch(Exception ex){}
    }

    /**
     * Same steps as onButton1Clicked for quadrant 4, matching positions equal to 4.
     */
    @OnClick(R.id.main_cuadrante4_container) public void onButton4Clicked(){
        try {
            Object tag = getView().findViewById(R.id.main_cuadrante4_imageview).getTag();
            if (tag != null) {
                playClickSound();
                JMASavedDevice dev = (JMASavedDevice) tag;
                if (dev.getPosicion_b1() == 4) {
                    sendClickButtonEvent(dev, (byte) 49);
                } else if (dev.getPosicion_b2() == 4) {
                    sendClickButtonEvent(dev, (byte) 50);
                } else if (dev.getPosicion_b3() == 4) {
                    sendClickButtonEvent(dev, (byte) 51);
                } else if (dev.getPosicion_b4() == 4) {
                    sendClickButtonEvent(dev, (byte) 52);
                }
            }
        } catch(Exception ex){};
    }

    /*
    * Listeners de los botones cuando estan en modo configuración
     */
    @OnClick(R.id.main_cuadrante1_imageview_editmode) public void onButton1EditModeClicked(){
        // Opens the remote picker with quadrant 1 as its argument; the overlay that triggers this
        // is visible only in edit mode.
        ActivityLauncher.launchSeleccionarMandoActivity(getActivity(),1);
    }

    @OnClick(R.id.main_cuadrante2_imageview_editmode) public void onButton2EditModeClicked(){
        ActivityLauncher.launchSeleccionarMandoActivity(getActivity(),2);
    }

    @OnClick(R.id.main_cuadrante3_imageview_editmode) public void onButton3EditModeClicked(){
        ActivityLauncher.launchSeleccionarMandoActivity(getActivity(),3);
    }

    @OnClick(R.id.main_cuadrante4_imageview_editmode) public void onButton4EditModeClicked(){
        ActivityLauncher.launchSeleccionarMandoActivity(getActivity(),4);
    }

    /**
     *  Lifecycle
     */
    @Override
    public void onResume() {
        super.onResume();
        // The database read has to come before the first draw, because drawButtons iterates
        // selectedDevices.
        updateSelectedDevices();
        updateButtons(getView());

        // One Handler is kept across resumes, so removeCallbacksAndMessages in onPause reaches the
        // queue that holds the pending refresh.
        if (handler == null) {
            handler = new Handler();
        }
        isFragmentResumed = true;
        // The quadrants are redrawn every 1000 ms while the fragment is resumed. onPause removes the
        // next run, which ends the loop.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (isFragmentResumed) {
                    updateButtons(getView());
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing this flag and dropping the pending run stop the one-second refresh started in
        // onResume, so a quick resume does not leave the old loop running beside the new one.
        isFragmentResumed = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the player made in onCreateView; a rebuilt view creates a new one.
        mediaPlayer.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The next getInstance() makes a new fragment, so this one and its activity can go
        instance = null;
    }

    private void sendClickButtonEvent(JMASavedDevice jmaSavedDevice, final byte keyCode){
        JMABTDevice device=null;
        // The last connected entry whose colon-free, case-insensitive address matches the saved
        // MAC is the one used.
        for(JMABTDevice d: BTSingleton.getConnectedDevices()){
            if(jmaSavedDevice.getMac().replaceAll(":","").equalsIgnoreCase(d.getDevice().getAddress().replaceAll(":",""))){
                device=d;
            }
        }
        final JMABTDevice finalDevice =device;
        // With no connected device for this remote there is nothing to send
        if (finalDevice == null) return;
        // The status stays at sending for 50 ms, with a redraw at each change, and then returns to
        // connected.
        finalDevice.setConnectionStatus(JMABTDevice.STATUS_SENDINGBUTTONCLICK);
        updateButtons(getView());

        if (device!=null) {
            sendButtonClick(jmaSavedDevice, device, keyCode);
        }

        // This is a new Handler rather than the field, so the onPause cleanup does not cancel this
        // reset.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finalDevice.setConnectionStatus(JMABTDevice.STATUS_CONNECTED);
                updateButtons(getView());
            }
        },50);
    }

    /**
     * 버튼이 클릭되였을때 대처하기 위하여 상대방에게 이 사실을 전송한다.
     */
    private void sendButtonClick(JMASavedDevice toDevice, JMABTDevice device, byte keyCode){
        // Passes the GATT connection, the device, the saved remote's ID and the key code to
        // BTUtils.
        BTUtils.enviarButtonClicked(device.getGatt(), device, toDevice.getID(), keyCode);
    }

}
