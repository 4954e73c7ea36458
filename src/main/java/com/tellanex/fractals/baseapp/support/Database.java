/*
 * Wraps an on-device SQLite database through SQLiteOpenHelper and offers string-query helpers that
 * return changed-row counts, row counts, sums or cursors. Failures come back as -1, 0 or null,
 * with a message in DbErrBuf. The helper callbacks build no schema. Callers run CreateDB, which
 * uses ChkCreateTable_Column to create each table only when it is missing. CheckDefaultSettings
 * then seeds BG_MASTER through the transactional ExecMultipleQry. ExeCmd, ExecMultipleQry,
 * GetTableCount, GetSumCount and GetCursorData clear DbErrBuf on entry, so after one of them it
 * holds only that call's error.
 */
package com.tellanex.fractals.baseapp.support;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;

public class Database extends SQLiteOpenHelper
{
    /**
     * Text of the last failure, prefixed with a bracketed code such as [CD-2] from ExeCmd; callers
     * read it after a -1, 0 or null return.
     */
    public String DbErrBuf = "";
    public int DbQryRet = 0;

    /**
     * Values for the CreateType argument of ChkCreateTable_Column: 1 checks or creates a whole
     * table, 2 a single column of a table.
     */
    private int CREATE_TABLE = 1, CREATE_COLUMN = 2;
    /**
     * Kept for DeleteDB, which needs a Context to remove the database file.
     */
    Context context;

    //***********************************************************************************************
    public Database(Context con)
    {
        // With version 1 and empty onCreate and onUpgrade, the helper never builds or migrates
        // schema itself; the tables come from CreateDB, and raising the version would only call
        // the empty onUpgrade.
        super(con, "KhivirajMotors.db", null, 1);
        context=con;
    }

    //***********************************************************************************************
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    //***********************************************************************************************
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    //***********************************************************************************************
    private int ChkCreateTable_Column(int CallMode, int CreateType, String TblName, String ColName, String Qry)
    {
        // CallMode 1 only tests, returning 1 if the table exists (and for CREATE_COLUMN also the
        // column) and 0 if not. CallMode 2 runs Qry when the lookup finds nothing and returns 1;
        // when the object already exists it returns 1 without running Qry. Any exception gives -1
        // with DbErrBuf set.
        int ret = 0, i, j;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr;
        String buf = "";

        try
        {
            DbErrBuf = "";
            if (TblName == "") return -1;
            if (CreateType == CREATE_COLUMN)
            {
                if (ColName == "") return -1;
            }
            if (!db.isOpen()) return -1;
            // sqlite_master lists every table, index, view and trigger, so a count of 1 means some
            // schema object already has this name; the name is spliced into the SQL text, so it
            // must not contain a single quote.
            buf = "select name from sqlite_master where name='" + TblName + "'";
            cr = db.rawQuery(buf, null);
            ret = cr.getCount();
            cr.close();
            // In check mode a missing table ends here with 0, so the column scan below never runs
            // against a table that is not there.
            if (ret == 0 && CallMode == 1) return 0;
            if (CreateType == CREATE_COLUMN)
            {
                buf = "PRAGMA table_info('" + TblName + "')";
                cr = db.rawQuery(buf, null);
                j = cr.getCount();
                cr.moveToFirst();
                // Reset so that ret now means "column found" instead of the table count.
                ret = 0;
                for (i = ret; i < j; i++)
                {
                    if (cr.getString(cr.getColumnIndex("name")).compareTo(ColName) == 0)
                    {
                        ret = 1;
                        break;
                    }
                    cr.moveToNext();
                }
                cr.close();
                if (ret == 0 && CallMode == 1) return 0;
            }
            // Reaching this line in check mode means every requested object was found.
            if (CallMode == 1) return 1;
            // When the object exists, ret is already 1 from the table count or the column scan, so
            // the call still reports success without running Qry.
            if (CallMode == 2 && ret == 0)
            {
                db.execSQL(Qry);
                ret = 1;
            }
        }
        catch (Exception ex)
        {
            DbErrBuf = "[CD-1] " + ex.getMessage();
            ret = -1;
        }
        finally
        {
        }
        return ret;
    }

