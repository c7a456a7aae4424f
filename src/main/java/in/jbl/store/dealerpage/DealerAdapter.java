/*
 * Displays one dealer per row from five parallel arrays indexed by position. It inflates
 * dealerlist_item fresh on every call and copies company, contact person, mobile, email and
 * address into its text views.
 */
package in.jbl.store.dealerpage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import in.jbl.store.R;

//Fills each dealer row with the dealer's text fields
public class DealerAdapter extends ArrayAdapter<String> {
	private Activity activity;
	private String[] companyNames;
	private String[] contactPersons;
	private String[] mobiles;
	private String[] emails;
	private String[] addresses;
	DealerViewHolder holder;

	public DealerAdapter(Activity activity,
                         String[] companyNames,String[] contactPersons,String[] mobiles,String[] emails,String[] addresses) {

		// Row count comes from companyNames; the other four arrays must be at least that long.
		super(activity, R.layout.dealerlist_item,companyNames);
		this.activity = activity;
		this.companyNames = companyNames;
		this.contactPersons = contactPersons;
		this.mobiles = mobiles;
		this.emails = emails;
        this.addresses = addresses;

	}

	/**
	 * Holds one row's five text views. A new holder is made on each getView call and stored in the
	 * shared holder field, so it caches nothing between calls.
	 */
	private static class DealerViewHolder {
		TextView companyName;
		TextView contactPerson;
		TextView mobile;
		TextView email;
		TextView address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new DealerViewHolder();
		LayoutInflater inflater;
		View rowView;


			inflater = activity.getLayoutInflater();
			// convertView is ignored, so every row gets a full inflate and view lookup.
			rowView = inflater.inflate(R.layout.dealerlist_item, null, true);
			holder.companyName = (TextView) rowView.findViewById(R.id.textView8);
			holder.contactPerson= (TextView) rowView.findViewById(R.id.textView9);
			holder.mobile = (TextView) rowView.findViewById(R.id.textView18);
            holder.email = (TextView) rowView.findViewById(R.id.textView19);
			holder.address = (TextView) rowView.findViewById(R.id.textView20);

			holder.companyName.setText(companyNames[position]);
			holder.contactPerson.setText(contactPersons[position]);
            holder.mobile.setText(mobiles[position]);
			holder.email.setText(emails[position]);
			holder.address.setText(addresses[position]);


		return rowView;
	}
}
