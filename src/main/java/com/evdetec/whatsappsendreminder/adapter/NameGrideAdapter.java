/*
 * Shows contact names from a list of NameModel entries, one cell per name with a close button.
 * Pressing close deletes that entry through NameCrud, removes it from the shared in-memory list
 * and calls notifyDataSetChanged so the grid redraws without it. Cells are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.evdetec.whatsappsendreminder.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdetec.whatsappsendreminder.R;
import com.evdetec.whatsappsendreminder.crud.NameCrud;
import com.evdetec.whatsappsendreminder.models.NameModel;

import java.util.ArrayList;

public class NameGrideAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NameModel> nameModels;

    public NameGrideAdapter(Context context, ArrayList<NameModel> nameModels) {
        this.context = context;
        this.nameModels = nameModels;
    }

    @Override
    public int getCount() {
        return nameModels.size();
    }

    @Override
    public Object getItem(int position) {
        return nameModels.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    @NonNull
    public View getView(final int position, @Nullable View view, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.names_sell_show, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else
            holder = (ViewHolder) view.getTag();

        NameModel nameModel = nameModels.get(position);
        final String name = nameModel.getContactName();
        holder.nameShow.setText(name);

        // The listener is set on every getView call so it captures the position of the name now
        // shown in this recycled cell.
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NameCrud nameCrud = new NameCrud();
                // Reads the model again at click time from the captured position.
                NameModel nameModel = nameModels.get(position);
                // The entry is deleted from storage before it leaves the list, so both stay in
                // step if the delete returns normally.
                nameCrud.deleteName(nameModel);
                // ArrayList.remove(Object) drops the first element equal to this model.
                nameModels.remove(nameModel);
                // Redraws every cell, which rebinds positions shifted by the removal.
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class ViewHolder {
        TextView nameShow;
        ImageButton close;

        public ViewHolder(View view) {
            nameShow = view.findViewById(R.id.nameSellText);
            close = view.findViewById(R.id.nameSellCloseIbtn);
        }
    }
}
