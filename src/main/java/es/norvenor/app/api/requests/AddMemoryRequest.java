package es.norvenor.app.api.requests;

import es.norvenor.app.model.JMAMemoryReader;

import java.util.ArrayList;

/**
 * Request built from a memory reader, copying its values at construction time.
 */
public class AddMemoryRequest {
    private int id;
    private int type;
    private int subtype;
    private String name;
    private String client;
    private long date;
    private String installation;

    private ArrayList<JMAMemoryReader.JMAMemoryReaderPosition> remotes;

    /**
     * Scalar fields keep the values read now, so later changes to the reader do not reach them.
     */
    public AddMemoryRequest(JMAMemoryReader memory){
        id = memory.getId();
        type = memory.getType();
        subtype = memory.getSubtype();
        name = memory.getName();
        client = memory.getClient();
        date = memory.getDate();
        installation = memory.getInstallation();
        // No copy is made here, so later changes to the returned list show through.
        remotes = memory.getRemotes();
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getName() {
        return name;
    }

    public String getClient() {
        return client;
    }

    public long getDate() {
        return date;
    }

    public String getInstallation() {
        return installation;
    }

    public ArrayList<JMAMemoryReader.JMAMemoryReaderPosition> getRemotes() {
        return remotes;
    }
}
