package es.norvenor.app.api.responses;

public class APIGetLastFirmwareVersionResponse {
    private Content content;
    private String status;

    public String getStatus() {
        return status;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String version;
        private String filename;
        private String description;

        public String getVersion() {
            return version;
        }

        public String getFilename() {
            return filename;
        }

        public String getDescription() {
            return description;
        }

        public Content getUpdateVersion(int currentFw) {
            return Integer.parseInt(version) > currentFw ? this : null;
        }
    }
}
