package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.TravelClaimResponse;

import com.alroro.gaurav.alroro.R;

import java.util.List;

/**
 * One row per travel claim, with a details block that the more and less controls show and hide.
 */
public class ConveyanceAdapter extends RecyclerView.Adapter<ConveyanceAdapter.ConveyanceViewHolder> {
    private List<TravelClaimResponse.TravelClaimItem> items;

    public ConveyanceAdapter(List<TravelClaimResponse.TravelClaimItem> items, Context context) {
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

    @Override
    public void onBindViewHolder(ConveyanceViewHolder holder, int position) {
        TravelClaimResponse.TravelClaimItem item = items.get(position);
        holder.fromLocationView.setText(item.getFromLocation());
        holder.toLocationView.setText(item.getToLocation());
        holder.modeView.setText(item.getMode());
        holder.expenseView.setText(item.getExpense());
        holder.claimedOnView.setText(item.getClaimedOn());
        holder.claimStatusView.setText(item.getClaimStatus());
        holder.fromDateView.setText(item.getFromDate());
        holder.toDateView.setText(item.getToDate());
        holder.visitParticularsView.setText(item.getParticularsOfVisit());
        holder.kmsView.setText(item.getKmsTravelled());
        // Binding leaves the visibility of the more, less and details layouts alone, so an
        // expanded row stays expanded when rebound.
        holder.approvalRemarksView.setText(item.getApprovalRemarks());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder and its expanded or collapsed state are
        // reused only for that same position.
        return position;
    }

    @Override
    public ConveyanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.conveyance_adapter, parent, false);
        return new ConveyanceViewHolder(itemView);
    }

    public class ConveyanceViewHolder extends RecyclerView.ViewHolder {
        private TextView fromLocationView, toLocationView, modeView, expenseView,
                claimedOnView, claimStatusView, fromDateView, toDateView, visitParticularsView, kmsView,
                approvalRemarksView;
        private LinearLayout moreLayout,lessLayout,detailsLayout;
        public ConveyanceViewHolder(View parentView) {
            super(parentView);
            fromLocationView = (TextView) parentView.findViewById(R.id.txtFromLocation);
            toLocationView = (TextView) parentView.findViewById(R.id.txtToLocation);
            modeView = (TextView) parentView.findViewById(R.id.txtMode);
            expenseView = (TextView) parentView.findViewById(R.id.txtExpense);
            claimedOnView = (TextView) parentView.findViewById(R.id.txtClaimedOn);
            claimStatusView = (TextView) parentView.findViewById(R.id.txtClaimStatus);
            fromDateView = (TextView) parentView.findViewById(R.id.txtFromDate);
            toDateView = (TextView) parentView.findViewById(R.id.txtToDate);
            visitParticularsView = (TextView) parentView.findViewById(R.id.txtParticularsOfVisit);
            kmsView = (TextView) parentView.findViewById(R.id.txtKmsTravelled);
            approvalRemarksView = (TextView) parentView.findViewById(R.id.txtApprovalRemarks);
            moreLayout=(LinearLayout)parentView.findViewById(R.id.llMore);
            lessLayout=(LinearLayout)parentView.findViewById(R.id.llLess);
            detailsLayout=(LinearLayout)parentView.findViewById(R.id.lldetails);
            // More shows the details and the less control and hides itself; less does the reverse.
            // After either tap exactly one of the two controls is visible.
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lessLayout.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                }
            });
            lessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lessLayout.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
