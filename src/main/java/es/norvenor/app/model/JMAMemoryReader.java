/*
 * Models the contents read from a remote-control memory reader: a header (id, reader type and
 * subtype, name, client, date, installation) plus a list of positions. Each position works out its
 * own status (free, possible, probable or improbable) from its serial and counter, using rules
 * chosen by the reader type and subtype. getNumPositionsByStatus counts positions by that status.
 * Both classes are Parcelable, and the reader parcels its list through each position's own
 * Parcelable code.
 */
package es.norvenor.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import es.norvenor.app.utils.BTUtils;
import es.norvenor.app.utils.Utils;

import java.util.ArrayList;

public class JMAMemoryReader implements Parcelable {

     private int id;

     private int type;//reader type (3 JCM/Erreka/Mutancode, 4 Nice)

     private int subtype;

     private String name;

     private String client;

     private long date;

     private String installation;

     /**
      * getPositions and getRemotes return this same list, and both setters replace it.
      */
     private ArrayList<JMAMemoryReaderPosition> remotes;


     /**
      * Starts with an empty list so addPosition works at once. The full constructor stores the
      * list it is given as is, so addPosition then needs that list to be non-null.
      */
     public JMAMemoryReader(int type, int subtype) {
          remotes = new ArrayList<>();
          this.type = type;
          this.subtype = subtype;
     }

     public JMAMemoryReader(int id,int type, int subtype,String name,String client,long date,String installation,ArrayList<JMAMemoryReaderPosition> remotes) {
          this.id = id;
          this.type = type;
          this.subtype = subtype;
          this.name = name;
          this.client = client;
          this.date = date;
          this.installation = installation;
          this.remotes = remotes;
     }

     public ArrayList<JMAMemoryReaderPosition> getPositions() {
          return remotes;
     }

     public void setPositions(ArrayList<JMAMemoryReaderPosition> remotes) {
          this.remotes = remotes;
     }

     public void addPosition(JMAMemoryReaderPosition position) {
          remotes.add(position);
     }

     public int getType() {
          return type;
     }

     public void setType(int type) {
          this.type = type;
     }

     public int getId() {
          return id;
     }

     public void setId(int id) {
          this.id = id;
     }


     public int getSubtype() {
          return subtype;
     }

     public void setSubtype(int subtype) {
          this.subtype = subtype;
     }

     public String getInstallation() {
          return installation;
     }

     public void setInstallation(String installation) {
          this.installation = installation;
     }

     public String getName() {
          return name;
     }

     public void setName(String name) {
          this.name = name;
     }

     public String getClient() {
          return client;
     }

     public void setClient(String client) {
          this.client = client;
     }

     public long getDate() {
          return date;
     }

     public void setDate(long date) {
          this.date = date;
     }

     public ArrayList<JMAMemoryReaderPosition> getRemotes() {
          return remotes;
     }

     public void setRemotes(ArrayList<JMAMemoryReaderPosition> remotes) {
          this.remotes = remotes;
     }

     public String getTypeName() {

          // Type 4 matches any subtype. The JCM case reads the first position's personalization,
          // so it needs at least one position or get(0) throws. Unlisted combinations return "".
          if(type == 3 && subtype == 12)return "Erreka";
          else if(type == 3 && subtype == 1)return "Mutancode";
          else if (type == 3 && subtype == 0) return "JCM " + Utils.getJCMMemoryReaderPersonalization(JMAMemoryReader.this.remotes.get(0).getPersonalization());
          else if(type == 4) return "Nice flor";
          else return "";
     }


     /**
      * Counts in one pass; status should be one of the JMAMemoryReaderPosition STATUS_* values. An
      * empty list gives 0.
      */
     public int getNumPositionsByStatus(int status) {

          int result = 0;

          for(JMAMemoryReader.JMAMemoryReaderPosition r : remotes) {
               if(r.getStatus() == status) result++;
          }
          return result;
     }



     /**
      * One memory slot of the reader. Its status is set from serial and counter when it is built,
      * and again by updateStatus.
      */
     public static class JMAMemoryReaderPosition implements Parcelable {

          public static final int STATUS_POSIBLE=1;

          public static final int STATUS_PROBABLE=2;

          public static final int STATUS_IMPROBABLE=3;

          public static final int STATUS_LIBRE=4;

          private int id; //reader data id

          private int position;

          private long serial;//from scanned remote

          private long counter;//from scanned remote, 0 if status is libre

          private long personalization;

          private long individualization;

          private int status;//one of the STATUS_* values

          private int memory;//position memory

