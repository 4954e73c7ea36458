/*
 * Shows contacts in one RecyclerView whose adapter is replaced as events arrive. Each Firebase
 * delivery shows every person received. A non-empty search shows the matching subset of those
 * persons. An empty search or a return from Add_Person shows the local rows. The local list starts
 * as a copy of Global.ContactList_Array taken in onCreateView and is rebuilt from the table in
 * onActivityResult. The Firebase listener is kept so onDestroyView can detach it.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.Person_pojo;
import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows contacts from two sources. The Firebase "person" node fills UnSortLeadList_Pojo, which is
 * shown through RecyclerAdapter2. ADD_PERSON rows (Global.ContactList_Array) fill
 * UnSortDealList_Array, shown through RecyclerAdapter when the search is empty and after
 * Add_Person returns.
 */
public class ContactListfragment extends Fragment
{
    /**
     * Application context, used for messages and for starting Contact_Info.
     */
    Context context;
    UtilHelper utilHelper=new UtilHelper();
    DatabaseReference databaseReference;
    FirebaseDatabase firebaseDatabase;
    /**
     * Kept with databaseReference so onDestroyView can detach the same listener from the same
     * node.
     */
    ValueEventListener personListener;

    Database db_Helper;
    FloatingActionButton fab_ContactListFrag;
    EditText etLeadSearch_ContactListFrag;
    ImageView ivClearSearch_ContactListFrag;
    RecyclerView rvLeads_ContactListFrag;
    LinearLayout llLeadHide_ContactListFrag;

    /**
     * Full list from the last Firebase delivery; searches build filtered copies and never change
     * it.
     */
    ArrayList<Person_pojo> UnSortLeadList_Pojo = new ArrayList<Person_pojo>();

