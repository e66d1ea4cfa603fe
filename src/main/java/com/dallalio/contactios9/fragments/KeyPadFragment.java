/*
 * Dial-pad screen that builds a number from key presses, shows it in a text view, and places the
 * call or hands the number on. KeyPadClickListener calls appendDigit and playTone for the twelve
 * keys, while this fragment's own onClick handles delete, add and call. KeyPadLongClickListener
 * clears the number through deleteDigit. dialedNumber holds the full sequence; the display shrinks
 * its font as the sequence grows and, past fifteen characters, keeps only the last fifteen. The
 * add and delete buttons appear when a character is appended and are hidden after a call or once
 * the number is cleared.
 */
package com.dallalio.contactios9.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.dallalio.contactios9.R;
import com.dallalio.contactios9.base.BaseFragment;
import com.dallalio.contactios9.utils.CallActions;
import com.dallalio.contactios9.utils.CallPreferences;
import com.dallalio.contactios9.utils.TonePlayer;
import com.dallalio.contactios9.views.others.CustomShapeNum;
import com.dallalio.contactios9.views.widgets.TextviewNormalIP;

public class KeyPadFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String paramOne;
    private String paramTwo;
    private ImageView callButton;
    private ImageButton addButton;
    private TextviewNormalIP currentNumber;
    private ImageButton deleteButton;
    CustomShapeNum num1Button;
    CustomShapeNum num2Button;
    CustomShapeNum num3Button;
    CustomShapeNum num4Button;
    CustomShapeNum num5Button;
    CustomShapeNum num6Button;
    CustomShapeNum num7Button;
    CustomShapeNum num8Button;
    CustomShapeNum num9Button;
    TextviewNormalIP starButton;
    CustomShapeNum num0Button;
    TextviewNormalIP sharpButton;
    /**
     * Full entered sequence, package-visible so the click listeners can read and reset it; the
     * text view may show only its tail.
     */
    String dialedNumber = "";

    /**
     * Host activity, set in onAttach and cleared in onDetach; the add button sends the number
     * through it.
     */
    private DialListener listener;

    @Override
    protected void initData() {
        // The tab's view is rebuilt empty each time it is shown, so the number starts over with it.
        dialedNumber = "";
    }

    @Override
    protected void initViews(View view) {

        addButton = (ImageButton) view.findViewById(R.id.btn_fragment_key_pad__add);
        currentNumber = (TextviewNormalIP) view.findViewById(R.id.txv_fragment_key_pad__current_num);
        deleteButton = (ImageButton) view.findViewById(R.id.btn_fragment_key_pad__del);

        num1Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num1);
        num2Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num2);
        num3Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num3);
        num4Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num4);
        num5Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num5);
        num6Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num6);
        num7Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num7);
        num8Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num8);
        num9Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num9);
        starButton = (TextviewNormalIP) view.findViewById(R.id.btn_fragment_key_pad_numStar);
        num0Button = (CustomShapeNum) view.findViewById(R.id.btn_fragment_key_pad_num0);
        sharpButton = (TextviewNormalIP) view.findViewById(R.id.btn_fragment_key_pad_numSharp);
        callButton = (ImageView) view.findViewById(R.id.imv_item_ltv_key_pad__call);

        num1Button.setOnClickListener(digitClickListener);
        num2Button.setOnClickListener(digitClickListener);
        num3Button.setOnClickListener(digitClickListener);
        num4Button.setOnClickListener(digitClickListener);
        num5Button.setOnClickListener(digitClickListener);
        num6Button.setOnClickListener(digitClickListener);
        num7Button.setOnClickListener(digitClickListener);
        num8Button.setOnClickListener(digitClickListener);
        num9Button.setOnClickListener(digitClickListener);
        num0Button.setOnClickListener(digitClickListener);
        starButton.setOnClickListener(digitClickListener);
        sharpButton.setOnClickListener(digitClickListener);

        addButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        callButton.setOnClickListener(this);

        deleteButton.setOnLongClickListener(new KeyPadLongClickListener(this));
    }

    /**
     * Font size follows length: up to 10 characters get 25sp, then each extra character is one
     * step smaller, down to 20sp at 15. Past 15 the text stays at 20sp and shows "..." plus the
     * last 15, so the 17 digits 12345678901234567 display as ...345678901234567.
     */
    void appendDigit(String digit) {
        dialedNumber = dialedNumber + digit;
        String number = dialedNumber;

        if (dialedNumber.length() > 15) {
            currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            // substring(length - 15, length) keeps exactly the final fifteen characters, while
            // dialedNumber keeps the whole number.
            number = "..." + number.substring(dialedNumber.length() - 15, dialedNumber.length());
        } else if (dialedNumber.length() > 14) {
            currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
        } else if (number.length() > 13) {
            currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
        } else if (number.length() > 12) {
            currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
        } else if (number.length() > 11) {
            currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
        } else if (number.length() > 10) {
            currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
        } else {
            currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
        }

        currentNumber.setText(number);
        // Any appended character reveals the add and delete buttons.
        setControlsVisible(true);
    }

    /**
     * Add and delete always change together; the call button is never touched here.
     */
    private void setControlsVisible(boolean visible) {
        if (visible) {
            addButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides add and delete, then passes the current number to CallActions even if it is empty. The
     * number and its display are cleared afterwards.
     */
    public void placeCall() {

        setControlsVisible(false);
        CallActions.call(getActivity(), dialedNumber);
        dialedNumber = "";
        currentNumber.setText(dialedNumber);
    }

    /**
     * A number of two or more characters loses its last one and is redrawn with the same size
     * rules as appendDigit, so 16 characters drop to 15 and show in full at 20sp. A single
     * character or an empty number is cleared and the add and delete buttons are hidden. The
     * long-press listener relies on this by setting dialedNumber to empty first.
     */
    public void deleteDigit() {
        if (dialedNumber.length() > 1) {
            dialedNumber = dialedNumber.substring(0, dialedNumber.length() - 1);
            String number = dialedNumber;

            if (dialedNumber.length() > 15) {
                currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                number = "..." + number.substring(dialedNumber.length() - 15, dialedNumber.length());
            } else if (dialedNumber.length() > 14) {
                currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
            } else if (number.length() > 13) {
                currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21f);
            } else if (number.length() > 12) {
                currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f);
            } else if (number.length() > 11) {
                currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
            } else if (number.length() > 10) {
                currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
            } else {
                currentNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25f);
            }

            currentNumber.setText(number);
        } else {
            dialedNumber = "";
            currentNumber.setText(dialedNumber);
            setControlsVisible(false);
        }
    }

    /**
     * Built when the fragment object is constructed, so it exists before initViews registers it on
     * all twelve keys.
     */
    private View.OnClickListener digitClickListener = new KeyPadClickListener(this);

    /**
     * The touch-sound preference is read on every press, so a change takes effect on the next key.
     */
    void playTone(int toneIndex) {
        if (CallPreferences.isTouchSoundEnabled(getActivity()))
            TonePlayer.play(getActivity(), toneIndex);
    }


    /**
     * The host activity must implement DialListener; otherwise attaching fails with a
     * ClassCastException naming the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (DialListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement DialListener");
        }
    }

    /**
     * Delete plays tones[10] after removing a character. Call plays tones[11] after the call is
     * placed and the number cleared. Add passes the number with code 4 and leaves it in place.
     */
    @Override
    public void onClick(View view) {
        if (view == deleteButton) {
            deleteDigit();
            playTone(TonePlayer.tones[10]);
        } else if (view == addButton) {
            listener.onDialRequest(dialedNumber, 4);
        } else if (view == callButton) {
            placeCall();
            playTone(TonePlayer.tones[11]);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_key_pad, container, false);
    }

    /**
     * Only the host reference is dropped; dialedNumber and the views stay as they are.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
