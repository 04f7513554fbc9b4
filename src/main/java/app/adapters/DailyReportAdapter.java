package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.TaskListResponse;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mActivity.AlottedTask;

import java.io.Serializable;
import java.util.List;

/**
 * Lists task entries. Tapping a row opens AlottedTask with the whole entry.
 */
public class DailyReportAdapter extends RecyclerView.Adapter<DailyReportAdapter.DailyReportViewHolder> {
    private List<TaskListResponse.TaskEntry> items;
    private Context context;

    public DailyReportAdapter(List<TaskListResponse.TaskEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Grows the row vertically from its bottom edge, e.g. from 0 to 1 over 1000 ms, and keeps the
     * final scale.
     */
    public void animateView(View viewToAnimate, float from, float to) {
        Animation anim = new ScaleAnimation(
                1f, 1f,
                from, to,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        anim.setFillAfter(true);
        anim.setDuration(1000);
        viewToAnimate.startAnimation(anim);
    }

    @Override
    public void onBindViewHolder(DailyReportViewHolder holder, int position) {
        TaskListResponse.TaskEntry item = items.get(position);
        holder.deliveryDateView.setText(item.getDeliveryDate());
        holder.projectCodeView.setText(item.getProjectCode());
        holder.taskView.setText(item.getTask());
        holder.allottedHrsView.setText(item.getHr());
        // Replays on every bind, including when rows scroll back into view.
        animateView(holder.itemView, 0, 1);

    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never shared between positions.
        return position;
    }

    @Override
    public DailyReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.daily_report_adapter, parent, false);
        return new DailyReportViewHolder(itemView);
    }

    public class DailyReportViewHolder extends RecyclerView.ViewHolder {
        private TextView deliveryDateView, projectCodeView, taskView, allottedHrsView;
        LinearLayout cardLayout;

        public DailyReportViewHolder(View parentView) {
            super(parentView);
            deliveryDateView = (TextView) parentView.findViewById(R.id.txtDeliveryDate);
            projectCodeView = (TextView) parentView.findViewById(R.id.txtProjectCode);
            taskView = (TextView) parentView.findViewById(R.id.txtTask);
            allottedHrsView = (TextView) parentView.findViewById(R.id.txtAlottedHrs);
            cardLayout = (LinearLayout) parentView.findViewById(R.id.cardView);
            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No FLAG_ACTIVITY_NEW_TASK is added, so context has to be an Activity to
                    // start this.
                    Intent intent = new Intent(context, AlottedTask.class);
                    // TaskEntry must implement Serializable, or the cast throws ClassCastException
                    // on tap. getAdapterPosition can be -1 while the row is being removed.
                    intent.putExtra("model", (Serializable) items.get(getAdapterPosition()));
                    context.startActivity(intent);

                }
            });
        }
    }
}
