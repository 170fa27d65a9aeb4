/*
 * Hosts the app's navigation drawer and toolbar, and swaps the single fragment shown in
 * fragment_container when a drawer row or another screen asks for one. Each navigation method
 * closes the drawer and asks getTopFragment whether that screen, and for BusquedaBTFragment that
 * action, is already on top. If it is not, the method replaces the container, pushes the change on
 * the back stack, and calls updateDrawerMenu and updateToolbar with a fragment of the same kind so
 * the highlighted row and the title follow. The drawerStatus field is kept by the slide listener
 * that onResume registers, and it decides whether the toolbar button opens or closes the drawer.
 */
package es.norvenor.app.activities.base;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.fragments.AumentarLicenciasFragment;
import es.norvenor.app.fragments.BuscarMandosFragment;
import es.norvenor.app.fragments.BuscarMemoriasFragment;
import es.norvenor.app.fragments.BusquedaBTFragment;
import es.norvenor.app.fragments.DesencriptadorFragment;
import es.norvenor.app.fragments.EditarPerfilFragment;
import es.norvenor.app.fragments.IdiomasFragment;
import es.norvenor.app.fragments.ListaMandosFragment;
import es.norvenor.app.fragments.MainFragment;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

@SuppressLint("Registered")
public class DrawerActivity extends JMABaseActivity {
    /**
     * Compared case-insensitively against the compilation_type string resource. updateDrawerMenu
     * treats any value other than "professional" like a user build. updateToolbar only acts on an
     * exact "user" match, so a third value hides the same rows as a user build but never shows the
     * refresh button.
     */
    public static final String COMPILATIONTYPE_PROFESSIONAL = "professional";
    public static final String COMPILATIONTYPE_USER = "user";

    /**
     * Public, so other code can open or close the drawer. Every open and close here uses the start
     * edge.
     */
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawerLayout;


    /**
     * Filled on every updateDrawerMenu call with the app name plus the installed versionName.
     */
    @BindView(R.id.menu_app_version)
    TextView appVersionTextview;


    //COPIAR
    @BindView(R.id.menu_copiar_button)
    Button menuCopiarButton;
    @BindView(R.id.menu_copiar_container)
    RelativeLayout menuCopiarContainer;
    @BindView(R.id.menu_copiar_image)
    ImageView menuCopiarImageview;

    //LEER
    @BindView(R.id.menu_leer_container)
    RelativeLayout menuLeerContainer;

    /**
     * Sub-rows of the read group. leerClicked shows and hides them together, and reads the group's
     * open or closed state from this container's visibility.
     */
    @BindView(R.id.menu_leermando_button)
    Button menuLeerMandoButton;
    @BindView(R.id.menu_leermando_container)
    RelativeLayout menuLeerMandoContainer;
    @BindView(R.id.menu_leermando_image)
    ImageView menuLeerMandoImageview;

    @BindView(R.id.menu_leermemoria_button)
    Button menuLeerMemoriaButton;
    @BindView(R.id.menu_leermemoria_container)
    RelativeLayout menuLeerMemoriaContainer;
    @BindView(R.id.menu_leermemoria_image)
    ImageView menuLeerMemoriaImageview;

    /**
     * Switched between ic_expand_menu and ic_collapse_menu as leerClicked collapses or expands the
     * read group.
     */
    @BindView(R.id.menu_leer_expandimage)
    ImageView menuExpandLeerImageview;

    //GENERAR
    @BindView(R.id.menu_generar_button)
    Button menuGenerarButton;
    @BindView(R.id.menu_generar_container)
    RelativeLayout menuGenerarContainer;
    @BindView(R.id.menu_generar_image)
    ImageView menuGenerarImageview;

    //DESENCRIPTADOR DE TRANS
    @BindView(R.id.menu_desencriptador_button)
    Button menuDesencriptadorButton;
    @BindView(R.id.menu_desencriptador_container)
    RelativeLayout menuDesencriptadorContainer;
    @BindView(R.id.menu_desencriptador_image)
    ImageView menuDesencriptadorImageview;

    //LISTA MANDOS
    @BindView(R.id.menu_listamandos_button)
    Button menuListaMandosButton;
    @BindView(R.id.menu_listamandos_container)
    RelativeLayout menuListaMandosContainer;
    @BindView(R.id.menu_listamandos_image)
    ImageView menuListaMandosImageview;

    //BUSCAR MANDO/MEMORIA
    @BindView(R.id.menu_buscar_container)
    RelativeLayout menuBuscarContainer;

    /**
     * Sub-rows of the search group. buscarClicked toggles them and reads the group's state from
     * this container's visibility.
     */
    @BindView(R.id.menu_buscarmando_button)
    Button menuBuscarMandoButton;
    @BindView(R.id.menu_buscarmando_container)
    RelativeLayout menuBuscarMandoContainer;
    @BindView(R.id.menu_buscarmando_image)
    ImageView menuBuscarMandoImageview;

