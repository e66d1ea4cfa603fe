/*
 * Shows the detail screen for one contact or recent-call entry: avatar, name with an initial,
 * number, up to three calls grouped under day headers, and buttons to go back, edit, call, text or
 * add to favorites. newInstance stores the entry and a page mode in the arguments, onCreate reads
 * them back, initViews binds the views and initData fills them, so initViews has to run before
 * initData. The avatar can be set in initData, replaced later by InfoAvatarLoadTask, or found
 * through a number lookup passed to setAvatar. Back and edit clicks go to the host's
 * ContactActionListener, set in onAttach.
 */
package com.dallalio.contactios9.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.calllog.CallHistoryHelper;
import com.dallalio.contactios9.entities.BaseContactEntity;
import com.dallalio.contactios9.entities.CallEntry;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.entities.RecentEntity;
import com.dallalio.contactios9.utils.BitmapHelper;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.DurationFormatter;
import com.dallalio.contactios9.utils.ToastHelper;
import com.dallalio.contactios9.views.others.CallLogItemView;
import com.dallalio.contactios9.views.others.DateHeaderView;
import com.dallalio.contactios9.views.widgets.TextviewNormalIP;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ContactInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle keys under which newInstance stores the entry and the mode; onCreate reads both back
     * with the same keys.
     */
    private static final String ARG_CONTACT = "param1";
    private static final String ARG_MODE = "param2";
    /**
     * Package-visible because InfoAvatarLoadTask writes its loaded bitmap straight into this view
     * from onPostExecute.
     */
    CircleImageView avatarView;
    /**
     * The entry on screen, restored from the arguments in onCreate; it stays null when the
     * fragment was created without arguments, and InfoAvatarLoadTask reads its photo path
     * directly.
     */
    transient BaseContactEntity contact;
    /**
     * Page the screen was opened from (0, 1 or 2); it picks the back button label and is handed
     * back to the host on back and edit clicks.
     */
    private int mode;
    /**
     * Host activity cast in onAttach and cleared in onDetach, so clicks only reach it while
     * attached.
     */
    private ContactActionListener listener;
    private Button allContactsButton;
    private Button editButton;
    private TextviewNormalIP titleView;
    private TextviewNormalIP nameView;
    private RelativeLayout callLayout;
    private TextView phoneNumberView;
    private RelativeLayout smsLayout;
    private RelativeLayout addFavoriteLayout;
    private LinearLayout recentLayout;

    /**
     * Factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @param contact the contact or recent entry to show
     * @return A new instance of fragment ContactInfoFragment.
     */
    public static ContactInfoFragment newInstance(BaseContactEntity contact, int mode) {
        ContactInfoFragment fragment = new ContactInfoFragment();
        Bundle args = new Bundle();
        // The entry goes in as a Parcelable, so it is rebuilt from the Bundle when the fragment is
        // recreated, not shared with the caller.
        args.putParcelable(ARG_CONTACT, contact);
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the views bound by initViews. ContactEntity and RecentEntity get the same photo, name,
     * number and label handling; only a RecentEntity also lists its calls, and both paths end in
     * the shared avatar lookup at the bottom.
     */
    @Override
    protected void initData() {
        if (contact instanceof ContactEntity) {
            ContactEntity c = (ContactEntity) contact;
            if (c.getPhotoPath() != null) {
                if (c.getPhotoPath() != null) {
                    // Fits the decoded photo so its longer side is 200 px, keeping the aspect
                    // ratio with integer division: 800x600 gives k = 600*200/800 = 150, so
                    // 200x150; 300x600 gives k = 300*200/600 = 100, so 100x200; a small 100x50 is
                    // enlarged to 200x100. A photo with one side exactly 200 and neither above is
                    // kept as decoded, and a null decode is passed on, clearing the avatar.
                    Bitmap bitmap = BitmapHelper.decodeBitmap(getActivity(), c.getPhotoPath(), null);
                    if (bitmap != null) {
                        if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                                bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                            } else {
                                if (bitmap.getWidth() < bitmap.getHeight()) {
                                    if (bitmap.getHeight() < 200) {
                                        int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                                    } else {
                                        int k = (bitmap.getWidth() * 200) / bitmap.getHeight();
                                        bitmap = Bitmap.createScaledBitmap(bitmap, k, 200, true);
                                    }
                                } else {
                                    if (bitmap.getWidth() == bitmap.getHeight()) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                                    }
                                }
                            }
                        } else {
                            if (bitmap.getWidth() < 200 && bitmap.getHeight() < 200) {
                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                    int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                                    bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                                } else {
                                    if (bitmap.getWidth() < bitmap.getHeight()) {
                                        int k = (bitmap.getWidth() * 200) / bitmap.getHeight();
                                        bitmap = Bitmap.createScaledBitmap(bitmap, k, 200, true);
                                    } else {
                                        if (bitmap.getWidth() == bitmap.getHeight()) {
                                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                                        }
                                    }
                                }
                            }
                        }

                    }
                    avatarView.setImageBitmap(bitmap);

                }

            }
            // The title shows the first character of the name, upper-cased, as an initial; without
            // a name the number takes the place of both name and initial.
            if (c.getName() != null) {
                nameView.setText(c.getName());
                titleView.setText(c.getName().substring(0, 1).toUpperCase());
            } else {
                nameView.setText(c.getNumber());
                // The guard keeps substring away from an empty or null number, so in that case the
                // title keeps whatever text it had.
                if (c.getNumber() != null && !c.getNumber().equals("")) {
                    titleView.setText(c.getNumber().substring(0, 1).toUpperCase());
                }
            }
            phoneNumberView.setText(c.getNumber());
            // Labels the back button after the page the screen came from: 0 Favorites, 1 Recents,
            // 2 All Contacts; any other mode keeps the layout's text.
            switch (mode) {
                case 0:
                    allContactsButton.setText("Favorites");
                    break;
                case 1:
                    allContactsButton.setText("Recents");
                    break;
                case 2:
                    allContactsButton.setText("All Contacts");
                    break;
            }
        } else if (contact instanceof RecentEntity) {
            // Recent-call entry: same photo, name and label steps as above, then its call list is
            // rendered into recentLayout.
            RecentEntity r = (RecentEntity) contact;
            if (r.getPhotoPath() != null) {
                if (r.getPhotoPath() != null) {
                    // Same 200 px fit as in the ContactEntity branch, for example 800x600 becoming
                    // 200x150.
                    Bitmap bitmap = BitmapHelper.decodeBitmap(getActivity(), r.getPhotoPath(), null);
                    if (bitmap != null) {
                        if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                            if (bitmap.getWidth() > bitmap.getHeight()) {
                                int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                                bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                            } else {
                                if (bitmap.getWidth() < bitmap.getHeight()) {
                                    if (bitmap.getHeight() < 200) {
                                        int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                                    } else {
                                        int k = (bitmap.getWidth() * 200) / bitmap.getHeight();
                                        bitmap = Bitmap.createScaledBitmap(bitmap, k, 200, true);
                                    }
                                } else {
                                    if (bitmap.getWidth() == bitmap.getHeight()) {
                                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                                    }
                                }
                            }
                        } else {
                            if (bitmap.getWidth() < 200 && bitmap.getHeight() < 200) {
                                if (bitmap.getWidth() > bitmap.getHeight()) {
                                    int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                                    bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                                } else {
                                    if (bitmap.getWidth() < bitmap.getHeight()) {
                                        int k = (bitmap.getWidth() * 200) / bitmap.getHeight();
                                        bitmap = Bitmap.createScaledBitmap(bitmap, k, 200, true);
                                    } else {
                                        if (bitmap.getWidth() == bitmap.getHeight()) {
                                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                                        }
                                    }
                                }
                            }
                        }

                    }
                    avatarView.setImageBitmap(bitmap);

                }

            }
            if (r.getName() != null) {
                nameView.setText(r.getName());
                titleView.setText(r.getName().substring(0, 1).toUpperCase());
            } else {
                nameView.setText(r.getNumber());
                // A withheld caller's empty or null number leaves the title unchanged.
                if (r.getNumber() != null && !r.getNumber().equals("")) {
                    titleView.setText(r.getNumber().substring(0, 1).toUpperCase());
                }
            }
            phoneNumberView.setText(r.getNumber());
            switch (mode) {
                case 0:
                    allContactsButton.setText("Favorites");
                    break;
                case 1:
                    allContactsButton.setText("Recents");
                    break;
                case 2:
                    allContactsButton.setText("All Contacts");
                    break;
            }

            // Show at most the three latest calls, grouped under a date header
            String recentDate = "", oldRecentDate = "";
            // The list is read from index 0, so the calls shown are its first three entries in
            // whatever order getCalls returns them.
            for (int i = 0; i < r.getCalls().size() && i <= 2; i++) {
                CallEntry call = r.getCalls().get(i);
                String typeLabel = "";
                Date callDate = call.getDate();
                // Each row shows the call's clock time as HH:mm in the device's default time zone.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                String dateString = formatter.format(callDate);
                // Elapsed time in milliseconds from the call's timestamp string; the formatter's
                // text is then split on spaces and read as a count followed by a unit word.
                long elapsed = System.currentTimeMillis() - Long.parseLong(call.getTimestamp());
                String elapsedText = DurationFormatter.format(elapsed);
                String[] splitItem = elapsedText.split(" ");
                // A call N hours ago belongs to the previous day when N exceeds the current hour:
                // at 09:xx, 11 hours ago gives 11 - 9 > 0, so Yesterday, while 5 hours ago gives
                // Today.
                if (splitItem[1].equals("hours")) {
                    Date now = new Date();
                    SimpleDateFormat formatterHour = new SimpleDateFormat("HH");
                    String hour = formatterHour.format(now);
                    if (Integer.parseInt(splitItem[0]) - Integer.parseInt(hour) > 0) {
                        recentDate = "Yesterday";
                    } else {
                        recentDate = "Today";
                    }
                } else {
                    // Minutes can only cross midnight during hour 00: at 00:20, a call 45 minutes
                    // ago gives 45 > 20, so Yesterday; during any later hour a minutes-old call is
                    // Today.
                    if (splitItem[1].equals("minutes")) {
                        Date now = new Date();
                        SimpleDateFormat formatterHour = new SimpleDateFormat("HH");
                        SimpleDateFormat formatterMinute = new SimpleDateFormat("mm");
                        String hour = formatterHour.format(now);
                        if (Integer.parseInt(hour) == 0) {
                            String minute = formatterMinute.format(now);
                            if (Integer.parseInt(splitItem[0]) > Integer.parseInt(minute)) {
                                recentDate = "Yesterday";
                            } else {
                                recentDate = "Today";
                            }
                        } else {
                            recentDate = "Today";
                        }

                    } else {
                        // Seconds-old calls are Today; any other unit shows the call's calendar
                        // date as dd/MM/yyyy.
                        if (splitItem[1].equals("seconds")) {
                            recentDate = "Today";
                        } else {
                            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
                            recentDate = dateFormatter.format(callDate);
                        }
                    }
                }
                // A header is added only when the label differs from the previous call's, so
                // consecutive calls on one day share a header; oldRecentDate starts empty, so the
                // first call always gets one.
                if (!recentDate.equals(oldRecentDate)) {
                    DateHeaderView dateHeaderView = new DateHeaderView(getActivity());
                    dateHeaderView.setText(recentDate);
                    recentLayout.addView(dateHeaderView);
                }
                // Maps the CallLog type constant to a label; any other type leaves the label
                // empty.
                switch (call.getType()) {
                    case android.provider.CallLog.Calls.INCOMING_TYPE:
                        typeLabel = "Incoming";
                        break;
                    case android.provider.CallLog.Calls.OUTGOING_TYPE:
                        typeLabel = "Outgoing";
                        break;
                    case android.provider.CallLog.Calls.MISSED_TYPE:
                        typeLabel = "Missed";
                        break;

                }
                CallLogItemView callLogItemView = new CallLogItemView(getActivity());
                // The duration is stored as a string of seconds and must parse as an int; when the
                // formatter returns null the row shows an empty duration.
                int duration = Integer.parseInt(call.getDurationSeconds());
                String seconds = DurationFormatter.format(duration);
                if (seconds != null) {
                    callLogItemView.setData(dateString, typeLabel, seconds);
                } else {
                    callLogItemView.setData(dateString, typeLabel, "");
                }
                recentLayout.addView(callLogItemView);
                // Remembered for the next iteration's header check.
                oldRecentDate = recentDate;
            }
        }
        // A saved contact with a photo path is reloaded off the main thread by InfoAvatarLoadTask
        // at 150 px, and that result replaces the 200 px bitmap set above once the task finishes.
        if (contact.isSavedContact()) {
            if (contact.getPhotoPath() != null)

                new InfoAvatarLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // An unsaved entry without a photo path is looked up by number on the calling thread;
            // if a matching contact has a photo, setAvatar shows it and clears the initial.
            if (contact.getPhotoPath() == null) {
                ContactEntity lookedUp = CallHistoryHelper.lookupContact(getActivity(), contact.getNumber());
                if (lookedUp != null) {
                    if (lookedUp.getPhotoPath() != null) {
                        setAvatar(lookedUp.getPhotoPath());
                    }
                }
            }
        }
    }


    /**
     * Binds the layout's views and routes the five clickable ones to onClick, which tells them
     * apart by identity.
     */
    @Override
    protected void initViews(View view) {
        allContactsButton = view.findViewById(R.id.btn_fragment_info__all_contact);
        editButton = view.findViewById(R.id.btn_fragment_info__edit);
        titleView = view.findViewById(R.id.txv_fragment_info__title);
        nameView = view.findViewById(R.id.txv_fragment_info__name);
        callLayout = view.findViewById(R.id.rll_fragment_info_call);
        phoneNumberView = view.findViewById(R.id.txv_fragment_info__phone_number);
        smsLayout = view.findViewById(R.id.rll_fragment_info__send_sms);
        addFavoriteLayout = view.findViewById(R.id.rll_fragment_info__add_favourites);
        recentLayout = view.findViewById(R.id.lnl_fragment_info__recent);
        avatarView = view.findViewById(R.id.civ_fragment_info__avatar);
        allContactsButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        smsLayout.setOnClickListener(this);
        addFavoriteLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
    }

    /**
     * Decodes the photo at path, fits it to 200 px the same way initData does, shows it and clears
     * the title's initial because the picture takes its place; a failed decode still sets a null
     * image and clears the title.
     */
    public void setAvatar(String path) {
        Bitmap bitmap = BitmapHelper.decodeBitmap(getActivity(), path, null);
        if (bitmap != null) {
            if (bitmap.getWidth() > 200 || bitmap.getHeight() > 200) {
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                    bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                } else {
                    if (bitmap.getWidth() < bitmap.getHeight()) {
                        if (bitmap.getHeight() < 200) {
                            int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                        } else {
                            int k = (bitmap.getWidth() * 200) / bitmap.getHeight();
                            bitmap = Bitmap.createScaledBitmap(bitmap, k, 200, true);
                        }
                    } else {
                        if (bitmap.getWidth() == bitmap.getHeight()) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                        }
                    }
                }
            } else {
                if (bitmap.getWidth() < 200 && bitmap.getHeight() < 200) {
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        int k = (bitmap.getHeight() * 200) / bitmap.getWidth();
                        bitmap = Bitmap.createScaledBitmap(bitmap, 200, k, true);
                    } else {
                        if (bitmap.getWidth() < bitmap.getHeight()) {
                            int k = (bitmap.getWidth() * 200) / bitmap.getHeight();
                            bitmap = Bitmap.createScaledBitmap(bitmap, k, 200, true);
                        } else {
                            if (bitmap.getWidth() == bitmap.getHeight()) {
                                bitmap = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
                            }

                        }
                    }
                }


            }

        }
        avatarView.setImageBitmap(bitmap);
        titleView.setText("");
    }

    /**
     * Opens an SMS composer through a chooser: ACTION_VIEW with the SMS MIME type, with the
     * address and body passed as extras; any exception while starting it is printed and swallowed.
     */
    public void sendSms(String message, String phoneNumber) {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.putExtra("sms_body", message);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", phoneNumber);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            startActivity(Intent.createChooser(sendIntent, "Gửi SMS"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host activity must implement ContactActionListener; otherwise attaching fails with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ContactActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ContactActionListener");
        }
    }

    /**
     * Back and edit pass the current mode to the host so it can return to or edit from the right
     * page; call and SMS need a non-empty number and show a toast otherwise.
     */
    @Override
    public void onClick(View v) {
        if (v == allContactsButton) {
            listener.onItemPressed(mode);
        } else if (v == editButton) {
            listener.onContactSelected(contact, mode);
        } else if (v == smsLayout) {
            if (contact.getNumber() != null && contact.getNumber().length() > 0) {
                sendSms("", contact.getNumber());
            } else {
                ToastHelper.show(getActivity(), "Can't send sms");
            }
        } else if (v == addFavoriteLayout) {
            // Adding needs a non-empty number. A recent entry is first turned into a
            // ContactEntity; addFavorite returning false is shown as the favorite already
            // existing.
            if (contact != null && contact.getNumber() != null && !contact.getNumber().equals("")) {
                if (contact instanceof ContactEntity) {
                    ContactEntity c = (ContactEntity) contact;
                    if (CallPreferences.addFavorite(getActivity(), c)) {
                        ToastHelper.show(getActivity(), "successful!");
                    } else {
                        ToastHelper.show(getActivity(), "exist!");
                    }
                } else if (contact instanceof RecentEntity) {
                    RecentEntity recentEntity = (RecentEntity) contact;
                    ContactEntity c = new ContactEntity(recentEntity);
                    if (CallPreferences.addFavorite(getActivity(), c)) {
                        ToastHelper.show(getActivity(), "successful!");
                    } else {
                        ToastHelper.show(getActivity(), "exist!");
                    }
                }
            } else {
                ToastHelper.show(getActivity(), "Can't add to favorite with this contact!");
            }

        } else if (v == callLayout) {
            if (contact.getNumber() != null && contact.getNumber().length() > 0) {
                CallActions.call(getActivity(), contact.getNumber());
            } else {
                ToastHelper.show(getActivity(), "Can't call");
            }
        }
    }

    /**
     * Restores the entry and mode from the arguments; without arguments contact stays null and
     * mode stays 0, which labels the back button Favorites.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            contact = getArguments().getParcelable(ARG_CONTACT);
            mode = getArguments().getInt(ARG_MODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    /**
     * Dropping the listener releases the detached activity; a click arriving after this has no
     * host to reach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
