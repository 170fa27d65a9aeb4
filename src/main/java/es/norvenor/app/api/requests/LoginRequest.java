package es.norvenor.app.api.requests;

/**
 * Holds the login credentials and client values as passed.
 */
public class LoginRequest {
    String email;
    String psswd;
    String type;
    String customization;

    public LoginRequest(String email, String psswd, String type,String customization) {
        this.email = email;
        this.psswd = psswd;
        this.type = type;
        this.customization = customization;
    }
}
