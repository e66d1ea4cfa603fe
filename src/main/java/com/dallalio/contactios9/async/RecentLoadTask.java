/*
 * Builds the grouped recent-call list with CallHistoryHelper.loadRecentCalls off the UI thread and
 * delivers it, newest group first, to a RecentListener.
 */
package com.dallalio.contactios9.async;

import android.content.Context;
import android.os.AsyncTask;

import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.RecentEntity;

import java.util.List;

public class RecentLoadTask extends AsyncTask<Void,Void,List<RecentEntity>> {
    private Context context;
    private RecentListener listener;

    public RecentLoadTask(Context c,RecentListener listener){
        this.context=c;
        this.listener=listener;
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();
    }

    @Override
    protected List<RecentEntity> doInBackground(Void... params) {
       return CallHistoryHelper.loadRecentCalls(context);
    }

    @Override
    protected void onPostExecute(List<RecentEntity> recents){
        // If loadRecentCalls fails while reading, a list still arrives, holding the groups built
        // before the failure.
        listener.onRecentsLoaded(recents);
        super.onPostExecute(recents);
    }

}
