/*
 * Binds a BuscarMemoriasFragment to its layout. The constructor assigns the five view fields the
 * fragment uses and routes events to the fragment: date-field touches go to onDateClicked, and
 * clicks on the search and clear buttons go to onBuscarClicked and onLimpiarClicked. The three
 * views with listeners are held, so that unbind can detach them and null every view field, and a
 * second unbind throws.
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

public class BuscarMemoriasFragment_ViewBinding implements Unbinder {
  private BuscarMemoriasFragment target;

  private View view2131296326;

  private View view2131296324;

  private View view2131296328;

  /**
   * Runs on the UI thread. Any id missing from source, or of the wrong type, makes a lookup throw
   * with the field or method named in the message.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public BuscarMemoriasFragment_ViewBinding(final BuscarMemoriasFragment target, View source) {
    this.target = target;

    View view;
    target.clienteEdittext = Utils.findRequiredViewAsType(source, R.id.buscar_memorias_cliente, "field 'clienteEdittext'", EditText.class);
    target.instalacionEdittext = Utils.findRequiredViewAsType(source, R.id.buscar_memorias_instalacion, "field 'instalacionEdittext'", EditText.class);
    // Looked up once as a plain View because it serves both as the fechaEdittext field and as the
    // touch target for onDateClicked.
    view = Utils.findRequiredView(source, R.id.buscar_memorias_fecha, "field 'fechaEdittext' and method 'onDateClicked'");
    target.fechaEdittext = Utils.castView(view, R.id.buscar_memorias_fecha, "field 'fechaEdittext'", EditText.class);
    view2131296326 = view;
    // onDateClicked's return value is passed straight back. Since it is true, the EditText's
    // default touch handling never runs.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onDateClicked(p0, p1);
      }
    });
    target.spinnerTipo = Utils.findRequiredViewAsType(source, R.id.buscar_memorias_spinnertipo, "field 'spinnerTipo'", Spinner.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.buscar_memorias_listview, "field 'listview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.buscar_memorias_buscarbutton, "method 'onBuscarClicked'");
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuscarClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.buscar_memorias_limpiarbutton, "method 'onLimpiarClicked'");
    view2131296328 = view;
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
    BuscarMemoriasFragment target = this.target;
    // target is nulled on the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clienteEdittext = null;
    target.instalacionEdittext = null;
    target.fechaEdittext = null;
    target.spinnerTipo = null;
    target.listview = null;

    // Detaching the listeners removes the views' references to the fragment, which the anonymous
    // listeners capture through target.
    view2131296326.setOnTouchListener(null);
    view2131296326 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
  }
}