    //***********************************************************************************************
    public int ExeCmd(String StrQry)
    {
        // Runs one statement and returns how many rows it changed, read back with SQLite's
        // changes(). That function reports the rows touched by the latest INSERT, UPDATE or DELETE
        // on this connection, so an UPDATE matching 3 rows returns 3. Failure returns -1.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr;

        DbErrBuf = "";
        int ret = -1;

        try
        {
            if (StrQry == "") return -1;
            db.execSQL(StrQry);
            cr = db.rawQuery("select changes() as affrows;", null);
            if (cr.getCount() != 0)
            {
                cr.moveToFirst();
                ret = Integer.parseInt(cr.getString(0));
            }
            cr.close();
        }
        catch (Exception ex)
        {
            ret = -1;
            DbErrBuf = "[CD-2]" + ex.getMessage();
        }
        finally
        {
        }
        return ret;
    }

    //***********************************************************************************************
    public int ExecMultipleQry(int Cnt, String[] sQry)
    {
        // Runs the first Cnt entries of sQry in one transaction and returns their summed changes()
        // counts, so eight single-row inserts give 8. Null entries are skipped. A Cnt larger than
        // the array throws inside the try and gives -1.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr;
        int i, ret = 0;

        DbErrBuf = "";
        // Started before the try so that the endTransaction in finally always pairs with it.
        db.beginTransaction();
        try
        {
            for (i = 0; i < Cnt; i++)
            {
                if (sQry[i] == null || sQry[i] == "") continue;
                db.execSQL(sQry[i]);
                cr = db.rawQuery("select changes() as affrows;", null);
                // Returning here skips setTransactionSuccessful, so endTransaction rolls back
                // every statement already run.
                if (cr.getCount() == 0) return -1;
                cr.moveToFirst();
                ret += Integer.parseInt(cr.getString(0));
                cr.close();
            }
            // Marking success only after the loop makes endTransaction commit all statements
            // together; any exception or early return rolls them all back.
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            DbErrBuf = "[CD-4] " + ex.getMessage();
            return -1;
        }
        finally
        {
            db.endTransaction();
        }
        return ret;
    }

    //***********************************************************************************************
    public int GetTableCount(String sQry)
    {
        int ret = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr;
        String sbuf;

        DbErrBuf = "";
        try
        {
            if (sQry == "") return -1;
            // The argument is placed after FROM, so it can be a bare table name or a table with a
            // WHERE clause, e.g. "BG_MASTER where BGId > 4" counts 4 of the seeded rows; a missing
            // table makes rawQuery throw and -1 is returned.
            sbuf = "select count(1) from " + sQry;
            cr = db.rawQuery(sbuf, null);
            // Default used when the cursor has no row, before parsing.
            sbuf = "0";
            if (cr.getCount() != 0)
            {
                cr.moveToFirst();
                sbuf = cr.getString(0);
            }
            cr.close();
            ret = Integer.parseInt(sbuf);
        }
        catch (Exception ex)
        {
            ret = -1;
            DbErrBuf = "[CD-5] " + ex.getMessage();
        }
        finally
        {
        }
        return ret;
    }

