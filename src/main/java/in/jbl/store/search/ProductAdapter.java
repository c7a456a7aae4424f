/*
 * Turns parallel string arrays of product data into list rows, one row per entry of the product-id
 * array. Each getView call inflates a fresh speaker_item row, finds its child views into a holder,
 * then fills the image, name, price, discount and badge from the arrays at that position. Tapping
 * the gift icon opens Giftactivity and tapping the row opens DetailPage, both carrying the row's
 * product id. Every array is read at the same index, so each must be at least as long as the id
 * array.
 */
package in.jbl.store.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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

public class ProductAdapter extends ArrayAdapter<String> {
    private String[] productIds;
    private String[] rates;
    private String[] reviews;
    private String[] productNames;
    private String[] prices;
    private String[] imageUrls;
    private String[] giftIds;
    private String[] discountPrices;
    private String[] discountPercentages;
    private String[] offerPrices;
    private String[] categoryIds;
    private String[] featuredFlags;
    private String[] interFlags;
    private Activity activity;
    /**
     * Reassigned to a new holder on every getView call, so it only refers to the last row built;
     * the click listeners read the arrays, not this field.
     */
    ProductViewHolder viewHolder;

    private static class ProductViewHolder {
        ImageView productImage;
        ImageView giftIcon;
        ImageView featuredBadge;
        TextView nameView;
        TextView priceView;
        TextView discountView;
        TextView offerView;
        String priceText;
        String discountText;
        String offerText;
        LinearLayout itemLayout;
    }

    public ProductAdapter(Activity context, String[] prodId, String[] names, String[] reviews,
                          String[] rates, String[] prices, String[] images, String[] giftId,
                          String[] discount, String[] percentage, String[] offer,
                          String[] catId, String[] feature, String[] international) {
        // The id array is the adapter's item list, so its length sets the row count and the range
        // of positions passed to getView.
        super(context, R.layout.speaker_item, prodId);
        this.activity = context;
        this.productIds = prodId;
        this.productNames = names;
        this.reviews = reviews;
        this.rates = rates;
        this.prices = prices;
        this.imageUrls = images;
        this.giftIds = giftId;
        this.discountPrices = discount;
        this.discountPercentages = percentage;
        this.offerPrices = offer;
        this.categoryIds = catId;
        this.featuredFlags = feature;
        this.interFlags = international;
    }

    /**
     * Maps the category id text to the label shown before the name: "2" gives "Subwoofer", while
     * "4", an empty string or any other value falls through to "Accessories".
     */
    private String toCategoryName(String category_id) {
        String category_name = "Accessories";
        if (category_id.equals("1")) {
            category_name = "Speaker";
        } else if (category_id.equals("2")) {
            category_name = "Subwoofer";
        } else if (category_id.equals("3")) {
            category_name = "Amplifier";
        }
        return category_name;
    }

    /**
     * Must run on the freshly inflated row before any holder field is used below.
     */
    private void bindViewHolder(ProductViewHolder viewHolder, View rowView) {
        viewHolder.productImage = rowView.findViewById(R.id.image);
        viewHolder.nameView = rowView.findViewById(R.id.product);
        viewHolder.priceView = rowView.findViewById(R.id.price);
        viewHolder.discountView = rowView.findViewById(R.id.percentage);
        viewHolder.offerView = rowView.findViewById(R.id.offerprice);
        viewHolder.giftIcon = rowView.findViewById(R.id.gift);
        viewHolder.itemLayout = rowView.findViewById(R.id.item);
        viewHolder.featuredBadge = rowView.findViewById(R.id.imageView2);
    }

    public View getView(final int position, View view, ViewGroup parent) {
        viewHolder = new ProductViewHolder();
        LayoutInflater inflater = activity.getLayoutInflater();
        // A new row is inflated on each call and the passed-in view is not reused; with a null
        // parent the attach flag has no effect.
        View rowView = inflater.inflate(R.layout.speaker_item, null, true);
        bindViewHolder(viewHolder, rowView);

        // The image path from the data is appended to the server image base string, and Glide
        // keeps the original download in its disk cache.
        Glide.with(activity).load(activity.getString(R.string.serverendimage) + imageUrls[position])
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(viewHolder.productImage);
        viewHolder.nameView.setText(String.format("%s - %s",
                toCategoryName(categoryIds[position]), productNames[position]));
        viewHolder.priceText = "Rs. " + prices[position];
        viewHolder.priceView.setText(viewHolder.priceText);

        // The listener is set even when the icon is hidden next; it captures position, so it opens
        // the gift screen for this row's product.
        viewHolder.giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, Giftactivity.class);
                intent.putExtra("product_id", productIds[position]);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });
        // Only a gift id of exactly "0" hides the icon; any other value, including the empty
        // string a missing key yields, shows it.
        if (giftIds[position].equals("0")) {
            viewHolder.giftIcon.setVisibility(View.GONE);
        } else {
            viewHolder.giftIcon.setVisibility(View.VISIBLE);
        }
        // An empty discount price hides both offer views. Otherwise the percentage is shown as
        // given after "Save ", and the regular price is struck through by OR-ing the strike flag
        // into its existing paint flags.
        if (discountPrices[position].equals("")) {
            viewHolder.discountView.setVisibility(View.GONE);
            viewHolder.offerView.setVisibility(View.GONE);
        } else {
            viewHolder.discountView.setVisibility(View.VISIBLE);
            viewHolder.offerView.setVisibility(View.VISIBLE);
            viewHolder.discountText = "Save " + discountPercentages[position];
            viewHolder.discountView.setText(viewHolder.discountText);
            viewHolder.offerText = "Rs. " + offerPrices[position];
            viewHolder.offerView.setText(viewHolder.offerText);
            viewHolder.priceView.setPaintFlags(viewHolder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image passed on is the raw path from the data, not the full URL built for
                // Glide above.
                Intent intent = new Intent(activity, DetailPage.class);
                intent.putExtra("product_id", productIds[position]);
                intent.putExtra("product_name", productNames[position]);
                intent.putExtra("price", prices[position]);
                intent.putExtra("product_image", imageUrls[position]);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        });
        // The inter flag alone decides this branch: inter "1" shows the international banner
        // whatever the featured flag is, featured "1" otherwise shows the featured banner, and
        // anything else removes the badge.
        if ((featuredFlags[position].equals("1") && interFlags[position].equals("1")) ||
                (interFlags[position].equals("1"))) {
            viewHolder.featuredBadge.setVisibility(View.VISIBLE);
            viewHolder.featuredBadge.setImageResource(R.drawable.bnr_international);
        } else if (featuredFlags[position].equals("1")) {
            viewHolder.featuredBadge.setVisibility(View.VISIBLE);
            viewHolder.featuredBadge.setImageResource(R.drawable.bnr_featured);
        } else {
            viewHolder.featuredBadge.setVisibility(View.GONE);
        }
        return rowView;
    }
}
