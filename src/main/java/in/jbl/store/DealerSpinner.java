/*
 * Shows a two-level state and city picker filled from one server call, then opens DealerList with
 * the chosen ids. onCreate binds views and starts loadStateList, whose response reaches
 * populateSpinners. That method fills the state spinner and wires two selection listeners.
 * Choosing a state rebuilds the city list from the same JSON and clears cityId. Choosing a city
 * sets cityId. The submit button forwards whatever stateId and cityId hold at that moment, so
 * either can still be null.
 */
package in.jbl.store;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import in.jbl.store.dealerpage.DealerList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DealerSpinner extends Activity {
    Spinner stateSpinner,citySpinner;
    ProgressDialog progressDialog;
    JSONArray stateList;
    JSONArray cityList;
    Button submitButton;
    /**
     * Each list is index-aligned with its spinner's adapter, so a spinner position can be read
     * straight back out of it.
     */
    ArrayList<String> states,cities;
    String selectedState,selectedCity;
    /**
     * Ids taken from the JSON; null until a matching selection has happened.
     */
    String stateId,cityId;
    ImageView closeButton;
    /**
     * Fetch list of states from backend
     */
    private void loadStateList(){
        // The dialog cannot be cancelled, so the screen is blocked until either callback dismisses
        // it.
        progressDialog=new ProgressDialog(DealerSpinner.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        String creds= getString(R.string.username)+":"+getString(R.string.pass);
        // NO_WRAP keeps the Base64 output on one line, which a header value needs; for example
        // "a:b" becomes "YTpi".
        String authorization = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
        AndroidNetworking.get(getString(R.string.serverendpoint)+"list_stateorcity_api.php")
                .setTag("test")
                .addHeaders("Authorization", authorization)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.dismiss();
                        // Parsing waits until the dialog is gone; the listener callbacks run on
                        // the main thread, so views can be touched here.
                        populateSpinners(response);
                    }
                    @Override
                    public void onError(ANError error) {
                        progressDialog.dismiss();
                        // Any request failure, not just lack of connectivity, ends here, and the
                        // spinners stay empty.
                        Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * @param response
     * Populate Spinner with parsed data from server
     */
    private void populateSpinners(JSONObject response){
        // Expected shape: state_list holds objects with state_name, state_id and city_list, and
        // each city_list entry holds city_name and city_id.
        stateList=response.optJSONArray("state_list");
        states=new ArrayList<>();
        for(int i=0;i<stateList.length();i++){
            String state=stateList.optJSONObject(i).optString("state_name");
            states.add(state);
        }

        // Setting a non-empty adapter makes the spinner select row 0 and fire onItemSelected, so
        // the first state and its first city get ids without any tap.
        stateSpinner.setAdapter(new ArrayAdapter<>(DealerSpinner.this,R.layout.spinner_item, states));
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                selectedState=states.get(position);
                // The previous state's city no longer applies.
                cityId=null;
                cities=new ArrayList<>();
                cities.clear();
                // The state is found by matching its name rather than by position. cityList is
                // left pointing at the matched state's array, and the city listener reads it.
                for(int i=0;i<stateList.length();i++){
                    JSONObject object=stateList.optJSONObject(i);
                    if(object.optString("state_name").equals(selectedState)){
                        stateId=object.optString("state_id");
                        cityList=object.optJSONArray("city_list");
                        for(int j=0;j<cityList.length();j++){
                            String city=cityList.optJSONObject(j).optString("city_name");
                            cities.add(city);
                        }
                    }
                }
                // A fresh adapter resets the city selection to its first row, which sets cityId.
                // An empty city list selects nothing, so cityId stays null.
                citySpinner.setAdapter(new ArrayAdapter<>(DealerSpinner.this,R.layout.spinner_item,cities));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // This listener reads the cities and cityList left by the last state selection.
        citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedCity=cities.get(i);
                // The position parameter is reused as the loop counter once the name has been
                // read. For example, if position 1 is "Pune", the scan sets cityId from the entry
                // whose city_name is "Pune".
                for(i=0;i<cityList.length();i++){
                    JSONObject object=cityList.optJSONObject(i);
                    if(object.optString("city_name").equals(selectedCity)){
                        cityId=object.optString("city_id");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dealerspinnerlayout);
        stateSpinner=findViewById(R.id.spinner3);
        citySpinner=findViewById(R.id.spinner4);
        submitButton=findViewById(R.id.submit);
        closeButton=findViewById(R.id.imageView4);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadStateList();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extras carry the current ids. These are null if the request failed or the
                // chosen state had no cities.
                Intent intent=new Intent(getApplicationContext(), DealerList.class);
                intent.putExtra("state",stateId);
                intent.putExtra("city",cityId);
                startActivity(intent);
                overridePendingTransition(0,0);
            }
        });

    }
}
