package es.norvenor.app.api.requests;

/**
 * Holds the id of the copy to delete.
 */
public class DeleteCopyRequest {
    long id;

    /**
     * The int is widened to long, and every int fits, so -1 stays -1.
     */
    public DeleteCopyRequest(int id) {
        this.id = id;
    }
}
