package es.norvenor.app.api.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class APIGetDecryptedFramesResponse {
    private Content content;
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * The names in SerializedName are the keys read from the body, including "Serial Fijo" with
     * its space. Java fields can be renamed, but changing an annotation breaks the mapping.
     */
    public static class Petition {
        @SerializedName("Contador")
        private String contador;
        @SerializedName("error")
        private DecryptError error;
        @SerializedName("Personalizacion")
        private String personalizacion;
        @SerializedName("Semilla")
        private String semilla;
        @SerializedName("Serial")
        private String serial;
        @SerializedName("Serial Fijo")
        private String serialFijo;
        @SerializedName("Trama original")
        private String tramaOriginal;
        @SerializedName("Peticion")
        private int Peticion;

        /**
         * Only the number is set here; every other field stays null until filled from a body.
         */
        public Petition(int peticion) {
            Peticion = peticion;
        }

        public int getPeticion() {
            return Peticion;
        }

        public String getTramaOriginal() {
            return tramaOriginal;
        }

        public String getSerialFijo() {
            return serialFijo;
        }

        public String getSerial() {
            return serial;
        }

        public String getPersonalizacion() {
            return personalizacion;
        }

        public String getContador() {
            return contador;
        }

        public String getSemilla() {
            return semilla;
        }

        /**
         * DecryptError is private, so callers outside this class can only test the result for
         * null.
         */
        public DecryptError getError() {
            return error;
        }
    }

    public class Content {
        private List<Petition> jmaResponse;
        private int pendingRequests;


        public List<Petition> getPetition() {
            return jmaResponse;
        }

        public int getPendingRequests() {
            return pendingRequests;
        }

        /**
         * Counts distinct Peticion numbers, so numbers 1, 1, 2 give 2. A null or empty list gives
         * 0.
         */
        public int getNumPetitions() {
            List<Petition> petitions = new ArrayList<>();
            if (getPetition() == null || getPetition().size() == 0) return 0;
            for (Petition petition : getPetition()) {
                if (!isAlreadyAdded(petition, petitions)) petitions.add(petition);
            }
            return petitions.size();
        }

        /**
         * Counts distinct Peticion numbers among entries that have an error. If number 1 appears
         * twice and only one has an error, it counts once.
         */
        public int getNumPetitionsWithError() {
            List<Petition> petitions = new ArrayList<>();
            if (getPetition() == null || getPetition().size() == 0) return 0;
            for (Petition petition : getPetition()) {
                if (petition.getError() != null) {
                    if (!isAlreadyAdded(petition, petitions)) petitions.add(petition);
                }
            }
            return petitions.size();
        }

        /**
         * Compares by Peticion number only. The linear scan makes both counts quadratic in list
         * size.
         */
        private boolean isAlreadyAdded(Petition petition, List<Petition> petitions) {
            boolean isAdded = false;
            for (Petition p : petitions) {
                if (p.getPeticion() == petition.getPeticion()) {
                    isAdded = true;
                    break;
                }
            }
            return isAdded;
        }

    }

    private class DecryptError {
        @SerializedName("code")
        private int code;
        @SerializedName("error")
        private String error;
    }
}
