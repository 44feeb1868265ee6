/*
 * Fills a home-screen list with one text row per string in the given array.
 */
package com.evdetec.whatsappsendreminder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdetec.whatsappsendreminder.R;

public class HomeListAdapter extends BaseAdapter {

    private Context context;
    private String[] targetTexts;

    public HomeListAdapter(Context context, String[] targetTexts) {
        this.context = context;
        this.targetTexts = targetTexts;
    }

    @Override
    public int getCount() {
        return targetTexts.length;
    }

    @Override
    public Object getItem(int position) {
        return targetTexts[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row returns the same id 0, so only the position tells rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no recycled one is passed, keeping its view holder in the tag
        // for later reuse.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.home_screen_list_row, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String text = targetTexts[position];
        holder.textView.setText(text);
        return convertView;
    }

    class ViewHolder {
        TextView textView;

        ViewHolder(View view) {

            textView = view.findViewById(R.id.homeListText);
        }
    }
}
