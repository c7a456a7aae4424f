/*
 * Reads the ticket list response into five static parallel arrays that other classes read directly
 * after parse. Each ticket object fills the same index in every array, so the arrays share length
 * and order.
 */
package in.jbl.store.ticket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketParser {
    private String json;
    private JSONArray tickets = null;
    public static String[] ticketIds;
    public static String[] ticketTitles;
    public static String[] ticketDates;
    public static String[] ticketTokens;
    public static String[] ticketStatuses;


    private static final String TICKETARRAY = "ticket_list";
    private static final String TICKETID = "ticket_id";
    private static final String TICKETTITLE = "ticket_title";
    private static final String TOKEN = "token";
    private static final String DATE = "datetime";
    private static final String STATUS = "status";

    public TicketParser(String json) {
        this.json = json;
    }

    protected void parse(){
        try{
            JSONObject ticketJson = new JSONObject(json);
            // If the text is not an object holding a ticket_list array, the exception is printed
            // and the static arrays keep whatever they held before this call.
            tickets = ticketJson.getJSONArray(TICKETARRAY);

            ticketIds = new String[tickets.length()];
            ticketTitles= new String[tickets.length()];
            ticketDates = new String[tickets.length()];
            ticketTokens = new String[tickets.length()];
            ticketStatuses = new String[tickets.length()];

            for(int i =0; i< tickets.length();i++){
                JSONObject obj = tickets.getJSONObject(i);
                // optString yields an empty string for a missing field, so an incomplete ticket
                // still fills every slot.
                ticketIds[i] = obj.optString(TICKETID);
                ticketTitles[i] = obj.optString(TICKETTITLE);
                ticketDates[i] = obj.optString(DATE);
                ticketTokens[i] = obj.optString(TOKEN);
                ticketStatuses[i] = obj.optString(STATUS);
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
    }
}
