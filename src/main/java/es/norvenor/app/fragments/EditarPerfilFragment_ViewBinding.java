/*
 * Binds EditarPerfilFragment's country spinner and its four edit texts (email, current password,
 * new password and its confirmation) to the inflated layout, and sends save-button taps to
 * onSaveClicked. The view found for the save button is kept so that unbind can detach its
 * listener. Unbind then nulls every field it set, and a second unbind call throws.
 */
package es.norvenor.app.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.norvenor.app.R;

public class EditarPerfilFragment_ViewBinding implements Unbinder {
  private EditarPerfilFragment target;

  private View view2131296444;

  @UiThread
  public EditarPerfilFragment_ViewBinding(final EditarPerfilFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field name if the id is absent or the view is not of the
    // given class, so the layout and the fragment must stay in step.
    target.paisesSpinner = Utils.findRequiredViewAsType(source, R.id.editarperfil_spinner_country, "field 'paisesSpinner'", Spinner.class);
    target.emailEdittext = Utils.findRequiredViewAsType(source, R.id.editarperfil_edittext_email, "field 'emailEdittext'", EditText.class);
    target.passwordEdittext = Utils.findRequiredViewAsType(source, R.id.editarperfil_edittext_password, "field 'passwordEdittext'", EditText.class);
    target.newPasswordEdittext = Utils.findRequiredViewAsType(source, R.id.editarperfil_edittext_newpassword, "field 'newPasswordEdittext'", EditText.class);
    target.confirmNewPasswordEdittext = Utils.findRequiredViewAsType(source, R.id.editarperfil_edittext_newpassword_confirm, "field 'confirmNewPasswordEdittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.editarperfil_save_button, "method 'onSaveClicked'");
    view2131296444 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditarPerfilFragment target = this.target;
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paisesSpinner = null;
    target.emailEdittext = null;
    target.passwordEdittext = null;
    target.newPasswordEdittext = null;
    target.confirmNewPasswordEdittext = null;

    // Detaching the listener drops its reference to target, which would otherwise outlive the
    // cleared fields.
    view2131296444.setOnClickListener(null);
    view2131296444 = null;
  }
}
