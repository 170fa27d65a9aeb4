/*
 * Butter Knife binding for SeleccionarMandoActivity: it assigns the list view field and attaches
 * debouncing click listeners. One sends the new-remote button to nuevoMandoClicked, the other
 * sends the toolbar button to onMenuPressed. unbind clears the field and both listeners.
 */
package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class SeleccionarMandoActivity_ViewBinding implements Unbinder {
  private SeleccionarMandoActivity target;

  private View view2131296547;

  private View view2131296798;

  @UiThread
  public SeleccionarMandoActivity_ViewBinding(SeleccionarMandoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeleccionarMandoActivity_ViewBinding(final SeleccionarMandoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the list view id is missing or has another type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview_mandos, "field 'listView'", ListView.class);
    // Reuses the local view variable for each lookup; the fields keep each view so unbind can
    // reach it.
    view = Utils.findRequiredView(source, R.id.listamandos_newmando_button, "method 'nuevoMandoClicked'");
    view2131296547 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nuevoMandoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu_button, "method 'onMenuPressed'");
    view2131296798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SeleccionarMandoActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    // Both listeners are removed so the views stop referencing the activity.
    view2131296547.setOnClickListener(null);
    view2131296547 = null;
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
