/*
 * Shows in-app notifications in a RecyclerView, one cell_notification row each, from a list that
 * the adapter owns. Callers replace or empty that list with setData and clearData, and both
 * refresh the whole view. Each bind loads the logo by URL with Picasso, fills the text fields and
 * colours the logo and left block by the notification's company code.
 */
package cn.daldano.mobileplatform.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.daldano.mobileplatform.R;
import cn.daldano.mobileplatform.model.InAppNotification;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import es.dmoral.toasty.Toasty;

import java.util.LinkedList;
import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

    /**
     * Looks up every row view once when the row is inflated, so binds only set values.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View row;
        RoundedImageView logo;
        TextView weekday, date, title, content;
        LinearLayout leftBlock;

        public ViewHolder(View row) {
            super(row);
            this.row = row;
            logo = (RoundedImageView) row.findViewById(R.id.notification_msg_logo);
            weekday = (TextView) row.findViewById(R.id.notification_msg_weekday);
            date = (TextView) row.findViewById(R.id.notification_msg_date);
            title = (TextView) row.findViewById(R.id.notification_msg_title);
            content = (TextView) row.findViewById(R.id.notification_msg_content);
            leftBlock = (LinearLayout) row.findViewById(R.id.notification_msg_left_block);
        }

        @Override
        public void onClick(View v) {
            // Shows a short info toast through the adapter's context.
            Toasty.info(context, "点我干嘛呢", Toast.LENGTH_SHORT).show();
        }
    }

    public MsgAdapter(Context context) {
        this.context = context;
    }

    private Context context;

    /**
     * The list stays the same object for the adapter's life; setData and clearData change its
     * contents instead of replacing it.
     */
    private List<InAppNotification> inAppNotifications = new LinkedList<>();

    @Override
    public MsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent for its layout params but not attached, because
        // RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_notification, parent, false);
        return new MsgAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MsgAdapter.ViewHolder holder, int position) {
        InAppNotification curNotification = inAppNotifications.get(position);
        // Picasso loads the logo URL and sets it on the image view.
        Picasso.with(context)
                .load(curNotification.getLogoUrl())
                .into(holder.logo);
        holder.weekday.setText(curNotification.getWeekday());
        holder.date.setText(curNotification.getDate());
        holder.title.setText(curNotification.getTitle());
        holder.title.setSelected(true); // 设置跑马灯效果
        holder.content.setText(curNotification.getContent());
        // The company code picks matching logo and left-block colours: "DIG" green, "PLATFORM"
        // purple, "LH" pink. Any other code sets neither, so the row keeps what its layout or the
        // last item it showed left there. A null company throws here.
        if (curNotification.getCompany().equals("DIG")) {
            holder.logo.setBackgroundColor(ContextCompat.getColor(context, R.color.green_500));
            holder.leftBlock.setBackground(ContextCompat.getDrawable(context, R.drawable.green300_oval6));
        } else if (curNotification.getCompany().equals("PLATFORM")) {
            holder.logo.setBackgroundColor(ContextCompat.getColor(context, R.color.purple_300));
            holder.leftBlock.setBackground(ContextCompat.getDrawable(context, R.drawable.purple300_oval6));
        } else if (curNotification.getCompany().equals("LH")) {
            holder.logo.setBackgroundColor(ContextCompat.getColor(context, R.color.pink_300));
            holder.leftBlock.setBackground(ContextCompat.getDrawable(context, R.drawable.pink300_oval6));
        }
    }

    public void setData(List<InAppNotification> data) {
        // Clears first so the new data replaces the old. Inserting at index 0 of the now empty
        // list keeps the caller's order, then the whole view is redrawn.
        inAppNotifications.clear();
        inAppNotifications.addAll(0, data);
        notifyDataSetChanged();
    }

    public void clearData() {
        inAppNotifications.clear();
        notifyDataSetChanged();
    }

    public List<InAppNotification> getData() {
        // Returns the live backing list, not a copy; changing it bypasses the notify calls in
        // setData and clearData.
        return inAppNotifications;
    }

    @Override
    public int getItemCount() {
        return inAppNotifications.size();
    }
}
