/*
 * Shows chosen contact names as rows with a close button in a RecyclerView, using one of two row
 * layouts picked by typeLaunch. Close taps report the current adapter position to an
 * OnRecItemClick listener, and every item-count query also reports the list size to it, so the
 * owner can react when the list becomes empty.
 */
package com.evdetec.whatsappsendreminder.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdetec.whatsappsendreminder.R;
import com.evdetec.whatsappsendreminder.models.NameModel;

import java.util.ArrayList;

public class GridRecyclerAdapter extends RecyclerView.Adapter<GridRecyclerAdapter.RecViewHolder> {
    private Context context;
    private ArrayList<NameModel> nameModels;
    private OnRecItemClick listener;
    /**
     * 0 selects the default row layout and 1 the vertical one; it is read only when a holder is
     * created, so holders made before a change keep their layout.
     */
    private int typeLaunch = 0;


    public GridRecyclerAdapter(Context context, ArrayList<NameModel> nameModels) {
        this.context = context;
        this.nameModels = nameModels;
    }

    public int getTypeLaunch() {
        return typeLaunch;
    }

    public void setTypeLaunch(int typeLaunch) {
        this.typeLaunch = typeLaunch;
    }

    /**
     * The listener must be set before the list is shown, because both getItemCount and close taps
     * call it without a null check.
     */
    public void setOnRecItemClickListener(OnRecItemClick listener) {
        this.listener = listener;
    }

    @Override
    public RecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View view;
            if (typeLaunch == 1) {
                view = inflater.inflate(R.layout.names_sell_show_vertical, parent, false);
            } else {
                view = inflater.inflate(R.layout.names_sell_show, parent, false);
            }
            return new RecViewHolder(view);
        } else return null;

    }

    @Override
    public void onBindViewHolder(final RecViewHolder holder, int position) {
        String contactName = nameModels.get(position).getContactName();
        holder.nameShow.setText(contactName);
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        int size = nameModels.size();
        // Runs on every count query, including layout passes, so the callback may fire many times
        // with the same size.
        listener.isModelsSizeZero(size);
        return size;
    }

    class RecViewHolder extends RecyclerView.ViewHolder {

        TextView nameShow;
        ImageButton close;

        public RecViewHolder(View itemView) {
            super(itemView);

            nameShow = itemView.findViewById(R.id.nameSellText);
            close = itemView.findViewById(R.id.nameSellCloseIbtn);

        }
    }

    public interface OnRecItemClick {
        void onCloseClick(int position);

        void isModelsSizeZero(int size);
    }
}
