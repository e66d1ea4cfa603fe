/*
 * Filters grouped recent-call entries down to missed calls on a background thread and reports the
 * result to a MissedCallListener. For each input entry it builds a new RecentEntity that holds
 * only that entry's missed-type CallEntry objects and copies its contact fields. Entries without a
 * missed call are dropped, so the output keeps input order but may be shorter.
 */
package com.dallalio.contactios9.async;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.CallLog;

import com.dallalio.contactios9.entities.CallEntry;
import com.dallalio.contactios9.entities.RecentEntity;

import java.util.ArrayList;
import java.util.List;

public class MissedCallFilterTask extends AsyncTask<List<RecentEntity>,Void,List<RecentEntity>> {
    private Context context;
    private MissedCallListener listener;

    public MissedCallFilterTask(Context c,MissedCallListener listener){
        this.context=c;
        this.listener=listener;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected List<RecentEntity> doInBackground(List<RecentEntity>... recents) {
       List<RecentEntity> missRecentList=new ArrayList<RecentEntity>();
       try {

           // Only the first list passed to execute is read; calling execute with no argument
           // throws here, which yields an empty result.
           List<RecentEntity> callLogList=recents[0];

           for (RecentEntity item:callLogList)
           {
               // Example: calls [missed, incoming, missed] give a new entity holding the two
               // missed entries, the same CallEntry objects rather than copies.
               RecentEntity missedItem=new RecentEntity();
               boolean hasMissedCall=false;

               for(CallEntry callEntry:item.getCalls())
               {

                   if(callEntry.getType()== CallLog.Calls.MISSED_TYPE){
                       hasMissedCall=true;
                       missedItem.getCalls().add(callEntry);
                   }

               }

               if(hasMissedCall)
               {
                   missedItem.setContactId(item.getContactId());
                   missedItem.setPhotoPath(item.getPhotoPath());
                   missedItem.setTag(item.getTag());
                   missedItem.setNumber(item.getNumber());
                   missedItem.setName(item.getName());
                   missedItem.setLabel(item.getLabel());

                   missRecentList.add(missedItem);
               }
           }

       }catch(Exception ex){
           // A failure part-way still returns the entries filtered so far.
           ex.printStackTrace();
       }

       return missRecentList;
    }

    @Override
    protected void onPostExecute(List<RecentEntity> missedCall){
        listener.onMissedCallsLoaded(missedCall);
        super.onPostExecute(missedCall);
    }
}
