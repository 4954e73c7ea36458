/*
 * Shows the children of the Firebase node "finance structure" as a grid, one row per child, with
 * bank, on-road fund, ROI, one- to seven-year columns and DC. onCreate wires the close button and
 * the RecyclerView, then attaches a ValueEventListener that rebuilds the list, installs a new
 * adapter and shows the row count on every update. onDestroy removes that listener, so updates
 * stop once the activity is gone.
 */
package com.tellanex.fractals.baseapp;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tellanex.fractals.baseapp.Pojo.FinanceStructure_pojo;
import com.tellanex.fractals.baseapp.support.UtilHelper;

import java.util.ArrayList;

public class Finance_Structure extends AppCompatActivity {

    Context context;
    UtilHelper utilHelper = new UtilHelper();
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;
    ValueEventListener financeListener;

    ImageView ivClose_FinanceDetailsFrag;
    RecyclerView rvFinance_FinanceDetailsFrag;
    /**
     * Filled by the listener; each new adapter wraps this same list object.
     */
    ArrayList<FinanceStructure_pojo> FinanceList_Pojo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the try so the findViewById calls below can find their views.
        setContentView(R.layout.finance_structure_activity);

        try {

            context = this;
            firebaseDatabase = FirebaseDatabase.getInstance();
            // Fixed path with no branch or user part, so every user reads the same rows.
            databaseReference = firebaseDatabase.getReference("finance structure");

            ivClose_FinanceDetailsFrag = (ImageView) findViewById(R.id.ivClose_FinanceDetailsFrag) ;
            ivClose_FinanceDetailsFrag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing leads to onDestroy, which removes the listener.
                    finish();
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            rvFinance_FinanceDetailsFrag = (RecyclerView) findViewById(R.id.rvFinance_FinanceDetailsFrag);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvFinance_FinanceDetailsFrag.setLayoutManager(layoutManager);

            // The listener is assigned inside the call so onDestroy can later remove this exact
            // object.
            databaseReference.addValueEventListener(financeListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {


                    // Cleared on each update so rows from the previous snapshot are not kept
                    // twice.
                    FinanceList_Pojo.clear();

                    // This method is called once with the initial value and again
                    // whenever data at this location is updated.
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {


                        // Each child is mapped to FinanceStructure_pojo; the printed bank goes to
                        // standard output only.
                        FinanceStructure_pojo FinanceStructure_pojo = postSnapshot.getValue(FinanceStructure_pojo.class);

                        System.out.println(  FinanceStructure_pojo.getBank());
                        FinanceList_Pojo.add(FinanceStructure_pojo);
                    }

                    // A new adapter per update, wrapping the same list object, so the grid always
                    // shows the latest snapshot.
                    RecyclerAdapter2 mAdapter = new RecyclerAdapter2(FinanceList_Pojo);
                    rvFinance_FinanceDetailsFrag.setAdapter(mAdapter);

                    // Shown on every update, e.g. a snapshot with 3 children gives "Size : 3"; an
                    // empty node gives "Size : 0".
                    utilHelper.Message(context,"Size : "+FinanceList_Pojo.size());

                }

                // A failed read is only printed; the grid keeps whatever rows it had.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                    // Failed to read value
                    System.out.println("The read failed: " + databaseError.getMessage());
                }
            });
        }
        catch (Exception e)
        {
            // Setup stops at the first failing step; context is set first, so the message can
            // still be shown.
            utilHelper.Message(context,e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Both checks are needed because onCreate's try can fail before either field is set.
        if (databaseReference != null && financeListener != null) {
            databaseReference.removeEventListener(financeListener);
        }
        // The listener is removed before super.onDestroy, so no update arrives during teardown.
        super.onDestroy();
    }

    public class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder>
    {
        /**
         * The list the activity passed in, used as is; removing the listener is what stops changes
         * to it.
         */
        ArrayList<FinanceStructure_pojo> ArrayList;
        /**
         * Scratch fields overwritten on each bind; they hold nothing between rows.
         */
        String bank,on_road_fund,roi,oneyear,twoyear,threeyear,fouryear,fiveyear,sixyear,sevenyear,DC;
        public RecyclerAdapter2(ArrayList<FinanceStructure_pojo> ProductList) {
            ArrayList=ProductList;
        }

        @Override
        public int getItemCount() {
            return ArrayList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {

                // The "" + prefix shows a missing value as the text "null" instead of throwing;
                // all eleven fields are read the same way.
                bank = "" + ArrayList.get(position).getBank();
                on_road_fund = "" + ArrayList.get(position).getOn_road_fund();
                roi = "" + ArrayList.get(position).getRoi();
                oneyear = "" + ArrayList.get(position).getOneyear();
                twoyear = "" + ArrayList.get(position).getTwoyear();
                threeyear = "" + ArrayList.get(position).getThreeyear();
                fouryear = "" + ArrayList.get(position).getFouryear();
                fiveyear = "" + ArrayList.get(position).getFiveyear();
                sixyear = "" + ArrayList.get(position).getSixyear();
                sevenyear = "" + ArrayList.get(position).getSevenyear();
                DC = "" + ArrayList.get(position).getDC();


                holder.tvBank_FinanceStructureGrid.setText(bank);
                holder.tvOnRoadFund_FinanceStructureGrid.setText(on_road_fund);
                holder.tvROI_FinanceStructureGrid.setText(roi);
                holder.tvOneYear_FinanceStructureGrid.setText(oneyear);
                holder.tvTwoYear_FinanceStructureGrid.setText(twoyear);
                holder.tvThreeYear_FinanceStructureGrid.setText(threeyear);
                holder.tvFourYear_FinanceStructureGrid.setText(fouryear);
                holder.tvFiveYear_FinanceStructureGrid.setText(fiveyear);
                holder.tvSixYear_FinanceStructureGrid.setText(sixyear);
                holder.tvSevenYear_FinanceStructureGrid.setText(sevenyear);
                holder.tvDC_FinanceStructureGrid.setText(DC);

            } catch (Exception e) {
                utilHelper.Message(context, e.getMessage().toString());
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row uses the finance_structure_grid layout.
            View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.finance_structure_grid,parent,false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * One TextView per scratch field in the adapter, looked up once per holder and filled
             * on each bind.
             */
            TextView tvBank_FinanceStructureGrid, tvOnRoadFund_FinanceStructureGrid,tvROI_FinanceStructureGrid,tvOneYear_FinanceStructureGrid,tvTwoYear_FinanceStructureGrid,tvThreeYear_FinanceStructureGrid,tvFourYear_FinanceStructureGrid,tvFiveYear_FinanceStructureGrid,tvSixYear_FinanceStructureGrid,tvSevenYear_FinanceStructureGrid,tvDC_FinanceStructureGrid;



            public ViewHolder(View itemView) {
                super(itemView);
                tvBank_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvBank_FinanceStructureGrid);
                tvOnRoadFund_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvOnRoadFund_FinanceStructureGrid);
                tvROI_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvROI_FinanceStructureGrid);
                tvOneYear_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvOneYear_FinanceStructureGrid);
                tvTwoYear_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvTwoYear_FinanceStructureGrid);
                tvThreeYear_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvThreeYear_FinanceStructureGrid);
                tvFourYear_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvFourYear_FinanceStructureGrid);
                tvFiveYear_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvFiveYear_FinanceStructureGrid);
                tvSixYear_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvSixYear_FinanceStructureGrid);
                tvSevenYear_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvSevenYear_FinanceStructureGrid);
                tvDC_FinanceStructureGrid = (TextView) itemView.findViewById(R.id.tvDC_FinanceStructureGrid);

            }
        }
    }

}
