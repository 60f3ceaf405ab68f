/*
 * Sends tickets as JSON to the API's /ticket endpoint and keeps them in DatabaseHelper storage,
 * doing all network work on one background HandlerThread. getInstance builds a single shared
 * sender; if tickets are enabled at that moment it starts the thread and a task that, every retry
 * interval, loads stored tickets and posts them again. New tickets enter through attachTicket,
 * which fills installation id and location and hands them to sendTicketAndBroadcast, which posts,
 * saves the result and broadcasts the caller's intent once storage reports the insert. postTicket
 * wraps each payload with the license key and version 3.
 */
package com.pelnevel.appanalyzer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.fullstory.instrumentation.InstrumentInjector;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class TicketSender {
    private static TicketSender instance = null;
    private DatabaseHelper storage;
    private LocationProvider locationProvider;
    private Context context;
    /**
     * Read once from InternalSettings in the constructor; the thread and handler exist only if it
     * was true then.
     */
    private boolean enabled = false;
    private int installationId = PelnevelUtil.getInstallationNumber();
    /**
     * Handler thread
     */
    Handler handler;
    private final int retryIntervalMs;
    private HandlerThread senderThread;

    static class StoredTicket {
        int id;
        String json;

        StoredTicket(int id, long timestamp, String json) {

            this.id = id;
            this.json = json;
        }
    }

    private TicketSender(Context context, LocationProvider locationProvider) {
        this.context = context;
        this.storage = DatabaseHelper.getInstance(context);
        this.locationProvider = locationProvider;
        this.enabled = InternalSettings.ticketsEnabled;
        Runnable sendTask = createSenderTask();
        // The task created above reads this field only when it runs, which is after the
        // constructor has set it.
        retryIntervalMs = 60000;
        if (enabled) {
            Logger.debug("TicketLogic","Tickets enabled");
            senderThread = new HandlerThread("TicketsSenderThread");
            senderThread.start();
            handler = new Handler(senderThread.getLooper());
            // A zero delay queues the first resend pass to run as soon as the sender thread is
            // free.
            handler.postDelayed(sendTask, 0);
        }
    }
    private Runnable createSenderTask() {

        return new Runnable() {
            @Override
            public void run() {
                if (!enabled) {
                    return;
                }
                Logger.debug("TicketLogic", "Sending unsent tickets");

                storage.loadTickets(new DatabaseHelper.DbCallback() {
                    @Override
                    public void onRecordInserted(long id) {
                        // not implemented
                    }
                    @Override
                    public void onTicketsLoaded(List<?> records) {
                        Logger.debug("TicketLogic", "onResults: " + records.size());
                        List<StoredTicket> tickets = new ArrayList<>();
                        for (Object record : records) {
                            if (record instanceof StoredTicket) {
                                tickets.add((StoredTicket) record);
                            } else {
                                Logger.debug("TicketLogic", record.toString());
                            }
                        }
                        if (tickets.size() > 0) {
                            sendTickets(tickets);
                        }
                    }

                });
                // Rescheduled right after the load is requested, so passes repeat every
                // retryIntervalMs (60000 ms) whatever the load or the sends return.
                handler.postDelayed(this, retryIntervalMs);
            }
        };
    }

    // Uniform response-body reader for ticket POST responses.
    private String readResponse(int responseCode, HttpsURLConnection conn) throws IOException  {
        StringBuilder builder = new StringBuilder();
        BufferedReader input;
        // A 201 is read from the normal response body, any other code from the error stream. Lines
        // are joined without separators, so a body's newlines are lost.
        if (responseCode == HttpsURLConnection.HTTP_CREATED) {
            input = new BufferedReader(new InputStreamReader(e.a.a.a.a.b(conn)));
        } else {
            input = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
        }
        String line;
        try {
            while ((line = input.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            input.close();
        }
        return builder.toString();
    }

    /**
     * Posts ticket data to the API
     * @return ticket id, "error" for an unexpected response body, or an empty string on failure
     */
    private String postTicket(JSONObject data) {
        JSONObject object;
        String payload;
        try {
            object = new JSONObject();
            // The license key and version go in an outer envelope, with the ticket itself placed
            // under "data".
            object.put("apiKey", InternalSettings.getLicenseKey());
            object.put("version", 3);
        } catch (Exception ex) {
            Logger.warn("TicketLogic", ex.toString());
            return "";
        }
        try {
            object.put("data", data);
            payload = object.toString();
            // Log only the ticket data, never the API key
            Logger.debug("TicketLogic", String.valueOf(data));
        } catch (Exception ex) {
            Logger.debug("TicketLogic", ex.toString());
            return "";
        }
        // Send the payload to the ticket endpoint.
        try {
            URL url = new URL(InternalSettings.getApiUrl() + "/ticket");
            Logger.debug("TicketLogic", url.toString());
            URLConnection c = (URLConnection) FirebasePerfUrlConnection.instrument(InstrumentInjector.urlconnection_wrapInstance(url.openConnection()));
            e.a.a.a.a.v(c);
            HttpsURLConnection conn = (HttpsURLConnection) c;
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty( "charset", "utf-8");
            conn.setRequestMethod("POST");
            conn.setRequestProperty( "Content-Type", "application/json");
            conn.connect();
            DataOutputStream wr = new DataOutputStream(e.a.a.a.a.d(conn));
            // The JSON text is sent as UTF-8 bytes, matching the charset header set above.
            wr.write(payload.getBytes("UTF8"));
            wr.flush();
            wr.close();

            int code = e.a.a.a.a.f(conn);
            // A 201's body is read below before the connection is closed.
            if (code != HttpsURLConnection.HTTP_CREATED) conn.disconnect();
            Logger.debug("TicketLogic", "" + code);
            if (code == HttpsURLConnection.HTTP_CREATED) {
                try {
                    String body = readResponse(code, conn);
                    conn.disconnect();
                    // A 201 body of "abc123", quotes included, yields abc123; callers count any
                    // non-empty result, "error" included, as sent.
                    if (body != null && body.startsWith("\"") && body.endsWith("\"")) {
                        return body.substring(1, body.length()-1);
                    }
                    return "error";
                } catch (IOException e) {
                    Logger.error("TicketLogic", e.toString());
                    conn.disconnect();
                    return "error";
                }
            }
        } catch (Exception ex) {
            Logger.debug("TicketLogic", ex.toString());
            return "";
        }
        // Reached for every status other than 201, whose connection was already closed above.
        return "";
    }


    /**
     * Create singleton instance of the logic
     * @param locationProvider location provider
     * @return instance
     */
    public static TicketSender getInstance(Context context, LocationProvider locationProvider) {
        // Only the first call's context and enabled setting take effect; later calls can only
        // supply a location provider when none was set.
        if (TicketSender.instance == null) {
            TicketSender.instance = new TicketSender(context, locationProvider);
        } else if (TicketSender.instance.locationProvider == null && locationProvider != null) {
            TicketSender.instance.locationProvider = locationProvider;
        }
        return TicketSender.instance;
    }

    void attachTicket(com.pelnevel.appanalyzer.Ticket ticket, Intent intent) {
        // installationId was read from PelnevelUtil when this sender was created.
        ticket.setInstallationId(Integer.toString(installationId));
        // A ticket that already has a location keeps it; otherwise the provider's last location is
        // used, and the step is skipped without a provider.
        if (!ticket.hasLocation() && locationProvider != null) {
            ticket.setLocation(locationProvider.getLastLocation());
        }
        sendTicketAndBroadcast(ticket, intent);
    }

    /**
     * Send ticket
     */
    void sendTickets(List<StoredTicket> tickets) {
        Logger.debug("TicketLogic", "Sending unsent tickets");
        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject ticketObj;
                // Tickets are posted one by one on the sender thread; an exception for one is
                // logged and the loop moves on to the next.
                for (StoredTicket ticket : tickets) {
                    try {
                        ticketObj = new JSONObject(ticket.json);
                        String response = postTicket(ticketObj);
                        Logger.debug("TicketLogic", "Response: " + response);
                        if (!response.isEmpty()) {
                            // On success the returned id is written into the stored JSON as
                            // ticket_id before the ticket is marked sent; a failed ticket is left
                            // unmarked.
                            ticketObj.put("ticket_id", response);
                            Logger.debug("TicketLogic", "Sent");
                            ticket.json = ticketObj.toString();
                            storage.markTicketSent(ticket);
                        }
                    } catch(Exception ex) {
                        Logger.error("TicketLogic", ex.toString());
                    }
                }
            }
        });
    }

    void sendTicketAndBroadcast(com.pelnevel.appanalyzer.Ticket ticket, Intent intent) {
        // When disabled the ticket is neither sent, saved nor broadcast.
        if (!enabled) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Send ticket, then save it to DB
                String response = postTicket(ticket.toJson());
                Logger.debug("TicketLogic", "Response: " + response);
                boolean isSent = false;
                if (!response.isEmpty()) {
                    isSent = true;
                    ticket.setTicketId(response);
                    ticket.setSent(true);
                }
                // The intent carries the outcome whether or not posting succeeded; ticketId is
                // whatever the ticket holds, which changes only on success.
                intent.putExtra("time", ticket.getTimestamp());
                intent.putExtra("sent", isSent);
                intent.putExtra("ticketId", ticket.getTicketId());
                Logger.debug("TicketLogic", "saving to db");
                // The ticket is saved in both cases, with its sent flag set only after a
                // successful post.
                storage.saveTicket(ticket, new DatabaseHelper.DbCallback() {
                    @Override
                    public void onRecordInserted(long id) {
                        // Broadcast saved event
                        intent.putExtra("saved", true);
                        // The broadcast goes out only from this insert callback, so a save that
                        // never reports an insert sends nothing.
                        context.sendBroadcast(intent);
                    }
                    @Override
                    public void onTicketsLoaded(List<?> records) {
                        // not implemented
                    }
                });
            }
        });
    }
}
