/*
 * Runs CallHistoryHelper.loadContacts in the background, reading the device contacts provider, and
 * hands the sorted list with one entry per contact to a ContactPhoneListener.
 */
package com.dallalio.contactios9.async;

import android.content.Context;
import android.os.AsyncTask;

import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.ContactEntity;

import java.util.List;

public class ContactPhoneLoadTask extends AsyncTask<Void,Void,List<ContactEntity>> {
    private Context context;
    private ContactPhoneListener listener;

    public ContactPhoneLoadTask(Context c,ContactPhoneListener listener){
        this.context=c;
        this.listener=listener;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected List<ContactEntity> doInBackground(Void... params) {
        return CallHistoryHelper.loadContacts(context);
    }

    @Override
    protected void onPostExecute(List<ContactEntity> contacts){
        // Runs on the UI thread; when the provider gives no cursor or no rows, an empty list
        // arrives, not null.
        listener.onContactsLoaded(contacts);
        super.onPostExecute(contacts);
    }
}
