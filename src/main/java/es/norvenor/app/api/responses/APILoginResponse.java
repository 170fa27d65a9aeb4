package es.norvenor.app.api.responses;

public class APILoginResponse {
    private Content content;
    private String status;

    public String getStatus() {
        return status;
    }

    public Content getContent() {
        return content;
    }

    public static class Content {
        private int id;
        private String email;
        private String country;
        private String token;
        private String numLicense;

        public int getId() {
            return id;
        }

        public String getEmail() {
            return email;
        }

        public String getCountry() {
            return country;
        }

        public String getToken() {
            return token;
        }

        public String getNumLicense() {
            return numLicense;
        }
    }
}
