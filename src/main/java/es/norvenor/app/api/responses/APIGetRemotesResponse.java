package es.norvenor.app.api.responses;

import java.util.List;

public class APIGetRemotesResponse {
    private List<Content> content;
    private String status;

    public String getStatus() {
        return status;
    }

    public List<Content> getContent() {
        return content;
    }

    public static class Content {
        private String mac;
        private String ID;
        private String name;
        private boolean admin;

        public String getMac() {
            return mac;
        }

        public String getID() {
            return ID;
        }

        public String getName() {
            return name;
        }

        public boolean isAdmin() {
            return admin;
        }
    }
}
