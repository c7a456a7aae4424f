/*
 * Renders one list row per product from parallel string arrays, where index i in every array
 * describes the same product. The ArrayAdapter is backed by the id array, so its length sets the
 * row count, and every other array must be at least as long. getView inflates a row, fills the
 * name, price, image, discount and badge views, and wires two taps. The gift icon opens
 * Giftactivity and the row body opens DetailPage, each with the data of that position.
 */
package in.jbl.store.productlist;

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
    /**
     * Holds the views of the row most recently built and is replaced on each getView call. The
     * click listeners read the captured position rather than this holder, so rows built earlier
     * still open the right product.
     */
    ProductViewHolder viewHolder;
    private Activity context;
    private String[] productIds;
    private String[] productNames;
    private String[] reviews;
    private String[] rates;
    private String[] prices;
    private String[] productImages;
    private String[] giftIds;
    private String[] discountPrices;
    private String[] discountPercentages;
    private String[] offerPrices;
    private String[] featuredFlags;
    private String[] internationalFlags;
    public ProductAdapter(Activity context, String[] productIds,
                          String[] productNames,
                          String[] reviews, String[] rates,
                          String[] prices, String[] productImages,
                          String[] giftIds,
                          String[] discountPrices, String[] discountPercentages,
                          String[] offerPrices, String[] featuredFlags,
                          String[] internationalFlags) {
        // Passing productIds as the backing data makes the row count equal productIds.length.
        // Positions from 0 up to that length minus one then index all the other arrays.
        super(context, R.layout.speaker_item, productIds);
        this.context = context;
        this.productIds = productIds;
        this.productNames = productNames;
        this.reviews = reviews;
        this.rates = rates;
        this.prices = prices;
        this.productImages = productImages;
        this.giftIds = giftIds;
        this.discountPrices = discountPrices;
        this.discountPercentages = discountPercentages;
        this.offerPrices = offerPrices;
        this.featuredFlags = featuredFlags;
        this.internationalFlags = internationalFlags;
    }

    /**
     * Caches a row's views together with the formatted price, saving and offer texts shown in
     * them; bindViews fills the view fields.
     */
    private static class ProductViewHolder
    {
        ImageView productImage;
        TextView productNameView,priceView,percentageView,offerPriceView;
        LinearLayout itemLayout;
        String priceText,savePriceText,offerPriceText;
        ImageView giftIcon,internationalBadge;
    }
    /**
     * Every id looked up here belongs to the speaker_item layout, so the row passed in must be
     * inflated from that layout for the fields to be non-null.
     */
    private void bindViews(ProductViewHolder holder, View rootView){
        holder.productImage = rootView.findViewById(R.id.image);
        holder.productNameView = (TextView) rootView.findViewById(R.id.product);
        holder.priceView = (TextView) rootView.findViewById(R.id.price);
        holder.percentageView = (TextView) rootView.findViewById(R.id.percentage);
        holder.offerPriceView = (TextView) rootView.findViewById(R.id.offerprice);
        holder.giftIcon = (ImageView)rootView.findViewById(R.id.gift);
        holder.internationalBadge = (ImageView)rootView.findViewById(R.id.imageView2);
        holder.itemLayout = (LinearLayout)rootView.findViewById(R.id.item);
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
            // A new holder and a new row are made on every call, and the view argument is not
            // read. Each row therefore starts with default visibility and paint flags before the
            // checks below set them.
            viewHolder = new ProductViewHolder();
            LayoutInflater inflator = context.getLayoutInflater();
            View rowView = inflator.inflate(R.layout.speaker_item, null, true);

            //Bind views with their Ids
            bindViews(viewHolder, rowView);
            // The image URL is the serverendimage string resource followed by the file name from
            // the data. SOURCE caches the downloaded original on disk, so later loads of the same
            // URL can skip the network.
            Glide.with(context).load(context.getString(R.string.serverendimage)+productImages[position])
            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(viewHolder.productImage);

        viewHolder.productNameView.setText(productNames[position]);

        // The price is shown as received with only an Rs. prefix; for price 1500 the text is Rs.
        // 1500.
        viewHolder.priceText = "Rs. "+prices[position];


        //set viewHolder data to respective views
        viewHolder.priceView.setText(viewHolder.priceText);
        // The listener captures the final position, so tapping the gift icon on row 3 always sends
        // productIds[3]. A zero transition turns off the activity animation.
        viewHolder.giftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent giftPage = new Intent(context, Giftactivity.class);
                giftPage.putExtra("product_id", productIds[position]);
                context.startActivity(giftPage);
                context.overridePendingTransition(0, 0);
            }
        });
        // Only the exact string 0 hides the gift icon. Any other value shows it, including the
        // empty string that optString gives for a missing gift_id.
        if (giftIds[position].equals("0")){
            viewHolder.giftIcon.setVisibility(View.GONE);
        }else{
            viewHolder.giftIcon.setVisibility(View.VISIBLE);
        }
        // An empty discount_price marks a product with no offer. Otherwise, with price 1500,
        // offer_price 1200 and discount_percentage 20%, the row shows Rs. 1500 struck through, Rs.
        // 1200 and Save 20%. The strike flag is OR-ed into the existing flags so the other paint
        // settings stay as they were.
        if(discountPrices[position].equals("")){
            viewHolder.percentageView.setVisibility(View.GONE);
            viewHolder.offerPriceView.setVisibility(View.GONE);
        }else{
            viewHolder.percentageView.setVisibility(View.VISIBLE);
            viewHolder.offerPriceView.setVisibility(View.VISIBLE);
            viewHolder.savePriceText = "Save "+discountPercentages[position];
            viewHolder.percentageView.setText(viewHolder.savePriceText);
            viewHolder.offerPriceText = "Rs. "+offerPrices[position];

            viewHolder.offerPriceView.setText(viewHolder.offerPriceText);
            viewHolder.priceView.setPaintFlags(viewHolder.priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Tapping the row body sends the id, name, price and image file name of the same position
        // to DetailPage.
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailPage = new Intent(context, DetailPage.class);
                detailPage.putExtra("product_id", productIds[position]);
                detailPage.putExtra("product_name", productNames[position]);
                detailPage.putExtra("price", prices[position]);
                detailPage.putExtra("product_image", productImages[position]);
                context.startActivity(detailPage);
                context.overridePendingTransition(0, 0);
            }
        });
        // The first operand is implied by the second, so the test reduces to inter_product being
        // 1, and the international banner wins over the featured one. Featured 1 with
        // international 1 shows the international banner, featured 1 with international 0 shows
        // the featured banner, and both 0 hides the badge.
        if(((featuredFlags[position].equals("1")) && (internationalFlags[position].equals("1")))||internationalFlags[position].equals("1")){
            viewHolder.internationalBadge.setVisibility(View.VISIBLE);
            viewHolder.internationalBadge.setImageResource(R.drawable.bnr_international);
        }else if (featuredFlags[position].equals("1")){
            viewHolder.internationalBadge.setVisibility(View.VISIBLE);
            viewHolder.internationalBadge.setImageResource(R.drawable.bnr_featured);
        }else{
            viewHolder.internationalBadge.setVisibility(View.GONE);
        }
        return rowView;
    }
}
