/*
 * Shows a two-column grid of images listed under ImageUploads/Global.sel_id_choose in the Firebase
 * Realtime Database, and lets the user add one from the device gallery. onCreateView attaches a
 * value listener that rebuilds the list and adapter on each change, and onDestroyView detaches it.
 * The button checks the storage read permission before opening the picker, and
 * onRequestPermissionsResult opens it once the permission is granted. onActivityResult compresses
 * the picked image, uploads it to Firebase Storage, then writes an image record, an activity entry
 * and a dashboard entry. The adapter loads images with Glide and keeps each decoded bitmap in
 * bitmaparr by position, so a tap can pass its bytes to Zoom_Image.
 */
package com.tellanex.fractals.baseapp.Lead_Details;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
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
import com.tellanex.fractals.baseapp.Pojo.Activity_pojo;
import com.tellanex.fractals.baseapp.Pojo.DashboardActivity_pojo;
import com.tellanex.fractals.baseapp.Pojo.UploadImage_pojo;
import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.Zoom_Image;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.InternetDetector;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Documents_Collaborator extends Fragment {
    Context context;
    SessionManager sessionManager;
    InternetDetector internetDetector;
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    /**
     * Shared helper used here to show user messages (Message) and to produce formatted timestamps
     * (GetDateTime).
     */
    UtilHelper utilHelper = new UtilHelper();
    FloatingActionButton fab_DocsCollaborator;
    TextView tvFolder_DocsCollaborator;
    ImageView ivFolder_DocsCollaborator;
    RecyclerView rvFolder_DocsCollaborator;
    RecyclerAdapter recyclerAdapter;
    /**
     * Cleared and refilled by the database listener; the adapter is given this same list object,
     * so it reads whatever the listener last loaded.
     */
    ArrayList<UploadImage_pojo> ImageList_Pojo = new ArrayList<>();
    /**
     * The upload success callback reads this field rather than a local, so it points at the
     * storage child of the most recently started upload.
     */
    StorageReference img_reference;
    /**
     * Both request codes equal 1, but permission results and activity results arrive through
     * different callbacks, so the values are never compared against each other.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private static int RESULT_LOAD_IMAGE = 1;
    ProgressDialog progressDialog;
    /**
     * Both are filled from the session in onCreateView; user_id keys the dashboard entry and
     * user_name is written into the activity messages.
     */
    String user_name, user_id;

    /*FirebaseStorage*/
    FirebaseStorage firebaseStorage;
    StorageReference storageRef;
    /**
     * Set once in onCreateView and not refreshed, so the picker and the upload both go by the
     * connection state at the moment the view was created.
     */
    Boolean isavilable;

    /**
     * Indexed by adapter position. Slots stay null until that row's image has loaded, and the list
     * is cleared whenever a new adapter is built, so bitmaps from an old list are not matched to
     * new positions.
     */
    ArrayList<Bitmap> bitmaparr= new ArrayList<>();

    /**
     * The listener's own reference is kept apart because databaseReference is reassigned to other
     * nodes in the upload callbacks; removing the listener through databaseReference would then
     * target the wrong node.
     */
    DatabaseReference imagesReference;
    ValueEventListener imagesListener;

    public static final String EXTRA_CONTACT = "com.example.sharedelementtransition.model.CarItem";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.documents_collaborator, container, false);

        try {
            // Prefixing with "" turns a null from the session into the text "null" rather than
            // leaving a null field.
            user_name="";
            user_id="";
            // The application context outlives this fragment and is used for the session,
            // messages, permission checks and Glide; getActivity() must be non-null at this point.
            context = getActivity().getApplicationContext();
            sessionManager = new SessionManager(context);
            user_id=""+sessionManager.getUserID();
            user_name=""+sessionManager.getUserName();
            internetDetector = new InternetDetector(context);
            firebaseDatabase = FirebaseDatabase.getInstance();
            // The image list and the activity entries after an upload are keyed by
            // Global.sel_id_choose.
            databaseReference = firebaseDatabase.getReference("ImageUploads").child(Global.sel_id_choose);
            Log.d("selid",Global.sel_id);
            Log.d("uploadimg",Global.upload_img);
            firebaseStorage = FirebaseStorage.getInstance();
            // Uploaded files go directly under this root, each named by a timestamp in
            // onActivityResult.
            storageRef = firebaseStorage.getReferenceFromUrl(Global.Storage_Url);
            isavilable = internetDetector.checkMobileInternetConn();
            /*Widgets*/
            fab_DocsCollaborator = (FloatingActionButton) view.findViewById(R.id.fab_DocsCollaborator);
            tvFolder_DocsCollaborator = (TextView) view.findViewById(R.id.tvFolder_DocsCollaborator);
            ivFolder_DocsCollaborator = (ImageView) view.findViewById(R.id.ivFolder_DocsCollaborator);
            // Two columns per row in the image grid.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
            rvFolder_DocsCollaborator = (RecyclerView) view.findViewById(R.id.rvFolder_DocsCollaborator);
            rvFolder_DocsCollaborator.setLayoutManager(mLayoutManager);
            rvFolder_DocsCollaborator.setNestedScrollingEnabled(false);

            fab_DocsCollaborator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // When the permission is missing, this tap only asks for it; the picker is
                        // then opened from onRequestPermissionsResult if the user grants it.
                        if (!checkPermission()) {
                            requestPermission();
                        } else {
                            // Open the image picker
                            if(isavilable) {
                                Intent intent = new Intent(Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, RESULT_LOAD_IMAGE);
                            }
                            else
                            {
                                utilHelper.Message(context,"Please check your internet connection");
                            }
                        }
                    } catch (Exception e) {
                        utilHelper.Message(context, e.getMessage());
                    }
                }
            });

            /*Get All Images From Firebase Database*/
            imagesReference = databaseReference;
            // addValueEventListener delivers the current children once and again after every
            // change, including the record this fragment writes after an upload.
            imagesListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Each snapshot holds the full set of children, so the list is rebuilt from
                    // scratch; without the clear, every update would append duplicates.
                    ImageList_Pojo.clear();
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {
                        // Each child's fields are mapped onto UploadImage_pojo by Firebase.
                        UploadImage_pojo uploadImage_pojo = ds.getValue(UploadImage_pojo.class);
                        ImageList_Pojo.add(uploadImage_pojo);
                    }

                    // With zero children, the grid is hidden and the empty-state text and image
                    // are shown instead.
                    if (ImageList_Pojo.size() != 0) {
                        rvFolder_DocsCollaborator.setVisibility(View.VISIBLE);
                        tvFolder_DocsCollaborator.setVisibility(View.GONE);
                        ivFolder_DocsCollaborator.setVisibility(View.GONE);

                        // A fresh adapter is created on each change instead of notifying the old
                        // one, and the bitmap cache is emptied first so it is refilled in the new
                        // positions.
                        bitmaparr.clear();
                        recyclerAdapter = new RecyclerAdapter(ImageList_Pojo);
                        rvFolder_DocsCollaborator.setAdapter(recyclerAdapter);
                    } else {
                        rvFolder_DocsCollaborator.setVisibility(View.GONE);
                        tvFolder_DocsCollaborator.setVisibility(View.VISIBLE);
                        ivFolder_DocsCollaborator.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } catch (Exception e) {
            // On any setup failure the message is shown and the inflated view is still returned,
            // possibly without a listener attached.
            utilHelper.Message(context, e.getMessage());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here stops callbacks from touching this fragment's views after they are
        // destroyed.
        if (imagesReference != null && imagesListener != null) {
            imagesReference.removeEventListener(imagesListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the gallery picker result is handled; a cancelled pick or a missing Intent does
        // nothing.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK
                && null != data) {
            try {
                if(isavilable) {
                    // The dialog is dismissed on each way out of this block: upload failure, URL
                    // failure, final success, or the catch below.
                    progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", true);
                    Uri selectedImage = data.getData();
                    // The DATA column gives a file path for media-store images; when it comes back
                    // null, the stream branch below reads the content instead.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Resolve the file path of the picked image
                    Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // The query result is assumed to have one row; an empty or null cursor ends in
                    // the catch block.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    //create instance for bitmap
                    Bitmap bmp;
                    if (picturePath != null) {
                        bmp = BitmapFactory.decodeFile(picturePath);
                    } else {
                        InputStream in = getActivity().getContentResolver().openInputStream(selectedImage);
                        bmp = BitmapFactory.decodeStream(in);
                        in.close();
                    }
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

                    // Re-encoded as JPEG at quality 50 to shrink the upload; the bitmap is
                    // recycled right away because only byteArray is needed afterwards.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 50, byteStream);
                    bmp.recycle();
                    byte[] byteArray = byteStream.toByteArray();

                    // The storage file name is whatever GetDateTime(7) returns at upload time.
                    String image_name = ""+utilHelper.GetDateTime(7);
                    img_reference = storageRef.child(image_name);

                    Log.d("img_reference",""+img_reference);
                    Log.d("storageRef",""+storageRef);

                    // The compressed bytes are uploaded from memory; the listeners below run when
                    // the upload finishes.
                    UploadTask uploadTask = img_reference.putBytes(byteArray);

                    uploadTask.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            progressDialog.dismiss();
                            utilHelper.Message(context,"Uploaded Failed...!");
                        }
                    }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            // The download URL exists only after the upload has succeeded, so the
                            // database record is written inside this nested callback.
                            img_reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    String image_name="",image_url="",date_time="";
                                    // push() makes a new unique child key, and the key is also
                                    // stored inside the record as its id.
                                    databaseReference=firebaseDatabase.getReference("ImageUploads").child(Global.sel_id_choose);
                                    DatabaseReference push = databaseReference.push();
                                    String id = push.getKey();
                                    image_url=""+uri;
                                    date_time=utilHelper.GetDateTime(4);

                                    UploadImage_pojo chat_pojo = new UploadImage_pojo(id,image_name,image_url,date_time);
                                    // This write fires the value listener from onCreateView, which
                                    // rebuilds the grid; the new image appears that way, not by
                                    // changing the adapter here.
                                    push.setValue(chat_pojo);
                                    push.getRef();
                                    Log.d("uploadfreshh",""+push.getRef());


                                    //activity
                                    firebaseDatabase = FirebaseDatabase.getInstance();
                                    // The activity entry goes under activity/Global.sel_id_choose
                                    // with its own push key.
                                    databaseReference = firebaseDatabase.getReference("activity").child(Global.sel_id_choose);
                                    DatabaseReference push1 = databaseReference.push();
                                    String g_id1 = push1.getKey();
                                    String g_type1 = "upload";
                                    String g_msg1 = user_name + " added image on documents module for Mr. " + Global.sel_name_choose;
                                    String g_date = utilHelper.GetDateTime(5);

                                    // Twelve-hour time with an AM/PM marker in the default locale;
                                    // for example, at quarter to four in the afternoon sdf becomes
                                    // "03:45 PM".
                                    DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                                    Date datee = new Date();
                                    String sdf= String.valueOf(dateFormat.format(datee));
                                    Log.d("dateFormat",""+sdf);

                                    // The stored date is GetDateTime(5), a comma, then sdf, for
                                    // example "<GetDateTime(5) value>,03:45 PM".
                                    Activity_pojo activity_pojo = new Activity_pojo(g_id1,g_msg1,g_type1,g_date+","+sdf);
                                    push1.setValue(activity_pojo);


                                    //dashboard
                                    firebaseDatabase = FirebaseDatabase.getInstance();
                                    // The dashboard entry is stored under the current user's id
                                    // and reuses the activity entry's push key, so both records
                                    // share one id.
                                    DatabaseReference push2 = firebaseDatabase.getReference("Dashboard Activity").child(user_id).child(g_id1);
                                    String g_id2 = g_id1;
                                    String g_type2 = "upload";
                                    // g_date2 and g_time both hold GetDateTime(5); the time of day
                                    // is added only to g_time.
                                    String g_date2 = ""+utilHelper.GetDateTime(5);
                                    String g_time = utilHelper.GetDateTime(5);
                                    String g_act = user_name +" have added image on documents module for Mr. "+ Global.sel_name_choose;

                                    DashboardActivity_pojo dashboardActivity_pojo = new DashboardActivity_pojo(g_id2,g_act,g_type2,g_date2,g_time+","+sdf);
                                    push2.setValue(dashboardActivity_pojo);

                                    // The success message is shown as soon as the writes are
                                    // issued; the setValue calls are not awaited, so a later write
                                    // failure is not reported.
                                    utilHelper.Message(context,"Uploaded Successfully");
                                    progressDialog.dismiss();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                    // Reached when the file uploaded but its download URL could
                                    // not be read; no database record is written in that case.
                                    progressDialog.dismiss();
                                    utilHelper.Message(context,"Uploaded Failed...!");
                                }
                            });
                        }
                    });
                }
                else
                {
                    utilHelper.Message(context,"Please check your internet connection");
                }
            } catch (Exception e) {
                // progressDialog is null if no dialog has been shown yet in this fragment.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                utilHelper.Message(context, e.getMessage());
            }
        }
    }

    // Permission handling
    private boolean checkPermission() {
        // Only READ_EXTERNAL_STORAGE is checked, since the picked file is read either by path or
        // by stream.
        int result = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        try {
            // When Android says a rationale should be shown, this tap only shows the message and
            // makes no request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                utilHelper.Message(context, "Storage permission allows us to view the documents available on your device");
            } else {
                // The fragment's own requestPermissions is used so the result is delivered to this
                // fragment's onRequestPermissionsResult.
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }

        } catch (Exception e) {
            utilHelper.Message(context, e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,@NonNull int[] grantResults) {

        if (requestCode == PERMISSION_REQUEST_CODE) {
            try {
                // grantResults can be empty when the request is interrupted, so its length is
                // checked before reading the first entry.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Open the image picker
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Unlike the button handler, this path opens the picker without checking
                    // isavilable.
                    startActivityForResult(intent, RESULT_LOAD_IMAGE);

                } else {
                    utilHelper.Message(context, "Oops you just denied the permission");
                }
            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage());
            }
        }
    }

    // Recycler view adapter
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

        /**
         * This is the same list object as ImageList_Pojo, so it changes whenever the database
         * listener refills it.
         */
        ArrayList<UploadImage_pojo> arrayList;

        public RecyclerAdapter(ArrayList<UploadImage_pojo> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            try {
                // Prefixing with "" turns a null URL into the text "null" before it is handed to
                // Glide.
                String url =""+arrayList.get(position).getImage_url();
                // Glide decodes the URL to a Bitmap and calls setResource once the image is ready;
                // that override hides the spinners and records the bitmap.
                Glide.with(context).load(url).asBitmap().into((new BitmapImageViewTarget(holder.ivProductImg_GridListItem) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.ProgressLogo_GridListItem.setVisibility(View.GONE);
                        Log.e("bitmap", String.valueOf(resource));

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        resource.compress(Bitmap.CompressFormat.PNG, 50, stream);
                        byte[] imageBytes = stream.toByteArray();
                        // Each bitmap is kept in bitmaparr at its item position, for the zoom
                        // screen.
                        while (bitmaparr.size() <= position) {
                            bitmaparr.add(null);
                        }
                        bitmaparr.set(position, resource);
                        // The parent implementation is what actually puts the bitmap into the
                        // ImageView.
                        super.setResource(resource);
                    }
                }));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each cell is inflated from gridlist_item without attaching it to the parent; the
            // RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.gridlist_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout llProductImg_GridListItem;
            private ImageView ivProductImg_GridListItem;
            private ImageView ProgressLogo_GridListItem;
            private ProgressBar progressBar;

            public ViewHolder(View itemView) {
                super(itemView);
                try {
                    llProductImg_GridListItem = (LinearLayout) itemView.findViewById(R.id.llProductImg_GridListItem);
                    ivProductImg_GridListItem = (ImageView) itemView.findViewById(R.id.ivProductImg_GridListItem);
                    ProgressLogo_GridListItem = (ImageView) itemView.findViewById(R.id.ProgressLogo_GridListItem);
                    progressBar = (ProgressBar) itemView.findViewById(R.id.NewProgressBar_GridListItem);
                    // The spinner's drawable is tinted with a MULTIPLY colour filter.
                    progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#FF44FF"), PorterDuff.Mode.MULTIPLY);

                    llProductImg_GridListItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The holder's current position is read at tap time; NO_POSITION means
                            // the item was removed or is awaiting layout, so the tap is ignored.
                            int pos = getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // Global.sel_img_url is set even when the zoom screen does not open
                            // below.
                            Global.sel_img_url = ""+arrayList.get(pos).getImage_url();

                            // Zoom opens only after this item's image has finished loading.
                            if(pos < bitmaparr.size() && bitmaparr.get(pos) != null) {
                                Bitmap bitt = bitmaparr.get(pos);
                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value has no effect; the full
                                // bitmap is sent as a byte array in the "image" extra.
                                bitt.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                byte[] byteArray = stream.toByteArray();

                                Intent in1 = new Intent(getContext(), Zoom_Image.class);
                                in1.putExtra("image", byteArray);
                                startActivity(in1);
                            }

                        }
                    });
                } catch (Exception e) {
                    // A missing view id or a failed lookup is shown as a message and leaves the
                    // holder without its click listener.
                    utilHelper.Message(context, e.getMessage());
                }

            }
        }
    }
}
