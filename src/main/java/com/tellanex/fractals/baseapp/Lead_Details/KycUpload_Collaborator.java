/*
 * Lists the KYC documents stored in Firebase under "KYCUploads" for the id in
 * Global.sel_id_choose, and uploads new ones. A value listener registered in onCreateView rebuilds
 * a two-column grid on every change and is removed in onDestroyView. The upload path runs from the
 * floating button, through a READ_EXTERNAL_STORAGE check, to FilePicker, then onActivityResult,
 * then ByteArrayExample. That method reads the file into bytes, uploads them to Firebase Storage,
 * fetches the download URL and writes three database records. Tapping a row passes the document's
 * URL and name through Global and opens Kyc_Doc_View.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.tellanex.fractals.baseapp.Kyc_Doc_View;
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.UploadImage_pojo;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.custom_Pdfpicker.FilePicker;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class KycUpload_Collaborator extends Fragment {
    /**
     * PERMISSION_REQUEST_CODE and REQUEST_PICK_FILE are both 1 without clashing, because they
     * arrive in different callbacks (onRequestPermissionsResult and onActivityResult).
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static final int FILE_SELECT_CODE = 0;
    private static final int SELECT_VIDEO_DIALOG = 1;
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * This is the same value as Activity.RESULT_OK (-1), which is what a finished FilePicker
     * reports on success.
     */
    private static final int RESULT_OK = -1;
    private static final int REQUEST_PICK_FILE = 1;
    Context context;
    UtilHelper utilHelper = new UtilHelper();
    SessionManager sessionManager;
    FirebaseStorage firebaseStorage;
    /**
     * storageRef is the bucket root built from Global.Storage_Url. storageRef2 is reassigned on
     * each upload so the nested success callback can ask that same object for its download URL.
     */
    StorageReference storageRef, storageRef2;
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    byte[] bytesd;
    ProgressDialog progressDialog;
    FloatingActionButton fab_KycCollaborator;
    TextView tvFolder_KycCollaborator;
    ImageView ivFolder_KycCollaborator;
    RecyclerView rvFolder_KycCollaborator;
    String file_name, user_name, user_id;
    /**
     * The list shared with the current RecyclerAdapter; the database listener clears it and
     * refills it in place.
     */
    ArrayList<UploadImage_pojo> ImageList_Pojo = new ArrayList<>();
    /**
     * A separate handle on the listened path, kept so that onDestroyView removes the listener from
     * the exact reference it was added to, even after upload callbacks reassign databaseReference.
     */
    DatabaseReference kycListRef;
    ValueEventListener kycListListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kyc_upload_collaborator, container, false);
        try {
            // The fields are reset on each view creation so that string concatenation never
            // produces "null" for them if a session read below throws.
            file_name = "";
            user_name = "";
            user_id = "";

            // The application context outlives the fragment's activity; it is used for messages,
            // permission checks and starting the viewer.
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id = "" + sessionManager.getUserID();
            user_name = "" + sessionManager.getUserName();
            firebaseDatabase = FirebaseDatabase.getInstance();
            // The path is fixed when the view is created. A change to Global.sel_id_choose
            // afterwards does not move the listener until the view is rebuilt.
            databaseReference = firebaseDatabase.getReference("KYCUploads").child(Global.sel_id_choose);
            firebaseStorage = FirebaseStorage.getInstance();
            storageRef = firebaseStorage.getReferenceFromUrl(Global.Storage_Url);
            fab_KycCollaborator = (FloatingActionButton) view.findViewById(R.id.fab_KycCollaborator);
            tvFolder_KycCollaborator = (TextView) view.findViewById(R.id.tvFolder_KycCollaborator);
            ivFolder_KycCollaborator = (ImageView) view.findViewById(R.id.ivFolder_KycCollaborator);


            // Two columns, so documents appear in pairs per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
            rvFolder_KycCollaborator = (RecyclerView) view.findViewById(R.id.rvFolder_KycCollaborator);
            rvFolder_KycCollaborator.setLayoutManager(mLayoutManager);
            rvFolder_KycCollaborator.setNestedScrollingEnabled(false);


            Log.d("storageRef","" + storageRef);
            Log.d("storageRef2","" + storageRef2);

            fab_KycCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Without the storage permission, this tap only requests it; the picker
                        // then opens from onRequestPermissionsResult once the permission is
                        // granted.
                        if (!checkPermission()) {
                            requestPermission();
                        }else {
                            Intent intent = new Intent(getContext(), FilePicker.class);
                            startActivityForResult(intent, REQUEST_PICK_FILE);
                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });

            kycListRef = databaseReference;
            kycListListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The list is cleared and rebuilt from the full snapshot on every change, so
                    // repeated events never leave duplicate rows.
                    ImageList_Pojo.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        UploadImage_pojo uploadImage_pojo = ds.getValue(UploadImage_pojo.class);
                        ImageList_Pojo.add(uploadImage_pojo);
                    }
                    // A non-empty list shows the grid and hides the empty-state text and image. An
                    // empty or missing node does the reverse.
                    if (ImageList_Pojo.size() != 0) {
                        rvFolder_KycCollaborator.setVisibility(View.VISIBLE);
                        tvFolder_KycCollaborator.setVisibility(View.GONE);
                        ivFolder_KycCollaborator.setVisibility(View.GONE);
                        // A fresh adapter is set on each change rather than notifying the old one,
                        // so scroll position may reset.
                        RecyclerAdapter recyclerAdapter = new RecyclerAdapter(ImageList_Pojo);
                        rvFolder_KycCollaborator.setAdapter(recyclerAdapter);
                    } else {
                        rvFolder_KycCollaborator.setVisibility(View.GONE);
                        tvFolder_KycCollaborator.setVisibility(View.VISIBLE);
                        ivFolder_KycCollaborator.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            };
            kycListRef.addValueEventListener(kycListListener);
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Both may still be null if onCreateView threw before registration; the check keeps
        // teardown from failing in that case.
        if (kycListRef != null && kycListListener != null) {
            kycListRef.removeEventListener(kycListListener);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other result code, is ignored without a message.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case REQUEST_PICK_FILE:
                    try {
                        // The chosen path arrives as the "file_path" extra. A null intent raises
                        // an exception here, which the catch below only prints.
                        if (data.hasExtra("file_path")) {
                            File selectedFile = new File
                                    (data.getStringExtra("file_path"));
                            String Document_Path = "" + selectedFile.getPath();
                            String Document_Name = "" + selectedFile.getName();
                            Log.d("Documentpath", Document_Path);
                            ByteArrayExample(Document_Path, Document_Name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
            }
        }
    }

    /**
     * Resolves a Uri to a filesystem path by scheme. For "content" it reads the DATA column of the
     * first cursor row. For "file" it returns the absolute path, or "" if the file does not exist.
     * For any other scheme it returns the Uri's path part.
     */
    private String getFileNameByUri(Context context, Uri uri) {
        String filepath = "";
        if (uri.getScheme().toString().compareTo("content") == 0) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);

            cursor.moveToFirst();

            String mImagePath = cursor.getString(column_index);
            cursor.close();
            filepath = mImagePath;
        } else if (uri.getScheme().compareTo("file") == 0) {
            try {
                File file = new File(new URI(uri.toString()));
                if (file.exists())
                    filepath = file.getAbsolutePath();

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            filepath = uri.getPath();
        }
        return filepath;
    }


    /**
     * The dialog opened here is dismissed on every outcome: upload failure, download-URL failure,
     * completion of the database writes, or any exception thrown before the upload starts.
     */
    public void ByteArrayExample(String filePath, String docname) {
        try {
            progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);

            File file = new File(filePath);
            // A missing file is only logged here. The FileInputStream below then throws, and the
            // outer catch dismisses the dialog and shows the error message.
            if (!file.exists()) {
                Log.d("File_Document", "Document Not Availabe");
            }
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            try {
                // Copies in chunks of up to 1024 bytes until read returns -1. A 2500-byte file,
                // for instance, typically arrives as reads of 1024, 1024 and 452 bytes.
                for (int readNum; (readNum = fis.read(buf)) != -1; ) {
                    //Writes len bytes from the specified byte array starting at offset off to this byte array output stream.
                    bos.write(buf, 0, readNum);
                    System.out.println("read " + readNum + " bytes,");
                }
            } finally {
                // Closing in finally releases the file handle even when a read throws; the
                // exception still reaches the outer catch.
                fis.close();
            }
            byte[] bytes = bos.toByteArray();

            Log.d("storageRef", "" + storageRef);
            Log.d("storageRef2", "" + storageRef2);

            // The timestamp is appended after the full document name, extension included, so
            // uploading the same file twice gives two distinct storage objects.
            String image_name =  "" + utilHelper.GetDateTime(7);
            storageRef2 = storageRef.child(docname + image_name);
            // putBytes sends the whole file from memory, so memory use grows with the file size.
            UploadTask uploadTask = storageRef2.putBytes(bytes);
            Log.d("bytesimage", "" + bytes);
            Log.d("uploadTask", "" + uploadTask);
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    progressDialog.dismiss();
                    utilHelper.Message(context, "Uploaded Failed...!");
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The download URL can only be requested after the upload succeeds; the
                    // database records below need it.
                    storageRef2.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            firebaseDatabase = FirebaseDatabase.getInstance();
                            databaseReference = firebaseDatabase.getReference("KYCUploads").child(Global.sel_id_choose);
                            // push() creates a unique key, which is also stored inside the record
                            // as its id.
                            DatabaseReference databaseReference2 = databaseReference.push();
                            String id = databaseReference2.getKey();
                            String image_url = "" + uri;
                            String date_time = utilHelper.GetDateTime(4);
                            UploadImage_pojo chat_pojo = new UploadImage_pojo(id, docname, image_url, date_time);
                            // None of the three setValue calls is awaited. The success message and
                            // dismissal follow as soon as the writes are queued.
                            databaseReference2.setValue(chat_pojo);

                            firebaseDatabase = FirebaseDatabase.getInstance();
                            databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                            databaseReference2 = databaseReference.push();
                            id = databaseReference2.getKey();
                            String field = "upload";
                            String msg = user_name + " added kyc document for Mr. " + Global.sel_name_choose;
                            // A 12-hour clock with a marker; 15:07 formats as "03:07 PM". The
                            // result is appended after a comma to the GetDateTime(5) value in both
                            // activity records.
                            DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                            Date datee = new Date();
                            String sdf = String.valueOf(dateFormat.format(datee));
                            Log.d("dateFormat",""+sdf);
                            String created_at = utilHelper.GetDateTime(5);
                            Activity_pojo activity_pojo = new Activity_pojo(id, msg, field, created_at+","+sdf);
                            databaseReference2.setValue(activity_pojo);

                            firebaseDatabase = FirebaseDatabase.getInstance();
                            // The dashboard record lives under the current user's id and reuses
                            // the activity record's push key, so both entries share one id.
                            databaseReference2 = firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(id);
                            field = "upload";
                            String date = "" + utilHelper.GetDateTime(5);
                            String created = utilHelper.GetDateTime(5);
                            // The dashboard message reads "have added", not "added" as in the
                            // activity message above.
                            msg = user_name + " have added kyc document for Mr. " + Global.sel_name_choose;
                            DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(id, msg, field, date,created+","+sdf);
                            databaseReference2.setValue(dashboardActivity_pojo);

                            Log.d("msggg","" + msg);
                            Log.d("fieldddd","" + field);
                            Log.d("dateee","" + date);
                            Log.d("created","" + created +","+sdf);
                            utilHelper.Message(context, "Uploaded Successfully");
                            progressDialog.dismiss();

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            progressDialog.dismiss();
                            utilHelper.Message(context, "Uploaded Failed...!");
                        }
                    });

                }
            });

        } catch (Exception e) {
            progressDialog.dismiss();
            String ex = e.getMessage();
            utilHelper.Message(context, ex);
        }

    }


    /**
     * True only for PERMISSION_GRANTED; every other result counts as not granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        try {
            // When Android signals that a rationale should be shown, this tap only shows the
            // message and sends no request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                utilHelper.Message(context, "Storage permission allows us to view the documents available on your device");
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                try {
                    // An empty grantResults array means the request was interrupted, so it is
                    // handled like a denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // After a grant, FilePicker opens as on a tap.
                        Intent intent = new Intent(getContext(), FilePicker.class);
                        startActivityForResult(intent, REQUEST_PICK_FILE);
                    } else {
                        utilHelper.Message(context, "Oops you just denied the permission");
                    }
                } catch (Exception e) {
                    utilHelper.Message(context, e.getMessage());
                }
                break;
        }
    }

    /**
     * Binds each UploadImage_pojo to a row that shows its name and opens it on tap. The adapter
     * reads the list it is given directly, so changes made to that list by the fragment's listener
     * appear here.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        /**
         * A scratch field overwritten on every bind; it holds no per-row state.
         */
        String name = "";
        ArrayList<UploadImage_pojo> arrayList;

        public RecyclerAdapter(ArrayList<UploadImage_pojo> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // Concatenating with "" turns a null name into the text "null" rather than
                // throwing.
                name = "" + arrayList.get(position).getImage_name();
                holder.tvProduct_PdfListItem.setText(name);
            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage());
            }
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdflist_item, parent, false);
            RecyclerAdapter.ViewHolder holder = new RecyclerAdapter.ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView ivProduct_PdfListItem;
            private TextView tvProduct_PdfListItem;
            private LinearLayout llProduct_PdfListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    llProduct_PdfListItem = (LinearLayout) itemView.findViewById(R.id.llProduct_PdfListItem);
                    ivProduct_PdfListItem = (ImageView) itemView.findViewById(R.id.ivProduct_PdfListItem);
                    tvProduct_PdfListItem = (TextView) itemView.findViewById(R.id.tvProduct_PdfListItem);

                    // Every row shows the same PDF icon, whatever the file type.
                    ivProduct_PdfListItem.setImageResource(R.drawable.pdf);

                    llProduct_PdfListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is NO_POSITION while the row is being removed or the
                            // adapter replaced. Returning early keeps arrayList.get from receiving
                            // -1.
                            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // The URL and name are placed in Global before Kyc_Doc_View starts,
                            // since the intent itself carries no extras.
                            Global.sel_pdf_url = "" + arrayList.get(getAdapterPosition()).getImage_url();
                            Global.sel_pdf_name = "" + arrayList.get(getAdapterPosition()).getImage_name();
                            startActivity(new Intent(context, Kyc_Doc_View.class));
                        }
                    });
                } catch (Exception e) {
                    utilHelper.Message(context, e.getMessage());
                }
            }
        }
    }
}
