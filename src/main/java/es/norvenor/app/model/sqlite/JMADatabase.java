/*
 * Local SQLite store for an Android app, holding four tables. `mac` stores paired remotes, each
 * with four button-position slots. `readed_devices` stores read button copies, `memories` stores
 * memory reader records and `decrypted_frames` stores decrypted frames. `getInstance` builds one
 * shared instance and opens it: `open` copies a prebuilt `jma.db` from the assets into the app's
 * databases folder when no file exists there, then opens it read-write into `myDataBase`, which
 * every query and write method uses. The update methods take API responses. Remotes are upserted
 * by mac and the ones not in the response are deleted; copies, memories, decrypted frames and
 * button positions are wiped and rewritten. Most methods catch exceptions and return false, an
 * empty list or nothing, so failures show up only as missing data.
 */
package es.norvenor.app.model.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.norvenor.app.R;
import es.norvenor.app.api.responses.APIGetAllDecryptedFramesResponse;
import es.norvenor.app.api.responses.APIGetCopiesResponse;
import es.norvenor.app.api.responses.APIGetMemoriesResponse;
import es.norvenor.app.api.responses.APIGetRemotesResponse;
import es.norvenor.app.api.responses.APIGetUserButtonConfigurationResponse;
import es.norvenor.app.model.JMAMemoryReader;
import es.norvenor.app.model.JMAReadedButton;
import es.norvenor.app.model.JMASavedDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JMADatabase extends SQLiteOpenHelper {

	/**
	 * Singleton Instance
	 */
	private static JMADatabase databaseInstance;

	

	/**
	 * The Android's default system path of your application database.
	 */
	private static String DB_PATH;

	/**
	 * The same name is used for the asset that gets copied, for the file under `DB_PATH` and for
	 * the helper's own database, so the copy and the helper work on one file name.
	 */
	private static final String DB_NAME = "jma.db";

	/**
	 * The connection that all CRUD methods use. It stays null until `open` succeeds; if it is null
	 * or fails, each method's catch block yields that method's failure value (false, an empty list
	 * or nothing).
	 */
	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Creates and opens the shared instance on the first call only. Later calls return the
	 * existing instance and do not use their context argument.
	 */
	public static JMADatabase getInstance(Context context) {
		if(databaseInstance == null) {
			databaseInstance = new JMADatabase(context);
			databaseInstance.open();
		}
		return databaseInstance;
	}
	
	/**
	 * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	 */
	private JMADatabase(Context context) {
		// Version 3 is compared with the version stored in the file when `getReadableDatabase` or
		// `getWritableDatabase` runs: a new file gets `onCreate`, and an older file gets
		// `onUpgrade` with its old version.
		super(context, DB_NAME, null, 3);// 3. Database version
		
        //Write a full path to the databases of our application
		DB_PATH = Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases/";
		this.myContext = context;
	}		

	/* Check if database exists
	 * @return      true if it exists, false if it doesn't*/
	private boolean checkDataBase() {
		// Only checks that the file exists; its content and version are not inspected here.
		File file = new File(DB_PATH + DB_NAME);
		return file.exists();
	}

	/**
	 * Copies the database from the local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 *
	 */
	private void copyDataBase() throws IOException {
		//Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open("jma.db");

		//Open the empty db as the output stream
		FileOutputStream myOutput = new FileOutputStream(DB_PATH + DB_NAME);

		//transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		// Copies in 1024-byte chunks; `read` returns -1 at the end of the stream, which the `> 0`
		// test turns into the loop exit.
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		//Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}


	/* Create the database on the system by copying it from the assets if it doesn't exist*/
	private void createDataBase() throws IOException {
		// Calling `getReadableDatabase` first makes the helper create the databases folder and an
		// empty file, which runs `onCreate` on it, so the `FileOutputStream` below has a folder to
		// write into; the asset copy then overwrites that file and its tables.
		boolean dbExist = checkDataBase();
		if(!dbExist){
			this.getReadableDatabase().close();
			copyDataBase();
		}
	}

	/*Open the database*/
	public void open() {
		// On the first call `myDataBase` is still null, so `isOpen()` throws, the empty catch
		// swallows it and `isOpen` stays false, which sends the first call into the
		// create-and-open path.
		boolean isOpen = false;
		try{
			isOpen = myDataBase.isOpen();
		} catch (Exception e) {}
		if (!isOpen) {
			//Open the database
			try {
				createDataBase();
			} catch (Exception e) {
				// A failed create or copy is rethrown as an `Error`, which `catch (Exception)`
				// blocks in callers do not catch.
				throw new Error("Ha sido imposible crear la Base de Datos");
			}

			String myPath = DB_PATH + DB_NAME;
			try {
				// Opens the copied file directly. `getWritableDatabase` then makes the helper run
				// its version check on the file named `DB_NAME`, so `onUpgrade` runs if the stored
				// version is below 3. Any failure here is swallowed and leaves `myDataBase` as it
				// was.
				myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
				this.getWritableDatabase();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void close() {
		// Closes only `myDataBase` and not the helper's own connection. The singleton stays set,
		// and a later `open` reopens because `isOpen` is false again.
		try {
			this.myDataBase.close();
		} catch (Exception e) {
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			Log.d("JMA", "ONCREATE - crear decrypted_frames en base de datos");
			// Creates only `decrypted_frames` and `memories`; the `mac` and `readed_devices`
			// tables used below are not created anywhere in this class.
			database.execSQL("CREATE TABLE IF NOT EXISTS 'decrypted_frames' (originalFrame TEXT, button TEXT, serialFix TEXT, serial TEXT, personalization TEXT, counter TEXT, seed TEXT, petitionName TEXT, petitionNumber TEXT, type TEXT, request_date TEXT);");
			database.execSQL("CREATE TABLE IF NOT EXISTS 'memories' (id INTEGER, type INTEGER, subtype INTEGER, name TEXT, client TEXT, datelong INTEGER, installation TEXT, positions TEXT);");
		} catch (Error e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// The cases have no `break`, so upgrading from version 1 runs case 1 and then case 2. The
		// repeated `memories` statement does nothing the second time because of `IF NOT EXISTS`.
		switch (oldVersion)
		{
			case 1:
				Log.d("JMA", "ONUPGRADE - UPDATE DB FROM V1");
				sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'decrypted_frames' (originalFrame TEXT, button TEXT, serialFix TEXT, serial TEXT, personalization TEXT, counter TEXT, seed TEXT, petitionName TEXT, petitionNumber TEXT, type TEXT, request_date TEXT);");
				sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'memories' (id INTEGER, type INTEGER, subtype INTEGER, name TEXT, client TEXT, datelong INTEGER, installation TEXT, positions TEXT);");
			case 2:
				Log.d("JMA", "ONUPGRADE - UPDATE DB FROM V2");
				sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS 'memories' (id INTEGER, type INTEGER, subtype INTEGER, name TEXT, client TEXT, datelong INTEGER, installation TEXT, positions TEXT);");
			default:
				break;
		}
	}

	// CRUD DATABASE INTERFACE


	// Comprobar si un mando ya se encuentra asociado al usuario


	public boolean isMandoAsociado (String mac ) {
		boolean result = false; 
		int numViasOcupadas = 0;
		try{
			String query = "SELECT * FROM mac Where mac LIKE ?";

			// Colons are stripped before matching, so `AA:BB` is looked up as `AABB`. `LIKE`
			// without wildcards is an exact match that ignores ASCII case. A null mac or a query
			// error leaves the count at 0, so the method returns false.
			Cursor c = myDataBase.rawQuery(query, new String[] { mac.replaceAll(":", "") });
			numViasOcupadas = c.getCount(); 
			c.close();
		} catch (Exception e) {
		}
		if (numViasOcupadas >0)
			result = true; 
		return result;
	}

	// Borrar los mandos que no estén en la lista

    private void removeAssociatedDevices (String idList) {
        try{
            // `idList` is spliced into the SQL as given; `updateRemotes` builds it from quoted,
            // escaped macs such as `'AABB', 'CCDD'`. An empty string gives `NOT IN ()`, which
            // SQLite accepts and which matches every row, so all remotes are deleted.
            String query = "DELETE FROM mac WHERE mac NOT IN (" + idList + ")";

            myDataBase.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Guarda un mando
	 */	
	public boolean addMandoAsociado(JMASavedDevice mandoAsoc) {
		try{
			// `admin` is stored as 1 or 0. The `String.valueOf` calls turn a null mac, name or ID
			// into the text `null`. Any failure returns false with no log.
			String query = "INSERT INTO mac (mac, name, ID, icon, admin, posicion_b1, posicion_b2, posicion_b3, posicion_b4) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);";
			myDataBase.execSQL(query, new Object[] {
                    String.valueOf(mandoAsoc.getMac()),
                    String.valueOf(mandoAsoc.getName()),
                    String.valueOf(mandoAsoc.getID()),
                    mandoAsoc.getIcon(),
                    (mandoAsoc.isAdmin() ? 1 : 0),
                    mandoAsoc.getPosicion_b1(),
                    mandoAsoc.getPosicion_b2(),
                    mandoAsoc.getPosicion_b3(),
                    mandoAsoc.getPosicion_b4() });
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

    /**
     * Elimina todos los mandos de la base de datos
     */
    public boolean deleteAllMandosAsociados()
    {
        try
        {
            // `WHERE 1=1` matches every row, so the whole `mac` table is cleared.
            String query = "DELETE FROM mac WHERE 1=1";
            myDataBase.execSQL(query);
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }
    
	/**
	 * Borra un mando
	 */	
	public boolean deleteMandoAsociado(JMASavedDevice mandoAsoc) {
		try{ 
			// Matches the mac exactly as the device holds it; unlike `isMandoAsociado`, colons are
			// not stripped here.
			String query = "DELETE FROM mac WHERE mac LIKE ?";

			myDataBase.execSQL(query, new Object[] { String.valueOf(mandoAsoc.getMac()) });	
		}
		catch (Exception e) {
			return false;
		}	
		return true;				
	} 

	// Consultar todos los mandos	
	public List<JMASavedDevice> getAllMandosAsociados() {
		ArrayList<JMASavedDevice> listMandosAsoc = new ArrayList<JMASavedDevice>();
		try{
			// The column order is tied to the constructor arguments that follow: mac, ID, name,
			// icon, admin (1 means true), then the four position slots.
			String query = "SELECT mac, ID, name, icon, admin, posicion_b1, posicion_b2, posicion_b3, posicion_b4 FROM mac";
			Cursor c = myDataBase.rawQuery(query, null);
			if (!c.moveToFirst()) { c.close(); return listMandosAsoc; }
			// The first row is read before the loop; an empty table closes the cursor and returns
			// the empty list.
			listMandosAsoc.add(new JMASavedDevice(c.getString(0),c.getString(1),c.getString(2),c.getInt(3),c.getInt(4) == 1, c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8)));

			while (c.moveToNext()){
				listMandosAsoc.add(new JMASavedDevice(c.getString(0),c.getString(1),c.getString(2),c.getInt(3),c.getInt(4) == 1, c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8)));
			}
			c.close();
		} catch (Exception e) {
		}
		return listMandosAsoc; 
	}

	/**
	 * Actualiza un mando
	 */

	public boolean updateMandoAsociado(JMASavedDevice mandosAsoc) {
		// Each slot `b1` to `b4` of the device that holds a positive position `p` first clears `p`
		// from all four slot columns of every row, including this device's own. For example, if
		// device A has `posicion_b2=3` and B is saved with `posicion_b1=3`, A's `posicion_b2`
		// becomes 0 and then B gets `posicion_b1=3`. This keeps any position from being held by
		// another device. The final UPDATE then writes all of this device's values.
		try{
			
			// si el mando es seleccionado en alguna posición, lo borramos de esta posición, para que no existan mandos duplicados
			
			if (mandosAsoc.getPosicion_b1() > 0) {
				// Borrar el botón de todos los demás
				String query = "UPDATE mac SET posicion_b1 = 0 WHERE posicion_b1 = " + mandosAsoc.getPosicion_b1();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b2 = 0 WHERE posicion_b2 = " + mandosAsoc.getPosicion_b1();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b3 = 0 WHERE posicion_b3 = " + mandosAsoc.getPosicion_b1();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b4 = 0 WHERE posicion_b4 = " + mandosAsoc.getPosicion_b1();
				myDataBase.execSQL(query);
			}
			if (mandosAsoc.getPosicion_b2() > 0) {
				// Borrar el botón de todos los demás
				String query = "UPDATE mac SET posicion_b1 = 0 WHERE posicion_b1 = " + mandosAsoc.getPosicion_b2();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b2 = 0 WHERE posicion_b2 = " + mandosAsoc.getPosicion_b2();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b3 = 0 WHERE posicion_b3 = " + mandosAsoc.getPosicion_b2();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b4 = 0 WHERE posicion_b4 = " + mandosAsoc.getPosicion_b2();
				myDataBase.execSQL(query);
			}
			if (mandosAsoc.getPosicion_b3() > 0) {
				// Borrar el botón de todos los demás
				String query = "UPDATE mac SET posicion_b1 = 0 WHERE posicion_b1 = " + mandosAsoc.getPosicion_b3();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b2 = 0 WHERE posicion_b2 = " + mandosAsoc.getPosicion_b3();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b3 = 0 WHERE posicion_b3 = " + mandosAsoc.getPosicion_b3();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b4 = 0 WHERE posicion_b4 = " + mandosAsoc.getPosicion_b3();
				myDataBase.execSQL(query);
				myDataBase.execSQL(query);
			}
			if (mandosAsoc.getPosicion_b4() > 0) {
				// Borrar el botón de todos los demás
				String query = "UPDATE mac SET posicion_b1 = 0 WHERE posicion_b1 = " + mandosAsoc.getPosicion_b4();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b2 = 0 WHERE posicion_b2 = " + mandosAsoc.getPosicion_b4();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b3 = 0 WHERE posicion_b3 = " + mandosAsoc.getPosicion_b4();
				myDataBase.execSQL(query);
				query = "UPDATE mac SET posicion_b4 = 0 WHERE posicion_b4 = " + mandosAsoc.getPosicion_b4();
				myDataBase.execSQL(query);
				myDataBase.execSQL(query);
			}
			
			
			// Icon and slot numbers are concatenated into the SQL, while name and mac are bound.
			// The row is found by mac with `LIKE`, with no colon stripping.
			String query = "UPDATE mac SET name = ?, icon=" + mandosAsoc.getIcon() + ", posicion_b1=" + mandosAsoc.getPosicion_b1() + ", posicion_b2=" + mandosAsoc.getPosicion_b2() + ", posicion_b3=" + mandosAsoc.getPosicion_b3() + ", posicion_b4=" + mandosAsoc.getPosicion_b4() + " WHERE mac LIKE ?";
			myDataBase.execSQL(query, new Object[] { String.valueOf(mandosAsoc.getName()), String.valueOf(mandosAsoc.getMac()) });
		} catch (Exception e) {
            e.printStackTrace();
			return false;
		}
		return true;
	}

    /**
     * Refresh from API data: sets only ID, name and admin (1 or 0) on the row with that mac,
     * leaving icon and positions as they are.
     */
    public boolean updateMandoAsociado(APIGetRemotesResponse.Content remoteData)
    {
        try
        {
            String query = "UPDATE mac SET ID = ?, name = ?, admin = " + (remoteData.isAdmin()?1:0) + " WHERE mac LIKE ?";
            myDataBase.execSQL(query, new Object[] {
                    String.valueOf(remoteData.getID()),
                    String.valueOf(remoteData.getName()),
                    String.valueOf(remoteData.getMac()) });
        } catch (Exception e)
        {
            return false;
        }
        return true;
    }

	/**Devuelve los mandos asignados a alguna posición*/
	public List<JMASavedDevice> getSelectedMandos() {
		ArrayList<JMASavedDevice> listMandosAsoc = new ArrayList<JMASavedDevice>();
		try{
			// Returns only the devices that have at least one slot with a position above 0; the
			// column mapping is the same as in `getAllMandosAsociados`.
			String query = "SELECT mac, ID, name, icon, admin, posicion_b1, posicion_b2, posicion_b3, posicion_b4 FROM mac WHERE posicion_b1>0 OR posicion_b2>0 OR posicion_b3>0 OR posicion_b4>0";
			Cursor c = myDataBase.rawQuery(query, null);
			if (!c.moveToFirst()) { c.close(); return listMandosAsoc; }
			listMandosAsoc.add(new JMASavedDevice(c.getString(0),c.getString(1),c.getString(2),c.getInt(3),c.getInt(4) == 1, c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8)));
			while (c.moveToNext())
				listMandosAsoc.add(new JMASavedDevice(c.getString(0),c.getString(1),c.getString(2),c.getInt(3),c.getInt(4) == 1, c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8)));		
			c.close();
		} catch (Exception e) {
			
		}
		return listMandosAsoc;
	}

	/*Añadir la lista de remotos obtenida en una llamada a la API a la base de datos interna*/
	public void updateRemotes(APIGetRemotesResponse response) {
		// A null content list changes nothing. Otherwise each remote is updated if its
		// colon-stripped mac already exists, or inserted with the house icon and no positions.
		// Every mac is added, colon-stripped and SQL-escaped, to a comma-separated list; for
		// example, `AA:BB` and `CC:DD` give `'AABB', 'CCDD'`. The rows whose mac is not in that
		// list are then deleted.
		if (response.getContent()!= null) {
            String addedDevices = "";
			for (APIGetRemotesResponse.Content remote: response.getContent()) {
            	if (isMandoAsociado(remote.getMac())) {
            		updateMandoAsociado(remote);
            	} else {
            		addMandoAsociado(new JMASavedDevice (remote.getMac(), remote.getID(), remote.getName(), JMASavedDevice.ICON_CASA, remote.isAdmin())); 
            	}
                if (TextUtils.isEmpty(addedDevices)) {
                    addedDevices = DatabaseUtils.sqlEscapeString(remote.getMac().replaceAll(":",""));
                } else {
                    addedDevices += ", " + DatabaseUtils.sqlEscapeString(remote.getMac().replaceAll(":",""));
                }
            }
            removeAssociatedDevices(addedDevices);
		}
	}

	// Reemplaza los botones leídos guardados por las copias recibidas de la API
	public void updateSavedDevices(APIGetCopiesResponse response) {
		// A null content list keeps the existing rows; any other list, even an empty one, first
		// clears all read buttons and then inserts one row per copy.
		if (response.getContent()!= null) {
			deleteAllReadedButtons();
			for (APIGetCopiesResponse.Content copy: response.getContent()) {

				String timeString = null;
				String frameString = null;
				if (copy.getCreatedAt() > 0) {
					Calendar cal = Calendar.getInstance();
					// `createdAt` is scaled from seconds to milliseconds. The date is built as
					// day/month/year with no zero padding, adding 1 to the 0-based month, and this
					// string is what `searchReadedDevice` later matches exactly. A value of 0 or
					// less is stored as its plain number.
					cal.setTimeInMillis(copy.getCreatedAt()*1000);
					timeString = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
				}
				// When there is no fixcode, the frame goes to the frame field. When there is one,
				// the frame field is null and the fixcode field gets the frame (or an empty
				// string) followed by the fixcode.
				if (copy.getFixcode() == null) {
					frameString = copy.getFrame();
				}
				// The remote ID is formatted as two lowercase hex digits: 2 gives `02` and 26
				// gives `1a`. The `02` value is the one the type filter in `searchReadedDevice`
				// tests for.
				JMAReadedButton remote = new JMAReadedButton(
						copy.getId(),
						copy.getName(),
						frameString,
						(timeString == null ? String.valueOf(copy.getCreatedAt()) : timeString),
						copy.getFrequency(),
						String.format(Locale.ROOT, "%02x", copy.getRemoteId()),
						copy.getUsername(),
						copy.getInstallation(),
						copy.getFixcode() == null ? null : ((copy.getFrame() != null ? copy.getFrame() : "") + copy.getFixcode()));
				saveReadedButton(remote);
			}
		}
	}

	/**
	 * The `positions` column holds JSON, which Gson turns back into a list of positions through
	 * the TypeToken. Row errors are logged, and the rows read so far are returned.
	 */
	public ArrayList<JMAMemoryReader> getAllMemories(){
		ArrayList<JMAMemoryReader> listMem= new ArrayList<JMAMemoryReader>(); 		
		try{
			String query = "SELECT id, type, subtype, name, client, datelong, installation, positions FROM memories";
			Cursor c = myDataBase.rawQuery(query, null);
			if (!c.moveToFirst()) { c.close(); return listMem; }
			listMem.add(new JMAMemoryReader(c.getInt(0),c.getInt(1),c.getInt(2),c.getString(3),c.getString(4),c.getLong(5), c.getString(6), new Gson().fromJson(c.getString(7), new TypeToken<ArrayList<JMAMemoryReader.JMAMemoryReaderPosition>>(){}.getType())));
			while (c.moveToNext())
				listMem.add(new JMAMemoryReader(c.getInt(0),c.getInt(1),c.getInt(2),c.getString(3),c.getString(4),c.getLong(5), c.getString(6), new Gson().fromJson(c.getString(7), new TypeToken<ArrayList<JMAMemoryReader.JMAMemoryReaderPosition>>(){}.getType())));		
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listMem;
	}

    /**
     * Sorts the memory's position list in place by ascending status, so the caller's object is
     * changed too. `Integer.compareTo` is used instead of subtraction.
     */
    public boolean saveMemory(final JMAMemoryReader memory) {
        try {
            // Ordenar localmente
            Collections.sort(memory.getPositions(), new Comparator<JMAMemoryReader.JMAMemoryReaderPosition>() {
                @Override
                public int compare(JMAMemoryReader.JMAMemoryReaderPosition lhs, JMAMemoryReader.JMAMemoryReaderPosition rhs) {
                    return Integer.valueOf(lhs.getStatus()).compareTo(Integer.valueOf(rhs.getStatus()));
                }
            });
            // `positions` is stored as Gson JSON of `getRemotes()`, and the date is stored as the
            // long `datelong` used by `searchMemory`.
            String query = "INSERT INTO memories (id, type, subtype, name, client, datelong, installation, positions) VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
            myDataBase.execSQL(query, new Object[] {
                    memory.getId(),
                    memory.getType(),
                    memory.getSubtype(),
                    String.valueOf(memory.getName()),
                    String.valueOf(memory.getClient()),
                    memory.getDate(),
                    String.valueOf(memory.getInstallation()),
                    new Gson().toJson(memory.getRemotes()) });
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

	
	
	public boolean saveReadedButton(JMAReadedButton button) {
		try {
			String query;
			Object[] args;
			// A null or empty fixcode frame sends the row down the frame column path; otherwise
			// only the `fixcodeframe` column is filled and `frame` is left out of the insert.
			if (button.getFixcodeframe() == null || TextUtils.isEmpty(button.getFixcodeframe())) {
				query = "INSERT INTO readed_devices (id, name, frame, createdAt, remoteId, frequency, user, installation) VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
				args = new Object[] {
						button.getID(),
						String.valueOf(button.getName()),
						String.valueOf(button.getFrame()),
						String.valueOf(button.getCreatedAt()),
						String.valueOf(button.getRemoteId()),
						String.valueOf(button.getFrequency()),
						String.valueOf(button.getUser()),
						String.valueOf(button.getInstalacion()) };
			} else {
				// A trailing `11` is cut off before saving, so `ABCD11` is stored as `ABCD`; the
				// button object itself is changed too.
				if (button.getFixcodeframe().endsWith("11")) {
					button.setFixcodeframe(button.getFixcodeframe().substring(0,button.getFixcodeframe().length()-2));
				}
				query = "INSERT INTO readed_devices (id, name, fixcodeframe, createdAt, remoteId, frequency, user, installation) VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
				args = new Object[] {
						button.getID(),
						String.valueOf(button.getName()),
						String.valueOf(button.getFixcodeframe()),
						String.valueOf(button.getCreatedAt()),
						String.valueOf(button.getRemoteId()),
						String.valueOf(button.getFrequency()),
						String.valueOf(button.getUser()),
						String.valueOf(button.getInstalacion()) };
			}
			myDataBase.execSQL(query, args);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * A null content list keeps the stored memories. Otherwise all of them are deleted and each
	 * one is saved; a failed save is logged and the loop goes on.
	 */
	public void updateMemories(final APIGetMemoriesResponse response) {
		if (response.getContent() != null) {
			deleteAllMemories();
			for (final JMAMemoryReader memory: response.getContent()) {
				saveMemory(memory);
			}
		}
	}

	public List<JMAMemoryReader> searchMemory(final Context context, final String type, final String notes, final String client, final String date) {
		List<JMAMemoryReader> listMem= new ArrayList<>();
		try {
			Date dDate = null;
			if (!TextUtils.isEmpty(date)) {
				// The date is parsed as `dd/MM/yyyy` in the default locale and time zone, and the
				// hours, minutes and seconds are then set to 0. A date that cannot be parsed
				// throws, is caught, and yields an empty list.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
				dDate = simpleDateFormat.parse(date);
				// Borrar las horas, minutos y segundos
				Calendar c = Calendar.getInstance();
				c.setTime(dDate);
				c.set(Calendar.HOUR_OF_DAY, 0);
				c.set(Calendar.MINUTE, 0);
				c.set(Calendar.SECOND, 0);
				dDate = c.getTime();
			}
			String typeFilter = "";
			// The type is compared, ignoring case, with localized string resources, and each match
			// becomes a substring test on `name`. A type that matches none of them adds no filter.
			if (type.equalsIgnoreCase(context.getString(R.string.read_memory_select_type_mutancode))) {
				typeFilter = "AND name LIKE '%mutancode%'";
			} else if (type.equalsIgnoreCase(context.getString(R.string.read_memory_select_type_jcm))) {
				typeFilter = "AND name LIKE '%jcm%'";
			} else if (type.equalsIgnoreCase(context.getString(R.string.read_memory_select_type_erreka))) {
				typeFilter = "AND name LIKE '%erreka%'";
			} else if (type.equalsIgnoreCase(context.getString(R.string.read_memory_select_type_nice))) {
				typeFilter = "AND name LIKE '%nice flor%'";
			}
			String fechaFilter = "";
			if (dDate != null) {
				// Cambiar resolución
				long timestamp = dDate.getTime() / 1000;
				// Milliseconds become seconds and the window is open at both ends: for a midnight
				// value `T`, rows match when `T < datelong < T+86400`, so a row exactly at `T` is
				// left out.
				fechaFilter = "AND datelong > " + timestamp + " AND datelong <" + (timestamp + 24*3600) + " ";
			}
			List<String> args = new ArrayList<>();
			String query = "SELECT id, type, subtype, name, client, datelong, installation, positions FROM memories";
			query += " WHERE 1=1 ";
			// Client and notes become bound `LIKE` patterns wrapped in `%`, so `ana` matches
			// `Mariana`. An empty string adds no filter; a null value throws and the method
			// returns an empty list.
			if (!client.equals("")) {
				query += "AND client LIKE ? ";
				args.add("%" + client + "%");
			}
			if (!notes.equals("")) {
				query += "AND installation LIKE ? ";
				args.add("%" + notes + "%");
			}
			query += fechaFilter;
			// The type filter is added only when the type is neither empty nor the localized "all"
			// option.
			query += type.equals("") || type.equals(context.getString(R.string.buscarmemorias_spinner_todos))
					? "" : typeFilter;

			Cursor c = myDataBase.rawQuery(query, args.toArray(new String[0]));
			if (!c.moveToFirst()) { c.close(); return listMem; }
			listMem.add(new JMAMemoryReader(c.getInt(0),c.getInt(1),c.getInt(2),c.getString(3),c.getString(4),c.getLong(5), c.getString(6), new Gson().fromJson(c.getString(7), new TypeToken<ArrayList<JMAMemoryReader.JMAMemoryReaderPosition>>(){}.getType())));
			while (c.moveToNext()) {
				listMem.add(new JMAMemoryReader(c.getInt(0),c.getInt(1),c.getInt(2),c.getString(3),c.getString(4),c.getLong(5), c.getString(6), new Gson().fromJson(c.getString(7), new TypeToken<ArrayList<JMAMemoryReader.JMAMemoryReaderPosition>>(){}.getType())));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listMem;
	}

	public List<JMAReadedButton> searchReadedDevice(final Context context,
													final String name,
													final String user,
													final String frequency,
													final String notes,
													final String date,
													final String tipo) {
		List<JMAReadedButton> listCopies = new ArrayList<>();
		try{
			String tipoFilter = "";
			// The rolling option keeps the rows whose remote ID is not `02`, and any other value
			// keeps only `02`. The filter is applied only when `tipo` is neither empty nor the
			// "all" option.
			if (tipo.equals(context.getString(R.string.buscarmando_spinner_rolling))) {
				tipoFilter = "AND remoteId NOT LIKE '02'";
			} else {
				tipoFilter = "AND remoteId LIKE '02'";
			}
			List<String> args = new ArrayList<>();
			String query = "SELECT id, name, frame, createdAt, remoteId, frequency, user, installation, fixcodeframe FROM readed_devices";
			query += " WHERE 1=1 ";
			if (!name.equals("")) {
				query += "AND name LIKE ? ";
				args.add("%" + name + "%");
			}
			if (!user.equals("")) {
				query += "AND user LIKE ? ";
				args.add("%" + user + "%");
			}
			if (!frequency.equals("")) {
				query += "AND frequency LIKE ? ";
				args.add("%" + frequency + "%");
			}
			if (!notes.equals("")) {
				query += "AND installation LIKE ? ";
				args.add("%" + notes + "%");
			}
			// The date is bound with no wildcards, so it must equal the stored `createdAt` string
			// (ignoring ASCII case), such as the day/month/year text written by
			// `updateSavedDevices`.
			if (!date.equals("")) {
				query += "AND createdAt LIKE ? ";
				args.add(date);
			}
			query += tipo.equals("") || tipo.equals(context.getString(R.string.buscarmando_spinner_todos))
					? "" : tipoFilter;

			Cursor c = myDataBase.rawQuery(query, args.toArray(new String[0]));
			if (!c.moveToFirst()) { c.close(); return listCopies; }
			// Columns 5 and 4 are passed swapped, frequency before remoteId, to match the
			// constructor order used in `updateSavedDevices`. Any failure is swallowed, and an
			// empty list is returned if the failure happens before the first row is added.
			listCopies.add(new JMAReadedButton(c.getInt(0),c.getString(1),c.getString(2),c.getString(3),c.getString(5), c.getString(4), c.getString(6), c.getString(7), c.getString(8)));
			while (c.moveToNext()) {
				listCopies.add(new JMAReadedButton(c.getInt(0),c.getString(1),c.getString(2),c.getString(3),c.getString(5), c.getString(4), c.getString(6), c.getString(7), c.getString(8)));
			}			
			c.close();
		} catch (Exception e) {
		}

		return listCopies;
	}
	
	/**
	 * The same mapping as `searchReadedDevice` with no filters; `WHERE 1=1` matches every row.
	 */
	public List<JMAReadedButton> getAllReadedDevices() {
		List<JMAReadedButton> listCopies = new ArrayList<JMAReadedButton>();
		try{
			String query = "SELECT id, name, frame, createdAt, remoteId, frequency, user, installation, fixcodeframe FROM readed_devices";
			query += " WHERE 1=1 ";
			Cursor c = myDataBase.rawQuery(query, null);
			if (!c.moveToFirst()) { c.close(); return listCopies; }
			listCopies.add(new JMAReadedButton(c.getInt(0),c.getString(1),c.getString(2),c.getString(3),c.getString(5), c.getString(4), c.getString(6), c.getString(7), c.getString(8)));
			while (c.moveToNext()) {
				listCopies.add(new JMAReadedButton(c.getInt(0),c.getString(1),c.getString(2),c.getString(3),c.getString(5), c.getString(4), c.getString(6), c.getString(7), c.getString(8)));
			}
			c.close();

		} catch (Exception e) {

		}

		return listCopies;
	}

	// Borrar un boton leido
	public boolean deleteReadedButton(JMAReadedButton button) {
		try{ 
			// The numeric ID is concatenated into the SQL; returns false only if the statement
			// throws, not when no row matched.
			String query = "DELETE FROM readed_devices WHERE id = " + button.getID();

			myDataBase.execSQL(query);	
		}
		catch (Exception e) {
			return false;
		}	
		return true;				
	} 

	/*Elimina todos los botones leidos de la base de datos
	 * @return boolean Te dice si la operación se ha completado correctamente o si ha fallado.*/
	public boolean deleteAllReadedButtons() {
		try{ 
			String query = "DELETE FROM readed_devices WHERE 1=1";
			myDataBase.execSQL(query);	
		}
		catch (Exception e) {
			return false;
		}	
		return true;				
	} 

	// Borrar una memoria
	public boolean deleteMemory(int id) {
		try {
			// Deletes every `memories` row with that id; the table has no key, so there can be
			// more than one.
			String query = "DELETE FROM memories WHERE id = " + id;

			myDataBase.execSQL(query);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// Borrar todas las memorias
	public boolean deleteAllMemories() {
		try{
			String query = "DELETE FROM memories WHERE 1=1";
			myDataBase.execSQL(query);
		}
		catch (Exception e) {
			return false;
		}
		return true;
	}

	/**Updates in local database the association of the remote buttons to positions in our remote control
	 * @param buttons: list of buttons with their data */
	public void updateButtonsConfiguration (List<APIGetUserButtonConfigurationResponse.Button> buttons) {
		// eliminamos todas las configuraciones anteriores
		removeButtonsConfiguration();
		// guardamos las nuevas
		if (buttons != null) {
			// Slots were zeroed just before this loop, so a null list leaves every device
			// unassigned. Buttons with an empty mac are skipped. The slot column is built from the
			// button number: button 2 with position 3 gives `UPDATE mac SET posicion_b2 = 3 WHERE
			// mac LIKE ?`. A failing button is logged and the loop goes on.
			for (APIGetUserButtonConfigurationResponse.Button button : buttons) {
				if (!TextUtils.isEmpty(button.getMac())) {
					try {
						String query = "UPDATE mac SET posicion_b" + button.getRemoteButton() + " = " + button.getPosition() + " WHERE mac LIKE ?";
						myDataBase.execSQL(query, new Object[] { button.getMac() });
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}


	}
	
	/* Removes all configuration slots for remote control buttons so we can replace them with
	 * the ones we read from the API
	 */
	private void removeButtonsConfiguration() {
		try {
			// Sets all four slots to 0 on every row, so no device keeps a position from before.
			String query = "UPDATE mac SET posicion_b1 = 0, posicion_b2=0, posicion_b3=0, posicion_b4=0 WHERE 1=1";
			myDataBase.execSQL(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*
	 * 
	 * DECRYPTED FRAMES FUNCTIONS
	 */
	
	/**Elimina todos los DecryptedFrame de la base de datos y los reemplaza por los recibidos en nuevaListaDF
	 * @param nuevaListaDF: New data to save into the database.*/
	public void updateDecryptedFramesList (List<APIGetAllDecryptedFramesResponse.DecryptedFrame> nuevaListaDF) {
		// The old frames are deleted even when the new list is null, which leaves the table empty.
		deleteAllDecryptedFrames();
		if (nuevaListaDF != null) {
			for (APIGetAllDecryptedFramesResponse.DecryptedFrame df: nuevaListaDF) {
				addDecryptedFrame(df);
			}
		}
	}
	
	/* Guarda un frame descifrado*/
	public void addDecryptedFrame (APIGetAllDecryptedFramesResponse.DecryptedFrame dF) {
		try{
			// Every field goes through `String.valueOf`, so a null value is stored as the text
			// `null`. A failed insert is logged and the caller goes on with the next frame.
			String query = "INSERT INTO decrypted_frames (originalFrame, button, serialFix, serial, personalization, counter, seed, petitionName, petitionNumber, type, request_date) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
			myDataBase.execSQL(query, new Object[] {
					String.valueOf(dF.getOriginalFrame()),
					String.valueOf(dF.getButton()),
					String.valueOf(dF.getSerialFix()),
					String.valueOf(dF.getSerial()),
					String.valueOf(dF.getPersonalization()),
					String.valueOf(dF.getCounter()),
					String.valueOf(dF.getSeed()),
					String.valueOf(dF.getPetitionName()),
					String.valueOf(dF.getPetitionNumber()),
					String.valueOf(dF.getType()),
					String.valueOf(dF.getDate())
					});
		}
		catch (Exception e) {
            e.printStackTrace();
		}
	}

	/* Borrar todos los frames descifrados que estén guardados en la base interna de la APP.
	 *
	 */

	private void deleteAllDecryptedFrames () {
		try{
			// Errors are swallowed, so a failed delete lets `updateDecryptedFramesList` add the
			// new frames next to the old ones.
			String query = "DELETE FROM decrypted_frames WHERE 1=1";
			myDataBase.execSQL(query);
		} catch (Exception e) {
		}
	}


	/**
	 * Both filters use bound `LIKE`, in the order petition number then type, to match the
	 * placeholders. Every matching row becomes its own entry with the trailing constructor value 1
	 * and no grouping.
	 */
	public ArrayList<APIGetAllDecryptedFramesResponse.DecryptedFrame> getAllDecryptedFramesByPetitionNumber(final String type, final String petitionNumber) {
		ArrayList<APIGetAllDecryptedFramesResponse.DecryptedFrame> listDecryptedFrames= new ArrayList<APIGetAllDecryptedFramesResponse.DecryptedFrame>();
		try{
			String query = "SELECT " +
					"originalFrame, " +
					"button, " +
					"serialFix, " +
					"serial, " +
					"personalization, " +
					"counter, " +
					"seed, " +
					"petitionName, " +
					"petitionNumber, " +
					"type, " +
					"request_date" +
					" FROM decrypted_frames" +
					" WHERE petitionNumber LIKE ? and " +
					"type LIKE ?";

			Cursor c = myDataBase.rawQuery(query, new String[] { String.valueOf(petitionNumber), String.valueOf(type) });
			if (!c.moveToFirst()) { c.close(); return listDecryptedFrames; }
			listDecryptedFrames.add(new APIGetAllDecryptedFramesResponse.DecryptedFrame(
					c.getString(0),
					c.getString(1),
					c.getString(2),
					c.getString(3),
					c.getString(4),
					c.getString(5),
					c.getString(6),
					c.getString(7),
					c.getString(8),
					c.getString(9),
					c.getString(10),
					1));

			while (c.moveToNext()) {
				listDecryptedFrames.add(new APIGetAllDecryptedFramesResponse.DecryptedFrame(
						c.getString(0),
						c.getString(1),
						c.getString(2),
						c.getString(3),
						c.getString(4),
						c.getString(5),
						c.getString(6),
						c.getString(7),
						c.getString(8),
						c.getString(9),
						c.getString(10),
						1));
			}
			c.close();
		} catch (Exception e) {
		}
		return listDecryptedFrames;
	}

    /**
     * Unlike the petition-number query, this one merges rows as it reads them.
     */
    public List<APIGetAllDecryptedFramesResponse.DecryptedFrame> getAllDecryptedFrames(final String type) {
        ArrayList<APIGetAllDecryptedFramesResponse.DecryptedFrame> listDecryptedFrames= new ArrayList<APIGetAllDecryptedFramesResponse.DecryptedFrame>();
        try{
            String query = "SELECT " +
                    "originalFrame, " +
                    "button, " +
                    "serialFix, " +
                    "serial, " +
                    "personalization, " +
                    "counter, " +
                    "seed, " +
                    "petitionName, " +
                    "petitionNumber, " +
                    "type, " +
                    "request_date" +
                    " FROM decrypted_frames" +
                    " WHERE " +
                    "type LIKE ?";

            Cursor c = myDataBase.rawQuery(query, new String[] { String.valueOf(type) });
            if (!c.moveToFirst()) { c.close(); return listDecryptedFrames; }
            listDecryptedFrames.add(new APIGetAllDecryptedFramesResponse.DecryptedFrame(
                    c.getString(0),
                    c.getString(1),
                    c.getString(2),
                    c.getString(3),
                    c.getString(4),
                    c.getString(5),
                    c.getString(6),
                    c.getString(7),
                    c.getString(8),
                    c.getString(9),
                    c.getString(10),
                    1));

            // Agrupar filas consecutivas con el mismo petitionName contando los botones
            String name = c.getString(7);
            // There is no ORDER BY, so merging follows the order SQLite returns. A row whose
            // `petitionName` equals the previous entry's name only raises that entry's button
            // count by 1; any other row starts a new entry. Names A, A, B, A give three entries: A
            // counted once more, then B, then A.
            while (c.moveToNext()) {
                if (c.getString(7).equals(name)) {
                    listDecryptedFrames.get(listDecryptedFrames.size()-1).setNumButtons(listDecryptedFrames.get(listDecryptedFrames.size()-1).getNumButtons()+1);
                } else {
                    listDecryptedFrames.add(new APIGetAllDecryptedFramesResponse.DecryptedFrame(
                    c.getString(0),
                    c.getString(1),
                    c.getString(2),
                    c.getString(3),
                    c.getString(4),
                    c.getString(5),
                    c.getString(6),
                    c.getString(7),
                    c.getString(8),
                    c.getString(9),
                    c.getString(10),
                    1));
                    name = c.getString(7);
                }
            }
            c.close();
        } catch (Exception e) {
        }
        return listDecryptedFrames;
    }
}
