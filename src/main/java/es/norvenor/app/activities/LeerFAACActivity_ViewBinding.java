package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

/**
 * Binds the four frame EditTexts and both click handlers of LeerFAACActivity. Every view is
 * looked up as required, so a layout without one of these ids throws here instead of leaving a
 * null field.
 */
public class LeerFAACActivity_ViewBinding implements Unbinder {
  private LeerFAACActivity target;

  private View view2131493127;

  private View view2131493052;

  @UiThread
  public LeerFAACActivity_ViewBinding(LeerFAACActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LeerFAACActivity_ViewBinding(final LeerFAACActivity target, View source) {
    this.target = target;

    View view;
    target.button1Trama = Utils.findRequiredViewAsType(source, R.id.leerfaac_button1_trama, "field 'button1Trama'", EditText.class);
    target.button2Trama = Utils.findRequiredViewAsType(source, R.id.leerfaac_button2_trama, "field 'button2Trama'", EditText.class);
    target.button3Trama = Utils.findRequiredViewAsType(source, R.id.leerfaac_button3_trama, "field 'button3Trama'", EditText.class);
    target.button4Trama = Utils.findRequiredViewAsType(source, R.id.leerfaac_button4_trama, "field 'button4Trama'", EditText.class);
    view = Utils.findRequiredView(source, R.id.leerfaac_sendrequest_button, "method 'onSendRequestClicked'");
    view2131493127 = view;
    // Debouncing collapses rapid repeated taps, so one burst sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSendRequestClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_menu_button, "method 'onMenuPressed'");
    view2131493052 = view;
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
    LeerFAACActivity target = this.target;
    // Unbinding twice throws. The target is cleared first so a repeated call is caught.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button1Trama = null;
    target.button2Trama = null;
    target.button3Trama = null;
    target.button4Trama = null;

    // Detaching the listeners stops these views from holding the activity through the anonymous
    // handlers.
    view2131493127.setOnClickListener(null);
    view2131493127 = null;
    view2131493052.setOnClickListener(null);
    view2131493052 = null;
  }
}
