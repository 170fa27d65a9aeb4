/*
 * Binds IdiomasFragment's language spinner and sends taps on the save button to saveButtonClicked,
 * then undoes both on unbind.
 */
package es.norvenor.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class IdiomasFragment_ViewBinding implements Unbinder {
  private IdiomasFragment target;

  /**
   * Kept only so that unbind can remove the save button's listener.
   */
  private View view2131296506;

  @UiThread
  public IdiomasFragment_ViewBinding(final IdiomasFragment target, View source) {
    this.target = target;

    View view;
    target.idiomaSpinner = Utils.findRequiredViewAsType(source, R.id.idioma_spinner, "field 'idiomaSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.idiomas_save_button, "method 'saveButtonClicked'");
    view2131296506 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveButtonClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IdiomasFragment target = this.target;
    // Repeating unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idiomaSpinner = null;

    // The listener holds the fragment, so it is detached before the button field is dropped.
    view2131296506.setOnClickListener(null);
    view2131296506 = null;
  }
}
