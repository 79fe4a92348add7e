/*
 * Draws a ten-digit keypad with a delete key and four indicator images, and collects a four-digit
 * code from touches. Each key is a TextView. Pressing it shrinks the text and a matching
 * ImageView; releasing it restores both, appends the digit to curentNumberCombination and counts
 * up numberOfEnterPin. After every change setPinImage redraws the indicators. On the fourth digit
 * input is switched off and forPinEnter is called; it does nothing here, so subclasses decide what
 * the code means and when to reset. Presses also toggle paging in a LockTabActivity host, and
 * setMessage and setError relay feedback to it.
 */
package com.evvito.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.evvito.LockTabActivity;
import com.evvito.R;
import com.evvito.helpers.FontsHelper;

//////////////////////////////////////////////////////////////
//
// Class - PinFragment
//
//////////////////////////////////////////////////////////////
public class PinFragment extends Fragment implements View.OnTouchListener{

    /**
     * Four indicator images, filled from the first to the fourth as digits are entered.
     */
    ImageView enterValueOneI;
    ImageView enterValueTwoI;
    ImageView enterValueThreeI;
    ImageView enterValueFourI;

    /**
     * Images for each key, matched to the key TextViews by id in onTouch; deleteI is found under
     * the deletePopupI id.
     */
    private ImageView oneI;
    private ImageView twoI;
    private ImageView threeI;
    private ImageView fourI;
    private ImageView fiveI;
    private ImageView sixI;
    private ImageView sevenI;
    private ImageView eightI;
    private ImageView nineI;
    private ImageView zeroI;
    private ImageView deleteI;

    /**
     * Scale applied to a key and its image while pressed, shrinking both to 70% of their size.
     */
    float   scaleFactor = 0.7f;

    /**
     * Drawable ids found by name in onCreateView. getIdentifier gives 0 when no drawable has that
     * name, which is why each use checks for a value above 0. pinResId is used first for the key
     * image and then again for the backspace image.
     */
    int pinResId;
    int pinUntypedDefault;
    int pinTypedDefault;
    int pinMistakeDefault;
    /**
     * Count of digits typed so far, from 0 to 4; it stays in step with the length of
     * curentNumberCombination.
     */
    int numberOfEnterPin = 0;
    /**
     * The digits typed so far, in order, such as "12" after pressing 1 and then 2.
     */
    String curentNumberCombination = "";
    /**
     * When false, key touches do nothing except disable paging; it is cleared on the fourth digit
     * and must be set again by a subclass.
     */
    boolean enable = true;

//////////////////////////////////////////////////////////////
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.tab_pin_fragment, container, false);
        // Lookups, styling and listeners are set up only while attached to an activity; otherwise
        // the inflated layout is returned as is.
        if (getActivity() != null) {
            // The indicator ids found here are used later by resetPinImage, setErrorPinImage and
            // setPinImage.
            pinResId = getActivity().getResources().getIdentifier("pin_code_default","drawable", getActivity().getPackageName());
            pinUntypedDefault = getActivity().getResources().getIdentifier("pin_untyped_default","drawable", getActivity().getPackageName());
            pinTypedDefault = getActivity().getResources().getIdentifier("pin_typed_default","drawable", getActivity().getPackageName());
            pinMistakeDefault = getActivity().getResources().getIdentifier("pin_mistake_default","drawable", getActivity().getPackageName());

            enterValueOneI = rootView.findViewById(R.id.enterValueOneI);
            enterValueTwoI = rootView.findViewById(R.id.enterValueTwoI);
            enterValueThreeI = rootView.findViewById(R.id.enterValueThreeI);
            enterValueFourI = rootView.findViewById(R.id.enterValueFourI);

            // The TextViews are the touch targets and carry the key labels; the ImageViews found
            // next only change image and scale.
            TextView oneT = rootView.findViewById(R.id.oneT);
            TextView twoT = rootView.findViewById(R.id.twoT);
            TextView threeT = rootView.findViewById(R.id.threeT);
            TextView fourT = rootView.findViewById(R.id.fourT);
            TextView sevenT = rootView.findViewById(R.id.sevenT);
            TextView zeroT = rootView.findViewById(R.id.zeroT);
            TextView deleteT = rootView.findViewById(R.id.deleteT);
            TextView fiveT = rootView.findViewById(R.id.fiveT);
            TextView sixT = rootView.findViewById(R.id.sixT);
            TextView eightT = rootView.findViewById(R.id.eightT);
            TextView nineT = rootView.findViewById(R.id.nineT);

            oneI = rootView.findViewById(R.id.oneI);
            twoI = rootView.findViewById(R.id.twoI);
            threeI = rootView.findViewById(R.id.threeI);
            fourI = rootView.findViewById(R.id.fourI);
            fiveI = rootView.findViewById(R.id.fiveI);
            sixI = rootView.findViewById(R.id.sixI);
            sevenI = rootView.findViewById(R.id.sevenI);
            eightI = rootView.findViewById(R.id.eightI);
            nineI = rootView.findViewById(R.id.nineI);
            zeroI = rootView.findViewById(R.id.zeroI);
            deleteI = rootView.findViewById(R.id.deletePopupI);

            // If the key drawable is missing, the keys keep the image set in the layout.
            if (pinResId > 0) {
                oneI.setImageResource(pinResId);
                twoI.setImageResource(pinResId);
                threeI.setImageResource(pinResId);
                fourI.setImageResource(pinResId);
                fiveI.setImageResource(pinResId);
                sixI.setImageResource(pinResId);
                sevenI.setImageResource(pinResId);
                eightI.setImageResource(pinResId);
                nineI.setImageResource(pinResId);
                zeroI.setImageResource(pinResId);
            }
            // The delete key gets its own image, reusing pinResId.
            pinResId = getActivity().getResources().getIdentifier("backspace_default","drawable", getActivity().getPackageName());
            if (pinResId > 0) {
                deleteI.setImageResource(pinResId);
            }

            // Every label, the delete label included, gets the main font from FontsHelper and the
            // shared number colour.
            oneT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            twoT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            threeT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            fourT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            sevenT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            zeroT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            deleteT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            fiveT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            sixT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            eightT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());
            nineT.setTypeface(FontsHelper.getInstance(getActivity()).getFontMain());

            oneT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            twoT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            threeT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            fourT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            sevenT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            zeroT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            deleteT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            fiveT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            sixT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            eightT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));
            nineT.setTextColor(ContextCompat.getColor(getActivity(), R.color.lockPinNumberColor));

            // This fragment handles touches on all eleven keys in onTouch and tells them apart by
            // view id.
            oneT.setOnTouchListener(PinFragment.this);
            twoT.setOnTouchListener(PinFragment.this);
            threeT.setOnTouchListener(PinFragment.this);
            fourT.setOnTouchListener(PinFragment.this);
            fiveT.setOnTouchListener(PinFragment.this);
            sixT.setOnTouchListener(PinFragment.this);
            sevenT.setOnTouchListener(PinFragment.this);
            eightT.setOnTouchListener(PinFragment.this);
            nineT.setOnTouchListener(PinFragment.this);
            zeroT.setOnTouchListener(PinFragment.this);
            deleteT.setOnTouchListener(PinFragment.this);

            // Starts with all four indicators in the empty state.
            resetPinImage();
        }
        return rootView;
    }

