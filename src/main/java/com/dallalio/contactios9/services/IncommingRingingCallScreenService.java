/*
 * Shows a full-screen overlay for a ringing incoming call and lets the user accept or decline it.
 * On the first start, onStartCommand stores the service in the static context, builds the window
 * parameters, inflates and adds the layout, binds the buttons and starts a contact lookup.
 * RingingContactTask later writes that lookup's result into the bound views. Later starts only
 * repeat the lookup, and onDestroy removes the overlay and reports the screen released through
 * ScreenController.
 */
package com.dallalio.contactios9.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.controllers.CallServiceController;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.ScreenController;

import de.hdodenhof.circleimageview.CircleImageView;

public class IncommingRingingCallScreenService
extends Service
implements View.OnClickListener {
    TextView phoneNumberText;
    TextView typeText;
    CircleImageView avatar;
    private Button declineButton;
    private Button acceptButton;
    /**
     * Set on every start command and read by initWindow, loadCallerInfo, onClick and
     * RingingContactTask, so none of them may run before onStartCommand.
     */
    static Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Id of the latest start command, handed to stopSelf so that a stop only takes effect if no
     * newer start has arrived.
     */
    private int startId;

    public IncommingRingingCallScreenService() {
        this.inflater = null;
        this.rootView = null;
        this.startId = 0;
    }

    static {
        IncommingRingingCallScreenService.context = null;
    }

    // Full-screen overlay window shown above other apps
    private void initWindow() {
        // SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let the overlay appear over the lock screen;
        // NOT_FOCUSABLE keeps key focus away from it while its buttons still get touches.
        this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // Reads the static context, so this must run after onStartCommand has assigned it; a
        // window manager fetched earlier is kept.
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) IncommingRingingCallScreenService.context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * The inflater and layout are created once and reused afterwards; the null parent suits a view
     * that is attached straight to a window.
     */
    private void inflateView() {
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (this.rootView == null) {
            this.rootView = this.inflater.inflate(R.layout.layout_ringingcall, null);
        }
    }

    private void addViewToWindow() {
        if (this.windowManager == null || this.rootView == null || this.layoutParams == null) {
            return;
        }
        this.windowManager.addView(this.rootView, this.layoutParams);
        // Views can only be found after inflation, and caller info comes last because the lookup
        // task writes into these bound text views.
        this.bindViews();
        this.loadCallerInfo();
    }

    private void bindViews() {
        this.phoneNumberText = (TextView) this.rootView.findViewById(R.id.txv_layout_ringingcall_phonenumber);
        this.typeText = (TextView) this.rootView.findViewById(R.id.txv_layout_ringingcall_typephone);
        this.avatar = (CircleImageView) this.rootView.findViewById(R.id.piv_layout_ringingcall);
        this.declineButton = (Button) this.rootView.findViewById(R.id.btn_layout_ringingcall_deceline);
        this.acceptButton = (Button) this.rootView.findViewById(R.id.btn_layout_ringingcall_accept);
        this.acceptButton.setOnClickListener(this);
        this.declineButton.setOnClickListener(this);
    }

    /**
     * Only a non-empty stored number starts a lookup; it runs on the thread pool executor, so
     * repeated start commands can run several lookups at once.
     */
    public void loadCallerInfo() {
        String phoneNumber = CallPreferences.getString(IncommingRingingCallScreenService.context, "PHONE_NUMBER");
        if (!phoneNumber.equalsIgnoreCase("")) {
            new RingingContactTask(this, phoneNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Decline ends the call, stops the ringing and off-hook screens through the controller and
        // clears the incoming-call flag; accept only calls acceptCall and changes no flag here.
        if (view == this.declineButton) {
            CallActions.endCall(IncommingRingingCallScreenService.context);
            CallServiceController.getInstance(IncommingRingingCallScreenService.context).stopRinging();
            CallServiceController.getInstance(IncommingRingingCallScreenService.context).stopOffHook();
            CallPreferences.setIncomingCall(IncommingRingingCallScreenService.context, false);
        } else if (view == this.acceptButton) {
            CallActions.acceptCall(IncommingRingingCallScreenService.context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null manager or view means the overlay was never added or was already removed; then
        // nothing below runs, including the release.
        if (this.windowManager == null || this.rootView == null) {
            return;
        }
        this.windowManager.removeView(this.rootView);
        this.rootView = null;
        this.windowManager = null;
        this.stopSelf(this.startId);
        ScreenController.setReleased(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        IncommingRingingCallScreenService.context = this;
        this.startId = startId;
        // A null window manager marks that no overlay is showing, so only the first start builds
        // it and a start while it is up just reloads caller info.
        if (this.windowManager == null) {
            this.initWindow();
            this.inflateView();
            this.addViewToWindow();
            ScreenController.init(IncommingRingingCallScreenService.context);
            ScreenController.setReleased(false);
        } else {
            this.loadCallerInfo();
        }
        // Not sticky, so a killed process isn't restarted without a new start command.
        return START_NOT_STICKY;
    }
}
