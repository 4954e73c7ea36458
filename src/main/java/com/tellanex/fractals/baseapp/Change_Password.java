package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.support.SessionManager;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.HashMap;

public class Change_Password extends AppCompatActivity {
    Context context;
    Button submit;
    UtilHelper utilHelper = new UtilHelper();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    SessionManager sessionManager;
    String Password;
    EditText changepsswordold,changepsswordnew;
    String user_id,role;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__password);
       try{
           context=getApplicationContext();
           firebaseDatabase = FirebaseDatabase.getInstance();
           sessionManager = new SessionManager(context);
           user_id = "" + sessionManager.getUserID();
           role=""+sessionManager.getRole();
           Log.d("user id",user_id);
           databaseReference = firebaseDatabase.getReference("Login_details").child(user_id);
         changepsswordold=(EditText)findViewById(R.id.changepsswordold);
            changepsswordnew=(EditText)findViewById(R.id.changepasswordnew);
            submit =(Button)findViewById(R.id.paawordsubmit);
           databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
               @Override
               public void onDataChange(DataSnapshot snapshot) {
                   String password =""+snapshot.child("password").getValue();
                   Log.d("password","loaded");
                   Password = password;
               }

               @Override
               public void onCancelled(DatabaseError databaseError) {

               }
           });

           submit.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (changepsswordnew.getText().toString().equals(""))
                      changepsswordnew.setError("Input New Password");
                else
                      changepsswordnew.setError(null);
               if (changepsswordold.getText().toString().equals(""))
                      changepsswordold.setError("Input Old password");
                else
                      changepsswordold.setError(null);
                     if (!changepsswordnew.getText().toString().equals("") && !changepsswordold.getText().toString().equals(""))
                     {
                         Changeapssword();
                     }
               }
           });
       }catch (Exception e)
       {
           Toast.makeText(context,""+e.getMessage(),Toast.LENGTH_SHORT).show();
       }
    }

    public void Changeapssword()
    {
        Log.d("change user",user_id);
            if(changepsswordold.getText().toString().equals(Password) )
            {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("password", changepsswordnew.getText().toString());
                databaseReference = firebaseDatabase.getReference("Login_details").child(user_id);
                databaseReference.updateChildren(hashMap, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference ref) {
                        if (databaseError == null) {
                            utilHelper.Message(context, "Password changed successfully");
                            finish();
                        } else {
                            utilHelper.Message(context, "Password cannot be changed");
                        }
                    }
                });
            }

        else
            {
                utilHelper.Message(context, "Password cannot be changed");
                changepsswordold.setText("");
                changepsswordnew.setText("");
            }

    }
}
