/*
 * Butter Knife binding for SeleccionarDecryptedFrameActivity: it assigns the list view and filter
 * fields and wires the toolbar button to onMenuPressed through a debouncing listener. unbind
 * clears the fields and the listener.
 */
package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class SeleccionarDecryptedFrameActivity_ViewBinding implements Unbinder {
  private SeleccionarDecryptedFrameActivity target;

  private View view2131296798;

  @UiThread
  public SeleccionarDecryptedFrameActivity_ViewBinding(
      SeleccionarDecryptedFrameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeleccionarDecryptedFrameActivity_ViewBinding(
      final SeleccionarDecryptedFrameActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview_frames, "field 'listView'", ListView.class);
    target.filter = Utils.findRequiredViewAsType(source, R.id.decrypted_frames_filter_edittext, "field 'filter'", EditText.class);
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
    SeleccionarDecryptedFrameActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.filter = null;

    // Removing the listener drops its reference to the activity.
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
