/*
 * Static helpers for the app's screens: dialogs for errors, simple notices, yes/no choices,
 * progress and an optional prompt to turn Wi-Fi off, plus checks for e-mail syntax and enabled
 * location providers. The error-dialog guard and the current progress dialog live in static
 * fields, so every caller shares them, whatever Context it passes. Other helpers clear the stored
 * session, pick an instructions PDF address from an InfoMando's manufacturer and a language, and
 * stream a URL into a file. The decode methods turn a hex dump of a memory image into a
 * JMAMemoryReader whose positions are sorted by status. getJCMMemoryReaderPersonalization maps a
 * fixed code to a text label.
 */
package es.norvenor.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.support.v7.app.AlertDialog;

import es.norvenor.app.R;
import es.norvenor.app.model.InfoMando;
import es.norvenor.app.model.JMAApplication;
import es.norvenor.app.model.JMAMemoryReader;
import es.norvenor.app.model.JMAPreferences;
import es.norvenor.app.model.sqlite.JMADatabase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Apart from the two static dialog fields this class holds no state, and every method is static.
 */
public class Utils {

    /**
     * The one progress dialog tracked for the whole app: showProgressDialog replaces it and
     * hideProgressDialog dismisses it, but neither sets it back to null, so after hiding it still
     * points to the last dialog.
     */
    private static ProgressDialog progressDialog;
    /**
     * Static, so the one-at-a-time rule for error dialogs spans every Context: an error dialog
     * open on one screen suppresses error dialogs requested from any other.
     */
    private static boolean isShowingDialog;