    @BindView(R.id.menu_buscarmemoria_button)
    Button menuBuscarMemoriaButton;
    @BindView(R.id.menu_buscarmemoria_container)
    RelativeLayout menuBuscarMemoriaContainer;
    @BindView(R.id.menu_buscarmemoria_image)
    ImageView menuBuscarMemoriaImageview;

    @BindView(R.id.menu_buscar_expandimage)
    ImageView menuExpandBuscarImageview;

    //RESET DEVICE
    @BindView(R.id.menu_resetdevice_button)
    Button menuResetDeviceButton;
    @BindView(R.id.menu_resetdevice_container)
    RelativeLayout menuResetDeviceContainer;
    @BindView(R.id.menu_resetdevice_image)
    ImageView menuResetDeviceImageview;

    //AUMENTAR LICENCIAS
    @BindView(R.id.menu_aumentarlicencias_button)
    Button menuAumentarLicenciasButton;
    /**
     * This row is highlighted for AumentarLicenciasFragment and also for BusquedaBTFragment
     * running ACCION_AUMENTAR_LICENCIAS or ACCION_BORRAR_ASOCIACIONES.
     */
    @BindView(R.id.menu_aumentarlicencias_container)
    RelativeLayout menuAumentarLicenciasContainer;
    @BindView(R.id.menu_aumentarlicencias_image)
    ImageView menuAumentarLicenciasImageview;

    //INICIO
    @BindView(R.id.menu_inicio_button)
    Button menuInicioButton;
    @BindView(R.id.menu_inicio_container)
    RelativeLayout menuInicioContainer;
    @BindView(R.id.menu_inicio_image)
    ImageView menuInicioImageview;

    //LOGOUT
    @BindView(R.id.menu_logout_button)
    Button menuLogoutButton;
    @BindView(R.id.menu_logout_container)
    RelativeLayout menuLogoutContainer;
    @BindView(R.id.menu_logout_image)
    ImageView menuLogoutImageview;

    //EDITAR PERFIL
    @BindView(R.id.menu_editarperfil_button)
    Button menuEditarPerfilButton;
    @BindView(R.id.menu_editarperfil_container)
    RelativeLayout menuEditarPerfilContainer;
    @BindView(R.id.menu_editarperfil_image)
    ImageView menuEditarPerfilImageview;

    //IDIOMAS
    @BindView(R.id.menu_idiomas_button)
    Button menuIdiomasButton;
    @BindView(R.id.menu_idiomas_container)
    RelativeLayout menuIdiomasContainer;
    @BindView(R.id.menu_idiomas_image)
    ImageView menuIdiomasImageview;

    //OPCIONES
    @BindView(R.id.menu_opciones_container)
    RelativeLayout menuOpcionesContainer;
    /**
     * Arrow for the options group, whose children are the languages, profile, DFU and catalogue
     * rows toggled by opcionesClicked.
     */
    @BindView(R.id.menu_opciones_expandimage)
    ImageView menuExpandOpcionesImageview;

    //DFU
    @BindView(R.id.menu_dfu_container)
    RelativeLayout menuDfuContainer;

    //CATALOGO DE MANDOS
    @BindView(R.id.menu_catalogomandos_container)
    RelativeLayout menuCatalogoContainer;

    //TOOLBAR
    @BindView(R.id.toolbar_menu_button)
    public ImageView menuButton;
    /**
     * Set by updateToolbar from the type of the fragment passed in. A fragment that matches no
     * branch leaves the previous title in place.
     */
    @BindView(R.id.toolbar_title_textview)
    public TextView toolbarTitle;
    /**
     * Shown only for MainFragment in a user build. updateToolbar hides it on the other listed
     * screens, and updateDrawerMenu always hides it in professional builds.
     */
    @BindView(R.id.toolbar_refresh_buttons_imageview)
    public ImageView refreshButtonsImageview;


    /**
     * 0 means the drawer is fully closed and 1 means it is open or partly open. menuClicked reads
     * it instead of asking drawerLayout. Example: a slide offset of 0.3 sets it to 1, so the next
     * tap on the toolbar button closes the drawer.
     */
    private int drawerStatus = 0;

    /** The listener that onResume adds and onPause removes, so only one is ever registered. */
    private DrawerLayout.DrawerListener drawerStatusListener;

