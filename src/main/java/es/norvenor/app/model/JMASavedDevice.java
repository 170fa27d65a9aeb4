/*
 * Represents a saved device with a MAC address, id, display name, icon code, admin flag and four
 * integer positions, and can be sent between Android components as a Parcelable. The icon code is
 * one of the ICON_ constants, and getIconResource maps it to a drawable for display. Parcel
 * writing and reading are a matched pair that must keep the same field order.
 */
package es.norvenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import es.norvenor.app.R;

//Objeto de la clase dispositivo guardado
public class JMASavedDevice implements Parcelable {

    /**
     * Codes stored in the icon field; getIconResource has one case for each of these six values.
     */
    public static final int ICON_CASA = 1;
    public static final int ICON_CHALET = 2;
    public static final int ICON_INVIERNO = 3;
    public static final int ICON_VERANO = 4;
    public static final int ICON_PLAYA = 5;
    public static final int ICON_TRABAJO = 6;

    private String ID;
    private String mac;
    private String name;
    private int icon;
    /**
     * All four positions default to 0 in the five-argument constructor.
     */
    private int posicion_b1;
    private int posicion_b2;
    private int posicion_b3;
    private int posicion_b4;
    private boolean admin;

    public JMASavedDevice(String mac, String ID, String name, int icon,boolean admin) {
        this.mac = mac;
        this.ID = ID;
        this.name = name;
        this.icon = icon;
        this.admin = admin;
        // A new device starts with every position at 0; the nine-argument constructor sets them
        // explicitly.
        this.posicion_b1 = 0;
        this.posicion_b2 = 0;
        this.posicion_b3 = 0;
        this.posicion_b4 = 0;
    }

    public JMASavedDevice(String mac, String ID, String name, int icon,boolean admin,int posicion_b1,int posicion_b2,int posicion_b3,int posicion_b4){
        this.mac = mac;
        this.ID = ID;
        this.name = name;
        this.icon = icon;
        this.admin = admin;
        this.posicion_b1 = posicion_b1;
        this.posicion_b2 = posicion_b2;
        this.posicion_b3 = posicion_b3;
        this.posicion_b4 = posicion_b4;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getPosicion_b1() {
        return posicion_b1;
    }

    public void setPosicion_b1(int posicion_b1) {
        this.posicion_b1 = posicion_b1;
    }

    public int getPosicion_b2() {
        return posicion_b2;
    }

    public void setPosicion_b2(int posicion_b2) {
        this.posicion_b2 = posicion_b2;
    }

    public int getPosicion_b3() {
        return posicion_b3;
    }

    public void setPosicion_b3(int posicion_b3) {
        this.posicion_b3 = posicion_b3;
    }

    public int getPosicion_b4() {
        return posicion_b4;
    }

    public void setPosicion_b4(int posicion_b4) {
        this.posicion_b4 = posicion_b4;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    //Método para obtener el resource de icon
    public int getIconResource(){
        // Maps the stored code to a drawable id, e.g. 3 gives R.drawable.ic_invierno; any code
        // outside 1 to 6 falls through to 0, which is not a valid resource id.
        switch (icon)
        {
            case ICON_CASA:
               return R.drawable.ic_casa;

            case ICON_CHALET:
                return R.drawable.ic_chalet;

            case ICON_INVIERNO:
               return R.drawable.ic_invierno;

            case ICON_VERANO:
                return R.drawable.ic_verano;

            case ICON_PLAYA:
                return R.drawable.ic_playa;

            case ICON_TRABAJO:
                return R.drawable.ic_trabajo;
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; a mismatch would read the MAC into
        // ID or shift every int.
        dest.writeString(ID);
        dest.writeString(mac);
        dest.writeString(name);
        dest.writeInt(icon);
        // admin is written as one byte, 1 or 0, and the Parcel constructor treats any non-zero
        // byte as true.
        dest.writeByte((byte) (admin ? 1 : 0));
        dest.writeInt(posicion_b1);
        dest.writeInt(posicion_b2);
        dest.writeInt(posicion_b3);
        dest.writeInt(posicion_b4);
    }

    public JMASavedDevice(Parcel in){
        this.ID = in.readString();
        this.mac = in.readString();
        this.name = in.readString();
        this.icon = in.readInt();
        this.admin = (in.readByte() !=0);
        this.posicion_b1 = in.readInt();
        this.posicion_b2 = in.readInt();
        this.posicion_b3 = in.readInt();
        this.posicion_b4 = in.readInt();
    }

    public static final Parcelable.Creator<JMASavedDevice> CREATOR = new Parcelable.Creator<JMASavedDevice>(){
        @Override
        public JMASavedDevice createFromParcel(Parcel source) {
            // Android finds this CREATOR field by name when unparceling, for example from Intent
            // extras.
            return new JMASavedDevice(source);
        }

        @Override
        public JMASavedDevice[] newArray(int size) {
            return new JMASavedDevice[size];
        }
    };
}
