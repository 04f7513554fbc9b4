/*
 * Shows timesheet entries in a RecyclerView. onCreateViewHolder inflates one row layout, and the
 * holder looks up its seven text views once. onBindViewHolder fills them from the item at the
 * position, plus the employee name kept in PreferenceStore, then plays a grow-in animation. The
 * adapter keeps the list reference it was given and reads its size on every getItemCount call, so
 * it sees changes to that list only once the caller notifies it.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.TimesheetResponse;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ReportViewHolder> {

    private List<TimesheetResponse.TimesheetItem> items;
    private Context context;

    public ReportListAdapter(List<TimesheetResponse.TimesheetItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Scales only the vertical axis, from fromY to toY, over 1000 ms, pivoting on the view's
     * bottom edge (relative pivot Y of 1.0). With 0 to 1 the row grows upward from its bottom, and
     * fillAfter keeps the final scale once the animation ends.
     */
    private void playScaleAnimation(View view, float fromY, float toY) {
        Animation animation = new ScaleAnimation(1.0f, 1.0f, fromY, toY, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        view.startAnimation(animation);
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_report_list_items, viewGroup, false);
        return new ReportViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder viewHolder, int i) {
        // Every row shows the same name, read from PreferenceStore on each bind rather than taken
        // from the item.
        String userName = PreferenceStore.getInstance(context).getEmpName();
        TimesheetResponse.TimesheetItem item = items.get(i);
        viewHolder.nameView.setText(userName);
        viewHolder.dateView.setText(item.getDate());
        viewHolder.projectView.setText(item.getProject());
        viewHolder.taskView.setText(item.getTask());
        // Appends a unit suffix, so a total of 8 shows as "8 hrs".
        viewHolder.totalTimeView.setText(item.getTotalHours() + " hrs");
        viewHolder.remarksView.setText(item.getRemarks());
        viewHolder.taskStatusView.setText(item.getTaskStatus());

        // Runs on every bind, so a row animates again each time it is rebound, such as when it
        // scrolls back into view.
        playScaleAnimation(viewHolder.itemView, 0.0f, 1.0f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the slot rather than the entry.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the row it was
        // created for.
        return position;
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, dateView, projectView, taskView, totalTimeView, remarksView,
                taskStatusView;

        public ReportViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            dateView = itemView.findViewById(R.id.date);
            projectView = itemView.findViewById(R.id.project);
            taskView = itemView.findViewById(R.id.task);
            totalTimeView = itemView.findViewById(R.id.totalTime);
            remarksView = itemView.findViewById(R.id.remarks);
            taskStatusView = itemView.findViewById(R.id.taskStatus);
        }
    }
}
