/*
 * Turns a list of Model_BrandDetails into drop-down rows. Each getView inflates a new
 * row_dropdown_radio, sets brand_name as the title and checks the radio from isSelected(). The
 * list is kept by reference, so changing a brand's selection in the caller's list and refreshing
 * the view moves the check.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.model.Model_BrandDetails;

/**
 * Drop-down rows for Common.showDropDownAlertBrand: the brand name and a radio button checked by
 * isSelected.
 */
public class AllDropdownBrandListWithRadioAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * This is the caller's own list object, not a copy.
     */
    private ArrayList<Model_BrandDetails> data;

    public AllDropdownBrandListWithRadioAdapter(Activity activity, ArrayList<Model_BrandDetails> data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so nothing carries over from a recycled row.
        View v = LayoutInflater.from(activity).inflate(R.layout.row_dropdown_radio, null);
        ((TextView) v.findViewById(R.id.tv_title)).setText(data.get(position).brand_name);
        ((RadioButton) v.findViewById(R.id.radio_select)).setChecked(data.get(position).isSelected());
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
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // brand.
        return position;
    }
}
