/*
 * Lists metro area names and highlights the one CityManager reports as selected, using white text
 * on the lighter accent color. Tapping a name stores it as the selected name in CityManager and
 * rebinds every row. That clears the old highlight and draws the new one in the same pass.
 */
package ca.fentator.homapp.views.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ca.fentator.homapp.R;
import ca.fentator.homapp.managers.CityManager;

import java.util.ArrayList;
import java.util.List;

public class MetroAreaAdapter extends RecyclerView.Adapter<MetroAreaAdapter.MetroAreaViewHolder> {

    private List<String> metroAreas;
    private Context context;
    private Resources resources;
    public MetroAreaAdapter(Context context) {
        // Starts with its own empty ArrayList, so setMetroAreas can clear and refill it.
        this(context, new ArrayList<>());
    }

    public MetroAreaAdapter(Context context, List<String> metroAreas) {
        this.metroAreas = metroAreas;
        this.context = context;
        resources = context.getResources();
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull MetroAreaViewHolder holder, int position) {
        String name = metroAreas.get(position);
        holder.nameText.setText(name);
        // Both branches set the text and background colors because rows are recycled; comparing
        // with equals means name must not be null.
        if(name.equals(CityManager.getInstance().getSelectedMetroAreaName())) {
            holder.nameText.setTextColor(resources.getColor(R.color.colorWhite));
            holder.itemView.setBackgroundColor(resources.getColor(R.color.colorAccentLighter));
        } else {
            holder.nameText.setTextColor(resources.getColor(R.color.colorBlack));
            holder.itemView.setBackgroundColor(resources.getColor(R.color.colorWhite));
        }
        // The listener sits on the name view, not on itemView.
        holder.nameText.setOnClickListener(view -> selectMetroArea(name, view));
    }

    private void selectMetroArea(String name, View view) {
        CityManager.getInstance().setSelectedMetroAreaName(name);
        notifyDataSetChanged();
    }

    @androidx.annotation.NonNull
    @Override
    public MetroAreaViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        return new MetroAreaViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_metro_area_layout, parent, false));
    }

    public void setMetroAreas(List<String> metroAreas) {
        // The adapter's list is emptied and refilled in place; with the two-argument constructor,
        // that list is the caller's own.
        this.metroAreas.clear();
        this.metroAreas.addAll(metroAreas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return metroAreas.size();
    }

    public static class MetroAreaViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public MetroAreaViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_metro_area_name);
        }
    }
}