    /**
     * Builds a new slide listener on every resume and stores it so onPause can remove that same
     * object. It then refreshes the drawer and toolbar from whatever fragment is on top, for
     * example after Back or after returning from the catalogue or DFU activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        drawerStatusListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any nonzero offset counts as open: the toolbar shows the back icon and
                // drawerStatus becomes 1. Only an offset of exactly 0 restores the menu icon and
                // status 0. The open, closed and state-changed callbacks are left empty, so slide
                // events alone keep this state.
                if (slideOffset != 0) {
                    menuButton.setImageResource(R.drawable.ic_back);
                    drawerStatus = 1;
                } else {
                    menuButton.setImageResource(R.drawable.ic_menu);
                    drawerStatus = 0;
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        };
        drawerLayout.addDrawerListener(drawerStatusListener);

        // getTopFragment returns null when the container is empty. updateDrawerMenu then still
        // sets the version label and row visibility and clears every highlight, while
        // updateToolbar changes nothing.
        updateDrawerMenu(getTopFragment());
        updateToolbar(getTopFragment());
    }

    @Override
    public void onPause() {
        super.onPause();
        drawerLayout.removeDrawerListener(drawerStatusListener);
    }

    /**
     * Acts only while the button is VISIBLE. The choice between opening and closing comes from
     * drawerStatus as kept by the slide listener.
     */
    @OnClick(R.id.toolbar_menu_button)
    public void menuClicked(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            if (drawerStatus == 0) {
                drawerLayout.openDrawer(Gravity.START);
            } else {
                drawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    /**
     * If the top fragment is already a MainFragment it is not stacked again. Otherwise it is
     * replaced and added to the back stack, so Back returns to the previous screen.
     */
    @OnClick({R.id.menu_inicio_button, R.id.menu_inicio_image, R.id.menu_inicio_container})
    public void inicioClicked() {
        drawerLayout.closeDrawer(Gravity.START);

        if (!(getTopFragment() instanceof MainFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, MainFragment.getInstance()).addToBackStack(null).commit();
            // commit() runs the transaction asynchronously, so getTopFragment would still return
            // the old fragment here. That is why the new screen's type is passed in explicitly,
            // using a separate getInstance() result that both updates only test with instanceof.
            updateDrawerMenu(MainFragment.getInstance());
            updateToolbar(MainFragment.getInstance());
        }
    }

    /**
     * Chooses the title from the fragment's class, and for BusquedaBTFragment from its action.
     * Branch order matters: the ACCION_LEER_MEMORIAS test must come before the general
     * BusquedaBTFragment test, which gives every other action, such as copy, generate or reset,
     * the menu_buscarmando title. A null or unlisted fragment leaves both the title and the
     * refresh button unchanged.
     */
    public void updateToolbar(Fragment fragment){
        if(fragment instanceof MainFragment){
            toolbarTitle.setText(R.string.menu_inicio);
            // In a non-user build this branch leaves the refresh button's visibility as it was.
            // updateDrawerMenu hides it for professional builds.
            if(getString(R.string.compilation_type).equalsIgnoreCase(COMPILATIONTYPE_USER)){
                refreshButtonsImageview.setVisibility(View.VISIBLE);
            }
        }else if(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment)fragment).getAccion() == BusquedaBTFragment.ACCION_LEER_MEMORIAS){
            toolbarTitle.setText(R.string.seleccionar_memoria_title);
            refreshButtonsImageview.setVisibility(View.GONE);
        }
        else if(fragment instanceof BusquedaBTFragment){
            toolbarTitle.setText(R.string.menu_buscarmando);
            refreshButtonsImageview.setVisibility(View.GONE);
        }
        else if(fragment instanceof DesencriptadorFragment){
            toolbarTitle.setText(R.string.menu_desencriptador);
            refreshButtonsImageview.setVisibility(View.GONE);
        }
        else if(fragment instanceof ListaMandosFragment){
            toolbarTitle.setText(R.string.menu_listamandos);
            refreshButtonsImageview.setVisibility(View.GONE);
        }
        else if(fragment instanceof BuscarMandosFragment || fragment instanceof BuscarMemoriasFragment){
            toolbarTitle.setText(R.string.menu_buscar);
            refreshButtonsImageview.setVisibility(View.GONE);
        }
        else if(fragment instanceof AumentarLicenciasFragment){
            toolbarTitle.setText(R.string.menu_aumentarlicencias);
            refreshButtonsImageview.setVisibility(View.GONE);
        }
        else if(fragment instanceof EditarPerfilFragment){
            toolbarTitle.setText(R.string.menu_editarperfil);
            refreshButtonsImageview.setVisibility(View.GONE);
        }
        else if(fragment instanceof IdiomasFragment){
            toolbarTitle.setText(R.string.menu_idiomas);
            refreshButtonsImageview.setVisibility(View.GONE);
        }
    }

