/*
 * Lists expense claims with actions on each row. Binding fills the text views, hides the bill area
 * when the bill string is empty, and shows edit and delete only for claims whose status is
 * Pending. The bill link opens a PDF through PdfDownloadTask or shows an image in a dialog. Edit
 * hands the claim to ApplyTa. Delete checks connectivity, calls the server and, on success,
 * reopens ViewTravelAllowance. The holder is an inner class, so its listeners share the adapter's
 * items and context, and several paths cast that context to Activity, so it must be one.
 */
package app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.response.ExpenseClaimResponse;
import app.attendance.storage.NetworkUtils;
import app.attendance.storage.RetrofitClient;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.alroro.gaurav.alroro.R;
import com.alroro.gaurav.alroro.mActivity.ApplyTa;
import com.alroro.gaurav.alroro.mActivity.ViewTravelAllowance;
import com.alroro.gaurav.alroro.mLayout.AlertHelper;
import com.alroro.gaurav.alroro.mService.ApiClient;
import com.alroro.gaurav.alroro.mUtils.DialogUtils;
import com.alroro.gaurav.alroro.mUtils.PdfDownloadTask;
import com.alroro.gaurav.alroro.mUtils.PreferenceStore;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

public class TravelAllowanceAdapter extends RecyclerView.Adapter<TravelAllowanceAdapter.TravelAllowanceViewHolder> {

    private Context context;
    private List<ExpenseClaimResponse.ExpenseClaimItem> items;

