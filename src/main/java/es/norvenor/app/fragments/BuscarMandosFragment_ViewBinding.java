/*
 * Binds a BuscarMandosFragment to its layout. The constructor assigns the seven view fields the
 * fragment reads and routes events to the fragment: touches on the date field go to onDateClicked,
 * and clicks on the search and clear buttons go to onBuscarClicked and onLimpiarClicked. The three
 * views that carry listeners are kept, so that unbind can detach them and null every view field on
 * the fragment, after which the binding cannot be unbound again.
 */
package es.norvenor.app.fragments;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class BuscarMandosFragment_ViewBinding implements Unbinder {
  private BuscarMandosFragment target;

  private View view2131296318;

  private View view2131296316;

  private View view2131296321;

  /**
   * Must run on the UI thread. Each lookup throws if its id is missing from source or has the
   * wrong type, and the message names the field or method involved.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public BuscarMandosFragment_ViewBinding(final BuscarMandosFragment target, View source) {
    this.target = target;

    View view;
    target.clienteEdittext = Utils.findRequiredViewAsType(source, R.id.buscar_cliente, "field 'clienteEdittext'", EditText.class);
    target.mandoEdittext = Utils.findRequiredViewAsType(source, R.id.buscar_mando, "field 'mandoEdittext'", EditText.class);
    target.frecuenciaEdittext = Utils.findRequiredViewAsType(source, R.id.buscar_frecuencia, "field 'frecuenciaEdittext'", EditText.class);
    target.instalacionEdittext = Utils.findRequiredViewAsType(source, R.id.buscar_instalacion, "field 'instalacionEdittext'", EditText.class);
    // The date field is both a bound field and a touch target, so it is found once as a plain
    // View, cast for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.buscar_fecha, "field 'fechaEdittext' and method 'onDateClicked'");
    target.fechaEdittext = Utils.castView(view, R.id.buscar_fecha, "field 'fechaEdittext'", EditText.class);
    view2131296318 = view;
    // The fragment's return value decides whether the touch is consumed. onDateClicked always
    // returns true, so the EditText's own touch handling is skipped.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onDateClicked(p0, p1);
      }
    });
    target.spinnerTipo = Utils.findRequiredViewAsType(source, R.id.buscar_spinnertipo, "field 'spinnerTipo'", Spinner.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.buscar_listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.buscar_buscarbutton, "method 'onBuscarClicked'");
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuscarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buscar_limpiarbutton, "method 'onLimpiarClicked'");
    view2131296321 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLimpiarClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuscarMandosFragment target = this.target;
    // target is cleared on the first call, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clienteEdittext = null;
    target.mandoEdittext = null;
    target.frecuenciaEdittext = null;
    target.instalacionEdittext = null;
    target.fechaEdittext = null;
    target.spinnerTipo = null;
    target.listview = null;

    // Removing the listeners drops the views' references to the fragment, which the anonymous
    // listener classes hold through target.
    view2131296318.setOnTouchListener(null);
    view2131296318 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
    view2131296321.setOnClickListener(null);
    view2131296321 = null;
  }
}
