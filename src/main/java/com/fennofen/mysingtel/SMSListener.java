/*
 * When an SMS arrives, this receiver rebuilds the messages from the pdus extra and joins their
 * bodies. If the sender is one of two fixed addresses, it opens the first http, https or mysingtel
 * URL in the text as a new-task view activity. Any exception is logged and the SMS is otherwise
 * ignored.
 */
package com.fennofen.mysingtel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSListener extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
       
        //---get the SMS message passed in---
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
       
        String phoneNumber = "";
       
       
        if (bundle != null) {
            //---retrieve the SMS message received---
        	try{
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                msgs = new SmsMessage[pdusObj.length];
                           
                for (int i = 0; i < msgs.length; i++) {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);                    
                    // Overwritten on each pass, so the sender of the last part is the one used.
                    phoneNumber = msgs[i].getDisplayOriginatingAddress();
                }
                String body="";
                
                if(msgs.length>-1){
                	for(int i=0;i<msgs.length;i++){
                		// A multipart SMS arrives as several PDUs, so the bodies are joined in
                		// order to rebuild the full text.
                		body+=msgs[i].getDisplayMessageBody();
                	}
                	
                }
                
                if ((phoneNumber.equals("73702") || phoneNumber.equals("FennofenCare")) && body != null ){
                	
                	// For the numeric sender, a link is followed only when the text contains
                	// Visual Menu; links from the other sender are always followed.
                	if (!phoneNumber.contains("73702") || body.contains("Visual Menu")) {						
						// open the link from the message in web browser
						
						Pattern p = Pattern.compile("\\b(https?|http|mysingtel)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
						Matcher m = p.matcher(body.toString());
						if (m.find()) {							
							String url = m.group();
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							// Required because a receiver's context is not an activity.
							browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(browserIntent);
						}
					}                	
                 }                
        }
           catch(Exception e){
        	   Log.e("SmsReceiver", "Exception smsReceiver" +e);
                           
           }
        }
    }

}
