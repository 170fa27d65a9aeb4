/*
 * Holds one remote's decoded data as strings and makes it Parcelable so it can be passed between
 * Android components. The getters for serial numbers, seed, customisation and channel return
 * placeholders ("", "X", "0") instead of null, so callers can use them without null checks.
 * setSemilla also fills instalador and instalacion when fabricante is "ERREKA", so fabricante must
 * be set before semilla. writeToParcel and the Parcel constructor must handle the fields in the
 * same order.
 */
package es.norvenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import es.norvenor.app.utils.BTCopyDeviceUtils;

public class InfoMando implements Parcelable{

    private String byteStr;

    private String tipoMando;

    private String fabricante;

    private String numeroDeSerieFix;

    private String numeroDeSerie;

    private String contador;

    private String semilla;

    private String personalizacion;

    private String personalizacionGO;

    private String canal;

    private String frecuencia;

    private int imageResource;

    private String instalacion;

    private String instalador;

    public InfoMando() {

    }

    public String getByteStr() {
        return byteStr;
    }

    public void setByteStr(String byteStr) {
        this.byteStr = byteStr;
    }

    public String getTipoMando() {
        return tipoMando;
    }

    public void setTipoMando(String tipoMando) {
        this.tipoMando = tipoMando;
    }

    public String getFabricante() {
        return fabricante;
    }

    public void setFabricante(String fabricante) {
        this.fabricante = fabricante;
    }

    /**
     * Null is returned as "" so the value can be shown or concatenated directly; getNumeroDeSerie
     * below does the same.
     */
    public String getNumeroDeSerieFix() {
        if(numeroDeSerieFix == null)return "";
        return numeroDeSerieFix;
    }

    public void setNumeroDeSerieFix(String numeroDeSerieFix) {
        this.numeroDeSerieFix = numeroDeSerieFix;
    }

    public String getNumeroDeSerie() {
        if(numeroDeSerie == null)return "";
        return numeroDeSerie;
    }

    public void setNumeroDeSerie(String numeroDeSerie) {
        this.numeroDeSerie = numeroDeSerie;
    }

    public String getContador() {
        return contador;
    }

    public void setContador(String contador) {
        this.contador = contador;
    }

    public String getSemilla() {
        // "X" stands for both a missing seed and the eight-zero seed; the zero check ignores case.
        if(semilla == null || semilla.equalsIgnoreCase("00000000"))return "X";
        return semilla;
    }

    public void setSemilla(String semilla) {
        this.semilla = semilla;
        // Both derived fields are set only at this point, so setting fabricante after the seed
        // leaves them unchanged. For other makers, any earlier instalador and instalacion values
        // are kept.
        if(fabricante != null && fabricante.equals("ERREKA")) {
            instalador = BTCopyDeviceUtils.getInstaladorErrekaFromSemilla(semilla);
            instalacion = BTCopyDeviceUtils.getInstalacionErrekaFromSemilla(semilla);
        }
    }

    public String getPersonalizacion() {
        // "X" marks a missing customisation value, as in getSemilla and getPersonalizacionGO.
        if(personalizacion == null)return "X";
        return personalizacion;
    }

    public void setPersonalizacion(String personalizacion) {
        this.personalizacion = personalizacion;
    }

    public String getPersonalizacionGO() {
        if(personalizacionGO == null)return "X";
        return personalizacionGO;
    }

    public void setPersonalizacionGO(String personalizacionGO) {
        this.personalizacionGO = personalizacionGO;
    }

    public String getCanal() {
        // A missing channel reads as "0".
        if(canal == null) return "0";
        return canal;
    }

    public void setCanal(String canal) {
        this.canal = canal;
    }

    public String getFrecuencia() {
        return frecuencia;
    }

    public void setFrecuencia(String frecuencia) {
        this.frecuencia = frecuencia;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getInstalacion() {
        return instalacion;
    }

    public void setInstalacion(String instalacion) {
        this.instalacion = instalacion;
    }

    public String getInstalador() {
        return instalador;
    }

    public void setInstalador(String instalador) {
        this.instalador = instalador;
    }

    public boolean isFixCodeDevice(){

        // A null byteStr counts as not fixed-code, so this method is safe to call before byteStr
        // is set.
        if(byteStr!=null && byteStr.startsWith("02")){

            return true;
        }
        return false;
    }

    public int getRemoteId(){
        // Parses the first two characters as one hex byte, so "02A1..." gives 2. A null, shorter
        // or non-hex byteStr throws instead of returning a value.
        return Integer.valueOf(byteStr.substring(0,2),16);
    }


    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in InfoMando(Parcel); adding a field means adding
        // it at the same place in both. writeString accepts null, so unset fields travel as null.
        dest.writeString(byteStr);
        dest.writeString(tipoMando);
        dest.writeString(fabricante);
        dest.writeString(numeroDeSerieFix);
        dest.writeString(numeroDeSerie);
        dest.writeString(contador);
        dest.writeString(semilla);
        dest.writeString(personalizacion);
        dest.writeString(personalizacionGO);
        dest.writeString(canal);
        dest.writeString(frecuencia);
        dest.writeInt(imageResource);
        dest.writeString(instalacion);
        dest.writeString(instalador);
    }

    // Constructor para crear la clase desde un Parcel
    public InfoMando(Parcel in) {
        super();
        // Primero tenemos que leer los datos generados en el writeToParcel
        //en el mismo orden en el que se han escrito.
        byteStr = in.readString();
        tipoMando = in.readString();
        fabricante = in.readString();
        numeroDeSerieFix = in.readString();
        numeroDeSerie = in.readString();
        contador = in.readString();
        semilla = in.readString();
        personalizacion = in.readString();
        personalizacionGO = in.readString();
        canal = in.readString();
        frecuencia = in.readString();
        imageResource = in.readInt();
        instalacion = in.readString();
        instalador = in.readString();
    }

    // Creator requerido por Parcelable
    public static final Parcelable.Creator<InfoMando> CREATOR = new Parcelable.Creator<InfoMando>() {
        // Rebuilds the object through the Parcel constructor, which reads the fields in write
        // order.
        public InfoMando createFromParcel(Parcel in) {
            return new InfoMando(in);
        }
 
        public InfoMando[] newArray(int size) {
            return new InfoMando[size];
        }
    };
}
