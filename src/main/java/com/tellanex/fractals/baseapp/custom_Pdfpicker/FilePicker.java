/*
 * Browses folders starting at the external storage root. show() rebuilds two lists in step, the
 * files and the names shown, so a clicked row position maps straight to its File; clicking a
 * folder calls show() again and clicking a file ends the activity.
 */
package com.tellanex.fractals.baseapp.custom_Pdfpicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lets the user walk the storage folders and pick a document. The chosen file's absolute path
 * comes back as the "file_path" extra with RESULT_OK.
 */
public class FilePicker extends ListActivity {

    public static final String EXTRA_FILE_PATH = "file_path";
    File directory;
    /**
     * Index i here matches row i of the adapter built in show(); both lists must be appended
     * together or a click picks the wrong file.
     */
    ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(Environment.getExternalStorageDirectory());
    }

    void show(File dir) {
        directory = dir;
        setTitle(dir.getAbsolutePath());
        files.clear();
        ArrayList<String> names = new ArrayList<>();
        // Only a folder with a parent gets a ".." row at index 0; at "/" getParentFile() is null,
        // so the list starts with real entries.
        if (dir.getParentFile() != null) {
            files.add(dir.getParentFile());
            names.add("..");
        }
        // listFiles() returns null when the folder cannot be read, which leaves only the ".." row.
        File[] list = dir.listFiles();
        if (list != null) {
            Arrays.sort(list);
            for (File file : list) {
                if (!file.isHidden()) {
                    files.add(file);
                    names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        File file = files.get(position);
        if (file.isDirectory()) {
            show(file);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, file.getAbsolutePath()));
            finish();
        }
    }
}
