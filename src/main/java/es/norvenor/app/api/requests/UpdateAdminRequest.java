package es.norvenor.app.api.requests;

/**
 * Holds the device and the new name as passed.
 */
public class UpdateAdminRequest {
    String mac;
    String name;

    public UpdateAdminRequest(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }
}
