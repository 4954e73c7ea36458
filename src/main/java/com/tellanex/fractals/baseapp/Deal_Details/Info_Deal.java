/*
 * Shows the first record of the shared Global.DealInfo_Array in five text fields: stage, date
 * added, source, last activity date and owner. onCreateView finds all five views and only then
 * calls SetValue, which writes into them, so that order must be kept. Errors at either step are
 * reported through UtilHelper.Message, and the view is still returned.
 */
package com.tellanex.fractals.baseapp.Deal_Details;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellanex.fractals.baseapp.R;
import com.tellanex.fractals.baseapp.support.Global;
import com.tellanex.fractals.baseapp.support.UtilHelper;

public class Info_Deal extends Fragment {

    Context context;
    TextView tvStage_InfoDeal, tvAddedOn_InfoDeal, tvReferral_InfoDeal, tvLastActivityDate_InfoDeal,
            tvOwner_InfoDeal;
    UtilHelper utilHelper = new UtilHelper();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.info_deal, container, false);
        try {
            context = this.getActivity().getApplicationContext();

            tvStage_InfoDeal = (TextView) v.findViewById(R.id.tvStage_InfoDeal);
            tvAddedOn_InfoDeal = (TextView) v.findViewById(R.id.tvAddedOn_InfoDeal);
            tvReferral_InfoDeal = (TextView) v.findViewById(R.id.tvReferral_InfoDeal);
            tvLastActivityDate_InfoDeal = (TextView) v.findViewById(R.id.tvLastActivityDate_InfoDeal);
            tvOwner_InfoDeal = (TextView) v.findViewById(R.id.tvOwner_InfoDeal);

            SetValue();
        }catch (Exception e){
            utilHelper.Message(context,e.getMessage().toString());
        }
        return v;
    }

    /**
     * When the list is empty the views are left as the layout defines them; only index 0 is read,
     * and any further entries are ignored.
     */
    private void SetValue() {
        try {
            if (Global.DealInfo_Array.size() != 0) {
                // A missing key shows as the text "null" because of the "" prefix.
                String stage = "" + Global.DealInfo_Array.get(0).get("stage");
                String created_at = "" + Global.DealInfo_Array.get(0).get("created_at");
                String source = "" + Global.DealInfo_Array.get(0).get("source");
                String owner = "" + Global.DealInfo_Array.get(0).get("owner");

                tvStage_InfoDeal.setText(stage);
                tvAddedOn_InfoDeal.setText(created_at);
                tvReferral_InfoDeal.setText(source);
                // The last-activity field is filled from created_at, the same value shown in the
                // added-on field.
                tvLastActivityDate_InfoDeal.setText(created_at);
                tvOwner_InfoDeal.setText(owner);
            }
        }catch(Exception e){
            utilHelper.Message(context,e.getMessage().toString());
        }
    }
}
