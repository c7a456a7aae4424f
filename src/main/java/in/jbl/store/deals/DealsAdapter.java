/*
 * Renders one deal per row from thirteen parallel arrays indexed by position. Each call inflates
 * dealsitem, binds its views through bindViews, loads the product image with Glide, and sets the
 * name, price and category. It then shows or hides the gift button, the discount views and a badge
 * from that row's flags. It also sets click handlers that open the gift screen or the product
 * detail screen with the row's product id.
 */
package in.jbl.store.deals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.jbl.store.DetailPage;
import in.jbl.store.Giftactivity;
import in.jbl.store.R;

public class DealsAdapter extends ArrayAdapter<String> {
	private Activity activity;
	private String[] productIds;
	private String[] productNames;
	private String[] reviews;
	private String[] rates;
	private String[] prices;
	private String[] imageLists;
	private String[] giftIds;
	private String[] discountPrices;
	private String[] discountPercentages;
	private String[] offerPrices;
	private String[] categories;
    private String[] featuredFlags;
    private String[] interFlags;


	DealsViewHolder holder;

	public DealsAdapter(Activity activity,
                        String[] productIds, String[] productNames, String[] reviews, String[] rates, String[] prices, String[] imageLists,String[] giftIds,
                        String[] discountPrices, String[] discountPercentages,String[] offerPrices,String[] categories, String[] featuredFlags, String[] interFlags) {

		// Row count is the length of productIds; every other array must be at least that long.
		super(activity, R.layout.dealsitem,productIds);
		this.activity = activity;
		this.productIds = productIds;
		this.productNames = productNames;
		this.reviews = reviews;
		this.rates = rates;
		this.prices = prices;
		this.imageLists = imageLists;
		this.giftIds = giftIds;
		this.discountPrices = discountPrices;
		this.discountPercentages = discountPercentages;
		this.offerPrices = offerPrices;
		this.categories = categories;
        this.featuredFlags = featuredFlags;
        this.interFlags = interFlags;
	}

	/**
	 * Besides the row's views, it keeps the formatted price, saving and offer-price strings built
	 * for that row.
	 */
	private static class DealsViewHolder {
		 ImageView productImage;
         TextView productName;
        TextView priceView;
        TextView percentageView;
        TextView offerPriceView;
        TextView categoryView;
        ImageView giftButton;
         String priceText;
         String savingText;
         String offerPriceText;
        ImageView badgeImage;
        LinearLayout itemLayout;



	}
    /**
     * Looks up every view the row uses by id; it must run before getView touches any holder view
     * field.
     */
    private void bindViews(DealsViewHolder holder, View rowView) {
        holder.productImage= (ImageView) rowView
                .findViewById(R.id.image);
        holder.productName= (TextView) rowView
                .findViewById(R.id.product);
        holder.priceView= (TextView) rowView
                .findViewById(R.id.price);
        holder.percentageView = (TextView) rowView.findViewById(R.id.percentage);
        holder.offerPriceView = (TextView) rowView.findViewById(R.id.offerprice);
        holder.categoryView= (TextView) rowView.findViewById(R.id.type);
        holder.giftButton = (ImageView) rowView.findViewById(R.id.gift);
        holder.badgeImage = (ImageView) rowView.findViewById(R.id.imageView2);
        holder.itemLayout = (LinearLayout) rowView.findViewById(R.id.item);
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new DealsViewHolder();
		LayoutInflater inflater;
		View rowView;
		inflater = activity.getLayoutInflater();
		// A new row is inflated each time, so visibilities and paint flags start from the layout
		// defaults and need no reset.
		rowView = inflater.inflate(R.layout.dealsitem, null, true);

        bindViews(holder, rowView);

        Log.d("imageurl",activity.getString(R.string.serverendpoint)+imageLists[position]);

		// The image URL is the serverendimage resource plus the row's image path;
		// DiskCacheStrategy.SOURCE caches the downloaded original on disk.
		Glide.with(activity)
				.load(activity.getString(R.string.serverendimage) + imageLists[position])
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(holder.productImage);

		holder.productName.setText(productNames[position]);
        // The price is shown as raw text with an Rs. prefix and no number formatting; for example,
        // 499 becomes Rs. 499.
        holder.priceText = "Rs. "+prices[position];
        holder.priceView.setText(holder.priceText);
        holder.categoryView.setText(categories[position]);

        // position is final so the listener can capture it. The click opens Giftactivity with only
        // the product id and no transition animation.
        holder.giftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent it= new Intent(activity,Giftactivity.class);
                it.putExtra("product_id",productIds[position]);

                activity.startActivity(it);
                activity.overridePendingTransition(0, 0);

            }
        });
        // Only a gift_id of exactly "0" hides the gift button; any other value, including an empty
        // string, shows it.
        if(giftIds[position].equals("0"))
        {
            holder.giftButton.setVisibility(View.GONE);
        }
        else
        {
            holder.giftButton.setVisibility(View.VISIBLE);
        }
        // An empty discount_price means no offer: both discount views stay hidden and the price
        // keeps its normal look. Otherwise, for example, discount_percentage "20" and offer_price
        // "450" show Save 20 and Rs. 450.
        if(discountPrices[position].equals(""))
        {
         holder.percentageView.setVisibility(View.GONE);
         holder.offerPriceView.setVisibility(View.GONE);
        }
        else
        {
            holder.percentageView.setVisibility(View.VISIBLE);
            holder.offerPriceView.setVisibility(View.VISIBLE);
            holder.savingText = "Save "+discountPercentages[position];
            holder.percentageView.setText(holder.savingText);
            holder.offerPriceText = "Rs. "+offerPrices[position];
           holder.offerPriceView.setText(holder.offerPriceText);
            // Strike through the original price when an offer price is shown
            holder.priceView.setPaintFlags(holder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail page gets the id, name, raw price and image path, but not the offer
                // price.
                Intent it = new Intent(activity,DetailPage.class);
                it.putExtra("product_id",productIds[position]);
                it.putExtra("product_name",productNames[position]);
                it.putExtra("price",prices[position]);
                it.putExtra("product_image",imageLists[position]);

                activity.startActivity(it);
                activity.overridePendingTransition(0, 0);
            }
        });

        // Because of the trailing OR, the international badge shows whenever inter_product is "1",
        // whatever featured_product holds. The featured badge shows only for featured "1" with
        // inter not "1", for example featured 1 and inter 0. Any other pair hides the badge.
        if(featuredFlags[position].equals("1")&&interFlags[position].equals("1")||interFlags[position].equals("1"))
        {
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.drawable.bnr_international);
        }
        else if(featuredFlags[position].equals("1"))
        {
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeImage.setImageResource(R.drawable.bnr_featured);
        }
        else
        {
            holder.badgeImage.setVisibility(View.GONE);
        }


		return rowView;
	}
}
