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
 * Shows each ApiResult as a birthday row: name, date of birth, the wish box and the image.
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
        holder.nameView.setText(item.getName());
        holder.dobView.setText(item.getDateOfBirth());
        holder.wishEditText.setText(item.getWish());
        // getImage is a drawable resource id.
        holder.imageView.setImageResource(item.getImage());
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