    //***********************************************************************************************
    public int GetSumCount(String sQry)
    {
        // Takes the same FROM-clause argument as GetTableCount; the source must have a total_price
        // column, or the query throws and -1 is returned.
        int ret = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cr;
        String sbuf;

        DbErrBuf = "";
        try
        {
            if (sQry == "") return -1;
            // With no matching rows SUM gives NULL, which is read as a total of 0.
            sbuf = "select SUM(total_price) from " + sQry;
            cr = db.rawQuery(sbuf, null);
            sbuf = "0";
            if (cr.getCount() != 0)
            {
                cr.moveToFirst();
                if (!cr.isNull(0)) sbuf = cr.getString(0);
            }
            cr.close();
            // The sum is read as text, parsed as a float and rounded to the nearest whole number:
            // rows of 10.4 and 5.3 total 15.7, which is returned as 16.
            float temp = Float.parseFloat(sbuf);
            ret = Math.round(temp);
        }
        catch (Exception ex)
        {
            ret = -1;
            DbErrBuf = "[CD-5] " + ex.getMessage();
        }
        finally
        {
        }
        return ret;
    }

    //***********************************************************************************************
    public Cursor GetCursorData(String StrQry)
    {
        // Returns the open cursor on its first row, or null on error. On an empty result
        // moveToFirst just returns false and the cursor stays usable. The caller owns the cursor
        // and must close it.
        Cursor cr = null;
        SQLiteDatabase db = this.getReadableDatabase();

        DbErrBuf = "";
        try
        {
            if (StrQry == "") return null;
            cr = db.rawQuery(StrQry, null);
            if (cr != null) cr.moveToFirst();
        }
        catch (Exception ex)
        {
            DbErrBuf = "[CD-8] " + ex.getMessage();
            cr = null;
        }
        finally
        {
        }
        return cr;
    }

    //***********************************************************************************************
    public int FillSpinner(Context con, String Qry, Spinner SprCtrl, String ColName, String Caption)
    {
        int ret = 1;
        this.getReadableDatabase();

        DbErrBuf = " ";
        try
        {
            // CursorAdapter needs a column named _id, so Qry must select _id along with ColName;
            // ColName values are shown in text1.
            String[] from = new String[]{ColName, "_id"};
            int[] to = new int[]{android.R.id.text1};
            // The optional caption row goes into the first cursor of the merge, so it becomes the
            // first spinner entry, with id "0".
            MatrixCursor extra = new MatrixCursor(new String[]{"_id", ColName});
            if (Caption.length() != 0) extra.addRow(new String[]{"0", Caption});
            MergeCursor mcr;
            if (Qry.length() != 0)
            {
                Cursor cr = GetCursorData(Qry);
                // A failed query sets the result to 0, while the merge and adapter steps below
                // still run.
                if (cr == null) ret = 0;
                mcr = new MergeCursor(new Cursor[]{extra, cr});
            }
            else
            {
                mcr = new MergeCursor(new Cursor[]{extra});
            }
            SimpleCursorAdapter sca = new SimpleCursorAdapter(con, android.R.layout.simple_dropdown_item_1line, mcr, from, to);
            SprCtrl.setAdapter(sca);
        }
        catch (Exception ex)
        {
            ret = 0;
            DbErrBuf = "[CD-9] " + ex.getMessage();
        }
        finally
        {
        }
        return ret;
    }

    //***********************************************************************************************
    public int DeleteDB()
    {
        int ret = 0;
        // Closing first releases this helper's open connection before the file is removed; the
        // result is always 0.
        close();
        context.deleteDatabase(getDatabaseName());
        return ret;
    }

