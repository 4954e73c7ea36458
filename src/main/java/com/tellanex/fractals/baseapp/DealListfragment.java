/*
 * A deal list screen. When the view is created, it copies the shared Global.DealList_Array into a
 * local list and shows it in a vertical RecyclerView, or shows a placeholder layout when there are
 * no deals. Typing in the search field filters the local list with a case-insensitive substring
 * match on dealname or association and swaps in a new adapter. The floating button opens
 * AddDealDetailsActivity, and when that screen returns, onActivityResult reloads every ADD_DEAL
 * row, newest first, into both lists. Tapping a row writes the shown list, the row's id and its
 * position into Global before starting Deal_Info, which reads those values.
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

import com.tellanex.fractals.baseapp.floatingactionbutton.FloatingActionButton;
import com.tellanex.fractals.baseapp.support.Database;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DealListfragment extends Fragment
{
    Context context;
    EditText etLeadSearch_DealListFrag;
    ImageView ivClearSearch_DealListFrag;
    FloatingActionButton fab_DealListFrag;
    LinearLayout llDealHide_DealListFrag;
    RecyclerView rvDeals_DealListFrag;

    UtilHelper utilHelper=new UtilHelper();
    /**
     * Local copy of the deal maps that the search filter reads from; it holds the same map objects
     * as Global.DealList_Array, not copies of them.
     */
    ArrayList<HashMap<String,String>> UnSortDealList_Array = new ArrayList<>();

    Database db_Helper;
    /**
     * Cursor, query text and row count used as scratch state by onActivityResult.
     */
    Cursor cr=null;
    String Qry="";
    int ret=0;

    public DealListfragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.deal_list_fragment, container, false);

        try
        {
            // Application context; the catch below, the adapter's error messages and the Deal_Info
            // intent all use it.
            context=getActivity().getApplicationContext();
            db_Helper=new Database(getActivity());

            fab_DealListFrag= view.findViewById(R.id.fab_DealListFrag);
            llDealHide_DealListFrag= view.findViewById(R.id.llDealHide_DealListFrag);
            etLeadSearch_DealListFrag= view.findViewById(R.id.etLeadSearch_DealListFrag);
            ivClearSearch_DealListFrag= view.findViewById(R.id.ivClearSearch_DealListFrag);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
            rvDeals_DealListFrag= view.findViewById(R.id.rvDeals_DealListFrag);
            ((LinearLayoutManager) layoutManager).setOrientation(RecyclerView.VERTICAL);
            rvDeals_DealListFrag.setLayoutManager(layoutManager);

            // The field outlives the view, so onCreateView can run again when the view is
            // recreated; clearing first stops the deals from being appended twice.
            UnSortDealList_Array.clear();
            // An empty global list shows the placeholder layout and hides the list; no adapter is
            // set in that case.
            if (Global.DealList_Array.size()==0)
            {
                llDealHide_DealListFrag.setVisibility(View.VISIBLE);
                rvDeals_DealListFrag.setVisibility(View.GONE);
            }
            else
            {
                llDealHide_DealListFrag.setVisibility(View.GONE);
                rvDeals_DealListFrag.setVisibility(View.VISIBLE);

                for (int i=0;i<Global.DealList_Array.size();i++)
                {
                    UnSortDealList_Array.add(Global.DealList_Array.get(i));
                }

                // The adapter holds UnSortDealList_Array itself, so later clears of that list
                // change what this adapter reports.
                DealListfragment.RecyclerAdapter mAdapter = new DealListfragment.RecyclerAdapter(UnSortDealList_Array);rvDeals_DealListFrag.setAdapter(mAdapter);
            }

            fab_DealListFrag.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent=new Intent(getActivity().getApplicationContext(),AddDealDetailsActivity.class);
                                // onActivityResult below checks neither the request code 0 nor the
                                // result code, so the list reloads whenever the add screen closes,
                                // including after a cancel.
                                startActivityForResult(intent,0);
                            }
                        }
            );

            ivClearSearch_DealListFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting empty text fires afterTextChanged, which takes its empty-text branch
                    // and restores the full list.
                    etLeadSearch_DealListFrag.setText("");
                }
            });

            //Search Deals...
            etLeadSearch_DealListFrag.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }

                @Override
                public void afterTextChanged(Editable s) {

                    ArrayList<HashMap<String,String>> SortContactList_Array = new ArrayList<>();

                    // Example: typing "Ac" becomes "ac", which matches dealname "Acme" and also
                    // association "Tracker", because both contain "ac".
                    if (etLeadSearch_DealListFrag.getText().length()!=0)
                    {
                        String spnId=etLeadSearch_DealListFrag.getText().toString().toLowerCase();
                        for (int i=0;i<UnSortDealList_Array.size();i++)
                        {
                            if (UnSortDealList_Array.get(i).get("dealname").toString().toLowerCase().contains(spnId)
                                    || UnSortDealList_Array.get(i).get("association").toString().toLowerCase().contains(spnId) )
                            {
                                SortContactList_Array.add(UnSortDealList_Array.get(i));
                            }
                        }

                        // Every edit builds a new adapter over a new filtered list instead of
                        // updating the current adapter.
                        DealListfragment.RecyclerAdapter mAdapter = new DealListfragment.RecyclerAdapter(SortContactList_Array);rvDeals_DealListFrag.setAdapter(mAdapter);
                    }else {
                        DealListfragment.RecyclerAdapter mAdapter = new DealListfragment.RecyclerAdapter(UnSortDealList_Array);rvDeals_DealListFrag.setAdapter(mAdapter);
                    }


                }
            });

        }catch (Exception ex){ Toast.makeText(context, ""+ex.getMessage(), Toast.LENGTH_SHORT).show();}

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            // Both lists are cleared and refilled with the same map objects, so the global list
            // and the local list stay in step.
            Global.DealList_Array.clear();
            UnSortDealList_Array.clear();

            // select * is read by column position, so columns 0, 1 and 2 must be id, dealname and
            // association in table order.
            Qry="select * from ADD_DEAL order by created_at desc;";
            cr=db_Helper.GetCursorData(Qry);
            ret=cr.getCount();
            for (int i=0;i<ret;i++){
                cr.moveToPosition(i);
                String id=cr.getString(0);
                String dealname=cr.getString(1);
                String association=cr.getString(2);

                HashMap<String,String> map= new HashMap<>();
                map.put("id",id);
                map.put("dealname",dealname);
                map.put("association",association);

                Global.DealList_Array.add(map);
                UnSortDealList_Array.add(map);
            }
            cr.close();

            if (UnSortDealList_Array.size()==0)
            {
                llDealHide_DealListFrag.setVisibility(View.VISIBLE);
                rvDeals_DealListFrag.setVisibility(View.GONE);
            }
            else
            {
                llDealHide_DealListFrag.setVisibility(View.GONE);
                rvDeals_DealListFrag.setVisibility(View.VISIBLE);
                // The full list is shown even if text is still in the search field; the filter
                // runs again only on the next edit.
                DealListfragment.RecyclerAdapter mAdapter = new DealListfragment.RecyclerAdapter(UnSortDealList_Array);
                rvDeals_DealListFrag.setAdapter(mAdapter);
            }

        }catch (Exception ex){ utilHelper.Message(context, ex.getMessage().toString()); }
    }

    /**
     * Binds each deal map to a lead_list_item row and handles taps on rows; it shows whichever
     * list it was built with, either full or filtered.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder>{
        ArrayList<HashMap<String,String>> ArrayList;
        /**
         * Per-bind scratch fields, overwritten on every onBindViewHolder call.
         */
        String dealname,association;

        public RecyclerAdapter(ArrayList<HashMap<String,String>> ProductList) {
            this.ArrayList=ProductList;
        }
        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(DealListfragment.RecyclerAdapter.ViewHolder holder, final int position) {
            try{
                // Concatenating with "" turns a missing value into the text "null" instead of
                // throwing.
                dealname=""+ ArrayList.get(position).get("dealname");
                association=""+ ArrayList.get(position).get("association");

                holder.tvLeadName_LeadListItem.setText(dealname);
                holder.tvCompanyName_LeadListItem.setText(association);

                holder.ivLead_LeadListItem.setImageResource(R.drawable.dollar_round);

                //Selected Deal...
                holder.llLead_LeadListItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // The global list is replaced by this adapter's list, so deal_sel_pos
                            // indexes the same list Deal_Info reads. Example: the filter shows 2
                            // of 10 deals, and tapping the second sets position 1 while the global
                            // list now holds only those 2.
                            Global.DealList_Array.clear();
                            for (int i=0;i<ArrayList.size();i++)
                            {
                                Global.DealList_Array.add(ArrayList.get(i));
                            }

                            // position is captured when the row is bound and stays fixed for that
                            // listener.
                            Global.sel_id=""+ ArrayList.get(position).get("id");
                            Global.deal_sel_pos=position;

                            Intent intent= new Intent(context,Deal_Info.class);
                            startActivity(intent);

                        }catch (Exception ex) {utilHelper.Message(context, ex.getMessage().toString());}
                    }
                });

            }catch (Exception ex){ ex.printStackTrace(); }
        }

        @Override
        public DealListfragment.RecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false lets RecyclerView attach the row
            // itself while keeping the parent's layout params.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_list_item, parent, false);
            DealListfragment.RecyclerAdapter.ViewHolder vh = new DealListfragment.RecyclerAdapter.ViewHolder(v);

            return vh;
        }

        /**
         * Caches the row's views once so that binding does not repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder{
            public TextView tvLeadName_LeadListItem,tvCompanyName_LeadListItem;
            public ImageView ivLead_LeadListItem;
            LinearLayout llLead_LeadListItem;

            public ViewHolder(View itemView) {
                super(itemView);
                tvLeadName_LeadListItem= itemView.findViewById(R.id.tvLeadName_LeadListItem);
                tvCompanyName_LeadListItem= itemView.findViewById(R.id.tvCompanyName_LeadListItem);
                ivLead_LeadListItem= itemView.findViewById(R.id.ivLead_LeadListItem);
                llLead_LeadListItem= itemView.findViewById(R.id.llLead_LeadListItem);
            }
        }
    }
}
