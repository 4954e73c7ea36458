/*
 * Holds process-wide static state shared between screens. It keeps list data loaded for leads,
 * contacts, deals, tasks, notes and appointments, plus ids and names of currently selected
 * records, storage paths and references to some header views. Every field is public and static, so
 * a value written by one screen stays visible to every later reader until overwritten. The lists
 * start empty, while the arrays, bitmap, calendar, Activity and view fields start null until code
 * assigns them.
 */
package com.tellanex.fractals.baseapp.support;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.Appointment_pojo;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_info;
import com.tellanex.fractals.baseapp.Pojo.Lead_pojo_list;
import com.tellanex.fractals.baseapp.Pojo.Notes_pojo;
import com.tellanex.fractals.baseapp.Pojo.Task_pojo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Global
{

    public static ArrayList<HashMap<String, String>> Add_AppointmentInfo_Array=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> TaskReview_Array=new ArrayList<>();
    public static ArrayList<Lead_pojo> Attendee_Pojo=new ArrayList<>();

    public static int postion;

    /**
     * One shared UtilHelper instance; the path fields below call its static
     * getExternalStorageDirectory directly instead.
     */
    static UtilHelper utHelper = new UtilHelper();

    /**
     * Computed once when the class loads: a storage root R gives the folder R + "/Database/" and
     * the database file inside that folder.
     */
    public static String baseDir = UtilHelper.getExternalStorageDirectory().toString();
    public static String DB_FOLDER_PATH = baseDir + "/Database/";
    public static String DB_PATH = DB_FOLDER_PATH + "KhivirajMotors.db";
    public static String Api_Url="http://crm-api.example";
    public static String Storage_Url="gs://crm-storage.example";
    public static String Fse_id="";
    public static String user_id="";

    public static String name_call="", mob_call="", id_no="", Dsenumber="";
    /**
     * Null until some screen stores an Activity here.
     */
    public static Activity Lead_Info=null;

    public static boolean isFrtime=false;

    // ArrayList
    public static ArrayList<String> FilterdFseList_Array=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> LeadList_Array=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> ContactList_Array=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> DealList_Array=new ArrayList<>();
    public static ArrayList<Task_pojo> TaskList_Array=new ArrayList<>();
    public static ArrayList<Activity_pojo> ActivityList_Pojo=new ArrayList<>();

    public static ArrayList<HashMap<String, String>> LeadInfo_Array=new ArrayList<>();
    public static ArrayList<Notes_pojo> LeadNotes_Array=new ArrayList<>();
    public static ArrayList<Task_pojo> LeadTask_Array=new ArrayList<>();
    public static ArrayList<Task_pojo> LeadTask_Array2=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> LeadAppointments_Array=new ArrayList<>();

    public static ArrayList<Lead_pojo_list> LeadInfo_Pojo=new ArrayList<>();
    public static ArrayList<Lead_pojo_info> LeadInfo_Pojo_lead=new ArrayList<>();

    public static ArrayList<HashMap<String, String>> DealInfo_Array=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> DealNotes_Array=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> DealTask_Array=new ArrayList<>();

    public static ArrayList<HashMap<String, String>> ContactInfo_Array=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> ContactNotes_Array=new ArrayList<>();
    public static ArrayList<HashMap<String, String>> ContactTask_Array=new ArrayList<>();
    public static ArrayList<Appointment_pojo> Sel_AppointmentInfo_pojo=new ArrayList<>();

    /**
     * These arrays are left null, so a caller must allocate each one before indexing into it.
     */
    public static Boolean FseList_Chek[];
    public static Boolean DealList_Chek[];
    public static Boolean AttendeeList_Chek[];

    public static String sel_id="";
    public static String table_name="";
    public static String add_new_note="";
    public static String update_note="";
    public static String task_review="";
    public static String sel_notes_id="";
    public static String sel_id_choose="";
    public static String sel_name_choose="";

    public static String sel_id_appointment="";

    public static Bitmap globalsignbitmap;

    public static String maplist_sel_id="";

    public static String sel_drive_id="", sel_mobile_no="";
    public static String sel_fse_id="", sel_fse_name="";
    public static String  sel_img_url="";
    public static String sel_tl_id="", sel_tl_name="";

    public static String upload_img="", upload_kyc="";

    public static String sel_appointment_id="", sel_appointment_title="";

    public static String td_pushid="";
    public static String updated_address="";

    /**
     * Flags with fixed starting values: BC_Show starts at 1, open_once and Gps_Enabled at 0.
     */
    public static int open_once=0;
    public static int Gps_Enabled=0;
    public static int BC_Show=1;

    public static String sel_pdf_url="";
    public static String sel_pdf_name="";

    public static String task_edit_id="";

    /**
     * Saved list positions, 0 by default as unassigned static ints.
     */
    public static int contact_sel_pos, lead_sel_pos, notes_sel_pos, task_sel_pos, deal_sel_pos;
    public static int tl_mapping=0;


    /**
     * Null until assigned, so readers must expect null before a screen sets it.
     */
    public static Calendar calendardatepicker;


    /**
     * These view references stay null until a screen stores its own views here, so code reading
     * them must handle null before that happens.
     */
    public static ImageView ivSearch_MainActivity;
    public static ImageView ivNotification_MainActivity;

    public static TextView tvTitle_MainActivity;

    public static ImageView ivSignature_AddTestDrive;
    public static ImageView ivFilter_MainActivity;

}
