package es.norvenor.app.api.requests;

/**
 * Holds the id of the memory to delete.
 */
public class DeleteMemoryRequest {
    long id;

    /**
     * The int is widened to long, so every int value is kept exactly.
     */
    public DeleteMemoryRequest(int id) {
        this.id = id;
    }
}
