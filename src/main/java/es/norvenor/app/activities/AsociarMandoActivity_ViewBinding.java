package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class AsociarMandoActivity_ViewBinding implements Unbinder {
  private AsociarMandoActivity target;

  private View view2131296798;

  @UiThread
  public AsociarMandoActivity_ViewBinding(AsociarMandoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AsociarMandoActivity_ViewBinding(final AsociarMandoActivity target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview_mandos, "field 'listView'", ListView.class);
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
    AsociarMandoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
