/*
 * Wraps the platform's telecom, audio and contacts services in static calls that keep no state
 * between calls. Each method fetches its system service again through the two private helpers at
 * the bottom. addContact sends one ordered batch of three inserts, and the two data rows in it
 * point back at the raw contact that the first insert creates.
 */
package com.dallalio.contactios9.utils;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telecom.TelecomManager;

import com.dallalio.contactios9.entities.ContactEntity;

import java.util.ArrayList;

/** Telephony actions: placing, answering and ending calls, audio routing, adding a contact. */
public class CallActions {

    /** Dials the number straight away (ACTION_CALL). */
    public static void call(Context context, String number) {
        // Uri.fromParts encodes the number as the scheme-specific part, so characters such as '#'
        // stay in the dialled number instead of being read as a URI fragment.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Inserts a new raw contact with the entity's name and mobile number. */
    public static void addContact(Context context, ContactEntity contact) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Operation 0 creates the raw contact with a null account type and name; the back
        // references below take its new id from this operation's result.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Back reference 0 fills RAW_CONTACT_ID with the id produced by operation 0, so the raw
        // contact insert must stay first in the list.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, contact.getName())
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, contact.getNumber())
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE)
                .build());
        // A failure of the batch is only logged, so the caller gets no sign that the contact was
        // not added.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void endCall(Context context) {
        telecom(context).endCall();
    }

    public static void acceptCall(Context context) {
        telecom(context).acceptRingingCall();
    }

    public static void setSpeakerOn(Context context, boolean on) {
        audio(context).setSpeakerphoneOn(on);
    }

    public static void setMuted(Context context, boolean muted) {
        audio(context).setMicrophoneMute(muted);
    }

    /** Brings up the phone's own in-call screen (with its dial pad). */
    public static void startCallAction(Activity activity) {
        telecom(activity).showInCallScreen(true);
    }

    /**
     * Both helpers cast the result of getSystemService, and the lookup is repeated on every call,
     * so any Context can be passed in.
     */
    private static TelecomManager telecom(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
