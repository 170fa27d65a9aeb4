/*
 * Wires BusquedaBTFragment's list, help text, help image and refresh button fields to views found
 * in the inflated layout passed as source, and clears them again on unbind. The constructor must
 * run after that layout exists, and each binding may be unbound only once.
 */
package es.norvenor.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class BusquedaBTFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null means this binding has already been released.
   */
  private BusquedaBTFragment target;

  @UiThread
  public BusquedaBTFragment_ViewBinding(BusquedaBTFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview_mandos, "field 'listView'", ListView.class);
    target.howTo = Utils.findRequiredViewAsType(source, R.id.listamandos_howto, "field 'howTo'", TextView.class);
    target.howToImageview = Utils.findRequiredViewAsType(source, R.id.listamandos_howto_imageview, "field 'howToImageview'", ImageView.class);
    target.refreshButton = Utils.findRequiredViewAsType(source, R.id.buscamandos_refresh_button, "field 'refreshButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BusquedaBTFragment target = this.target;
    // A second unbind call fails here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.howTo = null;
    target.howToImageview = null;
    target.refreshButton = null;
  }
}
