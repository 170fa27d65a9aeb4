package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

/**
 * Binds AddPermissionActivity's views and click handlers; unbind() reverses every step.
 */
public class AddPermissionActivity_ViewBinding implements Unbinder {
  private AddPermissionActivity target;

  /**
   * Each clickable view is kept in its own field so unbind() can detach its listener.
   */
  private View view2131296382;

  private View view2131296381;

  private View view2131296378;

  private View view2131296377;

  private View view2131296376;

  private View view2131296798;

  @UiThread
  public AddPermissionActivity_ViewBinding(AddPermissionActivity target) {
    // Views are looked up from the activity window's decor view, so setContentView must have run
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddPermissionActivity_ViewBinding(final AddPermissionActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws if the view is missing from the layout or has another type; the quoted
    // text names the field in that error.
    target.headerTextview = Utils.findRequiredViewAsType(source, R.id.darpermisos_header_textview, "field 'headerTextview'", TextView.class);
    target.emailEdittext = Utils.findRequiredViewAsType(source, R.id.darpermisos_email_edittext, "field 'emailEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.darpermisos_temporal_button, "field 'permisoTemporalButton' and method 'tabClicked'");
    target.permisoTemporalButton = Utils.castView(view, R.id.darpermisos_temporal_button, "field 'permisoTemporalButton'", Button.class);
    view2131296382 = view;
    // The debouncing listener lets a quick double tap reach the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.darpermisos_permanente_button, "field 'permisoPermanenteButton' and method 'tabClicked'");
    target.permisoPermanenteButton = Utils.castView(view, R.id.darpermisos_permanente_button, "field 'permisoPermanenteButton'", Button.class);
    view2131296381 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.darpermisos_dateini_textview, "field 'dateIniTextView' and method 'onDateIniClicked'");
    target.dateIniTextView = Utils.castView(view, R.id.darpermisos_dateini_textview, "field 'dateIniTextView'", TextView.class);
    view2131296378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateIniClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.darpermisos_dateend_textview, "field 'dateEndTextView' and method 'onDateEndClicked'");
    target.dateEndTextView = Utils.castView(view, R.id.darpermisos_dateend_textview, "field 'dateEndTextView'", TextView.class);
    view2131296377 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateEndClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.darpermisos_button, "field 'darpermisoButton' and method 'onButtonClicked'");
    target.darpermisoButton = Utils.castView(view, R.id.darpermisos_button, "field 'darpermisoButton'", Button.class);
    view2131296376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClicked(p0);
      }
    });
    // The toolbar button has no field; only its click listener is bound.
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
    AddPermissionActivity target = this.target;
    // Calling unbind() a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTextview = null;
    target.emailEdittext = null;
    target.permisoTemporalButton = null;
    target.permisoPermanenteButton = null;
    target.dateIniTextView = null;
    target.dateEndTextView = null;
    target.darpermisoButton = null;

    // Removing the listeners drops the views' references back to the activity held by the
    // anonymous listeners.
    view2131296382.setOnClickListener(null);
    view2131296382 = null;
    view2131296381.setOnClickListener(null);
    view2131296381 = null;
    view2131296378.setOnClickListener(null);
    view2131296378 = null;
    view2131296377.setOnClickListener(null);
    view2131296377 = null;
    view2131296376.setOnClickListener(null);
    view2131296376 = null;
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
  }
}