    /**
     * Matches the whole string against the pattern and compiles the pattern anew on each call; a
     * null email makes Pattern.matcher throw NullPointerException rather than return false.
     */
    public static boolean isEmailValid(String email) {
        // The local part is letters, digits, underscore, dot or hyphen; then come one or more
        // domain labels, each ending in a dot; then a top-level part of 2 to 4 letters, matched
        // ignoring case. An address whose top-level part has six letters, or with no dot after the
        // @, fails.
        String pattern = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Only one error dialog is shown at a time. Calls made while one is open are ignored. The flag
     * is cleared when the accept button is pressed or the dialog is cancelled (Back or a tap
     * outside it), and it is set only after show() returns without throwing. Only the accept
     * button calls the listener.
     */
    public static void showErrorDialog(Context context, String message, final DialogInterface.OnClickListener listener) {
        try {
            if (isShowingDialog)
                return;
            new AlertDialog.Builder(context).setMessage(message)
                    .setTitle(R.string.error)
                    .setPositiveButton(R.string.accept,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cleared before dismissing and before the caller's listener
                                    // runs, so a listener that reports a further error can open a
                                    // new error dialog.
                                    isShowingDialog = false;
                                    dialog.dismiss();
                                    if (listener != null)
                                        listener.onClick(dialog, which);
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    isShowingDialog = false;
                                }
                            }).show();
            isShowingDialog = true;
        } catch (Exception e) { }
    }

    /**
     * Like showErrorDialog but with a caller-chosen title and no one-at-a-time guard, so several
     * of these can stack. Exceptions while building or showing are swallowed, and closing it with
     * Back or an outside tap calls nothing.
     */
    public static void showDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener) {
        try {
            new AlertDialog.Builder(context).setMessage(message)
                    .setTitle(title)
                    .setPositiveButton(R.string.accept,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (listener != null)
                                        listener.onClick(dialog, which);
                                }
                            }).show();
        } catch (Exception e) { }
    }

    /**
     * Yes/no prompt in which both buttons call the same listener; the caller tells them apart by
     * the which argument, DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. No cancel listener
     * is set, so closing with Back calls nothing, and unlike showDialog, exceptions from show()
     * reach the caller.
     */
    public static void showTwoOptionDialog(Context context, String title, String message, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(R.string.si, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClick(dialog, which);
                    }
                }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClick(dialog, which);
                    }
                }).show();
    }

    /**
     * Same behaviour as the yes/no overload, but the caller supplies both button labels instead of
     * the string resources.
     */
    public static void showTwoOptionDialog(Context context, String title, String message, String positive, String negative, final DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClick(dialog, which);
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.onClick(dialog, which);
                    }
                }).show();
    }

    /**
     * Asks, before the caller's next step, whether to turn Wi-Fi off. The listener is called once
     * on each path: at once when no prompt is needed, or after whichever button is pressed. It is
     * invoked without a null check, so it must not be null.
     */
    public static void showDisconnectWifiDialog(final Context context, final JMADialogCallback listener) {
        final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // No prompt when Wi-Fi is in any state other than enabled (enabling or disabling included)
        // or when the user has turned the suggestion off; the caller simply continues.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED ||
                !JMAPreferences.getSuggestToDisconnectWifi(context)) {
            listener.onClick();
            return;
        }
        // Not cancelable, so Back cannot close it without a choice, and the listener is reached
        // through one of the three buttons.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.disconnectwifidialog_message))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.disconnectwifidialog_button1), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Set before the Wi-Fi call, so the application-wide flag records that the
                        // app itself turned Wi-Fi off.
                        JMAApplication.wasWifiDisabledByApp = true;
                        wifiManager.setWifiEnabled(false);
                        listener.onClick();
                    }
                }).setNeutralButton(context.getString(R.string.disconnectwifidialog_button2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stops future prompts; logout sets this preference back to true, so the
                        // prompt returns after the next sign-in.
                        JMAPreferences.setSuggestToDisconnectWifi(context, false);
                        listener.onClick();
                    }
                }).setNegativeButton(context.getString(R.string.disconnectwifidialog_button3), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick();
                    }
                }).show();
    }

    /**
     * Dismisses any progress dialog still showing and then replaces the field, so
     * hideProgressDialog acts on the newest one. The cancel listener may be null and matters only
     * when cancelable lets the user cancel.
     */
    public static void showProgressDialog(Context context, String text, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        try {
            // Errors from dismissing the old dialog are swallowed, so the new one is still created
            // and shown.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) { }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(text);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(onCancelListener);
        progressDialog.show();
    }

    public static void showProgressDialog(Context context, String text, boolean cancelable) {
        showProgressDialog(context, text, cancelable, null);
    }

    /**
     * Swallows every exception, including the NullPointerException thrown when no progress dialog
     * has ever been shown, so it can be called unconditionally.
     */
    public static void hideProgressDialog() {
        try {
            progressDialog.dismiss();
        } catch (Exception e) { }
    }

    /**
     * True when either the GPS or the network provider is enabled. Each provider is checked in its
     * own try, so an exception from one check leaves the other's answer intact; a missing service,
     * or two failed checks, give false.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager l = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            if (l != null) gps_enabled = l.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {}
        try {
            if (l != null) network_enabled = l.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {}
        return gps_enabled || network_enabled;
    }

    /**
     * Ends the session: the stored user and license are set to null and deleteAllMandosAsociados
     * clears the associated mandos from the local database.
     */
    public static void logout(Context context) {
        JMAPreferences.setUser(context, null);
        JMAPreferences.setUserLicense(context, null);
        // Turns the Wi-Fi suggestion back on, undoing the neutral button of
        // showDisconnectWifiDialog, so the next user is prompted again.
        JMAPreferences.setSuggestToDisconnectWifi(context, true);
        JMADatabase.getInstance(context).deleteAllMandosAsociados();
    }

    /**
     * Returns the address of a language-specific instructions PDF for infoMando's manufacturer, or
     * null when none applies. Branches are tried top to bottom and the first match wins. Most
     * compare the whole name ignoring case, but the startsWith branches are case-sensitive prefix
     * tests, so a later name that shares one of those prefixes is never reached. Names with no
     * branch fall through to the final null.
     */
    public static String getDeviceInstructionsURL(String language, InfoMando infoMando) {
        // Normalised before any early return, so a null language throws NullPointerException even
        // for devices that would get null.
        language = getLanguageCodeFromLanguage(language);
        // No document for a missing or empty manufacturer, for a fixed-code device, or when the
        // byte string is over 200 characters; a null byte string does not block the lookup.
        if (infoMando.getFabricante() == null || infoMando.getFabricante().isEmpty() ||
                infoMando.isFixCodeDevice() || (infoMando.getByteStr() != null && infoMando.getByteStr().length() > 200))
            return null;
        else if (infoMando.getFabricante().startsWith("JCM 1ªGEN")) {
            // This prefix branch is split by personalization: one value gets its own PDF, and
            // every other value shares the file used by the second-generation prefix branch
            // further down.
            if (infoMando.getPersonalizacion().equalsIgnoreCase("NORTON"))
                return "http://manuals.example//altas/" + language + "/alta_NORTON.pdf";
            else
                return "http://manuals.example//altas/" + language + "/alta_JCM.pdf";
        }
        else if (infoMando.getFabricante().equalsIgnoreCase("MUTANCODE"))
            return "http://manuals.example//altas/" + language + "/alta_MUTANCODE.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("PUJOL VARIO"))
            return "http://manuals.example//altas/" + language + "/alta_VARIO.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("ROPER"))
            return "http://manuals.example//altas/" + language + "/alta_ROPER.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("CELINSA"))
            return "http://manuals.example//altas/" + language + "/alta_CELINSA.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("GIBIDI"))
            return "http://manuals.example//altas/" + language + "/alta_GIBIDI.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("DEA"))
            return "http://manuals.example//altas/" + language + "/alta_DEA.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("SMILO"))
            return null; //Smilo no tiene instrucciones
        else if (infoMando.getFabricante().equalsIgnoreCase("DOORMATIC"))
            return "http://manuals.example//altas/" + language + "/alta_DOORMATIC.pdf";
        else if (infoMando.getFabricante().startsWith("JCM 2ªGEN"))
            return "http://manuals.example//altas/" + language + "/alta_JCM.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("BENINCA/ALLMATIC"))
            return "http://manuals.example//altas/" + language + "/alta_BENINCA.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("SEAV"))
            return "http://manuals.example//altas/" + language + "/alta_SEAV.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("ERREKA"))
            return "http://manuals.example//altas/" + language + "/alta_ERREKA.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("BFT"))
            return "http://manuals.example//altas/" + language + "/alta_BFT.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("APRIMATIC TR"))
            return "http://manuals.example//altas/" + language + "/alta_APRITR2.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("NICE FLOR"))
            return "http://manuals.example//altas/" + language + "/alta_NICE.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("V2"))
            return "http://manuals.example//altas/" + language + "/alta_V2.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("APRIMATIC TXM"))
            return "http://manuals.example//altas/" + language + "/alta_APRITXM.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("FAAC"))
            return "http://manuals.example//altas/" + language + "/alta_FAAC.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("DITEC"))
            return "http://manuals.example//altas/" + language + "/alta_DITEC.pdf";
        else if (infoMando.getFabricante().startsWith("GO"))
            return "http://manuals.example//altas/" + language + "/alta_GO.pdf";
        else if (infoMando.getFabricante().startsWith("AERF"))
            return "http://manuals.example//altas/" + language + "/alta_AERF.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("PRASTEL TP2E/TC4E"))
            return "http://manuals.example//altas/" + language + "/alta_PRASTEL.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("FADINI"))
            return "http://manuals.example//altas/" + language + "/alta_FADINI.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("KEY"))
            return "http://manuals.example//altas/" + language + "/alta_KEY.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("MHOUSE"))
            return "http://manuals.example//altas/" + language + "/alta_MHOUSE.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("NOVOFERM-CRAWFORD")) {
            // Only two personalization values map to a file; any other leaves this block and
            // reaches the null at the end.
            if (infoMando.getPersonalizacion().equalsIgnoreCase("NOVOFERM/TORMATIC"))
                return "http://manuals.example//altas/" + language + "/alta_NOVOFERM.pdf";
            else if (infoMando.getPersonalizacion().equalsIgnoreCase("CRAWFORD/NORMSTHAL"))
                return "http://manuals.example//altas/" + language + "/alta_CRAWFORD.pdf";
        } else if (infoMando.getFabricante().equalsIgnoreCase("CHAMBERLAIN") || infoMando.getFabricante().equals("CHAMBERLAIN 2.0"))
            return "http://manuals.example//altas/" + language + "/alta_LIFT_MASTER.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("SOMMER"))
            return "http://manuals.example//altas/" + language + "/alta_SOMMER.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("CARDIN S449"))
            return "http://manuals.example//altas/" + language + "/alta_CARDIN.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("TELCOMA"))
            return "http://manuals.example//altas/" + language + "/alta_TELCOMA.pdf";
        else if (infoMando.getFabricante().startsWith("GENIUS"))
            return "http://manuals.example//altas/" + language + "/alta_GENIUS.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("ECOSTAR"))
            return "http://manuals.example//altas/" + language + "/alta_ECOSTAR.pdf";
        else if (infoMando.getFabricante().startsWith("SOMFY"))
            return "http://manuals.example//altas/" + language + "/alta_SOMFY.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("MOTORLINE"))
            return "http://manuals.example//altas/" + language + "/alta_MOTORLINE.pdf";
        else if (infoMando.getFabricante().startsWith("CAME ATO"))
            return "http://manuals.example//altas/" + language + "/alta_CAME.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("SKYMASTER"))
            return "http://manuals.example//altas/" + language + "/alta_SKYMASTER.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("CARDIN S435"))
            return "http://manuals.example//altas/" + language + "/alta_CARDINS435.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("GENIE"))
            return "http://manuals.example//altas/" + language + "/alta_GENIE.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("FAAC-RC"))
            return "http://manuals.example//altas/" + language + "/alta_FAAC_RC.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("STAGNOLI"))
            return "http://manuals.example//altas/" + language + "/alta_STAGNOLI.pdf";
        else if (infoMando.getFabricante().equalsIgnoreCase("AVIDSEN"))
            return "http://manuals.example//altas/" + language + "/alta_AVIDSEN.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("KING GATES STYLO 4/MYO"))
            return null;
        else if(infoMando.getFabricante().equalsIgnoreCase("ROLLTORE MPSTP2E"))
            return null;
        else if(infoMando.getFabricante().equalsIgnoreCase("MC GARCIA"))
            return "http://manuals.example//altas/" + language + "/alta_MCGARCIA.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("ROSSI"))
            return "http://manuals.example//altas/" + language + "/alta_ROSSI.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("MERLIN M830/M230"))
            return "http://manuals.example//altas/" + language + "/alta_MERLIN.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("ATA PTX4"))
            return "http://manuals.example//altas/" + language + "/alta_ATAPTX4.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("CENTURION"))
            return "http://manuals.example//altas/" + language + "/alta_CENTURION.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("ELVOX"))
            return "http://manuals.example//altas/" + language + "/alta_ELVOX.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("SMINN"))
            return "http://manuals.example//altas/" + language + "/alta_SMINN.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("PECCININ"))
            return "http://manuals.example//altas/" + language + "/alta_PECCINI.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("ET BLUE"))
            return "http://manuals.example//altas/" + language + "/alta_ETBLUE.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("ET BLUE MIX"))
            return "http://manuals.example//altas/" + language + "/alta_ETBLUE.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("SPACE"))
            return "http://manuals.example//altas/" + language + "/alta_SPACE.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("DTM POLAND"))
            return "http://manuals.example//altas/" + language + "/alta_DTM_NEO.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("VEREX"))
            return "http://manuals.example//altas/" + language + "/alta_VEREX.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("ELMES"))
            return "http://manuals.example//altas/" + language + "/alta_ELMES.pdf";
        else if(infoMando.getFabricante().equalsIgnoreCase("WISNIOWSKI"))
            return "http://manuals.example//altas/" + language + "/alta_WISNIOWSKI.pdf";

        // Reached by manufacturers with no branch, and by the personalization block above when
        // neither value matched.
        return null;
    }

    /**
     * Keeps the given code when it is one of eleven supported ones, compared ignoring case but
     * returned with its original case, and otherwise falls back to en; for example "ca" becomes
     * "en" and "DE" stays "DE".
     */
    private static String getLanguageCodeFromLanguage(String language) {
        return (language.equalsIgnoreCase("cs") || language.equalsIgnoreCase("de") || language.equalsIgnoreCase("en") ||
                language.equalsIgnoreCase("es") || language.equalsIgnoreCase("fr") || language.equalsIgnoreCase("hr") ||
                language.equalsIgnoreCase("hu") || language.equalsIgnoreCase("it") || language.equalsIgnoreCase("pl") ||
                language.equalsIgnoreCase("pt") || language.equalsIgnoreCase("ru")) ? language : "en";
    }

    /**
     * Streams the response body of url into saveFile, overwriting any existing content, and throws
     * when the body is shorter than the length the server announced.
     */
    public static void downloadFile(String url, File saveFile) throws IOException {
        URL downloadLink = new URL(url);
        URLConnection connection = downloadLink.openConnection();
        // -1 when the server sends no length; the size check below is then skipped and any amount
        // of data is accepted.
        int fileLength = connection.getContentLength();
        DataInputStream downloadInput = new DataInputStream(connection.getInputStream());
        try {
            // Opened inside the outer try, so if creating the file fails, the outer finally still
            // closes the input stream.
            DataOutputStream downloadOutput = new DataOutputStream(new FileOutputStream(saveFile));
            try {
                // Copies in 8192-byte chunks and writes only the count actually read, so a short
                // final chunk adds no stale bytes from the buffer.
                byte[] downloadBuffer = new byte[8192];
                long total = 0;
                int read;
                while ((read = downloadInput.read(downloadBuffer)) != -1) {
                    downloadOutput.write(downloadBuffer, 0, read);
                    total += read;
                }
                // A body cut short, say 5000 bytes received when 8192 were announced, is reported
                // as EOFException, and the partial file stays on disk for the caller to deal with.
                // A longer body is not treated as an error.
                if (fileLength >= 0 && total < fileLength)
                    throw new EOFException();
                downloadOutput.flush();
            } finally {
                // Output is closed before input, on success and on failure alike.
                downloadOutput.close();
            }
        } finally {
            downloadInput.close();
        }
    }

    /**
     * Null when the customization string resource holds the default value JMA; otherwise that
     * resource's text.
     */
    public static String getCustomizationName(Context context) {
        return context.getString(R.string.customization).equals("JMA") ? null : context.getString(R.string.customization);
    }

    /**
     * Reads a hex dump as two 1024-character blocks of 63 slots each. A dump made only of 0
     * characters, or only of f in either case, gives null. Any other input must be at least 2048
     * hex characters, or substring or valueOf throws.
     */
    public static JMAMemoryReader decodeJCMMemory(String input) {
        if (input.matches("[0]+") || input.toLowerCase().matches("[f]+"))
            return null;
        JMAMemoryReader memoryReader = new JMAMemoryReader(3, 0);
        int personalization;
        long longValue, longStatus;
        // A single personalization byte, the two hex characters at offset 1024, is given to every
        // position.
        personalization = Integer.valueOf(input.substring(1024, 1026), 16);
        // x keeps counting across both blocks, so the second block's slots are numbered 63 to 125.
        for (int i = 0, x = 0; i <= 1; i++)
            for (int j = 0; j < 63; j++, x++) {
                // The value joins four hex characters from the first area with two from a second
                // area 256 characters further on, giving six digits; for i=0, j=1 it reads offsets
                // 8 to 12 and 264 to 266. Six hex digits fit in an int, so Integer.valueOf cannot
                // overflow here.
                longValue = Integer.valueOf(input.substring(4 + j * 4 + i * 1024, 8 + j * 4 + i * 1024) + input.substring(260 + j * 4 + i * 1024, 262 + j * 4 + i * 1024), 16);
                // The status is four hex characters at 772 plus four per slot, plus 1024 in the
                // second block; for i=1, j=0 that is offsets 1796 to 1800.
                longStatus = Integer.valueOf(input.substring(772 + j * 4 + i * 1024, 776 + j * 4 + i * 1024), 16);
                memoryReader.addPosition(new JMAMemoryReader.JMAMemoryReaderPosition(x, longValue, longStatus, personalization, 0, 3, 0));
            }
        // Sorts by ascending status. Collections.sort is stable, so equal statuses keep slot
        // order, and each entry still carries its original slot number.
        Collections.sort(memoryReader.getPositions(), new Comparator<JMAMemoryReader.JMAMemoryReaderPosition>() {
            @Override
            public int compare(JMAMemoryReader.JMAMemoryReaderPosition lhs, JMAMemoryReader.JMAMemoryReaderPosition rhs) {
                return Integer.valueOf(lhs.getStatus()).compareTo(Integer.valueOf(rhs.getStatus()));
            }
        });
        return memoryReader;
    }

    /**
     * Decodes 407 ten-character records, starting at offset 20, into positions numbered 0 to 406,
     * so the input must be at least 4090 hex characters. Dumps of only 0 or only f give null.
     */
    public static JMAMemoryReader decodeMutanCodeMemory(String input) {
        if (input.matches("[0]+") || input.toLowerCase().matches("[f]+"))
            return null;
        JMAMemoryReader memoryReader = new JMAMemoryReader(3, 1);
        int personalization;
        long longValue, longStatus;
        // The personalization is three hex digits: the character at offset 5 followed by the two
        // at offsets 2 and 3.
        personalization = Integer.valueOf(input.substring(5, 6) + input.substring(2, 4), 16);
        for (int i = 0; i < 407; i++) {
            // The three value bytes are stored low byte first and are read in reverse: bytes A1,
            // B2, C3 at record offsets 20, 22 and 24 give the value 0xC3B2A1.
            longValue = Integer.valueOf(input.substring(24 + i * 10, 26 + i * 10) + input.substring(22 + i * 10, 24 + i * 10) + input.substring(20 + i * 10, 22 + i * 10), 16);
            // The status is two bytes in the same reversed order: "34" at offsets 26 to 28 and
            // "12" at 28 to 30 give 0x1234.
            longStatus = Integer.valueOf(input.substring(28 + i * 10, 30 + i * 10) + input.substring(26 + i * 10, 28 + i * 10), 16);
            memoryReader.addPosition(new JMAMemoryReader.JMAMemoryReaderPosition(i, longValue, longStatus, personalization, 0, 3, 1));
        }
        Collections.sort(memoryReader.getPositions(), new Comparator<JMAMemoryReader.JMAMemoryReaderPosition>() {
            @Override
            public int compare(JMAMemoryReader.JMAMemoryReaderPosition lhs, JMAMemoryReader.JMAMemoryReaderPosition rhs) {
                return Integer.valueOf(lhs.getStatus()).compareTo(Integer.valueOf(rhs.getStatus()));
            }
        });
        return memoryReader;
    }

    /**
     * Decodes 250 positions from three parallel areas, so the input must be at least 3052 hex
     * characters. Instead of a personalization byte, two codes read from the dump are attached to
     * every position. Dumps of only 0 or only f give null.
     */
    public static JMAMemoryReader decodeErrekaMemory(String input) {
        if (input.matches("[0]+") || input.toLowerCase().matches("[f]+"))
            return null;
        JMAMemoryReader memoryReader = new JMAMemoryReader(3, 12);
        int longValue, longStatus;
        byte byte1, byte2;
        // Each code is built from two hex bytes, at offsets 1008 and 1010 for fixedCode and at
        // 1012 and 1014 for laccfixedCode, which are passed to BTUtils.byteArrayToInt in that
        // order.
        byte1 = BTUtils.hexStringToByteArray(input.substring(1008, 1010))[0];
        byte2 = BTUtils.hexStringToByteArray(input.substring(1010, 1012))[0];
        long fixedCode = BTUtils.byteArrayToInt(new byte[]{byte1, byte2});
        byte1 = BTUtils.hexStringToByteArray(input.substring(1012, 1014))[0];
        byte2 = BTUtils.hexStringToByteArray(input.substring(1014, 1016))[0];
        long laccfixedCode = BTUtils.byteArrayToInt(new byte[]{byte1, byte2});
        for (int i = 0; i < 250; i++) {
            // The value is six hex digits: two at offset 6 plus four per slot, then four at 1028
            // plus four per slot. Only half of each four-character step in the first area is read;
            // for i=1 that means offsets 10 to 12 and 1032 to 1036.
            longValue = Integer.valueOf(input.substring(6 + i * 4, 8 + i * 4) + input.substring(1028 + i * 4, 1032 + i * 4), 16);
            // The status is four hex characters at 2052 plus four per slot, so the last slot ends
            // at offset 3052.
            longStatus = Integer.valueOf(input.substring(2052 + i * 4, 2056 + i * 4), 16);
            memoryReader.addPosition(new JMAMemoryReader.JMAMemoryReaderPosition(i, longValue, longStatus, fixedCode, laccfixedCode, 3, 12));
        }
        Collections.sort(memoryReader.getPositions(), new Comparator<JMAMemoryReader.JMAMemoryReaderPosition>() {
            @Override
            public int compare(JMAMemoryReader.JMAMemoryReaderPosition lhs, JMAMemoryReader.JMAMemoryReaderPosition rhs) {
                return Integer.valueOf(lhs.getStatus()).compareTo(Integer.valueOf(rhs.getStatus()));
            }
        });
        return memoryReader;
    }

    /**
     * Decodes 63 sixteen-character records starting at offset 16, which needs at least 1020 hex
     * characters; the last four characters of each record are not read. Dumps of only 0 or only f
     * give null.
     */
    public static JMAMemoryReader decodeNiceMemory(String input) {
        if (input.matches("[0]+") || input.toLowerCase().matches("[f]+"))
            return null;
        JMAMemoryReader memoryReader = new JMAMemoryReader(4, 0);
        int personalization;
        long longValue, longStatus;
        // The personalization is the four hex characters at offsets 12 to 15.
        personalization = Integer.valueOf(input.substring(12, 16), 16);
        for (int i = 0; i < 63; i++) {
            // Eight hex digits can exceed Integer.MAX_VALUE, as FFFFFFFF does, so Long.valueOf is
            // used to avoid a NumberFormatException.
            longValue = Long.valueOf(input.substring(16 + i * 16, 24 + i * 16), 16);
            // The status is the four hex characters right after the value, at offset 24 plus 16
            // per record.
            longStatus = Long.valueOf(input.substring(24 + i * 16, 28 + i * 16), 16);
            memoryReader.addPosition(new JMAMemoryReader.JMAMemoryReaderPosition(i, longValue, longStatus, personalization, 0, 4, 0));
        }
        Collections.sort(memoryReader.getPositions(), new Comparator<JMAMemoryReader.JMAMemoryReaderPosition>() {
            @Override
            public int compare(JMAMemoryReader.JMAMemoryReaderPosition lhs, JMAMemoryReader.JMAMemoryReaderPosition rhs) {
                return Integer.valueOf(lhs.getStatus()).compareTo(Integer.valueOf(rhs.getStatus()));
            }
        });
        return memoryReader;
    }

    /**
     * Maps a fixed code to a personalization label by checking a two-character hex string against
     * two tables: first as read, then with its two characters swapped, so B7 becomes 7B. The
     * second table is tried only when the first finds no match, and no match in either returns an
     * empty string. Comparisons ignore case, and the whole remaining string must equal a code.
     */
    public static String getJCMMemoryReaderPersonalization(long fixCode) {
        // Takes the hex text of BTUtils.intToByteArray(fixCode) and drops its first two characters
        // before comparing.
        String hexString = BTUtils.bytesToHex(BTUtils.intToByteArray(fixCode)).substring(2);
        if (hexString.equalsIgnoreCase("BD"))
            return "ROPER";
        else if (hexString.equalsIgnoreCase("14"))
            return "CUBELLS";
        else if (hexString.equalsIgnoreCase("0A"))
            return "NORTON";
        else if (hexString.equalsIgnoreCase("BB"))
            return "+KOM";
        else if (hexString.equalsIgnoreCase("24"))
            return "TPH";
        // Swaps the two hex digits, so every code in this second table is compared with its
        // nibbles reversed; a string shorter than two characters throws here.
        hexString = hexString.substring(1, 2) + hexString.substring(0, 1);
        if (hexString.equalsIgnoreCase("7B"))
            return "JCM TECH";
        else if (hexString.equalsIgnoreCase("D1"))
            return "FORSA";
        else if (hexString.equalsIgnoreCase("F9"))
            return "EMFA";
        else if (hexString.equalsIgnoreCase("71"))
            return "HIBRID PLUS";
        else if (hexString.equalsIgnoreCase("00"))
            return "DMIL";
        else if (hexString.equalsIgnoreCase("A9"))
            return "NUEVA CASTILLA";
        else if (hexString.equalsIgnoreCase("4B"))
            return "HYDOM";
        else if (hexString.equalsIgnoreCase("03"))
            return "ZIBOR";
        else if (hexString.equalsIgnoreCase("59"))
            return "SAGEM(TABACO)";
        else if (hexString.equalsIgnoreCase("41"))
            return "CUBELLS";
        else if (hexString.equalsIgnoreCase("0A"))
            return "NORTON";
        else if (hexString.equalsIgnoreCase("11"))
            return "CYACSA";
        else if (hexString.equalsIgnoreCase("A0"))
            return "GANDARA";
        else if (hexString.equalsIgnoreCase("60") || hexString.equalsIgnoreCase("30"))
            return "GIBIDI";
        else if (hexString.equalsIgnoreCase("78"))
            return "CAS";
        else if (hexString.equalsIgnoreCase("B8"))
            return "PUERTAS LORENZO";
        else if (hexString.equalsIgnoreCase("C3"))
            return "BALEATO";
        else if (hexString.equalsIgnoreCase("88"))
            return "JUAN PEREZ";
        else if (hexString.equalsIgnoreCase("21"))
            return "SERVIPARKING";
        else if (hexString.equalsIgnoreCase("53"))
            return "PUJOL";
        return "";
    }
}
