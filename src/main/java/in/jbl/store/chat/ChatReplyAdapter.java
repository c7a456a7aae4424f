/*
 * Renders one ticket reply per list row, picking one of two row layouts by comparing the reply's
 * customer id with the id saved in the login preferences, then writing the reply text into that
 * row. A new row is inflated on every call and the recycled convertView is not reused.
 */
package in.jbl.store.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.jbl.store.R;

public class ChatReplyAdapter extends ArrayAdapter<String> {
	private Activity activity;
	private String[] messages;
	private String[] customerIds;
	ChatViewHolder holder;

	public ChatReplyAdapter(Activity activity,
                            String[]  customerid,String[]  messages) {

		// The superclass gets customerid as its items, so the row count is that array's length;
		// messages must hold at least as many entries, matched by index.
		super(activity, R.layout.ticketitem,customerid);
		this.activity = activity;
		this.customerIds = customerid;
		this.messages = messages;

	}

	private static class ChatViewHolder {
		TextView messageText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ChatViewHolder();
		LayoutInflater inflater;
		View rowView;
        // Replies written by the logged-in customer use their own row layout
        SharedPreferences pref = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        String customerId = pref.getString("cust_id", null);
        // Relies on a cust_id value being saved in the login preferences.
        if (customerId.equals(customerIds[position])) {
            inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.chatitemuser, null, true);
        } else {
            inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.chatitem, null, true);
        }
        // Both row layouts must contain a TextView with this id, because the same lookup serves
        // either branch.
        holder.messageText = (TextView) rowView.findViewById(R.id.textView51);
        holder.messageText.setText(messages[position]);


		return rowView;
	}
}
