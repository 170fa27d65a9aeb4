package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

/**
 * Binds only the toolbar button's click to onMenuPressed; no fields are bound.
 */
public class AumentarLicenciasActivity_ViewBinding implements Unbinder {
  private AumentarLicenciasActivity target;

  private View view2131296798;

  @UiThread
  public AumentarLicenciasActivity_ViewBinding(AumentarLicenciasActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AumentarLicenciasActivity_ViewBinding(final AumentarLicenciasActivity target, View source) {
    this.target = target;

    View view;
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
    AumentarLicenciasActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the listener stops the button from keeping a reference to the activity.
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
