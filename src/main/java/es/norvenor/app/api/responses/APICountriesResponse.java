package es.norvenor.app.api.responses;

import java.util.List;

public class APICountriesResponse {
    private List<Country> content;
    private String status;

    public String getStatus() {
        return status;
    }

    public List<Country> getContent() {
        return content;
    }

    public static class Country {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
