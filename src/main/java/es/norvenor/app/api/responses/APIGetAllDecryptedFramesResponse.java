package es.norvenor.app.api.responses;

import java.io.Serializable;
import java.util.List;

/**
 * The list of frames and the status; content may be null if nothing was set.
 */
public class APIGetAllDecryptedFramesResponse {
    private List<DecryptedFrame> content;
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<DecryptedFrame> getContent() {
        return content;
    }

    public void setContent(List<DecryptedFrame> content) {
        this.content = content;
    }

    /**
     * Only this nested class is Serializable; the enclosing response is not.
     */
    public static class DecryptedFrame implements Serializable {
        private String originalFrame;
        private String button;
        private String serialFix;
        private String serial;
        private String personalization;
        private String counter;
        private String seed;
        private String petitionName;
        private String petitionNumber;
        private String type;
        private String date;
        /**
         * numButtons is the one field with a setter, so it can change after construction.
         */
        private int numButtons;

        /**
         * All values except numButtons stay as given.
         */
        public DecryptedFrame(String originalFrame, String button, String serialFix, String serial, String personalization, String counter, String seed, String petitionName, String petitionNumber, String type, String date, int numButtons) {
            this.originalFrame = originalFrame;
            this.button = button;
            this.serialFix = serialFix;
            this.serial = serial;
            this.personalization = personalization;
            this.counter = counter;
            this.seed = seed;
            this.petitionName = petitionName;
            this.petitionNumber = petitionNumber;
            this.type = type;
            this.date = date;
            this.numButtons = numButtons;
        }

        public String getOriginalFrame() {
            return originalFrame;
        }

        public String getButton() {
            return button;
        }

        public String getSerialFix() {
            return serialFix;
        }

        public String getSerial() {
            return serial;
        }

        public String getPersonalization() {
            return personalization;
        }

        public String getCounter() {
            return counter;
        }

        public String getSeed() {
            return seed;
        }

        public String getPetitionName() {
            return petitionName;
        }

        public String getPetitionNumber() {
            return petitionNumber;
        }

        public String getType() {
            return type;
        }

        public String getDate() {
            return date;
        }

        public int getNumButtons() {
            return numButtons;
        }

        public void setNumButtons(int numButtons) {
            this.numButtons = numButtons;
        }

    }
}
