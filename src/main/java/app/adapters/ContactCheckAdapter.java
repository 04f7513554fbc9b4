package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.SessionInfo;
import com.alroro.gaurav.alroro.R;

import java.util.ArrayList;

/**
 * Shows each SessionInfo's name with a checkbox that mirrors isChecked. Check changes are
 * reported to the listener by position.
 */
public class ContactCheckAdapter extends RecyclerView.Adapter<ContactCheckAdapter.ContactViewHolder> {
    private ArrayList<SessionInfo> items;

    private OnCheckChangeListener listener;
    /**
     * The context argument is not stored. listener must not be null, because it is called without
     * a check.
     */
    public ContactCheckAdapter(ArrayList<SessionInfo> items, Context context, OnCheckChangeListener listener) {
        this.items = items;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        SessionInfo item = items.get(position);
        holder.nameView.setText(item.getName());
        boolean isChecked=item.isChecked();
        // The listener is attached when the holder is created, so setChecked here also reports to
        // it whenever the recycled box held the other state. The listener therefore sees bind-time
        // changes as well as user taps.
        holder.checkBox.setChecked(isChecked);

    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_contact_check_adapter, parent, false);
        return new ContactViewHolder(itemView);
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private CheckBox checkBox;
        public ContactViewHolder(View parentView) {
            super(parentView);
            nameView = (TextView) parentView.findViewById(R.id.txtName);
            checkBox = (CheckBox) parentView.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The position can be -1 (NO_POSITION) while the row is being removed.
                    listener.onItemChecked(getAdapterPosition(), isChecked);
                }
            });


        }
    }
    public interface OnCheckChangeListener {
        // Called when an item's check state changes
        public void onItemChecked(int position, boolean isChecked);
    }
}
