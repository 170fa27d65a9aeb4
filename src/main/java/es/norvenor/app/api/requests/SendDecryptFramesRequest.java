package es.norvenor.app.api.requests;

import java.util.List;

/**
 * Groups the frames of several buttons with the type, name, serial and seed they share.
 */
public class SendDecryptFramesRequest {
    String type;
    String name;
    String serial;
    String seed;
    List<Button> allframes;

    /**
     * The list is kept as passed, not copied.
     */
    public SendDecryptFramesRequest(String type, String name, String serial, String seed, List<Button> allframes) {
        this.type = type;
        this.name = name;
        this.serial = serial;
        this.seed = seed;
        this.allframes = allframes;
    }

    /**
     * One button and up to four of its frames; any frame may be null.
     */
    public static class Button {
        int button;
        String frame1;
        String frame2;
        String frame3;
        String frame4;

        public Button(int button, String frame1, String frame2, String frame3, String frame4) {
            this.button = button;
            this.frame1 = frame1;
            this.frame2 = frame2;
            this.frame3 = frame3;
            this.frame4 = frame4;
        }
    }
}
