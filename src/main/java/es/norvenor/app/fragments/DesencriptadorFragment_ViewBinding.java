/*
 * Binds DesencriptadorFragment's license text view and routes taps on four buttons to the
 * fragment's read and check handlers. Each button view is kept in its own field so that unbind can
 * detach its listener. The constructor and unbind work as a pair, and only one unbind is allowed
 * per binding.
 */
package es.norvenor.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class DesencriptadorFragment_ViewBinding implements Unbinder {
  private DesencriptadorFragment target;

  /**
   * Keeps the read-faac button so unbind can remove its listener; the three fields below do the
   * same for the other buttons.
   */
  private View view2131296682;

  private View view2131296346;

  private View view2131296699;

  private View view2131296347;

  @UiThread
  public DesencriptadorFragment_ViewBinding(final DesencriptadorFragment target, View source) {
    this.target = target;

    // Reused for every button lookup, so its value is copied into the matching field before the
    // next lookup overwrites it.
    View view;
    target.userLicense = Utils.findRequiredViewAsType(source, R.id.desencriptador_userlicense, "field 'userLicense'", TextView.class);
    view = Utils.findRequiredView(source, R.id.read_faac_button, "method 'onReadFaccClicked'");
    view2131296682 = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadFaccClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_faac_button, "method 'onCheckFaccClicked'");
    view2131296346 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckFaccClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_sminn_button, "method 'onReadSminnClicked'");
    view2131296699 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReadSminnClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_sminn_button, "method 'onCheckSminnClicked'");
    view2131296347 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckSminnClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DesencriptadorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userLicense = null;

    // Each listener is removed before its field is nulled, so the buttons stop holding the
    // anonymous listeners that reference the fragment.
    view2131296682.setOnClickListener(null);
    view2131296682 = null;
    view2131296346.setOnClickListener(null);
    view2131296346 = null;
    view2131296699.setOnClickListener(null);
    view2131296699 = null;
    view2131296347.setOnClickListener(null);
    view2131296347 = null;
  }
}
