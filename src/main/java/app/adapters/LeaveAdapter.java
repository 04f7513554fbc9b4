package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.LeaveRequestResponse;

import com.alroro.gaurav.alroro.R;

import java.util.List;

/**
 * Read-only list of leave requests, one row each, with no click handling.
 */
public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.LeaveViewHolder> {
    private List<LeaveRequestResponse.LeaveRequestEntry> items;

    public LeaveAdapter(List<LeaveRequestResponse.LeaveRequestEntry> items, Context context) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids shift when rows are inserted or removed.
        return position;
    }

    /**
     * Scales only vertically, pivoting on the bottom edge. With 0 and 1 the row grows upward over
     * 1000 ms, and fill-after keeps the final scale.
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
    public void onBindViewHolder(LeaveViewHolder holder, int position) {
        LeaveRequestResponse.LeaveRequestEntry item = items.get(position);
        holder.appliedOnView.setText(item.getAppliedOn());
        holder.remarksView.setText(item.getRemarks());
        holder.statusView.setText(item.getLeaveStatus());
        holder.empNameView.setText(item.getEmployee());
        holder.fromDateView.setText(item.getFromDate());
        holder.toDateView.setText(item.getToDate());
        holder.approveView.setText(item.getApprovalRemarks());
        holder.reasonView.setText(item.getReason());
        // Replays on every bind, including rebinds while scrolling.
        animateView(holder.itemView, 0, 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a list of N rows can create N separate holder
        // types and never reuses a holder across positions.
        return position;
    }

    @Override
    public LeaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_leave_element, parent, false);
        return new LeaveViewHolder(itemView);
    }

    public class LeaveViewHolder extends RecyclerView.ViewHolder {
        private TextView appliedOnView, remarksView, statusView, empNameView,
                fromDateView, toDateView, approveView, reasonView;

        public LeaveViewHolder(View parentView) {
            super(parentView);
            appliedOnView = (TextView) parentView.findViewById(R.id.appliedOn);
            remarksView = (TextView) parentView.findViewById(R.id.remarks);
            statusView = (TextView) parentView.findViewById(R.id.status);
            empNameView = (TextView) parentView.findViewById(R.id.empName);
            fromDateView = (TextView) parentView.findViewById(R.id.fromDate);
            toDateView = (TextView) parentView.findViewById(R.id.toDate);
            approveView = (TextView) parentView.findViewById(R.id.approve);
            reasonView = (TextView) parentView.findViewById(R.id.reason);
        }
    }
}
