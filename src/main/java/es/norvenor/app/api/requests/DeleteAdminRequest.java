package es.norvenor.app.api.requests;

/**
 * Holds the device and the ID to remove, passed through unchanged.
 */
public class DeleteAdminRequest {
    String mac;
    String ID;

    public DeleteAdminRequest(String mac, String ID) {
        this.mac = mac;
        this.ID = ID;
    }
}
