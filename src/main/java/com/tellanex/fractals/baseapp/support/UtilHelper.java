/*
 * Gathers app-wide helpers on an Activity subclass: timestamp formatting, number formatting,
 * string padding and trimming, character-class checks, file copy and delete, dialogs and toasts,
 * and a shared Volley queue used to send an SMS over HTTP. Most helpers catch every exception,
 * return a sentinel such as "", 0, -1 or null, and record a tagged message in the static
 * UtilErrBuf. Callers therefore learn of a failure only from the return value and that buffer.
 * UtilErrBuf and the request queue are static, so every instance shares them. Only sendSMSbyNet
 * uses the instance itself as a Context.
 */
package com.tellanex.fractals.baseapp.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.tellanex.fractals.baseapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class UtilHelper extends Activity {
    /**
     * Holds the latest error as a tag such as "[CU-2] " plus the exception message; each failing
     * helper overwrites it and nothing here clears it, so it may describe an earlier call.
     */
    public static String UtilErrBuf = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Returns the telephony device id, or "" on failure; a missing phone-state permission raises
     * SecurityException and a null id throws on length(), and both land in the catch.
     */
    public String generateImeiNo(Context context) {
        String mDeviceId;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
            mDeviceId = tm.getDeviceId();
            if (mDeviceId.length()==0)
                mDeviceId = "";

        } catch (Exception ex)  {
            UtilErrBuf = "[CU-0] "+ex.getMessage();
            mDeviceId = "";
        }
        return mDeviceId;
    }

    @SuppressLint("SdCardPath")
    public static String getExternalStorageDirectory()
    {
        String ret = null;
        try {
            File file;
            // Uses the EXTERNAL_STORAGE environment variable when set; passing it through File
            // normalizes the path string, for example by dropping a trailing slash.
            ret = System.getenv("EXTERNAL_STORAGE");
            if (ret == null)
            {
                // fallback in case the variable is not set
                file = new File("/sdcard");
                ret = file.toString();
            }
            else
            {
                file = new File(ret);
                ret = file.toString();
            }
        } catch (Exception e) {

            UtilErrBuf = "[CU-25] " + e.getMessage();
            Log.e("Folder Error", UtilErrBuf);
            // null signals failure here, unlike the "" most other helpers return.
            ret = null;
        }
        return ret;
    }

    public String GetDateTime(int CallFrom)    {
        String tmp = "";

        try {
            // Formats the current time once as ddMMyyyyHHmmss, so day sits at indices 0-2, month
            // at 2-4, year at 4-8, hour at 8-10 (24-hour), minute at 10-12 and second at 12-14;
            // each mode below cuts and rejoins these slices, and mode 8 takes 6-8 for a two-digit
            // year.
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyyHHmmss");
            Date date = new Date();
            tmp = df.format(date);
            // CallFrom = 1: yyyy-MM-dd HH:mm:ss
            //            2: yyyy-MM-dd
            //            3: HH:mm:ss
            //            13: HH:mm
            //            4: dd-MM-yyyy HH:mm:ss
            //            5: dd-MM-yyyy
            //            6: ddMMyyyy
            //            7: ddMMyyyyHHmmss
            //            8: ddMMyy
            //            9: yyyy
            //            10: yyyy-M-d (no leading zeros)
            //            other: ddMMyyyyHHmmss

            if (CallFrom == 1)
                tmp = tmp.substring(4,8)+ "-" +tmp.substring(2,4)+ "-"  +tmp.substring(0,2)+ " " +tmp.substring(8,10) +":"+tmp.substring(10,12) +":"+tmp.substring(12,14);
            else if (CallFrom == 2)
                tmp = tmp.substring(4,8)+ "-" +tmp.substring(2,4)+ "-"  +tmp.substring(0,2);
            else if (CallFrom == 3)
                tmp = tmp.substring(8,10) +":"+tmp.substring(10,12) +":"+tmp.substring(12,14);
            else if (CallFrom == 13)
                tmp = tmp.substring(8,10) +":"+tmp.substring(10,12);
            else if (CallFrom == 4)
                tmp = tmp.substring(0,2) + "-" +tmp.substring(2,4)+ "-"  +tmp.substring(4,8)+  " " +tmp.substring(8,10) +":"+tmp.substring(10,12) +":"+tmp.substring(12,14);
            else if (CallFrom == 5)
                tmp = tmp.substring(0,2) + "-" +tmp.substring(2,4)+ "-"  +tmp.substring(4,8);
            else if (CallFrom == 6)
                tmp = tmp.substring(0,2) +tmp.substring(2,4)+ tmp.substring(4,8);
            else if (CallFrom == 7)
                tmp = tmp.substring(0,2) +tmp.substring(2,4) +tmp.substring(4,8)+  tmp.substring(8,10) +tmp.substring(10,12) +tmp.substring(12,14);
            else if (CallFrom == 8)
                tmp = tmp.substring(0,2) +tmp.substring(2,4)+ tmp.substring(6,8);
            else if (CallFrom == 9)
                tmp = tmp.substring(4,8);
            else if (CallFrom == 10)
            {
                // Drops one leading zero from month and day: month slice "03" becomes "3", "11"
                // stays "11", so month "03" with day "09" gives year-3-9.
                String month_temp = (tmp.substring(2,3).equals("0")) ? tmp.substring(3,4) : tmp.substring(2,4);
                String day_temp = (tmp.substring(0,1).equals("0")) ? tmp.substring(1,2) : tmp.substring(0,2);
                tmp = (month_temp.equals("0")) ? tmp.substring(4,8) + "-" +month_temp+ "-"  +day_temp :
                        tmp.substring(4,8) + "-" +month_temp+ "-"  +day_temp ;
            }

        }
        catch (Exception Ex)
        {
            // Any failure returns "" whatever mode was asked for.
            tmp = "";
            UtilErrBuf = "[CU-2] "+Ex.getMessage();
        }
        return tmp;
    }

    public void ShowUserAlert(Context con, String Title, String Msg1, String Msg2, String Msg3, String Msg4) {
        try {
            String msg = "";
            // A null part is shown as the text "null".
            msg = Msg1 + "\n"+ Msg2 +"\n"+ Msg3 +"\n"+Msg4;

            new ContextThemeWrapper(con, R.style.AppTheme);
            AlertDialog.Builder alert = new AlertDialog.Builder(con);
            alert.setTitle(Title);
            alert.setMessage(msg);
            // A negative button with a null listener only dismisses; together with
            // setCancelable(false) and no outside-touch cancel, OK is the only way to close the
            // dialog.
            alert.setNegativeButton("OK", null);
            alert.setCancelable(false);
            AlertDialog ad = alert.create();
            ad.setCanceledOnTouchOutside(false);
            // The dialog's message and title views exist only after show(), so the serif font,
            // centering and 9sp title are applied afterwards.
            ad.show();
            TextView tv = (TextView) ad.findViewById(android.R.id.message);
            // If either view is not found, the next calls throw; the catch records "[CU-6]", and
            // the dialog stays visible without the styling.
            TextView tv1 = (TextView) ad.findViewById(android.R.id.title);
            tv.setTypeface(Typeface.SERIF);
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            tv1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);



        } catch (Exception E) {
            System.out.println("" + E.getMessage());
            UtilErrBuf = "[CU-6] "+E.getMessage();

        }
    }

    public void Message(Context con, String Title) {
        // Prefixing "" turns a null Title into the text "null" instead of throwing.
        Toast.makeText(con, ""+Title, Toast.LENGTH_SHORT).show();
    }

    public void Log_Print(String tag, String msg){

        Log.i(tag, msg);
    }

    public int DeleteFile(String FileName) {
        int ret;
        try
        {
            // An empty name returns 0; a null name throws on length() and also gives 0 through the
            // catch.
            if (FileName.length() == 0)
                ret = 0;
            else
            {
                File fl = new File(FileName);
                if (fl.exists())
                    fl.delete();
                // 1 is returned whether or not the file existed, once deletion was attempted.
                ret = 1;
            }
        }
        catch (Exception E)
        {
            ret = 0;
            UtilErrBuf = "[CU-11] "+E.getMessage();
            System.out.println("Error "+E.getMessage());
        }
        return ret;
    }

    public int DeleteFolder(String FolderName) {

        int ret = 0;
        String[] Delqry;
        try
        {
            ret = 1;
            // path passed as a single argument so names with spaces stay intact
            Delqry = new String[] {"rm", "-r", FolderName};
            File fl = new File(FolderName);
            // Only an existing directory is removed; for a plain file or a missing path nothing
            // runs, but 1 is still returned.
            if (fl.isDirectory() && fl.exists())
            {
                Runtime rn = Runtime.getRuntime();
                // exec starts rm and returns without waiting, so 1 means the process started, not
                // that the folder is gone.
                rn.exec(Delqry);
            }
        }
        catch  (IOException E)
        {
            ret = 0;
            UtilErrBuf = "[CU-13] "+E.getMessage();
        }
        catch  (Exception E)
        {
            ret = 0;
            UtilErrBuf = "[CU-14] "+E.getMessage();
        }
        return ret;
    }

    public int FileCopy(String SrcFile, String DesFile) {

        int ret;
        InputStream inst = null;
        OutputStream outst = null;
        try
        {
            ret = 0;
            File infl = new File(SrcFile);
            File outfl = new File(DesFile);
            inst = new FileInputStream(infl);
            // FileOutputStream creates the destination or truncates an existing one.
            outst= new FileOutputStream(outfl);

            byte[] buf = new byte[1024];
            // ret doubles as the byte count of each 1024-byte read; read returns -1 at end of
            // stream, which ends the loop, and ret is then set to 1 for success.
            while ((ret = inst.read(buf)) > 0)
            {
                outst.write(buf, 0, ret);
            }
            inst.close();
            outst.close();
            ret = 1;
        }
        catch  (IOException E)
        {
            ret = 0;
            UtilErrBuf = "[CU-15] "+E.getMessage();
        }
        catch  (Exception E)
        {
            ret = 0;
            UtilErrBuf = "[CU-16] "+E.getMessage();
        }
        finally
        {
            // Closes whichever stream was opened, covering a failure to open the output after the
            // input opened; errors on close are ignored.
            try { if (inst != null) inst.close(); } catch (IOException ignored) {}
            try { if (outst != null) outst.close(); } catch (IOException ignored) {}
        }

        return ret;
    }

    public String FormatAmtCurrency(String DecAmt) {
        String FmtAmt = "";

        try
        {
            if (DecAmt.length() != 0) {

                // Groups thousands and always shows two decimals: "1234567.5" gives "1,234,567.50"
                // and "0.3" gives "0.30"; separators follow the default locale, and non-numeric
                // text returns "" through the catch.
                DecimalFormat df = new DecimalFormat("###,###,###,###,###,##0.00");
                df.setMinimumFractionDigits(2);
                double dVal = Double.parseDouble(DecAmt);
                FmtAmt = df.format(dVal);
            }
        }
        catch (Exception E)
        {
            System.out.println("Error "+E.getMessage());
            UtilErrBuf = "[CU-17] "+E.getMessage();
            FmtAmt = "";
        }
        return FmtAmt;
    }
    public String formatDecimal(String DecAmt) {
        String FmtAmt = "";

        try
        {
            if (DecAmt.length() != 0) {

                // Two decimals without grouping: "1234.5" gives "1234.50"; empty input returns ""
                // without parsing.
                DecimalFormat df = new DecimalFormat("0.00");
                df.setMinimumFractionDigits(2);
                double dVal = Double.parseDouble(DecAmt);
                FmtAmt = df.format(dVal);
            }
        }
        catch (Exception E)
        {
            System.out.println("Error "+E.getMessage());
            UtilErrBuf = "[CU-55] "+E.getMessage();
            FmtAmt = "";
        }
        return FmtAmt;
    }

    /**
     * Positive Length pads on the right with PadChar, negative pads on the left, and input longer
     * than |Length| is cut to its first |Length| characters: ("42", -5, '0') gives "00042", ("ab",
     * 4, '*') gives "ab**", ("abcdef", 3, ' ') gives "abc", and Length 0 gives "".
     */
    public String PadStrWithPattern(String SrcBuf, int Length, char PadChar) {
        int Flag;
        String buf = "";
        String s = SrcBuf;
        try
        {
            Flag = 0;
            if (Length <= -1)
                Flag = 1;
            // Turns Length into its absolute value once Flag has kept the sign.
            Length = Length * ((Length >= 1) ? 1 : -1);
            for (int idx = 0; idx < Length; idx++)
                buf += PadChar;
            int bufLen = s.length();
            if (bufLen > Length)
                s = s.substring(0, Length);
            else
            {
                if (Flag == 0)
                    s = s + buf.substring(0, (Length - bufLen));
                else
                    s = buf.substring(0, (Length - bufLen)) + s;
            }
        }
        catch (Exception E)
        {
            s = "";
            UtilErrBuf = "[CU-7] "+E.getMessage();

        }
        return s;
    }

    /**
     * Returns 0 when every character is '0', including for "", 1 at the first other character, and
     * -1 for null: "000" gives 0 and "010" gives 1.
     */
    public int CheckAllZeros(String srcData)    {
        int result;
        try
        {
            int len = srcData.length();
            for (int i1 = 0; i1 < len; i1++) {
                if (srcData.charAt(i1) != '0') {
                    result =  1;
                    return result;
                }
            }
            result = 0;
        }
        catch (Exception Err)
        {
            result = -1;
            UtilErrBuf = "[CU-19] "+Err.getMessage();
        }
        return result;
    }

    /**
     * Accepts only ASCII '0'-'9', so "-5" and "1.0" give 0; "" gives 1 and null gives -1.
     */
    public int IsAllInteger(String srcData) {

        int result;
        try
        {
            int len = srcData.length();
            for (int i1 = 0; i1 < len; i1++)
            {
                if (srcData.charAt(i1) < '0' || srcData.charAt(i1) > '9')
                {
                    result =  0;
                    return result;
                }
            }
            result =  1;
        }
        catch (Exception Err)
        {
            result = -1;
            UtilErrBuf = "[CU-20] "+Err.getMessage();
        }
        return result;
    }

    /**
     * Only ASCII letters pass; spaces, digits and accented letters give 0, while "" gives 1.
     */
    public int IsAllAlphabets(String srcData) {

        int result;
        try
        {
            int len = srcData.length();
            for (int i1 = 0; i1 < len; i1++)
            {
                if ((srcData.charAt(i1) < 'A' || srcData.charAt(i1) > 'Z') &&
                        (srcData.charAt(i1) < 'a' || srcData.charAt(i1) > 'z'))
                {
                    result = 0;
                    return result;
                }
            }
            result = 1;
        }
        catch (Exception Err)
        {
            result = -1;
            UtilErrBuf = "[CU-21] "+Err.getMessage();
        }
        return result;
    }

    /**
     * Returns 1 when no ASCII letter or digit appears, so spaces and punctuation count: "#-" gives
     * 1, "a#" gives 0, and "" gives 1.
     */
    public int IsAllSpecials(String srcData) {

        int result;
        try
        {
            int len = srcData.length();
            for (int i1=0;i1<len;i1++)
            {
                if ((srcData.charAt(i1) >='A' && srcData.charAt(i1)<='Z') ||
                        (srcData.charAt(i1) >='a' && srcData.charAt(i1)<='z') ||
                        (srcData.charAt(i1) >='0' && srcData.charAt(i1)<='9'))
                {
                    result = 0;
                    return result;
                }
            }
            result = 1;
        }
        catch (Exception Err)
        {
            result = -1;
            UtilErrBuf = "[CU-22] "+Err.getMessage();
        }
        return result;
    }

    /**
     * True when the field is set and its text, in lower case, holds the query. Search boxes pass
     * their text already lower-cased, and a record lacking the field never matches.
     */
    public static boolean fieldContains(Object field, String query) {
        return field != null && field.toString().toLowerCase().contains(query);
    }

    /**
     * The ticked positions among the first count entries, each followed by "^": ticking the first
     * and third gives "0^2^", and nothing ticked gives "".
     */
    public static String tickedPositions(Boolean[] ticks, int count) {
        String positions = "";
        for (int i = 0; i < count; i++) {
            // count must not exceed ticks.length, and every entry below count must be non-null,
            // because equals is called on each.
            if (ticks[i].equals(true)) {
                positions += i + "^";
            }
        }
        return positions;
    }

    public String TrimStrByPattern(char EmptyFillChar, char Pattern, int srcLen, String Src) {
        try
        {
            String Tmp = "";
            int idx;
            // srcLen 0 returns "" at once, without applying EmptyFillChar.
            if (srcLen == 0)
                Tmp = "";
            else
            {
                if (srcLen < 1)
                {
                    idx = 0;
                    // A negative srcLen skips at most |srcLen| leading Pattern characters, and Tmp
                    // takes the rest only when a non-Pattern character turns up within that limit:
                    // ('0', '0', -5, "00120") gives "120", but -2 on "0012" checks two zeros,
                    // leaves Tmp empty and then yields the fill "0".
                    srcLen = -srcLen;
                    while (srcLen >= 1 && idx < Src.length())
                    {
                        if (Src.charAt(idx) != Pattern)
                        {
                            Tmp = Src.substring(idx);
                            break;
                        }
                        srcLen--;
                        idx++;
                    }
                }
                else
                {
                    // A positive srcLen strips every trailing Pattern character, whatever its
                    // size: "12300" with '0' gives "123", and an input made only of Pattern leaves
                    // idx at -1 and Tmp empty.
                    for (idx = Src.length() - 1; idx >= 0; idx--)
                        if (Src.charAt(idx) != Pattern)
                            break;
                    Tmp = Src.substring(0, idx + 1);
                }
                // A char value of 0 as EmptyFillChar leaves an emptied result as ""; any other
                // value replaces it with that single character.
                if (Tmp.length() == 0 && EmptyFillChar != 0)
                    Tmp += EmptyFillChar;
            }
            return Tmp;
        }
        catch (Exception Err)
        {
            UtilErrBuf = "[CU-23] "+Err.getMessage();
            return "";
        }
    }

    /**
     * Returns a builder with title, message and cancellation already set; the caller adds buttons
     * and calls show(), and must check for the null returned on failure.
     */
    public AlertDialog.Builder ConfirmationAlert(Context con, String Title, String Msg) {
        AlertDialog.Builder builder=null;
        try
        {
            ContextThemeWrapper cw = new ContextThemeWrapper(con,R.style.AppTheme);
            builder = new AlertDialog.Builder(cw);
            builder.setTitle(Title);
            builder.setMessage(Msg);
            builder.setCancelable(false);
        }

        catch (Exception E) {
            System.out.println("ERROR  "+E.getMessage());
            UtilErrBuf = "[CU-10a] "+E.getMessage();
            builder = null;
        }
        return builder;
    }

    public String getYesterdayDateString() {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Calendar.add rolls across month and year boundaries, so the day before the first of a
        // month gives the previous month's last day.
        cal.add(Calendar.DATE, -1);
        return dateFormat.format(cal.getTime());
    }
    public String getdaybeforeDateString() {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // Same as the helper above, but two days back.
        cal.add(Calendar.DATE, -2);
        return dateFormat.format(cal.getTime());
    }
    public String getReminingTime()
    {
        Date dt= new Date();
        // 12-hour clock with an AM/PM marker, for example "02:05 PM"; the marker text follows the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
        return sdf.format(dt);
    }

    /**
     * Static, so one queue serves the whole process.
     */
    private static RequestQueue sharedQueue;

    /** The one Volley queue that all of the app's requests share, built on first use. */
    public static RequestQueue requestQueue(Context context) {
        if (sharedQueue == null) {
            // The application context keeps the long-lived queue from holding on to an Activity.
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    public void sendSMSbyNet(String phoneNo,String msg)
    {
        // Passes this instance as the Context, so it must be an Activity the system has attached;
        // one made with new has no context to draw on.
        RequestQueue requestQueue = requestQueue(this);
        String encodedPhone;
        String encodedMsg;
        try {
            // query values are encoded so they cannot add or change parameters
            encodedPhone = URLEncoder.encode(String.valueOf(phoneNo), "UTF-8");
            // URLEncoder uses form encoding, which writes spaces as '+'; a literal '+' in msg is
            // already %2B, so the replace changes only spaces into %20.
            encodedMsg = URLEncoder.encode(msg, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available in Java, so this rethrow is not expected to run.
            throw new RuntimeException(e);
        }
        // Builds a GET URL for the SMS gateway, with the encoded phone and text added as query
        // parameters.
        String URL = "https://bhashsms.com/api/sendmsg.php?user=YOUR_SMS_USER&pass=YOUR_SMS_PASSWORD&sender=YOUR_SENDER_ID&phone="+encodedPhone+"&text="+ encodedMsg+"&priority=ndnd&stype=normal";
        // The body is null; the gateway's reply must parse as JSON to reach onResponse, otherwise
        // Volley reports a parse error to onErrorResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // Display the response string.


                String jsonText=""+jsonObject.toString();
                // The reply is only logged; the call is asynchronous and gives nothing back to the
                // caller.
                Log.d("JSONObject", ""+jsonText);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String Error=""+volleyError.getMessage();
                // Errors are only logged and printed; the caller is never told that the send
                // failed.
                Log.d("volleyError", ""+volleyError);
                Log.d("volleyError", ""+Error);
                volleyError.printStackTrace();
            }
        });


        // Allows 10000 ms per attempt, with Volley's default retry count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the queue starts it; Volley delivers both listeners on the main
        // thread.
        requestQueue.add(jsonObjectRequest);
    }
}
