/*
 * Reads the device contacts through the ContactsContract provider and returns them as name/value
 * pairs: getNumbers pairs each display name with a phone number, getEmails with an email address.
 * Both keep only contacts in visible groups and sort case-insensitively by display name. Errors
 * are caught and printed, and whatever was collected so far is returned.
 */
package com.fennofen.mysingtel.data.tables;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.fennofen.mysingtel.domain.db.MultiLineEntry;
import com.fennofen.mysingtel.util.GlobalVariables;

import java.util.ArrayList;

public class ContactTable {

	public static ArrayList<MultiLineEntry> getNumbers() {
		ArrayList<MultiLineEntry> contacts = new ArrayList<MultiLineEntry>();
		try {
			// READ_CONTACTS must be granted, because the provider's SecurityException is not
			// caught by the SQLiteException handler.
			Cursor cur = GlobalVariables.context.getContentResolver().query(
					CommonDataKinds.Phone.CONTENT_URI,
		               new String[]{
		                 CommonDataKinds.Phone.DISPLAY_NAME,
		                 CommonDataKinds.Phone.NUMBER,
		               },
		               ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ?",
		               new String[] { "1" },
		               CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE, " +
		               CommonDataKinds.Phone.NUMBER
					);
			// A null cursor makes moveToFirst throw NullPointerException, which the catch below
			// absorbs, so the method returns an empty list.
			try{
				cur.moveToFirst();
				// One entry per phone data row: a contact with two numbers appears twice, once per
				// number.
				for(int i = 0; i < cur.getCount(); i++){					
					try{
						MultiLineEntry list = new MultiLineEntry(cur.getString(0), cur.getString(1));
						contacts.add(list);
						cur.moveToNext();
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if( cur != null ){
					cur.close();
				}
			}	
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		// Never null; empty when the provider returns no rows or the read fails.
		return contacts;
	}
	
	public static ArrayList<MultiLineEntry> getEmails() {
		ArrayList<MultiLineEntry> contacts = new ArrayList<MultiLineEntry>();
		
		try {
			Cursor cur = GlobalVariables.context.getContentResolver().query(
		               Email.CONTENT_URI,
		               new String[]{
		                       Email.DISPLAY_NAME,
		                       Email.DATA,
		               },
		               ContactsContract.Contacts.IN_VISIBLE_GROUP + " = ?",
		               new String[] { "1" },
		               CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE, " +
		               CommonDataKinds.Phone.NUMBER);
			try{
				cur.moveToFirst();
				// One entry per email data row, so a contact with several addresses yields several
				// entries.
				for(int i = 0; i < cur.getCount(); i++){					
					try{
						MultiLineEntry list = new MultiLineEntry(cur.getString(0), cur.getString(1));
						contacts.add(list);
						cur.moveToNext();
					} catch (Exception e) {
						e.printStackTrace();
					}					
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if( cur != null ){
					cur.close();
				}
			}	
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return contacts;
	}

}
