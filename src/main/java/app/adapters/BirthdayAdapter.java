package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ApiResult;
import com.alroro.gaurav.alroro.R;

import java.util.List;

/**
 * Maps ApiResult fields onto birthday rows as they are: status to name, message to date of birth,
 * data to the wish box, and code to the image.
 */
public class BirthdayAdapter extends RecyclerView.Adapter<BirthdayAdapter.BirthdayViewHolder> {
    private List<ApiResult> items;
    /**
     * The context argument is not stored.
     */
    public BirthdayAdapter(List<ApiResult> items, Context context) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BirthdayViewHolder holder, int position) {
        ApiResult item = items.get(position);
        holder.nameView.setText(item.getStatus());
        holder.dobView.setText(item.getMessage());
        holder.wishEditText.setText(item.getData());
        // getCode is used directly as a drawable resource id.
        holder.imageView.setImageResource(item.getCode());
    }

    @Override
    public BirthdayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.birthday_items, parent, false);
        return new BirthdayViewHolder(itemView);
    }

    public class BirthdayViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, dobView;
        private EditText wishEditText;
        private ImageView imageView;

        public BirthdayViewHolder(View parentView) {
            super(parentView);
            nameView = (TextView) parentView.findViewById(R.id.name);
            dobView = (TextView) parentView.findViewById(R.id.dob);
            wishEditText = (EditText) parentView.findViewById(R.id.txtWish);
            imageView = (ImageView) parentView.findViewById(R.id.image);

        }
    }
}