          /**
           * Reader type and subtype only pick the classification rules and are not stored. id and
           * memory stay 0 until their setters are called.
           */
          public JMAMemoryReaderPosition(int position, long serial, long counter,long personalization, long individualization, int reader_type, int reader_subtype) {
               super();
               this.position = position;
               this.serial = serial;
               this.counter = counter;
               this.personalization = personalization;
               this.individualization=individualization;


               // Type 3 subtype 12 treats an all-zero slot as free, and a zero counter as
               // possible. Counters 1-9 with a nonzero serial are probable, and everything else is
               // improbable. For example, counter 5 with serial 0x1234 gives STATUS_PROBABLE, and
               // counter 0 with serial 0x1234 gives STATUS_POSIBLE.
               if(reader_type == 3 && reader_subtype == 12){

                    if(this.counter == 0x00000000L && this.serial == 0x0000000000L)this.status = STATUS_LIBRE;
                    else if(this.counter == 0x00000000L)this.status = STATUS_POSIBLE;
                    else if(this.counter < 10L && this.serial != 0x0000000000L)this.status = STATUS_PROBABLE;
                    else this.status = STATUS_IMPROBABLE;

               }else if(reader_type == 3 && reader_subtype == 1){
                    // Type 3 subtypes 1 and 0 treat counter 0xFFFF with serial 0xFFFFFF as free.
                    // Counter 0xFFFF or 0 is possible when the serial is nonzero and improbable
                    // otherwise. Counters 1-9 with a nonzero serial are probable. For example,
                    // counter 0xFFFF with serial 0x123456 gives STATUS_POSIBLE.
                    if(this.counter == 0xFFFF && this.serial == 0xFFFFFFL)this.status = STATUS_LIBRE;

                    else if (this.counter == 0xFFFF || this.counter == 0x0000){

                         if (this.serial != 0x000000L) this.status = STATUS_POSIBLE;
                         else this.status = STATUS_IMPROBABLE;
                    }
                    else if(this.counter < 10 && this.serial != 0x000000L)this.status = STATUS_PROBABLE;

                    else this.status = STATUS_IMPROBABLE;
               }else if(reader_type == 3 && reader_subtype == 0){

                   if(this.counter == 0xFFFF && this.serial == 0xFFFFFFL)this.status = STATUS_LIBRE;

                   else if (this.counter == 0xFFFF || this.counter == 0x0000){

                        if (this.serial != 0x000000L) this.status = STATUS_POSIBLE;
                        else this.status = STATUS_IMPROBABLE;
                   }
                   else if(this.counter < 10 && this.serial != 0x000000L)this.status = STATUS_PROBABLE;

                   else this.status = STATUS_IMPROBABLE;
               }else if (reader_type == 4){

                   // Type 4 uses the same rules, but the free serial is 0xFFFFFFFF (32-bit)
                   // instead of 0xFFFFFF.
                   if(this.counter == 0xFFFF && this.serial == 0xFFFFFFFFL)this.status = STATUS_LIBRE;

                   else if (this.counter == 0xFFFF || this.counter == 0x0000){

                        if (this.serial != 0x00000000L) this.status = STATUS_POSIBLE;
                        else this.status = STATUS_IMPROBABLE;
                   }
                   else if(this.counter < 10 && this.serial != 0x00000000L)this.status = STATUS_PROBABLE;

                   else this.status = STATUS_IMPROBABLE;
               }

               // Runs after classification, so 0xFFFF is still seen by the rules above, while the
               // stored counter reads 0. A later updateStatus on such a slot therefore sees
               // counter 0, not 0xFFFF.
               if (this.counter == 0xFFFF)
                    this.counter = 0x00;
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

          /**
           * Reapplies the constructor's rules, for example after setSerial or setCounter. Unlike
           * the constructor, it leaves a 0xFFFF counter unchanged.
           */
          public void updateStatus(int reader_type, int reader_subtype) {

               if(reader_type == 3 && reader_subtype == 12){
                    if(this.counter == 0x00000000L && this.serial == 0x0000000000L)this.status = STATUS_LIBRE;
                    else if(this.counter == 0x00000000L)this.status = STATUS_POSIBLE;
                    else if(this.counter < 10L && this.serial != 0x0000000000L)this.status = STATUS_PROBABLE;
                    else this.status = STATUS_IMPROBABLE;
               }else if(reader_type == 3 && reader_subtype == 1){

                    if(this.counter == 0xFFFF && this.serial == 0xFFFFFFL)this.status = STATUS_LIBRE;

                    else if (this.counter == 0xFFFF || this.counter == 0x0000){

                         if (this.serial != 0x000000L) this.status = STATUS_POSIBLE;
                         else this.status = STATUS_IMPROBABLE;
                    }
                    else if(this.counter < 10 && this.serial != 0x000000L)this.status = STATUS_PROBABLE;

                    else this.status = STATUS_IMPROBABLE;
               }else if(reader_type == 3 && reader_subtype == 0){

                    if(this.counter == 0xFFFF && this.serial == 0xFFFFFFL)this.status = STATUS_LIBRE;

                    else if (this.counter == 0xFFFF || this.counter == 0x0000){

                         if (this.serial != 0x000000L) this.status = STATUS_POSIBLE;
                         else this.status = STATUS_IMPROBABLE;
                    }
                    else if(this.counter < 10 && this.serial != 0x000000L)this.status = STATUS_PROBABLE;

                    else this.status = STATUS_IMPROBABLE;
               }else if(reader_type == 4){

                    // Type 4 checks a 32-bit all-ones serial (0xFFFFFFFF), as the constructor does.
                    if(this.counter == 0xFFFF && this.serial == 0xFFFFFFFFL)this.status = STATUS_LIBRE;

                    else if (this.counter == 0xFFFF || this.counter == 0x0000){

                         if (this.serial != 0x000000L) this.status = STATUS_POSIBLE;
                         else this.status = STATUS_IMPROBABLE;
                    }
                    else if(this.counter < 10 && this.serial != 0x000000L)this.status = STATUS_PROBABLE;

                    else this.status = STATUS_IMPROBABLE;
               }
          }

          public int getStatus() {
               return status;
          }



          public void setStatus(int status) {
               this.status = status;
          }


          public int getPosition() {
               return position;
          }

          public void setPosition(int position) {
               this.position = position;
          }

          public int getId() {
               return id;
          }

          public void setId(int id) {
               this.id = id;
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


          /**
           * Builds a 16-bit value with ba[0] as the high byte and ba[1], nibbles swapped, as the
           * low byte, then adds 940000. For example, ba[0]=0x12 and ba[1]=0x34 give 0x1243 = 4675,
           * so the result is 944675. The result always falls between 940000 and 1005535.
           */
          public long getInstaller() {
            byte[] ba = BTUtils.intToByteArray(this.personalization);
            int val = ((ba[0] & 0xFF) << 8) | ((((ba[1] & 0xFF) << 4) | ((ba[1] & 0xFF) >> 4)) & 0xFF);

            return (long) val + 940000;
          }

          /**
           * Builds the same 16-bit value from individualization, subtracts 50000 and wraps it into
           * 0-65535. For example, 0x1243 = 4675 gives -45325 + 65536 = 20211, and 50000 gives 0.
           */
          public long getInstallation() {
               byte[] ba = BTUtils.intToByteArray(this.individualization);
               int val = ((ba[0] & 0xFF) << 8) | ((((ba[1] & 0xFF) << 4) | ((ba[1] & 0xFF) >> 4)) & 0xFF);

               val -= 50000;
               if(val < 0)val +=65536;

               return val;
          }

          public int getMemory() {
               return memory;
          }

          public void setMemory(int memory) {
               this.memory = memory;
          }

          @Override
          public int describeContents() {
               return 0;
          }

          @Override
          public void writeToParcel(Parcel dest, int flags) {
               // Field order must match JMAMemoryReaderPosition(Parcel).
               dest.writeInt(id);
               dest.writeInt(position);
               dest.writeLong(serial);
               dest.writeLong(counter);
               dest.writeLong(personalization);
               dest.writeLong(individualization);
               dest.writeInt(status);
               dest.writeInt(memory);
          }

          protected JMAMemoryReaderPosition(Parcel in) {
               id = in.readInt();
               position = in.readInt();
               serial = in.readLong();
               counter = in.readLong();
               personalization = in.readLong();
               individualization = in.readLong();
               status = in.readInt();
               memory = in.readInt();
          }

          public static final Creator<JMAMemoryReaderPosition> CREATOR = new Creator<JMAMemoryReaderPosition>() {
               @Override
               public JMAMemoryReaderPosition createFromParcel(Parcel in) {
                    return new JMAMemoryReaderPosition(in);
               }

               @Override
               public JMAMemoryReaderPosition[] newArray(int size) {
                    return new JMAMemoryReaderPosition[size];
               }
          };
     }


     @Override
     public int describeContents() {
          return 0;
     }

     @Override
     public void writeToParcel(Parcel dest, int flags) {
          // Write order must match JMAMemoryReader(Parcel); writeList writes each position through
          // its own Parcelable methods.
          dest.writeInt(id);
          dest.writeInt(type);
          dest.writeInt(subtype);
          dest.writeString(name);
          dest.writeString(client);
          dest.writeLong(date);
          dest.writeString(installation);
          dest.writeList(remotes);
     }

     protected JMAMemoryReader(Parcel in) {
          id = in.readInt();
          type = in.readInt();
          subtype = in.readInt();
          name = in.readString();
          client = in.readString();
          date = in.readLong();
          installation = in.readString();
          // readList adds to an existing list, so a new one is created first. The position class's
          // loader lets it rebuild JMAMemoryReaderPosition objects.
          remotes = new ArrayList<>();
          in.readList(remotes, JMAMemoryReaderPosition.class.getClassLoader());
     }

     public static final Creator<JMAMemoryReader> CREATOR = new Creator<JMAMemoryReader>() {
          @Override
          public JMAMemoryReader createFromParcel(Parcel in) {
               return new JMAMemoryReader(in);
          }

          @Override
          public JMAMemoryReader[] newArray(int size) {
               return new JMAMemoryReader[size];
          }
     };
}