    //***********************************************************************************************
    public int CreateDB()
    {
        // Opening for writing here creates the database file, if it is absent, before any table
        // check.
        this.getWritableDatabase();

        int ret = 0;
        String qry;

        try
        {
            // ALL_APPOINTMENT is created last, so finding it means every table below already
            // exists and 1 is returned at once; an error in the check gives 0.
            ret = ChkCreateTable_Column(1, CREATE_TABLE, "ALL_APPOINTMENT", "", "");
            if (ret == -1) return 0;
            if (ret == 1) return 1;
            // Create ADD_LEAD table
            qry = "create table ADD_LEAD(id varchar(5)not null default '', firstname varchar(50)not null default '', lastname varchar(50)not null default '',company varchar(50)not null default '', title varchar(50)not null default '', email varchar(50)not null default '', phone_no varchar(50)not null default '', mobile_no varchar(50)not null default '', status varchar(50)not null default '', source varchar(50)not null default '', log_status varchar(50)not null default '', owner varchar(50)not null default '', fax varchar(50)not null default '', website varchar(50)not null default '', address varchar(100)not null default '', industry varchar(50)not null default '', linkedin varchar(50)not null default '', twitter varchar(100)not null default '', facebook varchar(50)not null default '', skype varchar(50)not null default '', additional_information varchar(100)not null default '', created_at varchar(50)not null default '', updated_at varchar(50)not null default '');";
            // Each step runs in create mode, so a table left over from an earlier run that stopped
            // partway is skipped rather than re-created. The first failure returns 0, with
            // DbErrBuf set by ChkCreateTable_Column. Every column is text with an empty-string
            // default, so inserts may leave any column out.
            ret = ChkCreateTable_Column(2, CREATE_TABLE, "ADD_LEAD", "", qry);
            if (ret <= 0) return 0;

            // Create ADD_PERSON table
            qry = "create table ADD_PERSON(id varchar(5)not null default '', first_name varchar(50)not null default '', last_name varchar(50)not null default '',company varchar(50)not null default '', title varchar(50)not null default '', email varchar(50)not null default '', phone_no varchar(50)not null default '', mobile_no varchar(50)not null default '', owner varchar(50)not null default '', cust_status varchar(50)not null default '', prospect_status varchar(50)not null default '', log_status varchar(50)not null default '', fax varchar(50)not null default '', website varchar(50)not null default '', address varchar(100)not null default '', industry varchar(50)not null default '', linkedin varchar(50)not null default '', twitter varchar(100)not null default '', facebook varchar(50)not null default '', skype varchar(50)not null default '', additional_information varchar(100)not null default '', created_at varchar(50)not null default '', updated_at varchar(50)not null default '');";
            ret = ChkCreateTable_Column(2, CREATE_TABLE, "ADD_PERSON", "", qry);
            if (ret <= 0) return 0;
            // Create ADD_COMPANY table
            qry = "create table ADD_COMPANY(id varchar(5)not null default '', company varchar(50)not null default '', email varchar(50)not null default '',phone_no varchar(50)not null default '', mobile_no varchar(50)not null default '', owner varchar(50)not null default '', cust_status varchar(50)not null default '', prospect_status varchar(50)not null default '', log_status varchar(50)not null default '', fax varchar(50)not null default '', website varchar(50)not null default '', address varchar(100)not null default '', industry varchar(50)not null default '', linkedin varchar(50)not null default '', twitter varchar(100)not null default '', facebook varchar(50)not null default '', skype varchar(50)not null default '', additional_information varchar(100)not null default '', created_at varchar(50)not null default '', updated_at varchar(50)not null default '');";
            ret = ChkCreateTable_Column(2, CREATE_TABLE, "ADD_COMPANY", "", qry);
            if (ret <= 0) return 0;
            // Create ADD_DEAL table
            qry = "create table ADD_DEAL(id varchar(5)not null default '', dealname varchar(50)not null default '', association varchar(50)not null default '',stage varchar(50)not null default '', value varchar(50)not null default '', currency varchar(50)not null default '', source varchar(50)not null default '', stage_status varchar(50)not null default '', owner varchar(50)not null default '', created_at varchar(50)not null default '', updated_at varchar(50)not null default '');";
            ret = ChkCreateTable_Column(2, CREATE_TABLE, "ADD_DEAL", "", qry);
            if (ret <= 0) return 0;
            // Create ADD_TASK table
            qry = "create table ADD_TASK(id varchar(5)not null default '', description varchar(250)not null default '', from_date varchar(50)not null default '',from_time varchar(50)not null default '', alert varchar(50)not null default '', associatewith varchar(50)not null default '', owner varchar(50)not null default '', task_status varchar(50)not null default '',created_at varchar(50)not null default '', updated_at varchar(50)not null default '');";
            ret = ChkCreateTable_Column(2, CREATE_TABLE, "ADD_TASK", "", qry);
            if (ret <= 0) return 0;
            // Create ADD_NOTES table
            qry = "create table ADD_NOTES(id varchar(5)not null default '', notes varchar(250)not null default '', table_name varchar(250)not null default '', created_at varchar(50)not null default '', updated_at varchar(50)not null default '');";
            ret = ChkCreateTable_Column(2, CREATE_TABLE, "ADD_NOTES", "", qry);
            if (ret <= 0) return 0;
            // Create ADD_APPOINTMENT table
            qry = "create table ADD_APPOINTMENT(id varchar(5)not null default '', title varchar(50)not null default '',from_time varchar(50)not null default '',to_time varchar(50)not null default '', from_date varchar(50)not null default '',to_date varchar(50)not null default '', alert varchar(50)not null default '', location varchar(50)not null default '', attendees varchar(50)not null default '', sendinvitation varchar(50)not null default '', deal varchar(50)not null default '',description varchar(50)not null default '', sel_from_date varchar(50)not null default '', created_at varchar(50)not null default '', updated_at varchar(50)not null default '');";
            // Same column list as ALL_APPOINTMENT below.
            ret = ChkCreateTable_Column(2, CREATE_TABLE, "ADD_APPOINTMENT", "", qry);
            if (ret <= 0) return 0;
            // Create ALL_APPOINTMENT table
            qry = "create table ALL_APPOINTMENT(id varchar(5)not null default '', title varchar(50)not null default '',from_time varchar(50)not null default '',to_time varchar(50)not null default '', from_date varchar(50)not null default '',to_date varchar(50)not null default '', alert varchar(50)not null default '', location varchar(50)not null default '', attendees varchar(50)not null default '', sendinvitation varchar(50)not null default '', deal varchar(50)not null default '',description varchar(50)not null default '', sel_from_date varchar(50)not null default '', created_at varchar(50)not null default '', updated_at varchar(50)not null default '');";
            // Created last so that it serves as the completion marker checked at the top.
            ret = ChkCreateTable_Column(2, CREATE_TABLE, "ALL_APPOINTMENT", "", qry);
            if (ret <= 0) return 0;
            ret = 1;
        }
        catch (Exception ex)
        {
            ret = 0;
            DbErrBuf = "[CD-12] " + ex.getMessage();
        }

        return ret;
    }

