/*
 * Shows a full-screen overlay for a call in progress, with a running call timer, mute, speaker and
 * navigation buttons. onStartCommand publishes the service through the static context and
 * instance, builds the overlay on the first start, and schedules OffHookTimerTask one second
 * later. That task then reposts itself each second on the shared handler. OffHookContactTask fills
 * in the caller's details, while OffHookCheckedListener and OffHookClickListener act on the
 * toggles and buttons through package-level fields. Either removeOverlay or onDestroy takes the
 * window down.
 */
package com.dallalio.contactios9.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.ScreenController;
import com.dallalio.contactios9.views.widgets.CheckBoxNormalIP;

import de.hdodenhof.circleimageview.CircleImageView;

public class OffHookCallScreenService
extends Service
implements View.OnClickListener {
    Button keypadButton;
    Button addCallButton;
    Button contactsButton;
    TextView phoneNumberText;
    TextView timerText;
    CircleImageView avatar;
    CheckBoxNormalIP muteCheckBox;
    CheckBoxNormalIP speakerCheckBox;
    private Button facetimeButton;
    private Button declineButton;
    /**
     * Last service that received a start command, returned by getInstance; null before the first
     * start and never cleared in this class.
     */
    private static OffHookCallScreenService instance;
    /**
     * Assigned in onStartCommand and shared with the listeners and tasks, which read it instead of
     * holding their own context.
     */
    static Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private LayoutInflater inflater;
    private View rootView;
    private int startId;
    /**
     * Created in the constructor, so timer ticks are posted to the looper of the thread that built
     * the service.
     */
    Handler handler;
    /**
     * Call duration in milliseconds, raised by 1000 per tick; nothing here resets it, so a
     * repeated start command keeps counting from the current value.
     */
    int elapsedMillis;
    Runnable timerRunnable;
    private CompoundButton.OnCheckedChangeListener checkedListener;
    private View.OnClickListener clickListener;

    public OffHookCallScreenService() {
        this.inflater = null;
        this.rootView = null;
        this.startId = 0;
        this.handler = new Handler();
        this.timerRunnable = new OffHookTimerTask(this);
        this.checkedListener = new OffHookCheckedListener(this);
        this.clickListener = new OffHookClickListener(this);
    }

    static {
        OffHookCallScreenService.context = null;
    }

    public static OffHookCallScreenService getInstance() {
        return instance;
    }

    // Full-screen overlay window shown above other apps
    private void setupLayoutParams() {
        // SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let the overlay show above the lock screen;
        // NOT_FOCUSABLE keeps key focus away while touches still reach the buttons.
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
            // Depends on the static context, so it must follow the assignment in onStartCommand.
            this.windowManager = (WindowManager) OffHookCallScreenService.context.getSystemService(Context.WINDOW_SERVICE);
        }
    }

    private void inflateView() {
        if (this.inflater == null) {
            this.inflater = (LayoutInflater) this.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // A root view that already exists is reused; the null parent fits a view attached straight
        // to a window.
        if (this.rootView == null) {
            this.rootView = this.inflater.inflate(R.layout.partial_offhook, null);
        }
    }

    private void addViewToWindow() {
        if (this.windowManager == null || this.rootView == null || this.layoutParams == null) {
            return;
        }
        this.windowManager.addView(this.rootView, this.layoutParams);
        // Binding needs the inflated view, and caller info is loaded last because its task writes
        // into the bound views.
        this.bindViews();
        this.loadCallerInfo();
    }

    private void bindViews() {
        this.phoneNumberText = (TextView) this.rootView.findViewById(R.id.txv_layout_offhook_phonenumber);
        this.timerText = (TextView) this.rootView.findViewById(R.id.txv_layout_offhook_timer);
        this.avatar = (CircleImageView) this.rootView.findViewById(R.id.piv_layout_offhook);
        this.declineButton = (Button) this.rootView.findViewById(R.id.btn_layout_offhook_deceline);
        this.muteCheckBox = (CheckBoxNormalIP) this.rootView.findViewById(R.id.ckb_layout_offhook_mute);
        this.keypadButton = (Button) this.rootView.findViewById(R.id.imv_layout_offhook_keypad);
        this.speakerCheckBox = (CheckBoxNormalIP) this.rootView.findViewById(R.id.ckb_layout_offhook_speaker);
        this.addCallButton = (Button) this.rootView.findViewById(R.id.imv_layout_offhook_addcall);
        this.facetimeButton = (Button) this.rootView.findViewById(R.id.imv_layout_offhook_facetime);
        this.contactsButton = (Button) this.rootView.findViewById(R.id.imv_layout_offhook_contacts);
        // Keypad, add-call and contacts share one listener that leaves for another screen, decline
        // is handled by this service's onClick, and both toggles share one checked listener.
        this.keypadButton.setOnClickListener(this.clickListener);
        this.addCallButton.setOnClickListener(this.clickListener);
        this.contactsButton.setOnClickListener(this.clickListener);
        this.declineButton.setOnClickListener(this);
        this.speakerCheckBox.setOnCheckedChangeListener(this.checkedListener);
        this.muteCheckBox.setOnCheckedChangeListener(this.checkedListener);
    }

    /**
     * Lets other code take the overlay down and stop the service; it returns false when no overlay
     * is up, so a second call changes nothing.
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
        String phoneNumber = CallPreferences.getString(OffHookCallScreenService.context, "PHONE_NUMBER");
        Log.d("InCommingCallService", "PhoneNumber: " + phoneNumber);
        // A lookup starts only for a non-empty stored number and runs on the thread pool executor.
        if (!phoneNumber.equalsIgnoreCase("")) {
            new OffHookContactTask(this, phoneNumber).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Decline only ends the call; this screen stops no controller screen and clears no flag.
        if (view == this.declineButton) {
            CallActions.endCall(OffHookCallScreenService.context);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the timer comes before the early return, so ticks stop even when removeOverlay
        // already took the window down.
        this.handler.removeCallbacks(this.timerRunnable);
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
        OffHookCallScreenService.context = this;
        OffHookCallScreenService.instance = this;
        this.startId = startId;
        // A null window manager marks that no overlay is up, so only the first start builds it;
        // later starts just reload caller info.
        if (this.windowManager == null) {
            this.setupLayoutParams();
            this.inflateView();
            this.addViewToWindow();
            ScreenController.init(OffHookCallScreenService.context);
            ScreenController.setReleased(false);
        } else {
            this.loadCallerInfo();
        }
        // Removing before posting leaves a single pending tick, so repeated start commands don't
        // speed the timer up; on a fresh service the first tick shows 00:00:01.
        this.handler.removeCallbacks(this.timerRunnable);
        this.handler.postDelayed(this.timerRunnable, 1000);
        return START_NOT_STICKY;
    }

}
