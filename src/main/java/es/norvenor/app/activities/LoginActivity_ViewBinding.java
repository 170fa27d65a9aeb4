/*
 * Connects LoginActivity's email and password fields and its three click handlers to views found
 * under a root view, and undoes that link in unbind. The constructor stores both EditTexts in the
 * activity and attaches listeners that call registerClicked, forgetPasswordClicked and
 * loginClicked. unbind nulls the target first, then the fields, and detaches all three listeners,
 * so calling it twice throws IllegalStateException.
 */
package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so unbind can detach the register-link listener; the two fields below play the same part
   * for the forgot-password text and the login button.
   */
  private View view2131296556;

  private View view2131296458;

  private View view2131296550;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws, naming the field, when the id is missing from the layout or the view is not an
    // EditText.
    target.emailEdittext = Utils.findRequiredViewAsType(source, R.id.login_edittext_email, "field 'emailEdittext'", EditText.class);
    target.passwordEdittext = Utils.findRequiredViewAsType(source, R.id.login_edittext_password, "field 'passwordEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.login_register_link, "method 'registerClicked'");
    view2131296556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password_textview, "method 'forgetPasswordClicked'");
    view2131296458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPasswordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_button, "method 'loginClicked'");
    view2131296550 = view;
    // Debounced, so a fast double tap on the login button calls loginClicked once and does not
    // start two login chains.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Nulling the target before the fields makes a repeated unbind throw instead of acting on
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEdittext = null;
    target.passwordEdittext = null;

    // Removing each listener drops its reference to the activity.
    view2131296556.setOnClickListener(null);
    view2131296556 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296550.setOnClickListener(null);
    view2131296550 = null;
  }
}
