package it.mce_2018.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * classe di utilita statiche, dove inserisco metodi generici
 */
public class Utils {

    /**
     * Same pattern used to parse input in formatToDDmmmm and formatToDDmmmmyyyy.
     */
    public final static String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String LOG_TAG = "Utils:";

    /**
     * Number of launches, stored under "OPEN" in the default preferences. It is 0 when the key is
     * absent.
     */
    public static int getOpenCounter(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt("OPEN", 0);
    }

    public static void increaseOpenCounter(Context context) {
        final int open = getOpenCounter(context);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Read and write are separate steps, so two concurrent calls can both write the same
        // value. commit() writes synchronously.
        sp.edit().putInt("OPEN", open + 1).commit();
    }

    /**
     * copio un input stream in output stream
     *
     * @param is
     * @param os
     */
    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        // Copies in 1024-byte chunks until read() returns -1. A read or write error ends the copy
        // and is passed on to the caller. Neither stream is closed here.
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        for (;;) {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }

    /**
     * Trims the value, doubles every single quote and wraps the result in quotes. For example, "
     * l'auto " becomes 'l''auto'. A null argument throws NullPointerException.
     */
    public static String secureSqlVariable(String variable) {

        String secureString = "";

        secureString += "\'";

        // raddoppio gli apici per non chiudere la stringa SQL
        secureString += variable.trim().replace("'", "''");

        secureString += "\'";

        return secureString;

    }

    public static boolean checkEmptyString(String str) {
        return str == null || str.isEmpty();
    }


    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Checks if external storage is available to at least read
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * prende il nome dei file senza estensione dall'url, serve per renderlo unique come il path in remoto
     * @param url
     * @return
     */
    public static String getFileNameWithoutExtnFromUrl(String url) {
        // The file name must contain a dot, otherwise lastIndexOf gives -1 and substring throws.
        // For example, "a/my%20map.pdf" gives "my_map".
        String fileName = getFileNameFromUrl(url);
        return fileName.substring(0,fileName.lastIndexOf('.'));
    }
    /**
     * prende il nome dei file dall'url, serve per renderlo unique come il path in remoto
     * @param url
     * @return
     */
    public  static String getFileNameFromUrl(String url) {
        // Both spaces and "%20" become "_". Neither pattern has regex metacharacters, so
        // replaceAll matches them literally. Without a '/' the whole string is returned, and with
        // a trailing '/' the result is empty.
        String replaced = url.replaceAll(" ","_").replaceAll("%20","_");
        return replaced.substring(replaced.lastIndexOf('/')+ 1, replaced.length());
    }

    /**
     * ritorna una costante per la lingua
     * @return
     */
    public static int getLocaleLang(){
        // Only the language code is compared, so every Italian country variant counts as Italian.
        return (Locale.getDefault().getLanguage().equals("it")) ? Constants.LANG_ITALIAN : Constants.LANG_NOT_ITALIAN;
    }

    /**
     * Line breaks are dropped, so "a\nb" gives "ab". Bytes are decoded with the platform default
     * charset. The stream is closed whether reading completes or fails.
     */
    public static String convertStreamToString(java.io.InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            is.close();
        }
        return sb.toString();
    }

    /**
     * ritorna un Long con il timestap attuale
     * @return
     */
    public static Long getActualTimeStamp(){
        return System.currentTimeMillis();
    }

    /**
     * ritorna una data in string formattata come mi serve per il server api
     * @return
     */
    public static String getDateAPI(){
        // Formats the current time in the default time zone.
        return getDateAPI(getActualTimeStamp().toString());
    }

    /**
     * The input must be decimal epoch milliseconds, otherwise NumberFormatException is thrown. The
     * output pattern "yyyy-MM-dd-HH-mm" differs from API_DATE_FORMAT.
     */
    public static String getDateAPI(String timeStampInput) {
        long timestampLong = Long.parseLong(timeStampInput);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestampLong);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm");
        return sdf.format(calendar.getTime());
    }

    /**
     * translate the date
     *
     * @param inputFormat
     * @param outputFormat
     * @param date
     * @return
     */
    public static String formatDate(String inputFormat, String outputFormat, String date) {
        // If parsing fails, the input string comes back unchanged. Neither format object is given
        // a locale, so month and day names follow the default locale.
        String formattedDate = date;
        final SimpleDateFormat in = new SimpleDateFormat(inputFormat);
        final SimpleDateFormat out = new SimpleDateFormat(outputFormat);
        try {
            final Date dateTime = in.parse(date);
            formattedDate = out.format(dateTime);
        } catch (ParseException ex) {
            Log.e(LOG_TAG, ex.getMessage());
            ex.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Returns "" when the input does not match "yyyy-MM-dd'T'HH:mm:ss". The month name follows the
     * default locale.
     */
    public static String formatToDDmmmm (String time) {
        String formattedDate = "";
        SimpleDateFormat originFormat = new SimpleDateFormat(API_DATE_FORMAT);
        SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MMMM");

        try {
            Date originalDate = originFormat.parse(time);
            formattedDate = desiredFormat.format(originalDate);

        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "errore parse data dd-MMMM");
        }
        return formattedDate;
    }

    /**
     * Same as formatToDDmmmm with the year appended. Returns "" when parsing fails.
     */
    public static String formatToDDmmmmyyyy (String time) {
        String formattedDate = "";
        SimpleDateFormat originFormat = new SimpleDateFormat(API_DATE_FORMAT);
        SimpleDateFormat desiredFormat = new SimpleDateFormat("dd MMMM yyyy");

        try {
            Date originalDate = originFormat.parse(time);
            formattedDate = desiredFormat.format(originalDate);

        } catch (ParseException e) {
            e.printStackTrace();
            Log.e(LOG_TAG, "errore parse data dd-MMMM-yyyy");
        }
        return formattedDate;
    }

    /**
     * Keeps the text after the first space and throws if there is none. Leading zeros are stripped
     * only from a two-character part, and the regex keeps the last digit. For example, "A 05"
     * gives "5", "A 00" gives "0" and "A 005" stays "005".
     */
    public static String getNumberOnlyFromHall(String input) {
        String data[] = input.split(" ", 2);
        String hallNumber = data[1];
        if (data[1].length() == 2) {
            hallNumber = data[1].replaceFirst("^0+(?!$)", "");
        }
        return hallNumber;
    }

    public String[] getArrayFromString(String input) {
        return input.split(" ");
    }

    /**
     * Removes every case-sensitive "STAND " occurrence, not just a leading one.
     */
    public static String getNumberOnlyFromStand(String input) {
        return input.replace("STAND ", "");
    }

}
