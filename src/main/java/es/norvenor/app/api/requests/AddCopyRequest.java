package es.norvenor.app.api.requests;

/**
 * Holds the values of one copy exactly as given; nothing is checked or converted here.
 */
public class AddCopyRequest {
    String name;
    String username;
    String installation;
    String frequency;
    long createdAt;
    int remoteId;
    String frame;
    String fixcode;

    public AddCopyRequest(String name,String username,String installation,String frequency, long createdAt, int remoteId, String frame, String fixcode) {
        this.name = name;
        this.username = username;
        this.installation = installation;
        this.frequency = frequency;
        this.createdAt = createdAt;
        this.remoteId = remoteId;
        this.frame = frame;
        this.fixcode = fixcode;
    }
}
