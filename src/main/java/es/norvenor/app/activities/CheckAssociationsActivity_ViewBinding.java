/*
 * Connects the toolbar menu button of CheckAssociationsActivity to its onMenuPressed method and
 * removes that link on unbind. The one-argument constructor searches the window's decor view.
 * unbind clears the target first, so a second call throws IllegalStateException.
 */
package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class CheckAssociationsActivity_ViewBinding implements Unbinder {
  private CheckAssociationsActivity target;

  private View view2131296798;

  @UiThread
  public CheckAssociationsActivity_ViewBinding(CheckAssociationsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckAssociationsActivity_ViewBinding(final CheckAssociationsActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_menu_button, "method 'onMenuPressed'");
    view2131296798 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
