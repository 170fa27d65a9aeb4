/*
 * Connects a VerificarCopiaActivity to its layout. The constructor looks up six required views and
 * stores them in the activity's fields: two log text views, a result text view, a result image
 * view and two XYPlot charts. It then wires the toolbar menu button to onMenuPressed. unbind
 * reverses this by clearing those fields and detaching the listener, and it works only once per
 * binding.
 */
package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidplot.xy.XYPlot;

import es.norvenor.app.R;

public class VerificarCopiaActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second call to unbind is detected.
   */
  private VerificarCopiaActivity target;

  /**
   * Holds the menu button so that unbind can remove its click listener later.
   */
  private View view2131296798;

  @UiThread
  public VerificarCopiaActivity_ViewBinding(VerificarCopiaActivity target) {
    // Searches from the window's decor view, so the layout must already be set on the activity;
    // otherwise the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerificarCopiaActivity_ViewBinding(final VerificarCopiaActivity target, View source) {
    this.target = target;

    View view;
    target.logTextviewOriginal = Utils.findRequiredViewAsType(source, R.id.verificarmando_log_textview_original, "field 'logTextviewOriginal'", TextView.class);
    target.logTextviewCopia = Utils.findRequiredViewAsType(source, R.id.verificarmando_log_textview_copia, "field 'logTextviewCopia'", TextView.class);
    target.textViewResultado = Utils.findRequiredViewAsType(source, R.id.verificarmando_textview_resultado, "field 'textViewResultado'", TextView.class);
    target.imageViewResultado = Utils.findRequiredViewAsType(source, R.id.verificarmando_imageview_resultado, "field 'imageViewResultado'", ImageView.class);
    target.plotOriginal = Utils.findRequiredViewAsType(source, R.id.verificarmando_plot_original, "field 'plotOriginal'", XYPlot.class);
    target.plotCopy = Utils.findRequiredViewAsType(source, R.id.verificarmando_plot_copy, "field 'plotCopy'", XYPlot.class);
    view = Utils.findRequiredView(source, R.id.toolbar_menu_button, "method 'onMenuPressed'");
    view2131296798 = view;
    // The debouncing listener ignores a tap that arrives while an earlier one is still being
    // handled, so a quick double tap does not call onMenuPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMenuPressed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VerificarCopiaActivity target = this.target;
    // A second unbind fails loudly instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logTextviewOriginal = null;
    target.logTextviewCopia = null;
    target.textViewResultado = null;
    target.imageViewResultado = null;
    target.plotOriginal = null;
    target.plotCopy = null;

    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
