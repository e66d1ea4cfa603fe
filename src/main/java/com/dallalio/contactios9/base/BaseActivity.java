/*
 * Declares no members of its own. It only makes an activity an AppCompatActivity that is also a
 * CompoundButton check-change listener and nine interfaces from the fragments package. A concrete
 * subclass must implement all ten, so one activity object can be passed wherever any of those
 * types is expected.
 */
package com.dallalio.contactios9.base;

import android.support.v7.app.AppCompatActivity;
import android.widget.CompoundButton;

import com.dallalio.contactios9.fragments.ContactActionListener;
import com.dallalio.contactios9.fragments.DialListener;
import com.dallalio.contactios9.fragments.RecentsFragmentListener;
import com.dallalio.contactios9.fragments.SettingsInteractionListener;
import com.dallalio.contactios9.fragments.ContactSelectListener;
import com.dallalio.contactios9.fragments.ContactAdditionCallback;
import com.dallalio.contactios9.fragments.ContactEditListener;
import com.dallalio.contactios9.fragments.FavoriteSelectListener;
import com.dallalio.contactios9.fragments.ContactFragmentListener;

public abstract class BaseActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
		ContactActionListener , DialListener, RecentsFragmentListener,
        SettingsInteractionListener, ContactSelectListener,
ContactAdditionCallback, ContactEditListener, FavoriteSelectListener, ContactFragmentListener{

}