    /**
     * Runs in four steps in a fixed order: set the version label, hide rows by build type, hide
     * rows by customization, then clear every highlight and light at most one row. Visibility is
     * only ever set to GONE here. Rows are shown again only by the layout defaults and by the
     * group toggles.
     */
    public void updateDrawerMenu(Fragment fragment) {
        try{
            // With versionName "2.1" the label becomes app_name + " 2.1". If the package lookup
            // throws NameNotFoundException, only the app name is shown.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            appVersionTextview.setText(getString(R.string.app_name)+" "+version);
        }catch (PackageManager.NameNotFoundException e){
            appVersionTextview.setText(getString(R.string.app_name));
        }

        // Professional builds drop the list, home, refresh, licences and reset entries. Every
        // other build drops copy, read, decrypt, generate, search and DFU. This runs on every
        // call, so rows the user expanded are hidden again on each navigation.
        if(getString(R.string.compilation_type).equalsIgnoreCase(COMPILATIONTYPE_PROFESSIONAL)){
            menuListaMandosContainer.setVisibility(View.GONE);
            menuInicioContainer.setVisibility(View.GONE);
            refreshButtonsImageview.setVisibility(View.GONE);
            menuAumentarLicenciasContainer.setVisibility(View.GONE);
            menuResetDeviceContainer.setVisibility(View.GONE);
        }else{
            menuCopiarContainer.setVisibility(View.GONE);
            menuLeerContainer.setVisibility(View.GONE);
            menuDesencriptadorContainer.setVisibility(View.GONE);
            menuGenerarContainer.setVisibility(View.GONE);
            menuBuscarContainer.setVisibility(View.GONE);
            menuDfuContainer.setVisibility(View.GONE);
        }

        // Applied after the build-type step, so for this customization the catalogue and decrypt
        // rows are hidden whatever the build type.
        if(getString(R.string.customization).equals("errebi")){
            menuCatalogoContainer.setVisibility(View.GONE);
            menuDesencriptadorContainer.setVisibility(View.GONE);
        }

        // Resetting first means only the branch below that matches leaves a row lit. A lit row has
        // the menu_selected background, white text and the plain icon instead of the _azu or _azul
        // one.
        desseleccionarBotones();
        if (fragment instanceof MainFragment) {
            menuInicioContainer.setBackgroundResource(R.drawable.menu_selected);
            menuInicioButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuInicioImageview.setImageResource(R.drawable.ic_inicio);
        }else if (fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_COPIAR) {
            menuCopiarContainer.setBackgroundResource(R.drawable.menu_selected);
            menuCopiarButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuCopiarImageview.setImageResource(R.drawable.ic_copiar);
        } else if (fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_LEER_MANDOS) {
            menuLeerMandoContainer.setBackgroundResource(R.drawable.menu_selected);
            menuLeerMandoButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuLeerMandoImageview.setImageResource(R.drawable.ic_leer);
        } else if (fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_LEER_MEMORIAS) {
            menuLeerMemoriaContainer.setBackgroundResource(R.drawable.menu_selected);
            menuLeerMemoriaButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuLeerMemoriaImageview.setImageResource(R.drawable.ic_leer);
        } else if (fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_GENERAR) {
            menuGenerarContainer.setBackgroundResource(R.drawable.menu_selected);
            menuGenerarButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuGenerarImageview.setImageResource(R.drawable.ic_generar);
        }else if (fragment instanceof BuscarMandosFragment) {
            menuBuscarMandoContainer.setBackgroundResource(R.drawable.menu_selected);
            menuBuscarMandoButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuBuscarMandoImageview.setImageResource(R.drawable.ic_buscar);
        }else if (fragment instanceof BuscarMemoriasFragment) {
            menuBuscarMemoriaContainer.setBackgroundResource(R.drawable.menu_selected);
            menuBuscarMemoriaButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuBuscarMemoriaImageview.setImageResource(R.drawable.ic_buscar);
        } else if (fragment instanceof AumentarLicenciasFragment || (fragment instanceof BusquedaBTFragment && (((BusquedaBTFragment)fragment).getAccion() == BusquedaBTFragment.ACCION_AUMENTAR_LICENCIAS || ((BusquedaBTFragment)fragment).getAccion() == BusquedaBTFragment.ACCION_BORRAR_ASOCIACIONES))) {
            menuAumentarLicenciasContainer.setBackgroundResource(R.drawable.menu_selected);
            menuAumentarLicenciasButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuAumentarLicenciasImageview.setImageResource(R.drawable.ic_aumentarlicencias);
        } else if (fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_RESET) {
            menuResetDeviceContainer.setBackgroundResource(R.drawable.menu_selected);
            menuResetDeviceButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuResetDeviceImageview.setImageResource(R.drawable.ic_resetdevice);
        }else if (fragment instanceof DesencriptadorFragment || (fragment instanceof BusquedaBTFragment && (((BusquedaBTFragment)fragment).getAccion() == BusquedaBTFragment.ACCION_FAAC_LEER || ((BusquedaBTFragment)fragment).getAccion() == BusquedaBTFragment.ACCION_SMINN_LEER))) {
            menuDesencriptadorContainer.setBackgroundResource(R.drawable.menu_selected);
            menuDesencriptadorButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuDesencriptadorImageview.setImageResource(R.drawable.ic_desencriptador);
        }  else if (fragment instanceof ListaMandosFragment) {
            menuListaMandosContainer.setBackgroundResource(R.drawable.menu_selected);
            menuListaMandosButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuListaMandosImageview.setImageResource(R.drawable.ic_lista);
        }  else if (fragment instanceof EditarPerfilFragment) {
            menuEditarPerfilContainer.setBackgroundResource(R.drawable.menu_selected);
            menuEditarPerfilButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuEditarPerfilImageview.setImageResource(R.drawable.ic_perfil);
        }  else if (fragment instanceof IdiomasFragment) {
            menuIdiomasContainer.setBackgroundResource(R.drawable.menu_selected);
            menuIdiomasButton.setTextColor(ContextCompat.getColor(this, R.color.white));
            menuIdiomasImageview.setImageResource(R.drawable.ic_idiomas);
        }


    }

