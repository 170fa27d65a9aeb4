/*
 * Connects a DrawerActivity to the views of its layout. The constructor looks up each view by id
 * under a root view and stores most of them in fields on the activity. It also attaches a
 * debounced click listener to 61 of them, and each listener calls one of the activity's handler
 * methods. Several views share a handler, so a button, its container, its icon and sometimes an
 * expand icon all lead to the same method. Each clickable view is also kept in a field of this
 * binder so unbind can later remove its listener. The expected sequence is one construction after
 * the activity's content is in place, then exactly one call to unbind.
 */
package es.norvenor.app.activities.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

/**
 * Implements Butter Knife's Unbinder. An instance covers one binding pass over one view tree and
 * holds the activity plus one reference per clickable view. The activity fields it writes are
 * assigned directly, so they must stay non-private and keep the exact names used here, or this
 * class stops compiling.
 */
public class DrawerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind and null afterwards. Unbind uses this null check as
   * its only way to tell that the bindings were already cleared.
   */
  private DrawerActivity target;

  /**
   * Holds the toolbar menu button. Each View field in this list pairs with exactly one listener
   * attached in the constructor and is the only way unbind can reach that view again to detach it.
   */
  private View view2131296798;

  private View view2131296621;

  private View view2131296603;

  private View view2131296628;

  private View view2131296631;

  private View view2131296606;

  private View view2131296615;

  private View view2131296594;

  private View view2131296597;

  private View view2131296587;

  private View view2131296644;

  private View view2131296612;

  private View view2131296634;

  private View view2131296618;

  private View view2131296637;

  private View view2131296622;

  private View view2131296604;

  private View view2131296625;

  private View view2131296629;

  private View view2131296632;

  /**
   * The fields are not grouped by view kind. The order here is independent of the order in which
   * the constructor fills them or unbind clears them, so reordering declarations changes nothing
   * at run time.
   */
  private View view2131296607;

  private View view2131296616;

  private View view2131296591;

  private View view2131296595;

  private View view2131296598;

  private View view2131296588;

  private View view2131296645;

  private View view2131296601;

  private View view2131296613;

  private View view2131296635;

  private View view2131296610;

  private View view2131296641;

  private View view2131296619;

  private View view2131296638;

  private View view2131296623;

  private View view2131296605;

  private View view2131296630;

  private View view2131296633;

  private View view2131296608;

  private View view2131296617;

  private View view2131296596;

  private View view2131296599;

  private View view2131296589;

  private View view2131296646;

  private View view2131296614;

  private View view2131296636;

  private View view2131296620;

  private View view2131296639;

  /**
   * This field and the two after it hold the expand icons of the leer, buscar and opciones
   * entries. Each expand icon has its own listener that repeats the handler of its container.
   */
  private View view2131296626;

  private View view2131296592;

  private View view2131296642;

  /**
   * This field and the nine after it hold views that have a click handler but no field on the
   * activity. For the leer, buscar, catalogo, dfu and opciones buttons and icons, these references
   * are the only ones kept anywhere in this binding.
   */
  private View view2131296624;

  private View view2131296627;

  private View view2131296590;

  private View view2131296593;

  private View view2131296600;

  private View view2131296602;

  private View view2131296609;

  private View view2131296611;

  private View view2131296640;

  private View view2131296643;

  /**
   * Uses the window's decor view as the search root, so every id anywhere in the activity's window
   * can be found. It must run after the activity's content view is set. Before that point, the
   * first lookup (the drawer layout) finds nothing and throws IllegalStateException.
   */
  @UiThread
  public DrawerActivity_ViewBinding(DrawerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * For every view the steps run in a fixed order: find it under source, cast it if the activity
   * keeps a field for it, store it in this binder, then attach the listener.
   * Utils.findRequiredView throws IllegalStateException when the id is absent under source, and
   * castView throws when the view has a different type. In both cases the constructor stops at
   * that view and never returns a binder.
   */
  @UiThread
  public DrawerActivity_ViewBinding(final DrawerActivity target, View source) {
    // Set first so that a fully constructed binder always has a non-null target for unbind to
    // check.
    this.target = target;

    // Reused for every clickable lookup. Each value is copied into its own field before the next
    // lookup overwrites this local.
    View view;
    // Bound only as a field, with no listener, so no View field of this binder refers to it and
    // unbind has nothing to detach for it. findRequiredViewAsType does the lookup and the type
    // check in one call.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // The description string only feeds the exception message. It names both the activity field
    // and the handler, so a missing id reports both parts of the binding that depend on it.
    view = Utils.findRequiredView(source, R.id.toolbar_menu_button, "field 'menuButton' and method 'menuClicked'");
    // The cast is separate from the lookup because the same object is needed twice: typed as
    // ImageView for the activity field and as a plain View for the listener and this binder's
    // field.
    target.menuButton = Utils.castView(view, R.id.toolbar_menu_button, "field 'menuButton'", ImageView.class);
    // Stored before the listener is attached so that unbind can reach this exact view and clear
    // what is set next.
    view2131296798 = view;
    // DebouncingOnClickListener calls doClick only while the library's shared enabled flag is set.
    // On a click it clears the flag, posts a re-enable to the view, then runs doClick. A second
    // tap on this or any other debounced view before that posted re-enable runs is therefore
    // dropped. The anonymous listener captures the final target parameter and keeps the activity
    // reachable from this view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The only handler here that receives the clicked view. menuClicked gets the toolbar menu
        // button itself as p0; every other handler in this class takes no arguments.
        target.menuClicked(p0);
      }
    });
    // The title and the refresh icon are bound only as fields. Clicks on them are not routed by
    // this class.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title_textview, "field 'toolbarTitle'", TextView.class);
    target.refreshButtonsImageview = Utils.findRequiredViewAsType(source, R.id.toolbar_refresh_buttons_imageview, "field 'refreshButtonsImageview'", ImageView.class);
    // First of three views bound to inicioClicked. The same handler is attached later to the
    // inicio container and the inicio icon, so any change to that method affects all three.
    view = Utils.findRequiredView(source, R.id.menu_inicio_button, "field 'menuInicioButton' and method 'inicioClicked'");
    target.menuInicioButton = Utils.castView(view, R.id.menu_inicio_button, "field 'menuInicioButton'", Button.class);
    view2131296621 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inicioClicked();
      }
    });
    // The copiar button, container and icon all call copiarClicked. A tap on any of them is
    // subject to the same shared debounce described above.
    view = Utils.findRequiredView(source, R.id.menu_copiar_button, "field 'menuCopiarButton' and method 'copiarClicked'");
    target.menuCopiarButton = Utils.castView(view, R.id.menu_copiar_button, "field 'menuCopiarButton'", Button.class);
    view2131296603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copiarClicked();
      }
    });
    // leerMandoClicked is reached from this button, its container and its icon. None of them calls
    // leerClicked, which belongs to the parent leer entry.
    view = Utils.findRequiredView(source, R.id.menu_leermando_button, "field 'menuLeerMandoButton' and method 'leerMandoClicked'");
    target.menuLeerMandoButton = Utils.castView(view, R.id.menu_leermando_button, "field 'menuLeerMandoButton'", Button.class);
    view2131296628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_leermemoria_button, "field 'menuLeerMemoriaButton' and method 'leerMemoriaClicked'");
    target.menuLeerMemoriaButton = Utils.castView(view, R.id.menu_leermemoria_button, "field 'menuLeerMemoriaButton'", Button.class);
    view2131296631 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerMemoriaClicked();
      }
    });
    // This field, the desencriptador container and the desencriptador icon are three entry points
    // into desencriptadorClicked.
    view = Utils.findRequiredView(source, R.id.menu_desencriptador_button, "field 'menuDesencriptadorButton' and method 'desencriptadorClicked'");
    target.menuDesencriptadorButton = Utils.castView(view, R.id.menu_desencriptador_button, "field 'menuDesencriptadorButton'", Button.class);
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.desencriptadorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_generar_button, "field 'menuGenerarButton' and method 'generarClicked'");
    target.menuGenerarButton = Utils.castView(view, R.id.menu_generar_button, "field 'menuGenerarButton'", Button.class);
    view2131296615 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_buscarmando_button, "field 'menuBuscarMandoButton' and method 'buscarMandoClicked'");
    target.menuBuscarMandoButton = Utils.castView(view, R.id.menu_buscarmando_button, "field 'menuBuscarMandoButton'", Button.class);
    view2131296594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_buscarmemoria_button, "field 'menuBuscarMemoriaButton' and method 'buscarMemoriaClicked'");
    target.menuBuscarMemoriaButton = Utils.castView(view, R.id.menu_buscarmemoria_button, "field 'menuBuscarMemoriaButton'", Button.class);
    view2131296597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarMemoriaClicked();
      }
    });
    // The aumentarlicencias button, container and icon all call aumentarLicenciasClicked.
    view = Utils.findRequiredView(source, R.id.menu_aumentarlicencias_button, "field 'menuAumentarLicenciasButton' and method 'aumentarLicenciasClicked'");
    target.menuAumentarLicenciasButton = Utils.castView(view, R.id.menu_aumentarlicencias_button, "field 'menuAumentarLicenciasButton'", Button.class);
    view2131296587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aumentarLicenciasClicked();
      }
    });
    // The reset-device button, container and icon all call resetMandoClicked. Their field names
    // say "ResetDevice" while the handler name says "Mando", so searching by either name alone
    // finds only half of the wiring.
    view = Utils.findRequiredView(source, R.id.menu_resetdevice_button, "field 'menuResetDeviceButton' and method 'resetMandoClicked'");
    target.menuResetDeviceButton = Utils.castView(view, R.id.menu_resetdevice_button, "field 'menuResetDeviceButton'", Button.class);
    view2131296644 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_editarperfil_button, "field 'menuEditarPerfilButton' and method 'editarPerfilClicked'");
    target.menuEditarPerfilButton = Utils.castView(view, R.id.menu_editarperfil_button, "field 'menuEditarPerfilButton'", Button.class);
    view2131296612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editarPerfilClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_listamandos_button, "field 'menuListaMandosButton' and method 'listaMandosClicked'");
    target.menuListaMandosButton = Utils.castView(view, R.id.menu_listamandos_button, "field 'menuListaMandosButton'", Button.class);
    view2131296634 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.listaMandosClicked();
      }
    });
    // The idiomas button, container and icon call editarIdiomasClicked, not a method named after
    // idiomas alone.
    view = Utils.findRequiredView(source, R.id.menu_idiomas_button, "field 'menuIdiomasButton' and method 'editarIdiomasClicked'");
    target.menuIdiomasButton = Utils.castView(view, R.id.menu_idiomas_button, "field 'menuIdiomasButton'", Button.class);
    view2131296618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editarIdiomasClicked();
      }
    });
    // The logout button, container and icon all end in logoutClicked. The debounce keeps a quick
    // double tap from calling it twice in a row.
    view = Utils.findRequiredView(source, R.id.menu_logout_button, "field 'menuLogoutButton' and method 'logoutClicked'");
    target.menuLogoutButton = Utils.castView(view, R.id.menu_logout_button, "field 'menuLogoutButton'", Button.class);
    view2131296637 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutClicked();
      }
    });
    // The container views start here. Each is cast to RelativeLayout, so changing a container to
    // another layout type in the XML makes castView throw during construction.
    view = Utils.findRequiredView(source, R.id.menu_inicio_container, "field 'menuInicioContainer' and method 'inicioClicked'");
    target.menuInicioContainer = Utils.castView(view, R.id.menu_inicio_container, "field 'menuInicioContainer'", RelativeLayout.class);
    view2131296622 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inicioClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_copiar_container, "field 'menuCopiarContainer' and method 'copiarClicked'");
    target.menuCopiarContainer = Utils.castView(view, R.id.menu_copiar_container, "field 'menuCopiarContainer'", RelativeLayout.class);
    view2131296604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copiarClicked();
      }
    });
    // The leer container has no matching button field on the activity. Its button and icon are
    // bound near the end only for their clicks, and together with the expand icon they make four
    // views that call leerClicked.
    view = Utils.findRequiredView(source, R.id.menu_leer_container, "field 'menuLeerContainer' and method 'leerClicked'");
    target.menuLeerContainer = Utils.castView(view, R.id.menu_leer_container, "field 'menuLeerContainer'", RelativeLayout.class);
    view2131296625 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_leermando_container, "field 'menuLeerMandoContainer' and method 'leerMandoClicked'");
    target.menuLeerMandoContainer = Utils.castView(view, R.id.menu_leermando_container, "field 'menuLeerMandoContainer'", RelativeLayout.class);
    view2131296629 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_leermemoria_container, "field 'menuLeerMemoriaContainer' and method 'leerMemoriaClicked'");
    target.menuLeerMemoriaContainer = Utils.castView(view, R.id.menu_leermemoria_container, "field 'menuLeerMemoriaContainer'", RelativeLayout.class);
    view2131296632 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerMemoriaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_desencriptador_container, "field 'menuDesencriptadorContainer' and method 'desencriptadorClicked'");
    target.menuDesencriptadorContainer = Utils.castView(view, R.id.menu_desencriptador_container, "field 'menuDesencriptadorContainer'", RelativeLayout.class);
    view2131296607 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.desencriptadorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_generar_container, "field 'menuGenerarContainer' and method 'generarClicked'");
    target.menuGenerarContainer = Utils.castView(view, R.id.menu_generar_container, "field 'menuGenerarContainer'", RelativeLayout.class);
    view2131296616 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generarClicked();
      }
    });
    // Same arrangement as leer: buscarClicked is reached from this container, the buscar expand
    // icon, and the buscar button and icon bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.menu_buscar_container, "field 'menuBuscarContainer' and method 'buscarClicked'");
    target.menuBuscarContainer = Utils.castView(view, R.id.menu_buscar_container, "field 'menuBuscarContainer'", RelativeLayout.class);
    view2131296591 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_buscarmando_container, "field 'menuBuscarMandoContainer' and method 'buscarMandoClicked'");
    target.menuBuscarMandoContainer = Utils.castView(view, R.id.menu_buscarmando_container, "field 'menuBuscarMandoContainer'", RelativeLayout.class);
    view2131296595 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_buscarmemoria_container, "field 'menuBuscarMemoriaContainer' and method 'buscarMemoriaClicked'");
    target.menuBuscarMemoriaContainer = Utils.castView(view, R.id.menu_buscarmemoria_container, "field 'menuBuscarMemoriaContainer'", RelativeLayout.class);
    view2131296598 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarMemoriaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_aumentarlicencias_container, "field 'menuAumentarLicenciasContainer' and method 'aumentarLicenciasClicked'");
    target.menuAumentarLicenciasContainer = Utils.castView(view, R.id.menu_aumentarlicencias_container, "field 'menuAumentarLicenciasContainer'", RelativeLayout.class);
    view2131296588 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aumentarLicenciasClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_resetdevice_container, "field 'menuResetDeviceContainer' and method 'resetMandoClicked'");
    target.menuResetDeviceContainer = Utils.castView(view, R.id.menu_resetdevice_container, "field 'menuResetDeviceContainer'", RelativeLayout.class);
    view2131296645 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetMandoClicked();
      }
    });
    // The field name is menuCatalogoContainer while the id and handler say catalogomandos. The
    // catalogo button and icon bound later call the same catalogoMandosClicked.
    view = Utils.findRequiredView(source, R.id.menu_catalogomandos_container, "field 'menuCatalogoContainer' and method 'catalogoMandosClicked'");
    target.menuCatalogoContainer = Utils.castView(view, R.id.menu_catalogomandos_container, "field 'menuCatalogoContainer'", RelativeLayout.class);
    view2131296601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.catalogoMandosClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_editarperfil_container, "field 'menuEditarPerfilContainer' and method 'editarPerfilClicked'");
    target.menuEditarPerfilContainer = Utils.castView(view, R.id.menu_editarperfil_container, "field 'menuEditarPerfilContainer'", RelativeLayout.class);
    view2131296613 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editarPerfilClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_listamandos_container, "field 'menuListaMandosContainer' and method 'listaMandosClicked'");
    target.menuListaMandosContainer = Utils.castView(view, R.id.menu_listamandos_container, "field 'menuListaMandosContainer'", RelativeLayout.class);
    view2131296635 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.listaMandosClicked();
      }
    });
    // The dfu container is the only dfu view kept as an activity field. The dfu button and icon
    // are bound at the end only to call dfuClicked.
    view = Utils.findRequiredView(source, R.id.menu_dfu_container, "field 'menuDfuContainer' and method 'dfuClicked'");
    target.menuDfuContainer = Utils.castView(view, R.id.menu_dfu_container, "field 'menuDfuContainer'", RelativeLayout.class);
    view2131296610 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dfuClicked();
      }
    });
    // The opciones container is one of four views calling opcionesClicked, together with the
    // opciones expand icon and the button and icon bound only for their clicks.
    view = Utils.findRequiredView(source, R.id.menu_opciones_container, "field 'menuOpcionesContainer' and method 'opcionesClicked'");
    target.menuOpcionesContainer = Utils.castView(view, R.id.menu_opciones_container, "field 'menuOpcionesContainer'", RelativeLayout.class);
    view2131296641 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.opcionesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_idiomas_container, "field 'menuIdiomasContainer' and method 'editarIdiomasClicked'");
    target.menuIdiomasContainer = Utils.castView(view, R.id.menu_idiomas_container, "field 'menuIdiomasContainer'", RelativeLayout.class);
    view2131296619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editarIdiomasClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_logout_container, "field 'menuLogoutContainer' and method 'logoutClicked'");
    target.menuLogoutContainer = Utils.castView(view, R.id.menu_logout_container, "field 'menuLogoutContainer'", RelativeLayout.class);
    view2131296638 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutClicked();
      }
    });
    // The icon views start here. Each is cast to ImageView and calls the same handler as the
    // button and container of its entry.
    view = Utils.findRequiredView(source, R.id.menu_inicio_image, "field 'menuInicioImageview' and method 'inicioClicked'");
    target.menuInicioImageview = Utils.castView(view, R.id.menu_inicio_image, "field 'menuInicioImageview'", ImageView.class);
    view2131296623 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.inicioClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_copiar_image, "field 'menuCopiarImageview' and method 'copiarClicked'");
    target.menuCopiarImageview = Utils.castView(view, R.id.menu_copiar_image, "field 'menuCopiarImageview'", ImageView.class);
    view2131296605 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copiarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_leermando_image, "field 'menuLeerMandoImageview' and method 'leerMandoClicked'");
    target.menuLeerMandoImageview = Utils.castView(view, R.id.menu_leermando_image, "field 'menuLeerMandoImageview'", ImageView.class);
    view2131296630 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_leermemoria_image, "field 'menuLeerMemoriaImageview' and method 'leerMemoriaClicked'");
    target.menuLeerMemoriaImageview = Utils.castView(view, R.id.menu_leermemoria_image, "field 'menuLeerMemoriaImageview'", ImageView.class);
    view2131296633 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerMemoriaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_desencriptador_image, "field 'menuDesencriptadorImageview' and method 'desencriptadorClicked'");
    target.menuDesencriptadorImageview = Utils.castView(view, R.id.menu_desencriptador_image, "field 'menuDesencriptadorImageview'", ImageView.class);
    view2131296608 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.desencriptadorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_generar_image, "field 'menuGenerarImageview' and method 'generarClicked'");
    target.menuGenerarImageview = Utils.castView(view, R.id.menu_generar_image, "field 'menuGenerarImageview'", ImageView.class);
    view2131296617 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.generarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_buscarmando_image, "field 'menuBuscarMandoImageview' and method 'buscarMandoClicked'");
    target.menuBuscarMandoImageview = Utils.castView(view, R.id.menu_buscarmando_image, "field 'menuBuscarMandoImageview'", ImageView.class);
    view2131296596 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_buscarmemoria_image, "field 'menuBuscarMemoriaImageview' and method 'buscarMemoriaClicked'");
    target.menuBuscarMemoriaImageview = Utils.castView(view, R.id.menu_buscarmemoria_image, "field 'menuBuscarMemoriaImageview'", ImageView.class);
    view2131296599 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarMemoriaClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_aumentarlicencias_image, "field 'menuAumentarLicenciasImageview' and method 'aumentarLicenciasClicked'");
    target.menuAumentarLicenciasImageview = Utils.castView(view, R.id.menu_aumentarlicencias_image, "field 'menuAumentarLicenciasImageview'", ImageView.class);
    view2131296589 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aumentarLicenciasClicked();
      }
    });
    // The reset-device icon, like its button and container, calls resetMandoClicked.
    view = Utils.findRequiredView(source, R.id.menu_resetdevice_image, "field 'menuResetDeviceImageview' and method 'resetMandoClicked'");
    target.menuResetDeviceImageview = Utils.castView(view, R.id.menu_resetdevice_image, "field 'menuResetDeviceImageview'", ImageView.class);
    view2131296646 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_editarperfil_image, "field 'menuEditarPerfilImageview' and method 'editarPerfilClicked'");
    target.menuEditarPerfilImageview = Utils.castView(view, R.id.menu_editarperfil_image, "field 'menuEditarPerfilImageview'", ImageView.class);
    view2131296614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editarPerfilClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_listamandos_image, "field 'menuListaMandosImageview' and method 'listaMandosClicked'");
    target.menuListaMandosImageview = Utils.castView(view, R.id.menu_listamandos_image, "field 'menuListaMandosImageview'", ImageView.class);
    view2131296636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.listaMandosClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_idiomas_image, "field 'menuIdiomasImageview' and method 'editarIdiomasClicked'");
    target.menuIdiomasImageview = Utils.castView(view, R.id.menu_idiomas_image, "field 'menuIdiomasImageview'", ImageView.class);
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editarIdiomasClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_logout_image, "field 'menuLogoutImageview' and method 'logoutClicked'");
    target.menuLogoutImageview = Utils.castView(view, R.id.menu_logout_image, "field 'menuLogoutImageview'", ImageView.class);
    view2131296639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logoutClicked();
      }
    });
    // The expand icons start here. Only the leer, buscar and opciones entries have one, and each
    // is stored as an activity field besides calling its entry's handler.
    view = Utils.findRequiredView(source, R.id.menu_leer_expandimage, "field 'menuExpandLeerImageview' and method 'leerClicked'");
    target.menuExpandLeerImageview = Utils.castView(view, R.id.menu_leer_expandimage, "field 'menuExpandLeerImageview'", ImageView.class);
    view2131296626 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_buscar_expandimage, "field 'menuExpandBuscarImageview' and method 'buscarClicked'");
    target.menuExpandBuscarImageview = Utils.castView(view, R.id.menu_buscar_expandimage, "field 'menuExpandBuscarImageview'", ImageView.class);
    view2131296592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_opciones_expandimage, "field 'menuExpandOpcionesImageview' and method 'opcionesClicked'");
    target.menuExpandOpcionesImageview = Utils.castView(view, R.id.menu_opciones_expandimage, "field 'menuExpandOpcionesImageview'", ImageView.class);
    view2131296642 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.opcionesClicked();
      }
    });
    // The version label is bound as a field only, with no listener, and it is not among the views
    // whose listeners unbind clears.
    target.appVersionTextview = Utils.findRequiredViewAsType(source, R.id.menu_app_version, "field 'appVersionTextview'", TextView.class);
    // The description names only the method because the activity keeps no field for this button.
    // The view is held only by this binder, so unbind is what later clears its listener.
    view = Utils.findRequiredView(source, R.id.menu_leer_button, "method 'leerClicked'");
    view2131296624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerClicked();
      }
    });
    // The leer icon has no activity field, unlike the icons of leermando and leermemoria, which
    // are both cast and stored.
    view = Utils.findRequiredView(source, R.id.menu_leer_image, "method 'leerClicked'");
    view2131296627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.leerClicked();
      }
    });
    // With the buscar icon next, these two views join the buscar container and expand icon in
    // calling buscarClicked.
    view = Utils.findRequiredView(source, R.id.menu_buscar_button, "method 'buscarClicked'");
    view2131296590 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_buscar_image, "method 'buscarClicked'");
    view2131296593 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buscarClicked();
      }
    });
    // Together with the catalogo container bound earlier and the icon next, this makes three views
    // for catalogoMandosClicked.
    view = Utils.findRequiredView(source, R.id.menu_catalogomandos_button, "method 'catalogoMandosClicked'");
    view2131296600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.catalogoMandosClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_catalogomandos_image, "method 'catalogoMandosClicked'");
    view2131296602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.catalogoMandosClicked();
      }
    });
    // The dfu button and the dfu icon next both call dfuClicked. Neither is exposed to the
    // activity.
    view = Utils.findRequiredView(source, R.id.menu_dfu_button, "method 'dfuClicked'");
    view2131296609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dfuClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_dfu_image, "method 'dfuClicked'");
    view2131296611 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dfuClicked();
      }
    });
    // The opciones button and icon complete the four views wired to opcionesClicked.
    view = Utils.findRequiredView(source, R.id.menu_opciones_button, "method 'opcionesClicked'");
    view2131296640 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.opcionesClicked();
      }
    });
    // Last lookup. Once it succeeds, every activity field and every View field of this binder is
    // non-null, which is what unbind depends on.
    view = Utils.findRequiredView(source, R.id.menu_opciones_image, "method 'opcionesClicked'");
    view2131296643 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.opcionesClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is needed because this.target is cleared in the next steps while the activity's
    // fields still have to be nulled through it.
    DrawerActivity target = this.target;
    // A second call throws IllegalStateException with "Bindings already cleared.", so each binder
    // must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work so that a later call to unbind fails the check above instead
    // of running the cleanup again.
    this.target = null;

    // Nulls every activity field the constructor assigned, in the same order. Activity code that
    // reads any of these views after unbind gets null, not a stale view.
    target.drawerLayout = null;
    target.menuButton = null;
    target.toolbarTitle = null;
    target.refreshButtonsImageview = null;
    target.menuInicioButton = null;
    target.menuCopiarButton = null;
    target.menuLeerMandoButton = null;
    target.menuLeerMemoriaButton = null;
    target.menuDesencriptadorButton = null;
    target.menuGenerarButton = null;
    target.menuBuscarMandoButton = null;
    target.menuBuscarMemoriaButton = null;
    target.menuAumentarLicenciasButton = null;
    target.menuResetDeviceButton = null;
    target.menuEditarPerfilButton = null;
    target.menuListaMandosButton = null;
    target.menuIdiomasButton = null;
    target.menuLogoutButton = null;
    // The container fields are cleared here. Their listeners are detached separately below through
    // this binder's own references.
    target.menuInicioContainer = null;
    target.menuCopiarContainer = null;
    target.menuLeerContainer = null;
    target.menuLeerMandoContainer = null;
    target.menuLeerMemoriaContainer = null;
    target.menuDesencriptadorContainer = null;
    target.menuGenerarContainer = null;
    target.menuBuscarContainer = null;
    target.menuBuscarMandoContainer = null;
    target.menuBuscarMemoriaContainer = null;
    target.menuAumentarLicenciasContainer = null;
    target.menuResetDeviceContainer = null;
    target.menuCatalogoContainer = null;
    target.menuEditarPerfilContainer = null;
    target.menuListaMandosContainer = null;
    target.menuDfuContainer = null;
    target.menuOpcionesContainer = null;
    target.menuIdiomasContainer = null;
    target.menuLogoutContainer = null;
    // The icon and expand icon fields are cleared next, followed by the version label, which is
    // the last activity field the constructor set.
    target.menuInicioImageview = null;
    target.menuCopiarImageview = null;
    target.menuLeerMandoImageview = null;
    target.menuLeerMemoriaImageview = null;
    target.menuDesencriptadorImageview = null;
    target.menuGenerarImageview = null;
    target.menuBuscarMandoImageview = null;
    target.menuBuscarMemoriaImageview = null;
    target.menuAumentarLicenciasImageview = null;
    target.menuResetDeviceImageview = null;
    target.menuEditarPerfilImageview = null;
    target.menuListaMandosImageview = null;
    target.menuIdiomasImageview = null;
    target.menuLogoutImageview = null;
    target.menuExpandLeerImageview = null;
    target.menuExpandBuscarImageview = null;
    target.menuExpandOpcionesImageview = null;
    target.appVersionTextview = null;

    // Each listener captured the activity, so removing it breaks the link from the view to the
    // activity. Nulling the field then drops this binder's hold on the view. A successful
    // constructor assigns every one of these fields, so none is null at this point.
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
    view2131296621.setOnClickListener(null);
    view2131296621 = null;
    view2131296603.setOnClickListener(null);
    view2131296603 = null;
    view2131296628.setOnClickListener(null);
    view2131296628 = null;
    view2131296631.setOnClickListener(null);
    view2131296631 = null;
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296615.setOnClickListener(null);
    view2131296615 = null;
    view2131296594.setOnClickListener(null);
    view2131296594 = null;
    view2131296597.setOnClickListener(null);
    view2131296597 = null;
    view2131296587.setOnClickListener(null);
    view2131296587 = null;
    view2131296644.setOnClickListener(null);
    view2131296644 = null;
    view2131296612.setOnClickListener(null);
    view2131296612 = null;
    view2131296634.setOnClickListener(null);
    view2131296634 = null;
    view2131296618.setOnClickListener(null);
    view2131296618 = null;
    view2131296637.setOnClickListener(null);
    view2131296637 = null;
    // The container listeners are cleared in the same order in which the constructor attached
    // them. The order has no effect beyond matching the constructor.
    view2131296622.setOnClickListener(null);
    view2131296622 = null;
    view2131296604.setOnClickListener(null);
    view2131296604 = null;
    view2131296625.setOnClickListener(null);
    view2131296625 = null;
    view2131296629.setOnClickListener(null);
    view2131296629 = null;
    view2131296632.setOnClickListener(null);
    view2131296632 = null;
    view2131296607.setOnClickListener(null);
    view2131296607 = null;
    view2131296616.setOnClickListener(null);
    view2131296616 = null;
    view2131296591.setOnClickListener(null);
    view2131296591 = null;
    view2131296595.setOnClickListener(null);
    view2131296595 = null;
    view2131296598.setOnClickListener(null);
    view2131296598 = null;
    view2131296588.setOnClickListener(null);
    view2131296588 = null;
    view2131296645.setOnClickListener(null);
    view2131296645 = null;
    view2131296601.setOnClickListener(null);
    view2131296601 = null;
    view2131296613.setOnClickListener(null);
    view2131296613 = null;
    view2131296635.setOnClickListener(null);
    view2131296635 = null;
    view2131296610.setOnClickListener(null);
    view2131296610 = null;
    view2131296641.setOnClickListener(null);
    view2131296641 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
    view2131296638.setOnClickListener(null);
    view2131296638 = null;
    // Next are the icons, then the three expand icons. Each listener is removed from the exact
    // view object it was attached to.
    view2131296623.setOnClickListener(null);
    view2131296623 = null;
    view2131296605.setOnClickListener(null);
    view2131296605 = null;
    view2131296630.setOnClickListener(null);
    view2131296630 = null;
    view2131296633.setOnClickListener(null);
    view2131296633 = null;
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131296617.setOnClickListener(null);
    view2131296617 = null;
    view2131296596.setOnClickListener(null);
    view2131296596 = null;
    view2131296599.setOnClickListener(null);
    view2131296599 = null;
    view2131296589.setOnClickListener(null);
    view2131296589 = null;
    view2131296646.setOnClickListener(null);
    view2131296646 = null;
    view2131296614.setOnClickListener(null);
    view2131296614 = null;
    view2131296636.setOnClickListener(null);
    view2131296636 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296639.setOnClickListener(null);
    view2131296639 = null;
    view2131296626.setOnClickListener(null);
    view2131296626 = null;
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131296642.setOnClickListener(null);
    view2131296642 = null;
    // The views bound only for their clicks come last. Without these calls their listeners would
    // keep the activity reachable, because the activity itself holds no field for these views.
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
    view2131296627.setOnClickListener(null);
    view2131296627 = null;
    view2131296590.setOnClickListener(null);
    view2131296590 = null;
    view2131296593.setOnClickListener(null);
    view2131296593 = null;
    view2131296600.setOnClickListener(null);
    view2131296600 = null;
    view2131296602.setOnClickListener(null);
    view2131296602 = null;
    view2131296609.setOnClickListener(null);
    view2131296609 = null;
    view2131296611.setOnClickListener(null);
    view2131296611 = null;
    view2131296640.setOnClickListener(null);
    view2131296640 = null;
    // Final step. After it, neither the activity nor any view refers to this binder's listeners,
    // and this binder refers to no view.
    view2131296643.setOnClickListener(null);
    view2131296643 = null;
  }
}
