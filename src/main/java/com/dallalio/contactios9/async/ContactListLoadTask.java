/*
 * Loads the contact list from CallHistoryHelper.loadContactList on AsyncTask's background thread,
 * then passes the result to a ContactListListener on the UI thread.
 */
package com.dallalio.contactios9.async;

import android.content.Context;
import android.os.AsyncTask;

import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.ContactEntity;

import java.util.List;

public class ContactListLoadTask extends AsyncTask<Void,Void,List<ContactEntity>> {
    private Context context;
    private ContactListListener listener;

    public ContactListLoadTask(Context context,ContactListListener listener){
        this.context=context;
        this.listener=listener;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected List<ContactEntity> doInBackground(Void... params) {
       return CallHistoryHelper.loadContactList(context);
    }

    @Override
    protected void onPostExecute(List<ContactEntity> contacts){
        // The listener is called without a null check, so one must be supplied; it gets the list
        // exactly as loadContactList returned it.
        listener.onContactListLoaded(contacts);
        super.onPostExecute(contacts);
    }


}
