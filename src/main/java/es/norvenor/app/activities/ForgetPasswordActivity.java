/*
 * Sends a forgotten-password request for the e-mail the user typed. An empty field only shows a
 * missing-data dialog. Otherwise a non-cancellable progress dialog is shown, and a
 * ForgetPasswordRequest is queued through the Retrofit service. It carries the e-mail, the device
 * language code and Utils.getCustomizationName. On success a confirmation dialog appears, and its
 * button goes back.
 */
package es.norvenor.app.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.norvenor.app.R;
import es.norvenor.app.activities.base.JMABaseActivity;
import es.norvenor.app.api.APIUtils;
import es.norvenor.app.api.JMACallback;
import es.norvenor.app.api.JmaApiService;
import es.norvenor.app.api.requests.ForgetPasswordRequest;
import es.norvenor.app.api.responses.APIForgetPasswordResponse;
import es.norvenor.app.utils.Utils;

import java.util.Locale;

import retrofit2.Response;

public class ForgetPasswordActivity extends JMABaseActivity {

	@BindView(R.id.forgetpassword_edittext_email) EditText emailEdittext;

	JmaApiService apiService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);  // Inicializamos la vista
		apiService = APIUtils.getRetrofitClient().create(JmaApiService.class);
		ButterKnife.bind(this);
	}


	@OnClick(R.id.forgetpassword_button)
	public void sendPasswordClicked() {
		String email=emailEdittext.getText().toString();
		// Only an empty field is rejected locally; any other text is sent exactly as typed.
		if (email.isEmpty()) {
			Utils.showDialog(this, getString(R.string.datosincorrectos_title), getString(R.string.datosincorrectos_forgetpass_faltaemail), null);
		} else {
			Utils.showProgressDialog(ForgetPasswordActivity.this, getString(R.string.cargando),false);
			ForgetPasswordRequest peticion=new ForgetPasswordRequest(email, Locale.getDefault().getLanguage(), Utils.getCustomizationName(this));
			// The call is queued asynchronously, so this method returns at once and the result
			// arrives in the callback.
			apiService.forgetPassword(peticion).enqueue(new JMACallback<APIForgetPasswordResponse>(this) {
				@Override
				public void onSuccessResponse(Response<APIForgetPasswordResponse> response) {
					Utils.showDialog(ForgetPasswordActivity.this, getString(R.string.datosincorrectos_forgetpass_success_title), getString(R.string.datosincorrectos_forgetpass_success_message), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The dialog is dismissed before the screen is left.
							onBackPressed();
						}
					});
				}
			});
		}
	}


}//Fin clase
