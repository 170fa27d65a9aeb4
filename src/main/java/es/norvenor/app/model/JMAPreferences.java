/*
 * Stores and reads app-wide settings in one private SharedPreferences file: the logged-in user,
 * the latest firmware info fetched from the server for two device families, the Wi-Fi disconnect
 * suggestion flag, a license string and a language code. Every method opens the same named file on
 * each call, so a value written by a setter is seen by the matching getter anywhere in the app.
 * Setters use apply(), which updates the in-memory copy at once and writes to disk in the
 * background. Login state has no key of its own; it depends only on whether getUser can rebuild a
 * User.
 */
package es.norvenor.app.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import es.norvenor.app.api.responses.APIGetLastFirmwareVersionResponse;

public class JMAPreferences {
    /*Implementamos toda la gestión de las preferencias compartidas en esta clase */

    //Nombre de memoria de preferencias
    private static final String PREFS_NAME = "JMAPREFS";

    /**
     * True exactly when getUser returns non-null, so clearing any one of the email, id or country
     * keys counts as logged out.
     */
    public static boolean isUserLogged(Context context){
        User user = getUser(context);
        if (user == null){
            return false;
        }else{
            return true;
        }
    }

    public static User getUser(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        //Recuperar preferencias del usuario
        int user_id = settings.getInt("USER_ID",-1);
        String user_email = settings.getString("USER_EMAIL", null);
        String user_country = settings.getString("USER_COUNTRY",null);
        String user_token = settings.getString("USER_TOKEN", null);

        // The token is not checked, so a user with a null token still counts as logged in.
        if (user_email == null || user_id == -1 || user_country == null){
            return null;
        }else{
            return new User(user_id,user_email,user_country,user_token);
        }
    }

    public static void setUser(Context context, User user){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (user != null){
            editor.putString("USER_EMAIL", user.getEmail());
            editor.putInt("USER_ID",user.getId());
            editor.putString("USER_COUNTRY",user.getCountry());
            editor.putString("USER_TOKEN",user.getToken());
        }else{
            // Passing null to putString removes the key, so after setUser(null) getUser returns
            // null and isUserLogged returns false.
            editor.putString("USER_EMAIL", null);
            editor.putInt("USER_ID",-1);
            editor.putString("USER_COUNTRY",null);
            editor.putString("USER_TOKEN",null);
        }
        editor.apply();
    }

    public static APIGetLastFirmwareVersionResponse.Content getCurrentServerMBTFirmwareVersion(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        String contentString = settings.getString("SERVER_MBT_FW_VERSION",null);
        if (contentString != null){
            //Convertir json str a objeto content
            Gson gson = new Gson();
            // Content is stored as JSON text, so renaming or retyping its fields changes how
            // previously saved values are read back.
            return gson.fromJson(contentString,APIGetLastFirmwareVersionResponse.Content.class);
        }else{
            return null;
        }
    }

    public static void setCurrentServerMBTFirmwareVersion(Context context,APIGetLastFirmwareVersionResponse.Content content){
        //Guardar contenido como Gson
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        editor.putString("SERVER_MBT_FW_VERSION",gson.toJson(content));
        editor.apply();
    }



    public static APIGetLastFirmwareVersionResponse.Content getCurrentServerSLIMFirmwareVersion(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Same scheme as the MBT pair but under its own key, so the two firmware records never
        // overwrite each other.
        String contentString = settings.getString("SERVER_SLIM_FW_VERSION",null);
        if (contentString != null){
            //Convertir json str a objeto content
            Gson gson = new Gson();
            return gson.fromJson(contentString,APIGetLastFirmwareVersionResponse.Content.class);
        }else{
            return null;
        }
    }

    public static void setCurrentServerSLIMFirmwareVersion(Context context,APIGetLastFirmwareVersionResponse.Content content){
        //Guardar contenido como Gson
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        Gson gson = new Gson();
        editor.putString("SERVER_SLIM_FW_VERSION",gson.toJson(content));
        editor.apply();
    }

    /**
     * Passing false turns the suggestion off.
     */
    public static void setSuggestToDisconnectWifi(Context context, boolean suggest){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SUGGEST_WIFI_DISCONNECT",suggest);
        editor.apply();
    }

    public static boolean getSuggestToDisconnectWifi(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Defaults to true when never set, so the suggestion stays on until
        // setSuggestToDisconnectWifi(false) is called.
        return settings.getBoolean("SUGGEST_WIFI_DISCONNECT",true);
    }


    public static String getUserLicense(Context context){
        // Mode 0 equals Context.MODE_PRIVATE, so this opens the same file as the other accessors.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,0);
        return settings.getString("USER_LICENSE",null);
    }

    public static void setUserLicense(Context context, String license){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USER_LICENSE",license);
        editor.apply();
    }

    public static String getLanguage(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // Returns null until setLanguage has stored a value.
        return settings.getString("USER_LANGUAGE",null);
    }

    public static void setLanguage(Context context,String language){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("USER_LANGUAGE",language);
        editor.apply();
    }
}
