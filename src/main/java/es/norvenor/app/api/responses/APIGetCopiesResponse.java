package es.norvenor.app.api.responses;

import java.util.List;

public class APIGetCopiesResponse {
    private List<Content> content;
    private String status;

    public String getStatus() {
        return status;
    }

    public List<Content> getContent() {
        return content;
    }

    public static class Content {
        private int id;
        private String name;
        private String username;
        private String installation;
        private String frequency;
        private long createdAt;
        private int remoteId;
        private String frame;
        private String fixcode;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getInstallation() {
            return installation;
        }

        public String getFrequency() {
            return frequency;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public int getRemoteId() {
            return remoteId;
        }

        public String getFrame() {
            return frame;
        }

        public String getFixcode() {
            return fixcode;
        }
    }
}
