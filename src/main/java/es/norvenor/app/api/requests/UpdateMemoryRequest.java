package es.norvenor.app.api.requests;

/**
 * Unlike the other requests this one is mutable, so an instance can be adjusted after
 * construction.
 */
public class UpdateMemoryRequest {
    private int memory;
    private int position;
    /**
     * Serial, counter, personalization and individualization are long, so values above the int
     * range are kept.
     */
    private long serial;
    private long counter;
    private long personalization;
    private long individualization;
    private int status;

    public UpdateMemoryRequest(int memory, int position, long serial, long counter, long personalization, long individualization, int status) {
        this.memory = memory;
        this.position = position;
        this.serial = serial;
        this.counter = counter;
        this.personalization = personalization;
        this.individualization = individualization;
        this.status = status;
    }

    public int getMemory() {
        return memory;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public long getCounter() {
        return counter;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public long getPersonalization() {
        return personalization;
    }

    public void setPersonalization(long personalization) {
        this.personalization = personalization;
    }

    public long getIndividualization() {
        return individualization;
    }

    public void setIndividualization(long individualization) {
        this.individualization = individualization;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
