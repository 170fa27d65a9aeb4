package es.norvenor.app.api.responses.common;

import java.util.List;

public class APIErrorResponse {
    private List<Error> errors;

    public List<Error> getErrors() {
        return errors;
    }

    public static class Error {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
