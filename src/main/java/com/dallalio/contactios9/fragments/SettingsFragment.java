/*
 * Settings screen with three switches for incoming, outgoing and touch-sound options, kept in
 * CallPreferences, plus a row that opens the app's store listing. initViews finds the rows and
 * switches and registers this fragment as their click and change listener, and initData then
 * checks each switch whose preference is on. onCheckedChanged is the one place that writes
 * preferences, so a row click only flips its switch and lets that handler save the value. onAttach
 * requires the host activity to implement SettingsInteractionListener.
 */
package com.dallalio.contactios9.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.utils.CallPreferences;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingsFragment extends BaseFragment implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

  private String firstParam;
  private String secondParam;

  private SettingsInteractionListener listener;

  private RelativeLayout incomingLayout, outgoingLayout, rateLayout;

  private SwitchButton incomingSwitch, outgoingSwitch, touchSoundSwitch;

  /**
   * Only turns switches on, so a preference that is off leaves its switch in the layout's default
   * state.
   */
  @Override
  protected void initData() {
    // With the change listener already registered by initViews, checking a switch here fires
    // onCheckedChanged and writes the same value back to CallPreferences.
    if (CallPreferences.isIncomingEnabled(getActivity())) {
      incomingSwitch.setChecked(true);
    }

    if (CallPreferences.isOutgoingEnabled(getActivity())) {
      outgoingSwitch.setChecked(true);
    }

    if (CallPreferences.isTouchSoundEnabled(getActivity())) {
      touchSoundSwitch.setChecked(true);
    }
  }

  @Override
  protected void initViews(View view) {
    incomingLayout = (RelativeLayout) view.findViewById(R.id.rll_fragment_setting_incoming);
    incomingSwitch = (SwitchButton) view.findViewById(R.id.swc_fragment_setting_incoming);

    outgoingLayout = (RelativeLayout) view.findViewById(R.id.rll_fragment_setting_outgoing);
    outgoingSwitch = (SwitchButton) view.findViewById(R.id.swc_fragment_setting_outgoing);

    rateLayout = (RelativeLayout) view.findViewById(R.id.rll_fragment_setting_rate);

    touchSoundSwitch = (SwitchButton) view.findViewById(R.id.swc_fragment_setting__touch_sound);

    incomingLayout.setOnClickListener(this);
    outgoingLayout.setOnClickListener(this);
    rateLayout.setOnClickListener(this);

    // Every switch change, whether tapped or set from code, is saved at once through
    // onCheckedChanged.
    incomingSwitch.setOnCheckedChangeListener(this);
    outgoingSwitch.setOnCheckedChangeListener(this);
    touchSoundSwitch.setOnCheckedChangeListener(this);
  }

  /**
   * Tries the store app's market URI first, falls back to the store web page, and shows a toast
   * when no activity can handle either.
   */
  public void openMarket() {
    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // Reached when no app handles the market scheme; any failure of this fallback is caught too,
      // so the toast is the last resort.
      try {
        startActivity(new Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity()
                .getPackageName())));
      } catch (Exception e2) {
        Toast.makeText(getActivity(), "unable to find market app",
            Toast.LENGTH_SHORT).show();
      }
    }
  }


  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Fails at attach time when the host does not implement the interface, even though the
      // listener is never called here.
      listener = (SettingsInteractionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          activity.toString() + " must implement SettingsInteractionListener");
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    // Each switch maps to its own preference setter; a change from any other button is ignored.
    if (buttonView == incomingSwitch) {
      CallPreferences.setIncomingEnabled(getActivity(), isChecked);
    } else if (buttonView == outgoingSwitch) {
      CallPreferences.setOutgoingEnabled(getActivity(), isChecked);
    } else if (buttonView == touchSoundSwitch) {
      CallPreferences.setTouchSoundEnabled(getActivity(), isChecked);
    }
  }

  @Override
  public void onClick(View v) {
    // Tapping a whole row flips its switch, and that flip then reaches onCheckedChanged to store
    // the new value.
    if (v == incomingLayout) {
      if (incomingSwitch.isChecked()) {
        incomingSwitch.setChecked(false);
      } else {
        incomingSwitch.setChecked(true);
      }
    } else if (v == outgoingLayout) {
      if (outgoingSwitch.isChecked()) {
        outgoingSwitch.setChecked(false);
      } else {
        outgoingSwitch.setChecked(true);
      }
    } else if (v == touchSoundSwitch) {
      if (touchSoundSwitch.isChecked()) {
        touchSoundSwitch.setChecked(false);
      } else {
        touchSoundSwitch.setChecked(true);
      }
    } else if (v == rateLayout) {
      openMarket();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The two argument strings are read under the same keys the other fragments use.
    if (getArguments() != null) {
      firstParam = getArguments().getString("param1");
      secondParam = getArguments().getString("param2");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_settings, container, false);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the detached activity is no longer referenced.
    listener = null;
  }
}
