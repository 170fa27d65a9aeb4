package es.norvenor.app.api.responses;

import es.norvenor.app.model.JMAMemoryReader;

public class APIAddMemoryResponse {
    private JMAMemoryReader content;
    private String status;

    public String getStatus() {
        return status;
    }

    public JMAMemoryReader getContent() {
        return content;
    }
}
