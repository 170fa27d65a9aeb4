/*
 * Fills DialogFixCodeGraph's plot field with the XYPlot whose id is plot, and clears that field on
 * unbind.
 */
package es.norvenor.app.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidplot.xy.XYPlot;

import es.norvenor.app.R;

public class DialogFixCodeGraph_ViewBinding implements Unbinder {
  private DialogFixCodeGraph target;

  @UiThread
  public DialogFixCodeGraph_ViewBinding(DialogFixCodeGraph target) {
    // Searches the dialog's whole window, starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogFixCodeGraph_ViewBinding(DialogFixCodeGraph target, View source) {
    this.target = target;

    target.plot = Utils.findRequiredViewAsType(source, R.id.plot, "field 'plot'", XYPlot.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogFixCodeGraph target = this.target;
    // unbind works only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.plot = null;
  }
}