    //***********************************************************************************************
    public int CheckDefaultSettings()
    {
        int ret = 0;
        String[] t;
        this.getWritableDatabase();
        try
        {
            // BG_MASTER is seeded only when it has no rows, so repeated calls do not duplicate the
            // eight entries; -1 means the count query failed, for example because the table is
            // absent.
            ret = GetTableCount("BG_MASTER");
            if (ret == -1) return 0;
            if (ret == 0)
            {
                t = new String[]{
                        "insert into BG_MASTER(BGName,BGId)values('A+',1);",
                        "insert into BG_MASTER(BGName,BGId)values('A-',2);",
                        "insert into BG_MASTER(BGName,BGId)values('B+',3);",
                        "insert into BG_MASTER(BGName,BGId)values('B-',4);",
                        "insert into BG_MASTER(BGName,BGId)values('O+',5);",
                        "insert into BG_MASTER(BGName,BGId)values('O-',6);",
                        "insert into BG_MASTER(BGName,BGId)values('AB+',7);",
                        "insert into BG_MASTER(BGName,BGId)values('AB-',8);"
                };
                // All eight inserts run in one transaction, and the summed change count, 8 on
                // success, must be positive; any failure rolls everything back and yields 0.
                ret = ExecMultipleQry(8, t);
                if (ret <= 0) return 0;
            }
            ret = 1;
        }
        catch (Exception e)
        {
            DbErrBuf = "[ ]" + e.getMessage();
            ret = 0;
        }

        return ret;
    }
}
