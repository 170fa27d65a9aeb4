/*
 * Retrofit callback base that either hands each HTTP outcome to the subclass's onSuccessResponse
 * or shows a standard error dialog. onResponse and onFailure both hide the shared progress dialog
 * first, so a dialog shown before the call is dismissed whatever the outcome. For an unsuccessful
 * response, the error body is parsed by APIUtils, and the first error's numeric code picks the
 * message to show. Error 3004 can instead go to the subclass, depending on a flag fixed at
 * construction.
 */
package es.norvenor.app.api;

import android.content.Context;
import android.content.DialogInterface;

import es.norvenor.app.R;
import es.norvenor.app.api.responses.common.APIErrorResponse;
import es.norvenor.app.utils.ActivityLauncher;
import es.norvenor.app.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class JMACallback<T> implements Callback<T> {

    /**
     * Kept for the callback's whole life: every error string, every dialog, and the logout and
     * login launch after error 1001 go through it.
     */
    private Context ctx;
    /**
     * When false, a response whose first error code is 3004 goes to onSuccessResponse instead of a
     * dialog. The one-argument constructor sets it to true.
     */
    private boolean showError3004;

    protected JMACallback(Context context) {
        ctx = context;
        showError3004 = true;
    }

    protected JMACallback(Context context, boolean showError3004) {
        ctx = context;
        this.showError3004 = showError3004;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Utils.hideProgressDialog();
        // A null response is passed on to onSuccessResponse as it is, so implementations must
        // check for null before reading it.
        if (response == null || response.isSuccessful()) {
            onSuccessResponse(response);
        } else {
            APIErrorResponse errorResponse = APIUtils.getErrorFromResponse(response.errorBody());
            // The 3004 test ignores case and looks only at the first error. The unsuccessful
            // response then reaches onSuccessResponse, where Retrofit's body() is null.
            if (errorResponse!=null && errorResponse.getErrors() != null && !errorResponse.getErrors().isEmpty()
                    && "3004".equalsIgnoreCase(errorResponse.getErrors().get(0).getCode()) && !showError3004) {
                onSuccessResponse(response);
            } else {
                showError(errorResponse);
            }
        }
    }

    /**
     * Receives successful responses, null responses, and 3004 errors when showError3004 is false.
     * It always runs after the progress dialog has been hidden.
     */
    public abstract void onSuccessResponse(Response<T> response);

    private void showError(APIErrorResponse apiErrorResponse) {
        // If the error body gives no errors, or its first error no code, no dialog is shown and
        // onSuccessResponse is not called. The call then ends silently.
        if (apiErrorResponse != null && apiErrorResponse.getErrors() != null && !apiErrorResponse.getErrors().isEmpty()
                && apiErrorResponse.getErrors().get(0).getCode() != null) {
            // The code must be a decimal integer string. Leading zeros are dropped, so "0101"
            // selects case 101.
            int errorCode = Integer.valueOf(apiErrorResponse.getErrors().get(0).getCode());
            switch (errorCode) {
                case 1001:
                    // Only 1001 attaches a click action: pressing the dialog button logs the user
                    // out and launches the login activity. Every other code passes a null
                    // listener.
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_1001), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.logout(ctx);
                            ActivityLauncher.launchLoginActivity(ctx);
                        }
                    });
                    break;
                case 1002:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_1002), null);
                    break;
                case 1003:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_1003), null);
                    break;
                case 1005:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_1005), null);
                    break;
                case 2001:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_2001), null);
                    break;
                case 2002:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_2002), null);
                    break;
                case 3001:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_3001), null);
                    break;
                case 3002:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_3002), null);
                    break;
                case 4001:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_4001), null);
                    break;
                case 4002:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_4002), null);
                    break;
                case 4003:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_4003), null);
                    break;
                case 4004:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_4004), null);
                    break;
                case 5003:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_5003), null);
                    break;
                case 101:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_101), null);
                    break;
                case 102:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_102), null);
                    break;
                case 103:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_103), null);
                    break;
                // Any other number falls back to the generic message. This includes 3004 when
                // showError3004 is true, because it has no case of its own.
                default:
                    Utils.showErrorDialog(ctx, ctx.getString(R.string.apierror_default), null);
                    break;
            }
        }
    }

    /**
     * Retrofit calls this when no HTTP response was received. It shows a fixed connection-error
     * message and does not call onSuccessResponse.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Utils.hideProgressDialog();
        Utils.showErrorDialog(ctx, ctx.getString(R.string.connection_error), null);
    }
}
