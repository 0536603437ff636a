/*
 * Backs a list of cities, showing each CityModel's name in a single_c_s_c row, and narrows that
 * list as the user types. The adapter keeps two list references. mStringFilterList is the full
 * list given to the constructor, and data is the list currently displayed. ValueFilter builds a
 * matching list from mStringFilterList, and publishResults swaps it into data. getCount, getItem
 * and getView therefore follow the latest filter, and an empty query restores the full list.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.model.CityModel;

@SuppressWarnings("ALL")
public class City_ListAdapter extends BaseAdapter implements Filterable {
    ValueFilter valueFilter;
    public ArrayList<CityModel> data, mStringFilterList;
    private Context context;
    TextView tv;


    // constructor
    public City_ListAdapter(Context context, ArrayList<CityModel> data, TextView tv) {
        this.context = context;
        this.data = data;
        // Both fields start as the same list object. Filtering only reassigns data, so
        // mStringFilterList stays the source for every later search.
        mStringFilterList = data;
        this.tv = tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.single_c_s_c, null);
        TextView tv = (TextView) v.findViewById(R.id.textView1);
        // The row shows the entry of data at this position, so it reflects the filtered list, not
        // the original.
        tv.setText(data.get(position).getCityName());
        return v;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index in data holding an equal item, which equals position when that
        // item appears only once.
        return data.indexOf(getItem(position));
    }

    public Filter getFilter() {
        // Created lazily on first request and reused, so every getFilter call returns the same
        // filter.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                ArrayList<CityModel> filterList = new ArrayList<CityModel>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if ((mStringFilterList.get(i).getCityName().toLowerCase())
                            .contains(constraint.toString().toLowerCase())) {
                        CityModel contactList = new CityModel(
                                mStringFilterList.get(i).getId(),
                                mStringFilterList.get(i).getCityName());
                        filterList.add(contactList);
                    }
                }
                results.count = filterList.size();
                Log.i("SIZE  if  ", (String.valueOf(filterList.size())));

                results.values = filterList;
            } else {
                // A null or empty query returns the full source list itself, which undoes any
                // earlier narrowing.
                results.count = mStringFilterList.size();
                Log.i("SIZE else ", (String.valueOf(mStringFilterList.size())));
                results.values = mStringFilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread: the result replaces the displayed list, and the refresh makes
            // rows and the count follow it.
            data = (ArrayList<CityModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
