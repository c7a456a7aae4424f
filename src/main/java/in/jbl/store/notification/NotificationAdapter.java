/*
 * Shows notifications as list rows, each with a title and message taken from two parallel arrays
 * at the same index.
 */
package in.jbl.store.notification;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.jbl.store.R;

public class NotificationAdapter extends ArrayAdapter<String> {

    private Activity activity;
    private String[] titles;
    private String[] messages;

    public NotificationAdapter(Activity activity,
                               String[] titles, String[] messages) {
        // titles sets the row count, so messages must be at least as long or getView throws
        // ArrayIndexOutOfBoundsException.
        super(activity, R.layout.notificationitem, titles);
        this.activity = activity;
        this.titles = titles;
        this.messages = messages;

    }

    private static class ViewHolder {

        TextView titleV;
        TextView messageV;

    }

    /**
     * Overwritten by every getView call, so it refers only to the last row built.
     */
    ViewHolder holder;

    private void bindViews(ViewHolder holder, View view) {

        holder.titleV = (TextView) view.findViewById(R.id.title);
        holder.messageV = (TextView) view.findViewById((R.id.message));

    }

    /**
     * Inflates a new row from notificationitem on every call and ignores the recycled view, then
     * fills both text views for this position.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        holder = new ViewHolder();

        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.notificationitem, null, true);

        bindViews(holder, rowView);



        holder.titleV.setText(titles[position]);
        holder.messageV.setText(messages[position]);






        return rowView;
    }
}