    Cursor cr=null;
    String Qry="";
    int ret=0;
    /**
     * Local contacts as maps with the keys id, first_name, last_name, company and title, shown
     * through RecyclerAdapter.
     */
    ArrayList<HashMap<String, String>> UnSortDealList_Array = new ArrayList<HashMap<String, String>>();
//    =================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.contact_list_fragment, container, false);
//        ===========================================================================
        try
        {
            context=getActivity().getApplicationContext();
            db_Helper=new Database(getActivity());

            firebaseDatabase = FirebaseDatabase.getInstance();
            databaseReference = firebaseDatabase.getReference("person");


            fab_ContactListFrag=(FloatingActionButton)view.findViewById(R.id.fab_ContactListFrag);
            llLeadHide_ContactListFrag=(LinearLayout)view.findViewById(R.id.llLeadHide_ContactListFrag);
            etLeadSearch_ContactListFrag=(EditText)view.findViewById(R.id.etLeadSearch_ContactListFrag);
            ivClearSearch_ContactListFrag=(ImageView)view.findViewById(R.id.ivClearSearch_ContactListFrag);

            RecyclerView.LayoutManager layoutManager =new LinearLayoutManager(getActivity().getApplicationContext());
            rvLeads_ContactListFrag=(RecyclerView)view.findViewById(R.id.rvLeads_ContactListFrag);
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            rvLeads_ContactListFrag.setLayoutManager(layoutManager);
            UnSortDealList_Array.clear();
            // A copy of the entries present now; later changes to Global.ContactList_Array don't
            // reach this list until onActivityResult refills both.
            UnSortDealList_Array.addAll(Global.ContactList_Array);

            fab_ContactListFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent intent=new Intent(getActivity().getApplicationContext(), Add_Person.class);
                    // Request code 0. onActivityResult reads neither it nor the result code, so
                    // the list reloads after any return, including a cancel.
                    startActivityForResult(intent, 0);
                }
            });

            ivClearSearch_ContactListFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which switches the list to the
                    // local contacts.
                    etLeadSearch_ContactListFrag.setText("");
                }
            });

            etLeadSearch_ContactListFrag.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // A non-empty query filters the Firebase list by a case-insensitive substring
                // match on first name, last name or company; for example, "ac" matches company
                // "Acme". Clearing the text swaps in the local database list instead.
                @Override
                public void afterTextChanged(Editable s) {
                    ArrayList<Person_pojo> SortContactList_Array = new ArrayList<Person_pojo>();
                    if(etLeadSearch_ContactListFrag.getText().length()!=0)
                    {
                        // Lowercased once per edit, before every person is checked.
                        String spnId= etLeadSearch_ContactListFrag.getText().toString().toLowerCase();

                        for(int i=0; i<UnSortLeadList_Pojo.size(); i++ )
                        {
                            if(UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getFirst_name(), spnId) ||
                                    UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getLast_name(), spnId) ||
                                    UtilHelper.fieldContains(UnSortLeadList_Pojo.get(i).getCompany(), spnId))
                            {
                                SortContactList_Array.add(UnSortLeadList_Pojo.get(i));
                            }
                        }
                        // A new list and adapter are made on each edit, so UnSortLeadList_Pojo
                        // keeps all persons for the next query.
                        RecyclerAdapter2 mAdapter = new RecyclerAdapter2(SortContactList_Array);
                        rvLeads_ContactListFrag.setAdapter(mAdapter);
                    }
                    else
                    {
                        // Clearing the search shows the local list, not the Firebase list that was
                        // shown before typing.
                        RecyclerAdapter mAdapter = new RecyclerAdapter(UnSortDealList_Array);
                        rvLeads_ContactListFrag.setAdapter(mAdapter);
                    }
                }
            });



            // firebase database
            personListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Cleared first so each delivery replaces the list instead of adding to it.
                    UnSortLeadList_Pojo.clear();
                    for (DataSnapshot postSnapshot: snapshot.getChildren()) {
                        Person_pojo person_pojo = postSnapshot.getValue(Person_pojo.class);
                        System.out.println(person_pojo.getFirst_name() + " - " + person_pojo.getLast_name());
                        UnSortLeadList_Pojo.add(person_pojo);
                    }
                    // A fresh adapter over the full list is set on every delivery, even while
                    // search text is entered; filtering applies again at the next edit.
                    RecyclerAdapter2 mAdapter = new RecyclerAdapter2(UnSortLeadList_Pojo);
                    rvLeads_ContactListFrag.setAdapter(mAdapter);

                    utilHelper.Message(context, "Size : "+UnSortLeadList_Pojo.size());
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A cancelled read is only printed, and the list keeps what it showed.
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });

        }
        catch (Exception ex)
        {
            Toast.makeText(context, ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Null when onCreateView failed before attaching or after an earlier removal; resetting it
        // means a second call does not remove the listener again.
        if(personListener!=null)
        {
            databaseReference.removeEventListener(personListener);
            personListener=null;
        }
    }

    //#############################################################################################################
    // Contact list from the local database
    //#############################################################################################################
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>
    {
        /**
         * The list passed in is kept by reference, not copied, so rows bind from its current
         * contents.
         */
        ArrayList<HashMap<String, String>> ArrayList;
//        ============
        String fname, lname, cname, title;
//        ============
        public RecyclerAdapter(ArrayList<HashMap<String, String>> ProductList)
        {
            this.ArrayList = ProductList;
        }

        @Override
        public RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v =(LayoutInflater.from(parent.getContext())).inflate(R.layout.lead_list_item, parent,false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View v)
            {
                super(v);
                tvLeadName_LeadListItem=(TextView)v.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem=(TextView)v.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem=(ImageView)v.findViewById(R.id.ivLead_LeadListItem);
                llLead_LeadListItem=(LinearLayout)v.findViewById(R.id.llLead_LeadListItem);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position)
        {
            try
            {
                // Concatenating with "" turns a missing key's null into the text "null", so cname
                // is empty only when the stored company is an empty string.
                fname=""+ArrayList.get(position).get("first_name");
                lname=""+ArrayList.get(position).get("last_name");
                cname=""+ArrayList.get(position).get("company");
                title=""+ArrayList.get(position).get("title");

                holder.tvLeadName_LeadListItem.setText(fname+" "+lname);

                // With company Globex and title Manager the line reads "Globex, Manager"; with an
                // empty company it reads just "Manager".
                if(cname.length()!=0)
                    holder.tvCompanyName_LeadListItem.setText(cname+", "+title);
                else
                    holder.tvCompanyName_LeadListItem.setText(title);


                holder.ivLead_LeadListItem.setImageResource(R.drawable.user_round);

                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // The global list is replaced by this adapter's list, so
                            // contact_sel_pos indexes the same entries shown here.
                            Global.ContactList_Array.clear();
                            for(int i=0; i<ArrayList.size(); i++)
                            {
                                Global.ContactList_Array.add(ArrayList.get(i));
                            }

                            Global.sel_id=""+ArrayList.get(position).get("id");
                            // position is the value captured when this row was bound.
                            Global.contact_sel_pos=position;
                            startActivity(new Intent(context, Contact_Info.class));
                        }
                        catch (Exception ex)
                        {
                            utilHelper.Message(context,ex.getMessage().toString());
                        }
                    }
                });
            }
            catch (Exception ex)
            {
                // A bind failure is only printed, and a recycled row may keep text from its
                // previous binding.
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }
    }

    //#############################################################################################################
    // Contact list from Firebase
    //#############################################################################################################
    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder>
    {
        /**
         * After onDataChange this is UnSortLeadList_Pojo itself; during a search it is a filtered
         * copy.
         */
        ArrayList<Person_pojo> ArrayList;
//        ============
        String fname, lname, cname, title;
//        ============
        public RecyclerAdapter2(ArrayList<Person_pojo> ProductList)
        {
            this.ArrayList = ProductList;
        }

        @Override
        public RecyclerAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v =(LayoutInflater.from(parent.getContext())).inflate(R.layout.lead_list_item, parent,false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            public TextView tvLeadName_LeadListItem, tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View v)
            {
                super(v);
                tvLeadName_LeadListItem=(TextView)v.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem=(TextView)v.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem=(ImageView)v.findViewById(R.id.ivLead_LeadListItem);
                llLead_LeadListItem=(LinearLayout)v.findViewById(R.id.llLead_LeadListItem);
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position)
        {
            try
            {
                // Getter values pass through the same "" concatenation, so a null field shows as
                // "null".
                fname=""+ArrayList.get(position).getFirst_name();
                lname=""+ ArrayList.get(position).getLast_name();
                cname=""+ ArrayList.get(position).getCompany();
                title=""+ ArrayList.get(position).getTitle();

                holder.tvLeadName_LeadListItem.setText(fname+" "+lname);

                if(cname.length()!=0)
                    holder.tvCompanyName_LeadListItem.setText(cname+", "+title);
                else
                    holder.tvCompanyName_LeadListItem.setText(title);


                holder.ivLead_LeadListItem.setImageResource(R.drawable.user_round);

                // The listener is empty, so tapping a Firebase contact opens nothing.
                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                    }
                });
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Rebuilds both lists from ADD_PERSON with the same query and column positions as the load
        // task in ContactDetailsFragment.
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            Global.ContactList_Array.clear();
            UnSortDealList_Array.clear();
            Qry="select * from ADD_PERSON order by created_at desc;";
            cr=db_Helper.GetCursorData(Qry);
            ret=cr.getCount();
            for(int i=0; i<ret; i++)
            {
                cr.moveToPosition(i);
                String id=cr.getString(0);
                String first_name=cr.getString(1);
                String last_name=cr.getString(2);
                String company=cr.getString(3);
                String title=cr.getString(4);

                HashMap<String, String> J_values = new HashMap<String, String>();
                J_values.put("id", id);
                J_values.put("first_name", first_name);
                J_values.put("last_name", last_name);
                J_values.put("company", company);
                J_values.put("title", title);
                {
                    Global.ContactList_Array.add(J_values);
                    // The same map object goes into both lists, so a change to an entry shows in
                    // both.
                    UnSortDealList_Array.add(J_values);
                }
            }
            cr.close();

            // With no rows, the list keeps the Firebase contacts, and the placeholder shows in its
            // place only when there are none. Otherwise the list is shown with a fresh adapter.
            if(UnSortDealList_Array.size()==0)
            {
                llLeadHide_ContactListFrag.setVisibility(UnSortLeadList_Pojo.size()==0 ? View.VISIBLE : View.GONE);
                rvLeads_ContactListFrag.setVisibility(UnSortLeadList_Pojo.size()==0 ? View.GONE : View.VISIBLE);
            }
            else
            {
                llLeadHide_ContactListFrag.setVisibility(View.GONE);
                rvLeads_ContactListFrag.setVisibility(View.VISIBLE);
                RecyclerAdapter mAdapter = new RecyclerAdapter(UnSortDealList_Array);
                rvLeads_ContactListFrag.setAdapter(mAdapter);
            }
        }
        catch (Exception ex)
        {
            // A table read failure is shown as a message, and the list keeps its previous adapter.
            utilHelper.Message(context,ex.getMessage().toString());
        }
    }
}
