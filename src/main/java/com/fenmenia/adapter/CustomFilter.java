/*
 * Searches a list of tips for typed text and hands the result to a TipsAdapter. Android's Filter
 * runs performFiltering off the UI thread and then runs publishResults on it, which swaps the
 * adapter's list and refreshes it. This code never changes the full list given at construction, so
 * each new search starts from it.
 */
package com.fenmenia.adapter;

import android.widget.Filter;

import com.fenmenia.model.TipsDataModel;

import java.util.ArrayList;

public class CustomFilter extends Filter {
    ArrayList<TipsDataModel> dataModelArrayList;
    TipsAdapter adapter;

    public CustomFilter(ArrayList<TipsDataModel> dataModelArrayList,TipsAdapter adapter) {
        this.adapter = adapter;
        this.dataModelArrayList = dataModelArrayList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        FilterResults results = new FilterResults();

        if (constraint != null && constraint.length() > 0){

            // The query and each field are both upper-cased, so the match ignores case: "tcs"
            // becomes "TCS" and matches a company "Tcs Ltd".
            constraint = constraint.toString().toUpperCase();

            ArrayList<TipsDataModel> filteredTips = new ArrayList<>();

            for (int i=0; i<dataModelArrayList.size(); i++){

                // A tip is added once when any of the three fields matches; any of these getters
                // returning null throws here.
                if (dataModelArrayList.get(i).getTipHeading().toUpperCase().contains(constraint)){
                    filteredTips.add(dataModelArrayList.get(i));
                }
                else if (dataModelArrayList.get(i).getCompName().toUpperCase().contains(constraint)){
                    filteredTips.add(dataModelArrayList.get(i));
                }
                else if (dataModelArrayList.get(i).getCallTypeValue().toUpperCase().contains(constraint)){
                    filteredTips.add(dataModelArrayList.get(i));
                }
            }

            results.count = filteredTips.size();
            results.values = filteredTips;

        } else {
            // A null or empty query returns the very list object passed in, so clearing the search
            // brings back every tip.
            results.count = dataModelArrayList.size();
            results.values = dataModelArrayList;

        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The cast relies on performFiltering always storing an ArrayList of tips in values.
        adapter.dataModelArrayList = (ArrayList<TipsDataModel>) results.values;
        adapter.notifyDataSetChanged();

    }


}
