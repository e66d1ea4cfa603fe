/*
 * Form fragment that collects a name and a phone number and adds them as a device contact.
 * newInstance stores a prefill text and a position in the arguments, and onCreate reads them back
 * into fields. initData copies the text into the phone field, which initViews must already have
 * found. Cancel and a successful Done both hand the stored position back to the host activity,
 * which onAttach requires to implement ContactAdditionCallback.
 */
package com.dallalio.contactios9.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.entities.ContactEntity;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.ToastHelper;

public class ContactAdditionFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Empty by default so the phone field starts blank when the fragment is created without
   * arguments.
   */
  private String initialText = "";
  private ContactAdditionCallback listener;

  private EditText phoneEdit, nameEdit;
  private Button cancelButton, doneButton;

  private int position;

  public static ContactAdditionFragment newInstance(String text, int position) {
    ContactAdditionFragment fragment = new ContactAdditionFragment();
    Bundle args = new Bundle();
    // onCreate reads these same two keys back, so a key renamed here must be renamed there too.
    args.putString("param1", text);
    args.putInt("param2", position);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  protected void initData() {
    phoneEdit.setText(initialText);
  }

  @Override
  protected void initViews(View view) {

    cancelButton = (Button) view.findViewById(R.id.btn_fragment_contact_addition__cancel);
    doneButton = (Button) view.findViewById(R.id.btn_fragment_contact_addition__done);

    nameEdit = (EditText) view.findViewById(R.id.edt_fragment_contact_addition__first_name);
    phoneEdit = (EditText) view.findViewById(R.id.edt_fragment_contact_addition__phone);

    cancelButton.setOnClickListener(this);
    doneButton.setOnClickListener(this);
  }


  /**
   * Fails at attach time, not on the first click, when the host activity does not implement the
   * callback.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (ContactAdditionCallback) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          activity.toString() + " must implement ContactAdditionCallback");
    }
  }


  @Override
  public void onClick(View v) {

    if (v == cancelButton) {
      // Cancel saves nothing but still reports the position, so the host handles both ways out of
      // the form alike.
      listener.onPositionChosen(position);
    } else if (v == doneButton) {
      ContactEntity contactEntity = new ContactEntity();
      contactEntity.setNumber(phoneEdit.getText().toString());
      contactEntity.setName(nameEdit.getText().toString());

      // The name is checked before the phone, so when both are empty only the name toast shows and
      // nothing is saved.
      if (nameEdit.getText().toString().equalsIgnoreCase("")) {
        ToastHelper.show(getActivity(), "Can't add this name");
      } else if (phoneEdit.getText().toString().equalsIgnoreCase("")) {
        ToastHelper.show(getActivity(), "Can't add this phone number");
      } else {
        CallActions.addContact(getActivity(), contactEntity);
        // Only a saved contact reports back here; a rejected entry leaves the form open with its
        // text intact.
        listener.onPositionChosen(position);
      }
    }

  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      initialText = getArguments().getString("param1");
      position = getArguments().getInt("param2");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_contact_addition, container, false);
  }


  @Override
  public void onDetach() {
    super.onDetach();
    // Dropped so the fragment holds no reference to an activity it is no longer attached to.
    listener = null;
  }

}
