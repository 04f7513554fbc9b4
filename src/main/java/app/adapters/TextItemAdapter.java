package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alroro.gaurav.alroro.R;

import java.util.ArrayList;

/**
 * Shows one string per row in the listview_item layout. The list is kept by reference, so changes
 * to it show up after notifyDataSetChanged.
 */
public class TextItemAdapter extends BaseAdapter {
    ArrayList<String> items;
    LayoutInflater inflater;
    public TextItemAdapter(Context context,ArrayList<String> items){
        this.items=items;
        this.inflater=LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string stored at it.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, which is why the
        // ViewHolder lint check is suppressed.
        convertView=inflater.inflate(R.layout.listview_item,null);
        ((TextView)convertView.findViewById(R.id.tvtext_item)).setText(items.get(position));
        return convertView;
    }
}
