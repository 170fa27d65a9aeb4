package es.norvenor.app.api.requests;

/**
 * Holds the registration values as passed; nothing is validated here.
 */
public class RegisterRequest {
    String email;
    String psswd;
    String country;
    String type;
    String customization;

    public RegisterRequest(String email, String psswd, String country, String type, String customization) {
        this.email = email;
        this.psswd = psswd;
        this.country = country;
        this.type = type;
        this.customization = customization;
    }
}
