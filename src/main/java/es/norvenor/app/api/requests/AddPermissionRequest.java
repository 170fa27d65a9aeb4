package es.norvenor.app.api.requests;

/**
 * Holds the device and user for a permission, with its start and end dates as given.
 */
public class AddPermissionRequest {
    String mac;
    String user;
    long dateInit;
    long dateEnd;

    public AddPermissionRequest(String mac, String user, long dateInit, long dateEnd) {
        this.mac = mac;
        this.user = user;
        this.dateInit = dateInit;
        this.dateEnd = dateEnd;
    }
}