    public TravelAllowanceAdapter(List<ExpenseClaimResponse.ExpenseClaimItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public TravelAllowanceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.ta_adapter, viewGroup, false);
        return new TravelAllowanceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TravelAllowanceViewHolder viewHolder, int i) {
        // The local named items is the single claim at position i and hides the list field within
        // this method.
        ExpenseClaimResponse.ExpenseClaimItem items = this.items.get(i);
        viewHolder.dateView.setText(items.getDate());
        viewHolder.amountView.setText(items.getAmount());
        viewHolder.approvedAmountView.setText(items.getApprovedAmount());
        viewHolder.approvalRemarksView.setText(items.getApprovalRemarks());
        viewHolder.statusView.setText(items.getClaimStatus());
        viewHolder.modeView.setText(items.getMode());
        viewHolder.tourView.setText(items.getTour());
        viewHolder.descriptionView.setText(items.getDescription());
        viewHolder.remarksView.setText(items.getRemarks());
        final String bill = items.getBill();
        if (bill.equals("")) {
            // A holder is only ever bound to one position, because getItemViewType returns the
            // position, so this hidden state stays with the row it was set for.
            viewHolder.billLayout.setVisibility(View.INVISIBLE);
        }
        // The comparison ignores case, so "pending" or "PENDING" also shows both buttons. Any
        // other status sets them to GONE, so they take no space.
        final int isVisible = items.getClaimStatus().equalsIgnoreCase("Pending") ? View.VISIBLE : View.GONE;
        viewHolder.editButton.setVisibility(isVisible);
        viewHolder.deleteButton.setVisibility(isVisible);

        viewHolder.viewBillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen by substring, so any bill value containing .pdf anywhere goes to the
                // download task. Everything else is treated as an image location that Glide loads
                // into the dialog.
                if (bill.contains(".pdf")) {
                    new PdfDownloadTask(bill, context).execute();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    LayoutInflater inflater = LayoutInflater.from(v.getContext());
                    final View subView = inflater.inflate(R.layout.custom_dialog_image, null);
                    final ImageView imageView = (ImageView) subView.findViewById(R.id.iv);
                    com.bumptech.glide.Glide.with(context).load(bill).into(imageView);
                    alertDialog.setView(subView);
                    alertDialog.setPositiveButton("close", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Non-static, so the click listeners, set once per holder, can reach the adapter's items and
     * context. Positions are read with getAdapterPosition when a click happens, not captured when
     * the holder is built.
     */
    public class TravelAllowanceViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView, amountView, approvedAmountView, approvalRemarksView, statusView, modeView, tourView,
                descriptionView, remarksView, viewBillView, editButton;
        private ImageView deleteButton;
        private LinearLayout moreLayout, lessLayout, detailsLayout;
        private RelativeLayout billLayout;

        public TravelAllowanceViewHolder(View itemView) {
            super(itemView);

            dateView = itemView.findViewById(R.id.txtDate);
            amountView = itemView.findViewById(R.id.txtAmount);
            approvedAmountView = itemView.findViewById(R.id.txtApprovedAmount);
            approvalRemarksView = itemView.findViewById(R.id.txtApprovalRemarks);
            statusView = itemView.findViewById(R.id.txtStatus);
            modeView = itemView.findViewById(R.id.txtMode);
            tourView = itemView.findViewById(R.id.txtTour);
            descriptionView = itemView.findViewById(R.id.txtDescription);
            remarksView = itemView.findViewById(R.id.txtRemarks);
            billLayout = itemView.findViewById(R.id.txtBill);
            viewBillView = itemView.findViewById(R.id.viewBill);
            editButton = itemView.findViewById(R.id.btnEdit);
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, ApplyTa.class);
                    // Sends the claim as a Serializable extra, with isUpdate set to true, so
                    // ApplyTa receives the existing claim to edit. The cast succeeds only if the
                    // item type implements Serializable.
                    i.putExtra("model", (Serializable) items.get(getAdapterPosition()));
                    i.putExtra("isUpdate", true);
                    context.startActivity(i);
                }
            });

            deleteButton = itemView.findViewById(R.id.btnDelete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks connectivity before any request. When offline it only shows an alert
                    // and sends nothing.
                    if (NetworkUtils.isNetworkAvailable(context))
                        deleteTravelAllowance(getAdapterPosition());
                    else
                        AlertHelper.showAlert("Alert!", "Please Turn On Internet", context);
                }
            });

            moreLayout = itemView.findViewById(R.id.llMore);
            lessLayout = itemView.findViewById(R.id.llLess);
            detailsLayout = itemView.findViewById(R.id.lldetails);

            // More and less replace each other: more reveals the details and the less control, and
            // less collapses them back. This state lives in the holder's views, not in the items.
            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lessLayout.setVisibility(View.VISIBLE);
                    detailsLayout.setVisibility(View.VISIBLE);
                    moreLayout.setVisibility(View.GONE);
                }
            });

            lessLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lessLayout.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        private void deleteTravelAllowance(int index) {
            // Builds the GET URL by concatenation, with method 38, the user id from
            // PreferenceStore and the claim's id, so SERVER_URL must end with a slash for the path
            // to join. The local list is not changed; on success the screen is replaced by
            // reopening ViewTravelAllowance.
            ApiClient.getInstance().get(context, RetrofitClient.SERVER_URL + "mobilelistener.aspx?method=38&userid=" + PreferenceStore.getInstance(context).getUserId() + "&id=" + items.get(index).getId(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        String response = new String(responseBody, StandardCharsets.UTF_8);
                        // Expects a body whose Data array holds at least one object with Status
                        // and Response. A missing key or an empty array throws and lands in the
                        // catch below.
                        JSONObject responseObject = new JSONObject(response).getJSONArray("Data").getJSONObject(0);
                        // Status is compared as text: "1" means success, and any other value shows
                        // the server's Response text as an alert.
                        if (responseObject.getString("Status").equalsIgnoreCase("1")) {
                            androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(context);
                            dlgAlert.setMessage(responseObject.getString("Response"));
                            // Not cancelable, so the user must press ok, which is the only path
                            // that reopens the list.
                            dlgAlert.setCancelable(false);
                            dlgAlert.setPositiveButton("ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            Intent i = new Intent(context, ViewTravelAllowance.class);
                                            i.putExtra("view", "TA");
                                            // CLEAR_TOP reuses an existing ViewTravelAllowance in
                                            // the task and closes the activities above it. The
                                            // extra view=TA goes with it, and the following finish
                                            // ends the current activity, which requires the
                                            // context to be an Activity.
                                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            context.startActivity(i);
                                            ((android.app.Activity) context).finish();
                                        }
                                    });

                            // Showing Alert Message
                            dlgAlert.create().show();
                        } else
                            DialogUtils.showDialog("Alert!", responseObject.getString("Response"), context);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Skips the alert when the activity is already finishing, since showing a
                        // dialog on a finishing activity can fail.
                        if (!((android.app.Activity) context).isFinishing())
                            AlertHelper.showAlert("something went wrong, try again", context, false);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // The throwable's message is logged together with the throwable and shown
                    // unchanged as the alert text. The status code and body are not examined.
                    String message = error.getMessage();
                    Log.w("failure Response", message, error);
                    DialogUtils.showDialog("Alert!", message, context);
                }
            });
        }
    }
}
