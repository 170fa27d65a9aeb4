/*
 * Binds MainActivity's toolbar refresh button on top of the bindings of the DrawerActivity base.
 * The constructor runs the base binding first and then attaches a listener that calls
 * onRefreshButtonsClicked. unbind clears this class's own target and listener before handing over
 * to the base unbind, and a second call throws IllegalStateException.
 */
package es.norvenor.app.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.DrawerActivity_ViewBinding;

public class MainActivity_ViewBinding extends DrawerActivity_ViewBinding {
  private MainActivity target;

  private View view2131296800;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The base binding runs first, so the inherited views are set before this class adds its own
    // listener.
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_refresh_buttons_imageview, "method 'onRefreshButtonsClicked'");
    view2131296800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefreshButtonsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131296800.setOnClickListener(null);
    view2131296800 = null;

    // The base unbind runs last, after this class has released its own view.
    super.unbind();
  }
}
