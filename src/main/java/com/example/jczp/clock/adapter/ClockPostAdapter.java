/*
 * Builds one list row per entry of a ClockPostData.DakaListBean list for an Android AdapterView.
 * getView either reuses a recycled row whose tag holds an Item with its child views already looked
 * up, or inflates item_clock_post and fills a new Item. It then writes the short name, post name,
 * start-end time and work address into the row and hides the two status views. Count and item
 * lookups read the same list reference the caller passed in.
 */
package com.example.jczp.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.jczp.R;
import com.example.jczp.clock.data.ClockPostData;

import java.util.List;

public class ClockPostAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, so a null list makes getCount throw a NullPointerException.
     */
    private List<ClockPostData.DakaListBean> data;
    /**
     * Scratch holder reassigned at the start of every getView call; no value carries over between
     * rows.
     */
    private Item item=null;

    public ClockPostAdapter(Context context, List<ClockPostData.DakaListBean> data) {
        this.context  =  context;
        this.data = data;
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
        // The position doubles as the id, so an entry's id changes when entries before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only if it carries the Item tag set below; any other row is
        // discarded and a fresh one inflated.
        if (convertView != null && convertView.getTag() != null){
            item = (Item) convertView.getTag();
        }else {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_clock_post,null);
            item.comanyNameText = (TextView) convertView.findViewById(R.id.comany_name_text);
            item.postNameText = (TextView) convertView.findViewById(R.id.post_name_text);
            item.postTimeText = (TextView) convertView.findViewById(R.id.post_time_text);
            item.addressText = (TextView) convertView.findViewById(R.id.address_text);
            item.clockImage = (ImageView) convertView.findViewById(R.id.clock_image);
            item.clockText = (TextView) convertView.findViewById(R.id.clock_text);
            // Storing the lookups on the row lets the reuse branch skip all six findViewById
            // calls.
            convertView.setTag(item);
        }
        item.comanyNameText.setText(data.get(position).getShort_name());
        item.postNameText.setText(data.get(position).getPost_name());
        // Start "08:00" and end "17:00" give "08:00-17:00"; a null value is printed as "null" by
        // string concatenation.
        item.postTimeText.setText(data.get(position).getWork_start_time()+"-"+data.get(position).getWork_end_time());
        item.addressText.setText(data.get(position).getWork_address());
        // the clock-in status views are always hidden in this list
        item.clockImage.setVisibility(View.GONE);
        item.clockText.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Caches the six child views of one inflated row; one instance lives in each row's tag.
     */
    private class Item {
        private TextView comanyNameText;
        private TextView postNameText;
        private TextView postTimeText;
        private TextView addressText;
        private ImageView clockImage;
        private TextView clockText;
    }
}
