/*
 * Backs a list of countries, showing each CountryModel's name in a single_c_s_c row, and narrows
 * that list as the user types. Two list references are kept. mStringFilterList holds the full list
 * from the constructor, and data holds what is displayed now. ValueFilter matches against
 * mStringFilterList, and publishResults swaps the result into data. getCount, getItem and getView
 * therefore all follow the latest query, and clearing the query brings back the whole list.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.content.Context;
import android.os.Handler;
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
import landmark.wl.co.landmarkgeneraltrading.model.CountryModel;

@SuppressWarnings("ALL")
public class Country_ListAdapter extends BaseAdapter implements Filterable {
    ValueFilter valueFilter;
    public ArrayList<CountryModel> data, mStringFilterList;
    private Context context;
    TextView tv;

    Handler handler = new Handler();

    // constructor
    public Country_ListAdapter(Context context, ArrayList<CountryModel> data, TextView tv) {
        this.context = context;
        this.data = data;
        // Both fields begin as the same list object. Only data is reassigned by filtering, so
        // every search still scans the complete original list.
        mStringFilterList = data;
        this.tv = tv;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.single_c_s_c, null);
        TextView tv = (TextView) v.findViewById(R.id.textView1);
        // The row shows the entry of data at this position, so it reflects the filtered list
        // rather than the original.
        tv.setText(data.get(position).getCountry_name());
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
        // Returns the first index in data holding an equal item, which equals position whenever
        // that item occurs once.
        return data.indexOf(getItem(position));
    }

    public Filter getFilter() {
        // Built on first request and reused, so all getFilter calls share one filter.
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
                ArrayList<CountryModel> filterList = new ArrayList<CountryModel>();
                for (int i = 0; i < mStringFilterList.size(); i++) {
                    if ((mStringFilterList.get(i).getCountry_name().toLowerCase())
                            .contains(constraint.toString().toLowerCase())) {
                        CountryModel contactList = new CountryModel(
                                mStringFilterList.get(i).getCont_id(),
                                mStringFilterList.get(i).getCountry_name());
                        filterList.add(contactList);
                    }
                }
                results.count = filterList.size();
                Log.i("SIZE  if  ", (String.valueOf(filterList.size())));

                results.values = filterList;
            } else {
                // A null or empty query returns the full source list itself, undoing any earlier
                // narrowing.
                results.count = mStringFilterList.size();
                Log.i("SIZE else ", (String.valueOf(mStringFilterList.size())));
                results.values = mStringFilterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // Runs on the UI thread: the result becomes the displayed list, and the refresh
            // redraws rows and updates the count.
            data = (ArrayList<CountryModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
