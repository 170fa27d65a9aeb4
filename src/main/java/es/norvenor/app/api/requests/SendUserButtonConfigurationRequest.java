package es.norvenor.app.api.requests;

/**
 * Holds the device, position and remote button as passed.
 */
public class SendUserButtonConfigurationRequest {
    String mac;
    int position;
    int remoteButton;

    public SendUserButtonConfigurationRequest(String mac, int position, int remoteButton) {
        this.mac = mac;
        this.position = position;
        this.remoteButton = remoteButton;
    }
}
