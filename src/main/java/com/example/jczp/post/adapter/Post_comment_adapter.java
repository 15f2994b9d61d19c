/*
 * Binds a list of maps to comment rows, reading the keys nickname, content and time from each map.
 * getView reuses a recycled row through the Item holder stored as its tag, and it inflates and
 * caches the three TextViews only for new rows. The list is read live, so after changing it the
 * caller must call notifyDataSetChanged.
 */
package com.example.jczp.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.jczp.R;

import java.util.List;
import java.util.Map;

/**
 * 职位评论列表：每行显示昵称、内容、时间
 */
public class Post_comment_adapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> data;

    public Post_comment_adapter(Context context, List<Map<String, Object>> data) {
        this.context = context;
        this.data = data;//保留引用，不复制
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
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Item item;
        // A recycled view without an Item tag is not reused; a fresh row is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            item = (Item) convertView.getTag();
        } else {
            item = new Item();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_post_comment, parent, false);
            item.nicknameText = (TextView) convertView.findViewById(R.id.nickname_text);
            item.contentText = (TextView) convertView.findViewById(R.id.content_text);
            item.timeText = (TextView) convertView.findViewById(R.id.time_text);
            convertView.setTag(item);
        }
        Map<String, Object> m = data.get(position);
        // String.valueOf turns a missing key into the text "null".
        item.nicknameText.setText(String.valueOf(m.get("nickname")));
        item.contentText.setText(String.valueOf(m.get("content")));
        item.timeText.setText(String.valueOf(m.get("time")));
        return convertView;
    }

    private class Item {
        private TextView nicknameText;
        private TextView contentText;
        private TextView timeText;
    }
}
