/*
 * Holds one read remote-control button record and passes it between Android components as a
 * Parcelable. It can be built from an InfoMando capture, which splits the byte string into a
 * remote id and one of two frame fields, or from field values that are already stored.
 * writeToParcel and the Parcel constructor form a pair that must write and read the nine fields in
 * the same order.
 */
package es.norvenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JMAReadedButton implements Parcelable {

    //Atributos de los botones
    private int ID;
    private String name;
    /**
     * Holds the byte string for captures that do not start with "3102" and is null otherwise;
     * fixcodeframe is the reverse.
     */
    private String frame;
    private String createdAt;
    private String remoteId;
    private String user;
    private String instalacion;
    private String fixcodeframe;
    private String frequency;

    public JMAReadedButton(InfoMando mando, int id, String created_at, String name, String user, String instalacion){
        //Constructor de clase a través de InfoMando
        this.ID = id;
        this.name = name;
        this.createdAt = created_at;
        // A byte string starting with "02" keeps "02" as its id; any other takes characters 2–3,
        // e.g. "3102AB" gives "02" and "A1B2C3" gives "B2". A string shorter than four characters
        // that does not start with "02" makes substring throw StringIndexOutOfBoundsException.
        if (mando.getByteStr().startsWith("02")){
            this.remoteId = "02";
        }else{
            this.remoteId = mando.getByteStr().substring(2,4);
        }
        this.user = user;
        this.instalacion = instalacion;
        this.frequency = mando.getFrecuencia();
        // The "3102" prefix decides which of fixcodeframe and frame receives the byte string; the
        // other is set to null.
        if (mando.getByteStr().startsWith("3102")){
            //Es un mando de CdP
            this.fixcodeframe = mando.getByteStr();
            this.frame = null;
        }else{
            //No es un boton de cop ya que ademas no tiene fixcode por lo tanto es un mando generico
            this.frame = mando.getByteStr();
            this.fixcodeframe = null;
        }

    }


    /**
     * Takes frequency before remoteID, unlike the field and parcel order, so positional callers
     * must follow this signature.
     */
    public JMAReadedButton(int ID, String name, String frame, String created_at, String frequency, String remoteID, String user, String instalacion, String fixcodeframe) {
        this.ID = ID;
        this.name = name;
        this.frame = frame;
        this.createdAt = created_at;
        this.frequency = frequency;
        this.remoteId = remoteID;
        this.user = user;
        this.instalacion = instalacion;
        this.fixcodeframe = fixcodeframe;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrame() {
        return frame;
    }

    public void setFrame(String frame) {
        this.frame = frame;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getInstalacion() {
        return instalacion;
    }

    public void setInstalacion(String instalacion) {
        this.instalacion = instalacion;
    }

    public String getFixcodeframe() {
        return fixcodeframe;
    }

    public void setFixcodeframe(String fixcodeframe) {
        this.fixcodeframe = fixcodeframe;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor exactly; a Parcel carries no field names,
        // so a swap would silently put strings into the wrong fields.
        dest.writeInt(ID);
        dest.writeString(name);
        dest.writeString(frame);
        dest.writeString(createdAt);
        dest.writeString(remoteId);
        dest.writeString(user);
        dest.writeString(instalacion);
        dest.writeString(fixcodeframe);
        dest.writeString(frequency);
    }

    public JMAReadedButton(Parcel in){
        this.ID = in.readInt();
        this.name = in.readString();
        this.frame = in.readString();
        this.createdAt = in.readString();
        this.remoteId = in.readString();
        this.user = in.readString();
        this.instalacion = in.readString();
        this.fixcodeframe = in.readString();
        this.frequency = in.readString();
    }

    //Implementar CREATOR
    public static final Parcelable.Creator<JMAReadedButton> CREATOR = new Parcelable.Creator<JMAReadedButton>(){

        @Override
        public JMAReadedButton createFromParcel(Parcel source) {
            // Android looks up the static CREATOR field by name to rebuild instances from a
            // Parcel.
            return new JMAReadedButton(source);
        }

        @Override
        public JMAReadedButton[] newArray(int size) {
            return new JMAReadedButton[size];
        }
    };

}
