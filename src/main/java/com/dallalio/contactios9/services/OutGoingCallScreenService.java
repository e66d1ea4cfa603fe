/*
 * Shows a full-screen overlay for an outgoing call, with decline, mute, speaker and navigation
 * buttons. On the first start, onStartCommand publishes the service through the static context and
 * instance, builds the window, adds and binds the layout, and starts a contact lookup with
 * OutGoingContactTask. Later starts only repeat the lookup. Toggles go to OutGoingCheckedListener,
 * the other buttons to OutGoingClickListener, and decline is handled here. Either removeOverlay or
 * onDestroy takes the window down and reports the screen released.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.controllers.CallServiceController;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.ScreenController;
import com.dallalio.contactios9.views.widgets.CheckBoxNormalIP;

import de.hdodenhof.circleimageview.CircleImageView;

public class OutGoingCallScreenService
extends Service
implements View.OnClickListener {
    TextView phoneNumberText;
    TextView typeText;
    CircleImageView avatar;
    /**
     * Decline is an ImageView, not a Button, and onClick matches it by identity.
     */
    private ImageView declineImage;
    CheckBoxNormalIP muteCheckBox;
    Button keypadButton;
    CheckBoxNormalIP speakerCheckBox;
    Button addCallButton;
    private Button facetimeButton;
    Button contactsButton;
    /**
     * Last service that received a start command, returned by getInstance; null before the first
     * start and never cleared in this class.
     */
    private static OutGoingCallScreenService instance;
    /**
     * Assigned in onStartCommand and read by the listeners and the window setup, so those must not
     * run before a start command.
     */
    static Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Kept so that stopSelf only stops the service if no newer start command has arrived.
     */
    private int startId;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private View.OnClickListener clickListener;

    public OutGoingCallScreenService() {
        this.inflater = null;
        this.rootView = null;
        this.startId = 0;
        this.checkedListener = new OutGoingCheckedListener(this);
        this.clickListener = new OutGoingClickListener(this);
    }

    static {
        OutGoingCallScreenService.context = null;
    }

    public static OutGoingCallScreenService getInstance() {
        return instance;
    }

    // Full-screen overlay window shown above other apps
    private void setupLayoutParams() {
        // SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let the overlay appear over the lock screen;
        // NOT_FOCUSABLE keeps key focus off it while touches still reach its buttons.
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
        if (this.windowManager == null) {
            // Uses the static context, so this must follow its assignment in onStartCommand.
            this.windowManager = (WindowManager) OutGoingCallScreenService.context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void inflateView() {
        if (this.inflater == null) {
            this.inflater = (LayoutInflater)this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A root view that already exists is reused; the null parent suits a view attached
        // straight to a window.
        if (this.rootView == null) {
            this.rootView = this.inflater.inflate(R.layout.partial_outgoingcall, null);
        }
    }

    private void addViewToWindow() {
        if (this.windowManager == null || this.rootView == null || this.layoutParams == null) {
            return;
        }
        this.windowManager.addView(this.rootView, this.layoutParams);
        // Binding needs the added layout, and caller info comes last because the lookup task
        // writes into the bound views.
        this.bindViews();
        this.loadCallerInfo();
    }

    private void bindViews() {
        this.phoneNumberText = (TextView) this.rootView.findViewById(R.id.txv_layout_outgoingcall_phonenumber);
        this.typeText = (TextView) this.rootView.findViewById(R.id.txv_layout_outgoingcall_typephone);
        this.avatar = (CircleImageView) this.rootView.findViewById(R.id.piv_layout_outgoingcall);
        this.declineImage = (ImageView) this.rootView.findViewById(R.id.btn_layout_outgoingcall_deceline);
        this.muteCheckBox = (CheckBoxNormalIP) this.rootView.findViewById(R.id.imv_layout_outgoingcall_mute);
        this.keypadButton = (Button) this.rootView.findViewById(R.id.imv_layout_outgoingcall_keypad);
        this.speakerCheckBox = (CheckBoxNormalIP) this.rootView.findViewById(R.id.imv_layout_outgoingcall_speaker);
        this.addCallButton = (Button) this.rootView.findViewById(R.id.imv_layout_outgoingcall_addcall);
        this.facetimeButton = (Button) this.rootView.findViewById(R.id.imv_layout_outgoingcall_facetime);
        this.contactsButton = (Button) this.rootView.findViewById(R.id.imv_layout_outgoingcall_contacts);
        // Decline is handled by this service, the toggles share the checked listener, and the four
        // remaining buttons share the click listener.
        this.declineImage.setOnClickListener(this);
        this.keypadButton.setOnClickListener(this.clickListener);
        this.speakerCheckBox.setOnCheckedChangeListener(this.checkedListener);
        this.muteCheckBox.setOnCheckedChangeListener(this.checkedListener);
        this.addCallButton.setOnClickListener(this.clickListener);
        this.facetimeButton.setOnClickListener(this.clickListener);
        this.contactsButton.setOnClickListener(this.clickListener);
    }

    /**
     * Lets other code take the overlay down and stop the service; it returns false when no overlay
     * is up, so a repeated call changes nothing.
     */
    public boolean removeOverlay() {
        if (this.windowManager == null || this.rootView == null) {
            return false;
        }
        this.windowManager.removeView(this.rootView);
        this.rootView = null;
        this.windowManager = null;
        this.stopSelf(this.startId);
        // onDestroy finds the overlay gone and returns early, so the screen is released here.
        ScreenController.setReleased(true);
        return true;
    }

    public void loadCallerInfo() {
        String phoneNumber = CallPreferences.getString(OutGoingCallScreenService.context, "PHONE_NUMBER");
        // Only a non-empty stored number starts a lookup, run on the thread pool executor.
        if (!phoneNumber.equalsIgnoreCase("")) {
            new OutGoingContactTask(this, phoneNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Decline ends the call, stops the outgoing screen through the controller and clears the
        // outgoing-call flag.
        if (view == this.declineImage) {
            CallActions.endCall(OutGoingCallScreenService.context);
            CallServiceController.getInstance(OutGoingCallScreenService.context).stopOutgoing();
            CallPreferences.setOutgoingCall(OutGoingCallScreenService.context, false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null manager or view means the overlay was never added or was already removed; nothing
        // below runs then, including the release.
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
        OutGoingCallScreenService.context = this;
        OutGoingCallScreenService.instance = this;
        this.startId = startId;
        // A null window manager marks that no overlay is up, so only the first start builds it and
        // later starts only reload caller info.
        if (this.windowManager == null) {
            this.setupLayoutParams();
            this.inflateView();
            this.addViewToWindow();
            ScreenController.init(OutGoingCallScreenService.context);
            ScreenController.setReleased(false);
        } else {
            this.loadCallerInfo();
        }
        // Not sticky, so the service isn't recreated after its process is killed unless a new
        // start command arrives.
        return START_NOT_STICKY;
    }
}
