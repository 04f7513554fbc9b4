package app.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mActivity.ApplyWaiver;

import app.api.response.AttendanceRecord;
import app.attendance.storage.NetworkUtils;

import java.util.List;

/**
 * Lists attendance records. startDate and endDate are not shown in the rows; they are only passed
 * to ApplyWaiver when a waiver is requested.
 */
public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AttendanceViewHolder> {
    private List<AttendanceRecord> items;
    private Context context;
    /**
     * Holds only the record from the most recent bind. The click handlers read items by adapter
     * position instead.
     */
    AttendanceRecord currentItem;
    private String startDate, endDate;

    public AttendanceAdapter(List<AttendanceRecord> items, Context context, String startDate, String endDate) {
        this.items = items;
        this.context = context;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * Loads an image using Glide from the given URL into the given ImageView
     * <p>
     * The image is loaded into the ImageView with a placeholder image set to R.drawable.ic_user_big
     *
     * @param url       The URL of the image to load
     * @param imageView The ImageView to load the image into
     */
    private void loadImage(String url, ImageView imageView) {
        Glide.with(context).load(url).placeholder(R.drawable.ic_user_big).into(imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so an item's id changes when rows before it are inserted or
        // removed.
        return position;
    }

    public void animateView(View viewToAnimate, float from, float to) {
        // Scales only vertically, from `from` to `to`, pivoting on the bottom edge (y = 1 relative
        // to self). With 0 and 1 the row grows upward from its bottom over 1000 ms, and fill-after
        // keeps the final scale.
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
    public void onBindViewHolder(final AttendanceViewHolder holder, int position) {
        currentItem = items.get(position);
        holder.dateView.setText(currentItem.getDate());
        holder.inTimeView.setText(currentItem.getInTime());
        holder.outTimeView.setText(currentItem.getOutTime());
        holder.attendStatusView.setText(currentItem.getAttendanceStatus());
        holder.approveStatusView.setText(currentItem.getApprovalStatus());
        holder.waiverRemarksView.setText(currentItem.getWaiverRemarks());
        // An empty remarks string means no waiver yet, so the apply button shows and the remarks
        // block hides; otherwise the reverse. getWaiverRemarks must not return null, because
        // equals is called on it.
        if (currentItem.getWaiverRemarks().equals(""))
        {
            holder.waiverApplyButton.setVisibility(View.VISIBLE);
            holder.waiverLayout.setVisibility(View.GONE);
        }
        else
        {
            holder.waiverApplyButton.setVisibility(View.GONE);
            holder.waiverLayout.setVisibility(View.VISIBLE);
        }

        // A photo URL is copied to the holder only when it is non-empty. If the record has none,
        // the holder's URL and image views are left as they were.
        if (currentItem.getInPhoto() != null && !currentItem.getInPhoto().equals(""))
        {
            // The in photo fills both the small view and the main view, so the main view starts on
            // the morning photo.
            holder.morningPhotoUrl = currentItem.getInPhoto();
            loadImage(holder.morningPhotoUrl, holder.inPhotoView);
            loadImage(holder.morningPhotoUrl, holder.mainPhotoView);
        }
        if (currentItem.getOutPhoto() != null && !currentItem.getOutPhoto().equals(""))
        {
            holder.eveningPhotoUrl = currentItem.getOutPhoto();
            loadImage(holder.eveningPhotoUrl, holder.outPhotoView);
        }
        // Tapping a small photo loads that photo into the main view. If the URL is empty, a toast
        // is shown instead.
        holder.inPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (holder.morningPhotoUrl != null && !holder.morningPhotoUrl.equals(""))
                    loadImage(holder.morningPhotoUrl, holder.mainPhotoView);
                else
                    Toast.makeText(context,"Morning Photo not found",Toast.LENGTH_SHORT).show();

            }
        });
        holder.outPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if (holder.eveningPhotoUrl != null && !holder.eveningPhotoUrl.equals("") )
                    loadImage(holder.eveningPhotoUrl, holder.mainPhotoView);
                else
                    Toast.makeText(context,"Evening Photo not found",Toast.LENGTH_SHORT).show();


            }
        });


        // The grow animation replays on every bind, including when rows scroll back into view.
        animateView(holder.itemView, 0, 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

    @Override
    public AttendanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_attendance_adapter, parent, false);
        return new AttendanceViewHolder(itemView);
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder {
        /**
         * Both URLs start empty, so the photo taps report "not found" until a bind stores a URL.
         */
        String morningPhotoUrl="";
        String eveningPhotoUrl="";
        private TextView dateView, inTimeView, outTimeView, attendStatusView, approveStatusView, waiverRemarksView,waiverApplyButton;
        private LinearLayout waiverLayout;
        ImageView inPhotoView, outPhotoView, mainPhotoView;
        public AttendanceViewHolder(View parentView) {
            super(parentView);
            dateView = (TextView) parentView.findViewById(R.id.date);
            inTimeView = (TextView) parentView.findViewById(R.id.inTime);
            outTimeView = (TextView) parentView.findViewById(R.id.outTime);
            attendStatusView = (TextView) parentView.findViewById(R.id.attendStatus);
            approveStatusView = (TextView) parentView.findViewById(R.id.approveStatus);
            waiverRemarksView = (TextView) parentView.findViewById(R.id.waiverRemarks);
            waiverApplyButton = (TextView) parentView.findViewById(R.id.waiverApply);
            waiverLayout = (LinearLayout) parentView.findViewById(R.id.waiverView);
            inPhotoView = (ImageView) parentView.findViewById(R.id.InPhoto);
            outPhotoView = (ImageView) parentView.findViewById(R.id.outPhoto);
            mainPhotoView = (ImageView) parentView.findViewById(R.id.main);
            // Sends the row date and the adapter's range to ApplyWaiver, then finishes the hosting
            // screen. context must be an Activity, or the cast throws ClassCastException.
            waiverApplyButton.setOnClickListener((View v) -> {
                Intent intent = new Intent(v.getContext(), ApplyWaiver.class);
                // getAdapterPosition returns -1 (NO_POSITION) while a row is being removed, and
                // items.get(-1) would throw.
                intent.putExtra("Date", items.get(getAdapterPosition()).getDate());
                intent.putExtra("fromDate", startDate);
                intent.putExtra("toDate", endDate);
                v.getContext().startActivity(intent);
                ((Activity)context).finish();
            });
            inTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Navigates to the in-punch coordinates, e.g. lat 28.6 and lng 77.2 give
                    // "google.navigation:q=28.6,77.2". Google Maps is tried first, then any app
                    // that handles the URI. With no network, a non-cancelable alert is shown that
                    // only its ok button closes.
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + items.get(getAdapterPosition()).getInLat() + "," + items.get(getAdapterPosition()).getInLng());
                        try {
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            context.startActivity(mapIntent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                context.startActivity(unrestrictedIntent);
                            } catch (ActivityNotFoundException innerEx) {
                                Toast.makeText(context, "No app found to show the location", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Alert!");
                        builder.setMessage("Internet is Not Available");
                        builder.setCancelable(false);
                        builder.setPositiveButton("ok",

                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
            // Same flow as the in-time tap, using the out-punch coordinates.
            outTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + items.get(getAdapterPosition()).getOutLat() + "," + items.get(getAdapterPosition()).getOutLng());
                        try {
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            context.startActivity(mapIntent);
                        } catch (ActivityNotFoundException e) {
                            try {
                                Intent unrestrictedIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                context.startActivity(unrestrictedIntent);
                            } catch (ActivityNotFoundException innerEx) {
                                Toast.makeText(context, "No app found to show the location", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Alert!");
                        builder.setMessage("Internet is Not Available");
                        builder.setCancelable(false);
                        builder.setPositiveButton("ok",

                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
        }
    }
}
