package es.norvenor.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class ListaMandosFragment_ViewBinding implements Unbinder {
  private ListaMandosFragment target;

  @UiThread
  public ListaMandosFragment_ViewBinding(ListaMandosFragment target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview_mandos, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListaMandosFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