//////////////////////////////////////////////////////////////
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handles only press and release. Returning true for ACTION_DOWN keeps the gesture with
        // this key, so the matching ACTION_UP also arrives here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Paging is blocked as soon as a key is pressed, even while input is disabled, so
                // a tap is not taken as a page swipe.
                if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                    ((LockTabActivity) getActivity()).setPagingEnabled(false);
                }
                if (enable) {
                    switch (v.getId()) {
                        case R.id.oneT:
                            oneI.setScaleX(scaleFactor);
                            oneI.setScaleY(scaleFactor);
                            break;
                        case R.id.twoT:
                            twoI.setScaleX(scaleFactor);
                            twoI.setScaleY(scaleFactor);
                            break;
                        case R.id.threeT:
                            threeI.setScaleX(scaleFactor);
                            threeI.setScaleY(scaleFactor);
                            break;
                        case R.id.fourT:
                            fourI.setScaleX(scaleFactor);
                            fourI.setScaleY(scaleFactor);
                            break;
                        case R.id.fiveT:
                            fiveI.setScaleX(scaleFactor);
                            fiveI.setScaleY(scaleFactor);
                            break;
                        case R.id.sixT:
                            sixI.setScaleX(scaleFactor);
                            sixI.setScaleY(scaleFactor);
                            break;
                        case R.id.sevenT:
                            sevenI.setScaleX(scaleFactor);
                            sevenI.setScaleY(scaleFactor);
                            break;
                        case R.id.eightT:
                            eightI.setScaleX(scaleFactor);
                            eightI.setScaleY(scaleFactor);
                            break;
                        case R.id.nineT:
                            nineI.setScaleX(scaleFactor);
                            nineI.setScaleY(scaleFactor);
                            break;
                        case R.id.zeroT:
                            zeroI.setScaleX(scaleFactor);
                            zeroI.setScaleY(scaleFactor);
                            break;
                        case R.id.deleteT:
                            deleteI.setScaleX(scaleFactor);
                            deleteI.setScaleY(scaleFactor);
                            break;
                        default:
                            break;
                    }
                    // The touched TextView itself is shrunk by the same factor as its image.
                    v.setScaleX(scaleFactor);
                    v.setScaleY(scaleFactor);
                }
                break;

            case MotionEvent.ACTION_UP:
                // Release restores both sizes and appends the key's digit; the delete key appends
                // nothing and is handled further down.
                if (enable) {
                    switch (v.getId()) {
                        case R.id.oneT:
                            oneI.setScaleX(1f);
                            oneI.setScaleY(1f);
                            // Digits are appended in release order, so the string follows the key
                            // sequence.
                            curentNumberCombination = curentNumberCombination + "1";
                            break;
                        case R.id.twoT:
                            twoI.setScaleX(1f);
                            twoI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "2";
                            break;
                        case R.id.threeT:
                            threeI.setScaleX(1f);
                            threeI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "3";
                            break;
                        case R.id.fourT:
                            fourI.setScaleX(1f);
                            fourI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "4";
                            break;
                        case R.id.fiveT:
                            fiveI.setScaleX(1f);
                            fiveI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "5";
                            break;
                        case R.id.sixT:
                            sixI.setScaleX(1f);
                            sixI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "6";
                            break;
                        case R.id.sevenT:
                            sevenI.setScaleX(1f);
                            sevenI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "7";
                            break;
                        case R.id.eightT:
                            eightI.setScaleX(1f);
                            eightI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "8";
                            break;
                        case R.id.nineT:
                            nineI.setScaleX(1f);
                            nineI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "9";
                            break;
                        case R.id.zeroT:
                            zeroI.setScaleX(1f);
                            zeroI.setScaleY(1f);
                            curentNumberCombination = curentNumberCombination + "0";
                            break;
                        case R.id.deleteT:
                            deleteI.setScaleX(1f);
                            deleteI.setScaleY(1f);
                            break;

                        default:
                            break;
                    }
                    v.setScaleX(1f);
                    v.setScaleY(1f);
                    // Paging comes back only here, on a release while input is enabled.
                    if (getActivity() != null && getActivity() instanceof LockTabActivity) {
                        ((LockTabActivity) getActivity()).setPagingEnabled(true);
                    }
                    // Delete removes the last digit only when one exists, so on an empty entry it
                    // just redraws the indicators. Example: after 1 and 2, delete turns "12" into
                    // "1" and the count from 2 to 1.
                    if (v.getId() == R.id.deleteT) {
                        if (numberOfEnterPin > 0) {
                            numberOfEnterPin--;
                            curentNumberCombination = curentNumberCombination.substring(0, curentNumberCombination.length() - 1);
                        }
                        setPinImage();
                    } else {
                        // Any other key is a digit already appended above, so the count goes up by
                        // one to match.
                        numberOfEnterPin++;
                        setPinImage();
                        // The fourth digit disables input before forPinEnter runs, so later taps
                        // are ignored until a subclass sets enable again.
                        if (numberOfEnterPin == 4) {
                            enable = false;
                            forPinEnter();
                        }
                    }
                }
                break;

            // Other actions, such as moves, return false and are not consumed here.
            default:
                return false;
        }

        return true;
    }

