/*
 * Supplies an AdapterView with group rows showing a title, the members' names and a circle-cropped
 * group image. A check mark appears on rows whose group id is in the selectedIds list given to the
 * constructor. That list is held by reference, so the caller changes the selection by editing it
 * and having the view redraw.
 */
package com.evdetec.whatsappsendreminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdetec.whatsappsendreminder.R;
import com.evdetec.whatsappsendreminder.models.GroupNameModel;

import java.util.ArrayList;

public class GroupFriendsAdapter extends BaseAdapter {
    private ArrayList<GroupNameModel> groupNameModels;
    private ArrayList<Long> selectedIds;
    private ArrayList<Integer> selectPositions;
    private Context context;
    /**
     * Starts at -1; the adapter only stores it for callers and doesn't use it when building rows.
     */
    private int visiblePosition=-1;


    public GroupFriendsAdapter(Context context, ArrayList<GroupNameModel> groupNameModels, ArrayList<Long> selectedIds) {
        this.context = context;
        this.groupNameModels = groupNameModels;
        this.selectedIds = selectedIds;
    }

    public int getVisiblePosition() {
        return visiblePosition;
    }

    public void setVisiblePosition(int visiblePosition) {
        this.visiblePosition = visiblePosition;
    }

    /**
     * Replaces the backing list without notifying the view; rows show the new list once the view
     * redraws.
     */
    public void setGroupNameModels(ArrayList<GroupNameModel> groupNameModels) {
        this.groupNameModels = groupNameModels;
    }

    @Override
    public int getCount() {
        return groupNameModels.size();
    }

    @Override
    public Object getItem(int position) {
        return groupNameModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the groups' own ids, which getView also uses to test selection.
        return groupNameModels.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the recycled row and its tagged holder when one is passed, and inflates and tags
        // a new one otherwise.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.name_group_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GroupNameModel groupNameModel = groupNameModels.get(position);
        holder.title.setText(groupNameModel.getTitle());
        holder.names.setText(groupNameModel.getFriendsSequence());
        long id = getItemId(position);

        // contains compares with Long equality, so the autoboxed id matches stored ids by value.
        if (selectedIds.contains(id)) {
            holder.check.setVisibility(View.VISIBLE);
        } else holder.check.setVisibility(View.GONE);

        String imageLink = groupNameModel.getGroupImage();
        // Glide loads the group image link and crops it to a circle.
        Glide.with(context).load(imageLink).apply(RequestOptions.circleCropTransform()).into(holder.image);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView names;
        ImageView check;
        ImageView image;

        ViewHolder(View view) {
            title = view.findViewById(R.id.groupRowTitle);
            names = view.findViewById(R.id.groupRowNames);
            check = view.findViewById(R.id.groupRowCheck);
            image = view.findViewById(R.id.groupRowImage);
        }
    }

    public interface GroupNameListener {
        void onSelected(int position);
    }
}
