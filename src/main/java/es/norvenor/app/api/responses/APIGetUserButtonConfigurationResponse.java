package es.norvenor.app.api.responses;

import java.util.List;

public class APIGetUserButtonConfigurationResponse {
    private List<Button> content;
    private String status;

    public String getStatus() {
        return status;
    }

    public List<Button> getContent() {
        return content;
    }

    public static class Button {
        private String mac;
        private int position;
        private int remoteButton;

        public String getMac() {
            return mac;
        }

        public int getPosition() {
            return position;
        }

        public int getRemoteButton() {
            return remoteButton;
        }
    }
}
