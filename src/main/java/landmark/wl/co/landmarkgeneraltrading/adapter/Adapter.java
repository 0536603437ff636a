/*
 * Shows a tree of Model objects as a flat RecyclerView list. setData installs the starting rows. A
 * click on a parent either splices its direct children in after it or removes every deeper row
 * that follows it. Each model's state records whether its children are showing, and level sets the
 * row's indent. Every click also reports the model to MainActivity.setUpNavigationView, passing 1
 * for a parent and 0 for a leaf.
 */
package landmark.wl.co.landmarkgeneraltrading.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import landmark.wl.co.landmarkgeneraltrading.MainActivity;
import landmark.wl.co.landmarkgeneraltrading.R;
import landmark.wl.co.landmarkgeneraltrading.model.Model;

/**
 * Drawer menu. Shows the top-level models; tapping a model with children opens it (its children
 * follow it, indented by level) or closes it (every row deeper than it below it goes).
 */
public class Adapter extends RecyclerView.Adapter<Adapter.CustomViewHolder> {
    private MainActivity activity;
    /**
     * Holds only the visible rows, in display order; a child's rows always follow their parent
     * directly.
     */
    private ArrayList<Model> feedItemList = new ArrayList<>();

    public Adapter(MainActivity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<Model> data) {
        // The list is copied, so the splicing done by clicks never changes the caller's list.
        feedItemList = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_nav_menu, viewGroup, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        Model model = feedItemList.get(i);
        customViewHolder.tv_menu_name.setText(model.name);
        // Text and background colours come from each model rather than from the layout.
        customViewHolder.tv_menu_name.setTextColor(model.menuColor);
        customViewHolder.tv_menu_name.setBackgroundColor(model.bgColor);
        // 16dp per level, so level 1 rows start 16dp in.
        int padding = (int) (16 * model.level * activity.getResources().getDisplayMetrics().density);
        // At a density of 2.0 a level-2 row gets 16 * 2 * 2 = 64 px of left padding. The top,
        // right and bottom paddings are kept as they are.
        customViewHolder.tv_menu_name.setPadding(padding, customViewHolder.tv_menu_name.getPaddingTop(),
                customViewHolder.tv_menu_name.getPaddingRight(), customViewHolder.tv_menu_name.getPaddingBottom());
    }

    @Override
    public int getItemCount() {
        return feedItemList.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_menu_name;

        public CustomViewHolder(View view) {
            super(view);
            tv_menu_name = (TextView) view.findViewById(R.id.tv_menu_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place after earlier inserts and
                    // removals, which the holder's original bind index would not.
                    int pos = getAdapterPosition();
                    Model model = feedItemList.get(pos);
                    if (model.models.size() > 0) {
                        if (model.state == Model.STATE.CLOSED) {
                            model.state = Model.STATE.OPENED;
                            // Only direct children go in. Their state was reset to CLOSED when
                            // they were last removed, so they always appear closed.
                            feedItemList.addAll(pos + 1, model.models);
                            notifyItemRangeInserted(pos + 1, model.models.size());
                        } else {
                            model.state = Model.STATE.CLOSED;
                            int count = 0;
                            // Rows below with a deeper level are this model's open descendants.
                            while (pos + 1 < feedItemList.size() && feedItemList.get(pos + 1).level > model.level) {
                                // Example: closing a level-0 row whose open level-1 child shows
                                // two level-2 rows removes all three rows and gives a count of 3.
                                // The loop stops at the next level-0 row, and each removed model
                                // is set back to CLOSED.
                                feedItemList.remove(pos + 1).state = Model.STATE.CLOSED;
                                count++;
                            }
                            notifyItemRangeRemoved(pos + 1, count);
                        }
                        // A parent keeps the drawer open.
                        activity.setUpNavigationView(model, 1);
                    } else {
                        // A model without children is passed with 0.
                        activity.setUpNavigationView(model, 0);
                    }
                }
            });
        }
    }
}
