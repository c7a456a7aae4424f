/*
 * Drives a gift screen with four tabs. Three tabs fetch purchased, eligible and delivered gifts by
 * POST from the server and show them in the list; the fourth is a claim form that uploads a photo
 * and purchase details. Each fetch shows a blocking progress dialog and sends a Basic
 * Authorization header. On SUCCESS it recolours the tab labels and passes the reply to showGifts,
 * which parses it through GiftList and installs a new GiftAdapter. The claim photo is picked with
 * EasyImage and read back by scanning picturesDirectory. The verify button encodes that photo to
 * Base64 before submitClaim sends everything.
 */
package in.jbl.store.giftzone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.R;
import in.jbl.store.Searchpage;
import in.jbl.store.cart.Cartpage;
import in.jbl.store.wishlist.Wishlist;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class Giftpage extends Activity {
    /**
     * Shared by every request method; each request replaces it with a new dialog, and the response
     * callbacks dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progressDialog;
    ImageView backButton;
    LinearLayout homeLayout, cartLayout, wishlistLayout, claimLayout;
    TextView purchasedLabel,eligibleLabel,deliveredLabel,claimLabel, fileNameText;
    RelativeLayout purchasedLayout,eligibleLayout,deliveredLayout,claimButtonLayout;
    /**
     * Set by loadFileName to the last entry listed in picturesDirectory; it stays null until a
     * scan finds a file.
     */
    String  fileName;
    ImageView photoPreview;
    EditText invoiceInput,dealerInput,productInput,priceInput,dateInput;
    Button verifyButton;
    /**
     * Base64 JPEG of the chosen photo, filled on each verify press and sent as product_image.
     */
    String productImage;

    private ListView giftList;
    /**
     * The folder scanned for the chosen photo and cleared before each new pick; the trailing slash
     * lets fileName be appended directly.
     */
    String  picturesDirectory = Environment.getExternalStorageDirectory().toString() +"/Pictures/ShopApp/";
    /**
     * Collects every file EasyImage returns; it is saved and restored across recreation under the
     * easy_image_photos_list key.
     */
    private ArrayList<File> selectedFiles = new ArrayList<>();


    /**
     * Posts customer_id, the five text fields and the Base64 image to claim_api.php as a JSON
     * body. The server's mSG is toasted whether or not the status is SUCCESS, and the dialog is
     * closed on both outcomes and on a network error.
     */
    private void submitClaim(String customer_id) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The header value is "Basic " plus Base64 of the username and pass string resources
        // joined by a colon; NO_WRAP keeps it on one line, since a line break would break the
        // header.
        String credentials = getString(R.string.username) + ":" + getString(R.string.pass);
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);

        JSONObject claimData = new JSONObject();
        try {
            claimData.put("customer_id", customer_id);
            claimData.put("invoice_number", invoiceInput.getText().toString());
            claimData.put("dealer_details",dealerInput.getText().toString());
            claimData.put("product_details", productInput.getText().toString());
            claimData.put("date", dateInput.getText().toString());
            claimData.put("price", priceInput.getText().toString());
            claimData.put("product_image", productImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "claim_api.php")
                .setTag("test")

                .addJSONObjectBody(claimData)
                .addHeaders("Authorization", auth)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Status and message are read with the server's own key casing, sTATUS and
                        // mSG; optString gives an empty string when a key is absent, which falls
                        // to the else branch.
                        if (response.optString("sTATUS").equals("SUCCESS")) {
                            Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();


                        } else {
                            Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }

                });

    }

    /**
     * Records the picked files, then rescans picturesDirectory instead of using the returned list,
     * so the label shows the name found in that folder.
     */
    private void onFilesSelected(List<File> files) {
        selectedFiles.addAll(files);
        loadFileName(picturesDirectory);

        fileNameText.setText(fileName);
    }

    /**
     * Decodes the file at path to a Bitmap, re-encodes it as JPEG at quality 100 and returns it as
     * Base64 with DEFAULT flags, which inserts line breaks. A missing file leaves fis null,
     * decodeStream then gives no bitmap, and the empty result is what the verify button treats as
     * "no image".
     */
    private String encodeImage(String path)
    {
        File imagefile = new File(path);
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(imagefile);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }
        Bitmap bm = BitmapFactory.decodeStream(fis);
        try {
            // The stream is closed before the bitmap check so it is released even when decoding
            // fails.
            if (fis != null) fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bm == null) {
            // no readable image at the path
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
        byte[] b = baos.toByteArray();
        String encImage = Base64.encodeToString(b, Base64.DEFAULT);
        return encImage;

    }
    /**
     * Hides the photo tap target when EasyImage reports no gallery app, so the chooser cannot be
     * opened from it.
     */
    private void updatePhotoVisibility() {

        if (!EasyImage.canDeviceHandleGallery(this))
        {
            photoPreview.setVisibility(View.GONE);
        }
    }
    /**
     * Posts the stored customer_id to confirmed_gift_api.php; on SUCCESS it shows the list with
     * the delivered label red.
     */
    private void loadConfirmedGifts() {



        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        SharedPreferences login_details = getSharedPreferences("login",MODE_PRIVATE);
        // When the login preferences have no cust_id this is null, and JSONObject.put with a null
        // value leaves the key out, so the body is sent as an empty object.
        String customer_id = login_details.getString("cust_id", null);
        String credentials = getString(R.string.username) + ":" + getString(R.string.pass);
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);

        JSONObject data = new JSONObject();
        try {
            data.put("customer_id",customer_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "confirmed_gift_api.php")
                .setTag("test")

                .addJSONObjectBody(data)
                .addHeaders("Authorization", auth)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // Only the tab whose list is shown turns red and the other three go back
                        // to black; on failure the colours and the previous list stay as they
                        // were.
                        if (response.optString("sTATUS").equals("SUCCESS")) {
                            giftList.setVisibility(View.VISIBLE);
                            purchasedLabel. setTextColor(getResources().getColor(R.color.black));
                            eligibleLabel. setTextColor(getResources().getColor(R.color.black));
                            deliveredLabel. setTextColor(getResources().getColor(R.color.red));
                            claimLabel. setTextColor(getResources().getColor(R.color.black));
                            // The whole reply goes in as text and is parsed again by GiftList,
                            // which needs a gift_list array inside it.
                            showGifts(response.toString());


                        } else {
                            Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }

                });



    }

    // keeps the name of the last file found in the folder
    private void loadFileName(String filePath)
    {
        File f = new File(filePath);
        // listFiles returns null when the path is missing or is not a directory; that case, like
        // an empty folder, leaves fileName unchanged.
        File file[] = f.listFiles();


        if (file != null) {


            // listFiles gives no fixed order, so with several files the name kept is whichever
            // comes last; the folder is emptied before each pick so that only one file is there.
            for (File aFile : file) {

                fileName = aFile.getName();
            }
        }
    }
    /**
     * Posts customer_id to eligible_gift_api.php and, on SUCCESS, shows the list with the eligible
     * label red.
     */
    private void loadEligibleGifts() {



        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        SharedPreferences login_details = getSharedPreferences("login",MODE_PRIVATE);
        String customer_id = login_details.getString("cust_id", null);
        String credentials = getString(R.string.username) + ":" + getString(R.string.pass);
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);

        JSONObject data = new JSONObject();
        try {
            data.put("customer_id",customer_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(getString(R.string.serverendpoint) + "eligible_gift_api.php")
                .setTag("test")

                .addJSONObjectBody(data)
                .addHeaders("Authorization", auth)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        // The raw reply is logged under the jsonval tag before its status is
                        // checked.
                        Log.d("jsonval",response.toString());
                        if (response.optString("sTATUS").equals("SUCCESS")) {
                            giftList.setVisibility(View.VISIBLE);
                            purchasedLabel. setTextColor(getResources().getColor(R.color.black));
                            eligibleLabel. setTextColor(getResources().getColor(R.color.red));
                            deliveredLabel. setTextColor(getResources().getColor(R.color.black));
                            claimLabel. setTextColor(getResources().getColor(R.color.black));
                            showGifts(response.toString());


                        } else {
                            Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }

                });



    }
    /**
     * Parses json into GiftList's static arrays and builds a fresh adapter from them right away,
     * before anything else can overwrite those arrays. If parsing failed, the adapter gets
     * whatever arrays an earlier parse left.
     */
    private void showGifts(String json) {
        GiftList gifts = new GiftList(json);
        gifts.parseGifts();
        GiftAdapter gift_adapter;
        gift_adapter = new GiftAdapter(Giftpage.this,
                GiftList.names, GiftList.images, GiftList.descriptions,GiftList.types,GiftList.statuses);


        giftList.setAdapter(gift_adapter);
    }
    /**
     * Unlike the eligible and delivered requests, this one sends no customer_id body, only the
     * Authorization header; on SUCCESS it highlights the purchased label.
     */
    public void loadPurchasedGifts() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        String credentials = getString(R.string.username) + ":" + getString(R.string.pass);
        String auth = "Basic " + Base64.encodeToString(credentials.getBytes(),
                Base64.NO_WRAP);

        AndroidNetworking.post(getString(R.string.serverendpoint) + "list_gift_api.php")
                .setTag("test")
                .addHeaders("Authorization", auth)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Server Not Responding", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("sTATUS").equals("SUCCESS")) {
                            giftList.setVisibility(View.VISIBLE);
                            purchasedLabel. setTextColor(getResources().getColor(R.color.red));
                            eligibleLabel. setTextColor(getResources().getColor(R.color.black));
                            deliveredLabel. setTextColor(getResources().getColor(R.color.black));
                            claimLabel. setTextColor(getResources().getColor(R.color.black));
                            showGifts(response.toString());


                        } else {
                            Toast.makeText(getApplicationContext(), response.optString("mSG"), Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }

                });



    }
    /**
     * Deletes depth-first, so each folder is already empty when its own delete runs; the starting
     * folder itself is removed too. For a missing path isDirectory is false and delete simply
     * returns false.
     */
    void deleteRecursively(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }

        }

        file.delete();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                e.printStackTrace();
            }

            @Override
            public void onImagesPicked(List<File> imageFiles, EasyImage.ImageSource source, int type) {
                // The label update relies on the picked image already being present in
                // picturesDirectory when this runs.
                onFilesSelected(imageFiles);

                Log.d("filepath", imageFiles.toString());
            }

            @Override
            public void onCanceled(EasyImage.ImageSource source, int type) {
                // drop the photo left behind by a cancelled camera capture
                if (source == EasyImage.ImageSource.CAMERA) {
                    // Can return null when no capture file was made, hence the check before
                    // deleting.
                    File photoFile = EasyImage.lastlyTakenButCanceledPhoto(Giftpage.this);
                    if (photoFile != null) {
                        photoFile.delete();

                    }
                }
            }

        });
    }

    /**
     * Binds the views and wires the tab, form and navigation clicks. It then fetches purchased
     * gifts, restores the picked-file list and configures EasyImage before the photo target can
     * open a chooser.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offermain);

        giftList=(ListView)findViewById(R.id.list);
        backButton=(ImageView)findViewById(R.id.imageView4);
        homeLayout=(LinearLayout)findViewById(R.id.home);
        cartLayout=(LinearLayout)findViewById(R.id.cart);
        wishlistLayout=(LinearLayout)findViewById(R.id.wishlist);
        purchasedLabel=(TextView)findViewById(R.id.textView30);
        eligibleLabel=(TextView)findViewById(R.id.textView31);
        deliveredLabel=(TextView)findViewById(R.id.textView32);
        fileNameText=(TextView)findViewById(R.id.textView46);
        claimLabel=(TextView)findViewById(R.id.textView33);
        purchasedLayout=(RelativeLayout)findViewById(R.id.purchased);
        eligibleLayout=(RelativeLayout)findViewById(R.id.shipped);
        deliveredLayout=(RelativeLayout)findViewById(R.id.delivered);
        deliveredLayout=(RelativeLayout)findViewById(R.id.delivered);
        claimButtonLayout=(RelativeLayout)findViewById(R.id.claim);
        claimLayout=(LinearLayout)findViewById(R.id.claimlayout);
        verifyButton=(Button)findViewById(R.id.verify);
        photoPreview=(ImageView)findViewById(R.id.imageView21);
        invoiceInput=(EditText)findViewById(R.id.editText4);
        dealerInput=(EditText)findViewById(R.id.editText5);
        productInput=(EditText)findViewById(R.id.editText6);
        priceInput=(EditText)findViewById(R.id.editText7);
        dateInput=(EditText)findViewById(R.id.editText8);




        // Each list tab shows the list, hides the claim form and then fetches; the label colours
        // change only when that fetch succeeds.
        purchasedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftList.setVisibility(View.VISIBLE);
                claimLayout.setVisibility(View.GONE);
                loadPurchasedGifts();
            }
        });
        // Checks the image first, then the five fields in form order. Only the first empty field
        // gets an error, and submitClaim runs only when every field is non-empty. The photo is
        // read and encoded again on each press.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no pick yet, fileName is null and the path ends in "null", so nothing
                // decodes and the empty result triggers the Image required toast.
                productImage=encodeImage(picturesDirectory + fileName);




                if(productImage.length()==0) {
                    Toast.makeText(getApplicationContext(), "Image required", Toast.LENGTH_LONG).show();
                }
                else {
                    if (invoiceInput.getText().toString().length() == 0) {
                        invoiceInput.setError("Invoice number required!");
                    }
                    else if (dealerInput.getText().toString().length() == 0) {
                        dealerInput.setError("Dealer details required!");
                    } else if (productInput.getText().toString().length() == 0) {
                        productInput.setError("Product details required!");
                    } else if (priceInput.getText().toString().length() == 0) {
                        priceInput.setError("Price required!");
                    } else if (dateInput.getText().toString().length() == 0) {
                        dateInput.setError("Purchase details required!");
                    } else {
                        SharedPreferences login_details = getSharedPreferences("login", MODE_PRIVATE);
                        // A missing cust_id gives null here, and the claim body is then sent
                        // without customer_id.
                        String customer_id = login_details.getString("cust_id", null);
                        submitClaim(customer_id);
                    }
                }
            }
        });

        eligibleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                giftList.setVisibility(View.VISIBLE);
                claimLayout.setVisibility(View.GONE);
                loadEligibleGifts();
            }
        });

        deliveredLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftList.setVisibility(View.VISIBLE);
                claimLayout.setVisibility(View.GONE);
                loadConfirmedGifts();
            }
        });

        // The claim tab listens on the label itself rather than a layout, and it switches views
        // locally without a request, marking only itself red.
        claimLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftList.setVisibility(View.GONE);
                claimLayout.setVisibility(View.VISIBLE);
                purchasedLabel. setTextColor(getResources().getColor(R.color.black));
                eligibleLabel. setTextColor(getResources().getColor(R.color.black));
                deliveredLabel. setTextColor(getResources().getColor(R.color.black));
                claimLabel. setTextColor(getResources().getColor(R.color.red));
            }
        });
        // Cart, home and wishlist each start their screen and finish this one, passing 0, 0 to
        // overridePendingTransition so the switch has no animation.
        cartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Cartpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Searchpage.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });
        wishlistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Wishlist.class);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Purchased gifts are the default tab and are fetched on every creation, including
        // recreation after a configuration change.
        loadPurchasedGifts();

        if(savedInstanceState!=null) {
            // Restores the list stored by onSaveInstanceState; the cast matches because an
            // ArrayList of File is saved under the same key.
            selectedFiles = (ArrayList<File>) savedInstanceState.getSerializable("easy_image_photos_list");
        }
        // Picked and taken images are copied into a ShopApp gallery folder, and the photo is later
        // read from picturesDirectory, so this folder name must match the ShopApp part of that
        // path.
        EasyImage.configuration(this).setImagesFolderName("ShopApp")
                .setCopyTakenPhotosToPublicGalleryAppFolder(true)
                .setCopyPickedImagesToPublicGalleryAppFolder(true);

        photoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear earlier pictures before picking a new one
                File f = new File(picturesDirectory);
                // Removes the ShopApp folder and its files, so the scan after the pick finds only
                // the new copy.
                deleteRecursively(f);
                // The 0 is the type value handed back to the picker callbacks.
                EasyImage.openChooserWithGallery(Giftpage.this, "Choose File",0);
            }
        });

        updatePhotoVisibility();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        outState.putSerializable("easy_image_photos_list", selectedFiles);

    }
}