    /**
     * Unlike the single-purpose screens, copy is identified by the fragment's action. It is
     * skipped only when the top fragment is a BusquedaBTFragment already set to ACCION_COPIAR.
     * Another action in the same class is still replaced by a new copy search.
     */
    @OnClick({R.id.menu_copiar_button, R.id.menu_copiar_image, R.id.menu_copiar_container})
    public void copiarClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if (!(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_COPIAR)) {
            // Opens the search with no button and both flags false. The two extra getInstance
            // calls below serve only the type and action checks in the update methods.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_COPIAR, null, null, null, false, false)).addToBackStack(null).commit();
            updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_COPIAR, null, null, null, false, false));
            updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_COPIAR, null, null, null, false, false));
        }
    }

    /**
     * Toggles the read group rather than navigating, and does not close the drawer. The state
     * comes from the read-remote sub-row's visibility. Collapsing hides both sub-rows. Expanding
     * always shows the remote row, but shows the memory row only when the customization does not
     * match.
     */
    @OnClick({R.id.menu_leer_button, R.id.menu_leer_container, R.id.menu_leer_expandimage, R.id.menu_leer_image})
    public void leerClicked() {
        if (menuLeerMandoContainer.getVisibility() == View.VISIBLE) {
            menuLeerMandoContainer.setVisibility(View.GONE);
            menuLeerMemoriaContainer.setVisibility(View.GONE);
            menuExpandLeerImageview.setImageResource(R.drawable.ic_expand_menu);
        } else {
            menuLeerMandoContainer.setVisibility(View.VISIBLE);
            if(!getString(R.string.customization).equals("errebi")) menuLeerMemoriaContainer.setVisibility(View.VISIBLE);
            menuExpandLeerImageview.setImageResource(R.drawable.ic_collapse_menu);
        }

    }

    /**
     * Same pattern as copiarClicked, for ACCION_LEER_MANDOS.
     */
    @OnClick({R.id.menu_leermando_button, R.id.menu_leermando_image, R.id.menu_leermando_container})
    public void leerMandoClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if (!(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_LEER_MANDOS)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_LEER_MANDOS, null, null, null, false, false)).addToBackStack(null).commit();
            updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_LEER_MANDOS, null, null, null, false, false));
            updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_LEER_MANDOS, null, null, null, false, false));
        }
    }

    /**
     * Same pattern for ACCION_LEER_MEMORIAS. updateToolbar gives this action its own
     * seleccionar_memoria_title.
     */
    @OnClick({R.id.menu_leermemoria_button, R.id.menu_leermemoria_image, R.id.menu_leermemoria_container})
    public void leerMemoriaClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if (!(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_LEER_MEMORIAS)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_LEER_MEMORIAS, null, null, null, false, false)).addToBackStack(null).commit();
            updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_LEER_MEMORIAS, null, null, null, false, false));
            updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_LEER_MEMORIAS, null, null, null, false, false));
        }
    }

    /**
     * Same pattern for ACCION_GENERAR, with no preset button.
     */
    @OnClick({R.id.menu_generar_button, R.id.menu_generar_image, R.id.menu_generar_container})
    public void generarClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if (!(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_GENERAR)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_GENERAR, null, null, null, false, false)).addToBackStack(null).commit();
            updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_GENERAR, null, null, null, false, false));
            updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_GENERAR, null, null, null, false, false));
        }
    }

    /**
     * Not bound to a drawer view, so it is reached only by direct calls. It opens the search for
     * ACCION_FAAC_LEER unless that action is already on top, and the drawer then highlights the
     * decrypt row.
     */
    public void readFaacClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if (!(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_FAAC_LEER)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_FAAC_LEER, null, null, null, false, false)).addToBackStack(null).commit();
            updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_FAAC_LEER, null, null, null, false, false));
            updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_FAAC_LEER, null, null, null, false, false));
        }
    }

    /**
     * Same as readFaacClicked, for ACCION_SMINN_LEER.
     */
    public void readSminnClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if (!(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_SMINN_LEER)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_SMINN_LEER, null, null, null, false, false)).addToBackStack(null).commit();
            updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_SMINN_LEER, null, null, null, false, false));
            updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_SMINN_LEER, null, null, null, false, false));
        }
    }

    /**
     * Opens the generate search carrying the given button and the clave and autolearning flags to
     * the new fragment. When the top fragment is already running ACCION_GENERAR nothing happens,
     * so these arguments are not delivered. The updates below get a plain generate instance,
     * because they only use its type and action.
     */
    public void generarMandoSaved(JMAReadedButton jmaReadedButton, boolean clave, boolean autolearning) {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if (!(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_GENERAR)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_GENERAR, jmaReadedButton, null, null, clave, autolearning)).addToBackStack(null).commit();
            updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_GENERAR, null, null, null, false, false));
            updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_GENERAR, null, null, null, false, false));
        }
    }

    /**
     * Same single-type pattern as inicioClicked, for the decryptor screen.
     */
    @OnClick({R.id.menu_desencriptador_button, R.id.menu_desencriptador_image, R.id.menu_desencriptador_container})
    public void desencriptadorClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);

        if (!(getTopFragment() instanceof DesencriptadorFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, DesencriptadorFragment.getInstance()).addToBackStack(null).commit();
            updateDrawerMenu(DesencriptadorFragment.getInstance());
            updateToolbar(DesencriptadorFragment.getInstance());
        }
    }

    /**
     * Same single-type pattern, for the remote list.
     */
    @OnClick({R.id.menu_listamandos_button, R.id.menu_listamandos_image, R.id.menu_listamandos_container})
    public void listaMandosClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);

        if (!(getTopFragment() instanceof ListaMandosFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ListaMandosFragment.getInstance()).addToBackStack(null).commit();
            updateDrawerMenu(ListaMandosFragment.getInstance());
            updateToolbar(ListaMandosFragment.getInstance());
        }
    }

    /**
     * Toggles the search group in the same way as leerClicked. The memory sub-row is again left
     * hidden for the matching customization.
     */
    @OnClick({R.id.menu_buscar_button, R.id.menu_buscar_container, R.id.menu_buscar_expandimage, R.id.menu_buscar_image})
    public void buscarClicked() {
        if (menuBuscarMandoContainer.getVisibility() == View.VISIBLE) {
            menuBuscarMandoContainer.setVisibility(View.GONE);
            menuBuscarMemoriaContainer.setVisibility(View.GONE);
            menuExpandBuscarImageview.setImageResource(R.drawable.ic_expand_menu);
        } else {
            menuBuscarMandoContainer.setVisibility(View.VISIBLE);
            if(!getString(R.string.customization).equals("errebi")) menuBuscarMemoriaContainer.setVisibility(View.VISIBLE);
            menuExpandBuscarImageview.setImageResource(R.drawable.ic_collapse_menu);
        }

    }

    /**
     * Same single-type pattern, for remote search.
     */
    @OnClick({R.id.menu_buscarmando_button, R.id.menu_buscarmando_image, R.id.menu_buscarmando_container})
    public void buscarMandoClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);

        if (!(getTopFragment() instanceof BuscarMandosFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BuscarMandosFragment.getInstance()).addToBackStack(null).commit();
            updateDrawerMenu(BuscarMandosFragment.getInstance());
            updateToolbar(BuscarMandosFragment.getInstance());
        }
    }

    /**
     * Same single-type pattern, for memory search.
     */
    @OnClick({R.id.menu_buscarmemoria_button, R.id.menu_buscarmemoria_image, R.id.menu_buscarmemoria_container})
    public void buscarMemoriaClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);

        if (!(getTopFragment() instanceof BuscarMemoriasFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BuscarMemoriasFragment.getInstance()).addToBackStack(null).commit();
            updateDrawerMenu(BuscarMemoriasFragment.getInstance());
            updateToolbar(BuscarMemoriasFragment.getInstance());
        }
    }

    /**
     * Same single-type pattern, for the licences screen.
     */
    @OnClick({R.id.menu_aumentarlicencias_button, R.id.menu_aumentarlicencias_image, R.id.menu_aumentarlicencias_container})
    public void aumentarLicenciasClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);

        if (!(getTopFragment() instanceof AumentarLicenciasFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, AumentarLicenciasFragment.getInstance()).addToBackStack(null).commit();
            updateDrawerMenu(AumentarLicenciasFragment.getInstance());
            updateToolbar(AumentarLicenciasFragment.getInstance());
        }
    }

    /**
     * Same action-based pattern as copiarClicked, for ACCION_RESET.
     */
    @OnClick({R.id.menu_resetdevice_button, R.id.menu_resetdevice_image, R.id.menu_resetdevice_container})
    public void resetMandoClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if (!(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_RESET)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_RESET, null, null, null, false, false)).addToBackStack(null).commit();
            updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_RESET, null, null, null, false, false));
            updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_RESET, null, null, null, false, false));
        }
    }

    /**
     * Uses an early return instead of wrapping the navigation in an if. qrInput goes only to the
     * fragment that is committed, as the fourth getInstance argument. The instances passed to the
     * updates carry null there, since only their type and action are read.
     */
    public void buscarMandoParaAumentarLicencias(String qrInput) {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_AUMENTAR_LICENCIAS){
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_AUMENTAR_LICENCIAS, null, null, qrInput, false, false)).addToBackStack(null).commit();
        updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_AUMENTAR_LICENCIAS, null, null, null, false, false));
        updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_AUMENTAR_LICENCIAS, null, null, null, false, false));
    }

    /**
     * Same early-return pattern for ACCION_BORRAR_ASOCIACIONES. updateDrawerMenu lights the
     * licences row for this action.
     */
    public void buscarMandoParaBorrarAsociaciones() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();


        if(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_BORRAR_ASOCIACIONES){
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_BORRAR_ASOCIACIONES, null, null, null, false, false)).addToBackStack(null).commit();
        updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_BORRAR_ASOCIACIONES, null, null, null, false, false));
        updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_BORRAR_ASOCIACIONES, null, null, null, false, false));
    }

    /**
     * Same pattern for ACCION_CONSULTAR_ASOCIACIONES. No drawer branch matches this action, so
     * every row ends up unhighlighted, and the toolbar shows menu_buscarmando.
     */
    public void buscarMandoParaConsultarAsociaciones() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Fragment fragment = getTopFragment();

        if(fragment instanceof BusquedaBTFragment && ((BusquedaBTFragment) fragment).getAccion() == BusquedaBTFragment.ACCION_CONSULTAR_ASOCIACIONES){
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_CONSULTAR_ASOCIACIONES, null, null, null, false, false)).addToBackStack(null).commit();
        updateDrawerMenu(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_CONSULTAR_ASOCIACIONES, null, null, null, false, false));
        updateToolbar(BusquedaBTFragment.getInstance(BusquedaBTFragment.ACCION_CONSULTAR_ASOCIACIONES, null, null, null, false, false));
    }

    /**
     * Same single-type pattern, for the profile editor.
     */
    @OnClick({R.id.menu_editarperfil_button, R.id.menu_editarperfil_image, R.id.menu_editarperfil_container})
    public void editarPerfilClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);

        if (!(getTopFragment() instanceof EditarPerfilFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, EditarPerfilFragment.getInstance()).addToBackStack(null).commit();
            updateDrawerMenu(EditarPerfilFragment.getInstance());
            updateToolbar(EditarPerfilFragment.getInstance());
        }
    }

    /**
     * Same single-type pattern, for the language screen.
     */
    @OnClick({R.id.menu_idiomas_button, R.id.menu_idiomas_image, R.id.menu_idiomas_container})
    public void editarIdiomasClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);

        if (!(getTopFragment() instanceof IdiomasFragment)) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, IdiomasFragment.getInstance()).addToBackStack(null).commit();
            updateDrawerMenu(IdiomasFragment.getInstance());
            updateToolbar(IdiomasFragment.getInstance());
        }
    }

    /**
     * Starts a separate activity instead of swapping fragments, so neither the highlight nor the
     * title changes. When the user comes back, onResume refreshes both from the top fragment.
     */
    @OnClick({R.id.menu_catalogomandos_container, R.id.menu_catalogomandos_button, R.id.menu_catalogomandos_image})
    public void catalogoMandosClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        ActivityLauncher.launchCatalogoMandos(this);
    }

    /**
     * Like catalogoMandosClicked, but starts the DFU activity.
     */
    @OnClick({R.id.menu_dfu_container, R.id.menu_dfu_button, R.id.menu_dfu_image})
    public void dfuClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        ActivityLauncher.launchDfuActivity(this);
    }

    /**
     * Toggles the options group, using the languages row's visibility as its state. Collapsing
     * hides all four child rows and expanding always shows languages and profile. Unlike the other
     * handlers it leaves the drawer open.
     */
    @OnClick({R.id.menu_opciones_button, R.id.menu_opciones_container, R.id.menu_opciones_expandimage, R.id.menu_opciones_image})
    public void opcionesClicked() {
        if (menuIdiomasContainer.getVisibility() == View.VISIBLE) {
            menuIdiomasContainer.setVisibility(View.GONE);
            menuEditarPerfilContainer.setVisibility(View.GONE);
            menuDfuContainer.setVisibility(View.GONE);
            menuCatalogoContainer.setVisibility(View.GONE);
            menuExpandOpcionesImageview.setImageResource(R.drawable.ic_expand_menu);
        } else {
            menuIdiomasContainer.setVisibility(View.VISIBLE);
            menuEditarPerfilContainer.setVisibility(View.VISIBLE);
            // When expanding, the DFU and catalogue rows are shown only in professional builds, and
            // the catalogue not for the customization that updateDrawerMenu hides it for.
            menuDfuContainer.setVisibility(getString(R.string.compilation_type).equalsIgnoreCase(COMPILATIONTYPE_PROFESSIONAL)?View.VISIBLE:View.GONE);
            menuCatalogoContainer.setVisibility(getString(R.string.compilation_type).equalsIgnoreCase(COMPILATIONTYPE_PROFESSIONAL)
                    && !getString(R.string.customization).equals("errebi")?View.VISIBLE:View.GONE);
            menuExpandOpcionesImageview.setImageResource(R.drawable.ic_collapse_menu);
        }

    }

    /**
     * Closes the drawer, then asks for confirmation. Accept calls Utils.logout and then starts the
     * login activity, in that order. Cancel only dismisses the dialog.
     */
    @OnClick({R.id.menu_logout_button, R.id.menu_logout_image, R.id.menu_logout_container})
    public void logoutClicked() {
        drawerLayout.closeDrawer(GravityCompat.START);
        new AlertDialog.Builder(this).setMessage(R.string.logout_message).setTitle(R.string.logout_title).setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.logout(DrawerActivity.this);
                ActivityLauncher.launchLoginActivity(DrawerActivity.this);
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Restores every highlightable row to its unselected look: the menu_not_selected background,
     * dark_blue text and the blue icon variant. The lists cover 14 rows. A new highlightable row
     * must be added to all three groups, or it stays lit after the user navigates away.
     */
    private void desseleccionarBotones() {
        menuCopiarContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuLeerMandoContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuLeerMemoriaContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuGenerarContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuDesencriptadorContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuBuscarMandoContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuBuscarMemoriaContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuListaMandosContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuInicioContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuLogoutContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuEditarPerfilContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuResetDeviceContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuAumentarLicenciasContainer.setBackgroundResource(R.drawable.menu_not_selected);
        menuIdiomasContainer.setBackgroundResource(R.drawable.menu_not_selected);

        menuCopiarButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuLeerMandoButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuLeerMemoriaButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuGenerarButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuDesencriptadorButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuBuscarMandoButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuBuscarMemoriaButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuListaMandosButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuInicioButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuLogoutButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuEditarPerfilButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuResetDeviceButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuAumentarLicenciasButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
        menuIdiomasButton.setTextColor(ContextCompat.getColor(this, R.color.dark_blue));

        menuCopiarImageview.setImageResource(R.drawable.ic_copiar_azu);
        menuLeerMandoImageview.setImageResource(R.drawable.ic_leer_azu);
        menuLeerMemoriaImageview.setImageResource(R.drawable.ic_leer_azu);
        menuDesencriptadorImageview.setImageResource(R.drawable.ic_desencriptador_azu);
        menuGenerarImageview.setImageResource(R.drawable.ic_generar_azu);
        menuBuscarMandoImageview.setImageResource(R.drawable.ic_buscar_azu);
        menuBuscarMemoriaImageview.setImageResource(R.drawable.ic_buscar_azu);
        menuListaMandosImageview.setImageResource(R.drawable.ic_lista_azul);
        menuInicioImageview.setImageResource(R.drawable.ic_inicio_azul);
        menuLogoutImageview.setImageResource(R.drawable.ic_logout_azul);
        menuEditarPerfilImageview.setImageResource(R.drawable.ic_perfil_azul);
        menuResetDeviceImageview.setImageResource(R.drawable.ic_resetdevice_azul);
        menuAumentarLicenciasImageview.setImageResource(R.drawable.ic_aumentarlicencias_azu);
        menuIdiomasImageview.setImageResource(R.drawable.ic_idiomas_azu);
    }

    /**
     * Returns the fragment currently attached to fragment_container, or null when none is
     * attached. Until a pending commit() has run, it still returns the previous fragment.
     */
    public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
