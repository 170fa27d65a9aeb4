package es.norvenor.app.api.requests;

/**
 * Carries the old and new password together with the profile values; nothing is checked here.
 */
public class EditProfileRequest {
    String oldpsswd;
    String newpsswd;
    String country;
    String customization;

    public EditProfileRequest(String oldpsswd, String newpsswd, String country, String customization) {
        this.oldpsswd = oldpsswd;
        this.newpsswd = newpsswd;
        this.country = country;
        this.customization = customization;
    }
}
