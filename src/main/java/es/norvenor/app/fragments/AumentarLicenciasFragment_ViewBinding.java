/*
 * Binds an AumentarLicenciasFragment to its inflated layout. The constructor finds the licence
 * EditText and three buttons inside source, stores the text field on the fragment, and routes each
 * button's click to onSaveClicked, onRemoveAssociationsClicked or onCheckAssociationsClicked. The
 * buttons are kept in fields so unbind can later drop their listeners and clear the fragment's
 * view reference. unbind works only once per binding.
 */
package es.norvenor.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class AumentarLicenciasFragment_ViewBinding implements Unbinder {
  private AumentarLicenciasFragment target;

  /**
   * Kept, like the two fields after it, so that unbind can detach this button's click listener.
   */
  private View view2131296303;

  private View view2131296310;

  private View view2131296353;

  @UiThread
  public AumentarLicenciasFragment_ViewBinding(final AumentarLicenciasFragment target, View source) {
    this.target = target;

    View view;
    // Throws if source has no view with this id or that view is not an EditText, so the layout
    // must contain all four views.
    target.licenciaEdittext = Utils.findRequiredViewAsType(source, R.id.aumentarlicencias_edittext, "field 'licenciaEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.aumentarlicencias_button, "method 'onSaveClicked'");
    view2131296303 = view;
    // The debouncing listener ignores further clicks until the main thread has handled pending
    // work, so a quick double tap calls onSaveClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.borrarasociaciones_button, "method 'onRemoveAssociationsClicked'");
    view2131296310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemoveAssociationsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.consultarasociaciones_button, "method 'onCheckAssociationsClicked'");
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAssociationsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AumentarLicenciasFragment target = this.target;
    // target is set to null on the first call, so any later call ends here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.licenciaEdittext = null;

    view2131296303.setOnClickListener(null);
    view2131296303 = null;
    view2131296310.setOnClickListener(null);
    view2131296310 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