//////////////////////////////////////////////////////////////
    void resetPinImage() {
        // Sets all four indicators to the empty image; nothing changes if that drawable is
        // missing.
        if (pinUntypedDefault > 0 ) {
            enterValueOneI.setImageResource(pinUntypedDefault);
            enterValueTwoI.setImageResource(pinUntypedDefault);
            enterValueThreeI.setImageResource(pinUntypedDefault);
            enterValueFourI.setImageResource(pinUntypedDefault);
        }
    }

//////////////////////////////////////////////////////////////
    void setErrorPinImage() {
        // Shows the mistake image on all four indicators at once, whatever number of digits was
        // typed.
        if (pinMistakeDefault > 0 ) {
            enterValueOneI.setImageResource(pinMistakeDefault);
            enterValueTwoI.setImageResource(pinMistakeDefault);
            enterValueThreeI.setImageResource(pinMistakeDefault);
            enterValueFourI.setImageResource(pinMistakeDefault);
        }
    }

//////////////////////////////////////////////////////////////
    void setPinImage() {
        // Clears every indicator, then fills the first numberOfEnterPin of them. With 3 digits
        // typed, the first three show the typed image and the fourth shows the empty one; counts
        // above 4 fill no extra indicator.
        resetPinImage();
        if (pinTypedDefault > 0 ) {
            for(int i = 1; i <= numberOfEnterPin; i++) {
                switch (i) {
                    case 1:
                        enterValueOneI.setImageResource(pinTypedDefault);
                        break;
                    case 2:
                        enterValueTwoI.setImageResource(pinTypedDefault);
                        break;
                    case 3:
                        enterValueThreeI.setImageResource(pinTypedDefault);
                        break;
                    case 4:
                        enterValueFourI.setImageResource(pinTypedDefault);
                        break;
                }
            }
        }
    }

//////////////////////////////////////////////////////////////
    void setMessage(String inputString) {
        // Feedback reaches only a LockTabActivity host; in any other host it is dropped.
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setMessage(inputString);
        }
    }

//////////////////////////////////////////////////////////////
    void setError() {
        // Asks a LockTabActivity host to show its error state.
        if (getActivity() != null && getActivity() instanceof LockTabActivity) {
            ((LockTabActivity) getActivity()).setError();
        }
    }

//////////////////////////////////////////////////////////////
    void forPinEnter() {}

}
