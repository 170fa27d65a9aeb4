package es.norvenor.app.api.requests;

public class AddAdminRequest {
    String mac;
    String ID;
    String name;

    public AddAdminRequest(String mac, String id, String name) {
        this.mac = mac;
        this.ID = id;
        this.name = name;
    }
}
