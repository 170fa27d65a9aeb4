/*
 * Connects RegisterActivity's annotated fields and click handlers to the views of a layout, and
 * undoes those links in unbind. The constructor looks up each view by id and assigns it to the
 * matching activity field. It then attaches debounced click listeners that call registerClicked
 * and onTermsAndConditionsClicked. The two clickable views are kept in fields so unbind can detach
 * their listeners. unbind can succeed only once per instance.
 */
package es.norvenor.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View view2131296700;

  private View view2131296708;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so it must be called after setContentView, as
    // RegisterActivity does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // These lookups are required: a view missing from the layout, or of another type, makes
    // binding fail instead of leaving a null field.
    target.paisesSpinner = Utils.findRequiredViewAsType(source, R.id.register_spinner_country, "field 'paisesSpinner'", Spinner.class);
    target.emailEdittext = Utils.findRequiredViewAsType(source, R.id.register_edittext_email, "field 'emailEdittext'", EditText.class);
    target.passwordEdittext = Utils.findRequiredViewAsType(source, R.id.register_edittext_password, "field 'passwordEdittext'", EditText.class);
    target.passwordConfirmEdittext = Utils.findRequiredViewAsType(source, R.id.register_edittext_password_confirm, "field 'passwordConfirmEdittext'", EditText.class);
    target.termsAndConditionsCheckbox = Utils.findRequiredViewAsType(source, R.id.register_termsandconditions_checkbox, "field 'termsAndConditionsCheckbox'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.register_button, "method 'registerClicked'");
    view2131296700 = view;
    // The debouncing listener drops a click that arrives right after another one, so a quick
    // double tap does not send two registration requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.registerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_termsandconditions_textview, "method 'onTermsAndConditionsClicked'");
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsAndConditionsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target is cleared before the fields are nulled, so a second call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paisesSpinner = null;
    target.emailEdittext = null;
    target.passwordEdittext = null;
    target.passwordConfirmEdittext = null;
    target.termsAndConditionsCheckbox = null;

    // Removing the listeners stops the views from keeping a reference to the activity through
    // these anonymous classes.
    view2131296700.setOnClickListener(null);
    view2131296700 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
  }
}
