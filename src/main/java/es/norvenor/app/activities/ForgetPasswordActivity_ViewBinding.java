/*
 * Binds ForgetPasswordActivity's e-mail field and routes clicks on forgetpassword_button to
 * sendPasswordClicked; unbind clears both. The single-argument constructor searches the activity's
 * decor view.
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

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  private View view2131296459;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(final ForgetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.emailEdittext = Utils.findRequiredViewAsType(source, R.id.forgetpassword_edittext_email, "field 'emailEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forgetpassword_button, "method 'sendPasswordClicked'");
    view2131296459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendPasswordClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEdittext = null;

    // Removing the listener drops the button's reference to the activity captured by the click
    // handler.
    view2131296459.setOnClickListener(null);
    view2131296459 = null;
  }
}
