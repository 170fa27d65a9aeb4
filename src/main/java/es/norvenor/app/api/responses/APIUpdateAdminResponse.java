package es.norvenor.app.api.responses;

public class APIUpdateAdminResponse {
    private Object content;
    private String status;

    public String getStatus() {
        return status;
    }

    public Object getContent() {
        return content;
    }
}
