/*
 * Collects a four-part voucher code for a roaming plan, looks it up through RoamingService and
 * opens the next step of the roaming flow based on what the lookup returns. The factory methods
 * pack the plan and an optional option code into the arguments, which onCreate copies into fields
 * used later by onClick and onResume. Four EditText fields share one TextWatcher and one
 * OnKeyListener. The watcher moves focus forward as fields fill and back as they empty, then
 * re-evaluates whether the activate button may be enabled. The key listener makes the same moves
 * on key presses, using boolean flags kept between calls to skip one move after focus was changed
 * in code. Tapping activate joins the fields into one key, shows a progress dialog and runs the
 * service, whose success or fail listener hides the dialog and hands control to MainActivity.
 */
package com.fennofen.mysingtel.ui.fragments.usage.roaming;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingPlan;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProduct;
import com.fennofen.mysingtel.domain.usage.roaming.RoamingProductOption;
import com.fennofen.mysingtel.service.IService;
import com.fennofen.mysingtel.service.RoamingService;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.DateUtil;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.Calendar;
import java.util.Date;

/**
 * Data Voucher Redemption fragment
 */
public class RoamingDataRoamRedemptionFragment extends BaseFragment implements android.view.View.OnClickListener
{

    /**
     * Bundle key under which getInstance stores the plan parcelable and onCreate reads it back, so
     * both sides must use this same constant.
     */
    private static final String ARGS_PLAN        = "args_plan";
    /**
     * Bundle key for the option code; the stored value is null when the one-argument getInstance
     * is used.
     */
    private static final String ARGS_OPTION_CODE = "args_option_code";

    /**
     * Puts the arguments in a Bundle rather than a constructor, so they are kept when the fragment
     * is recreated and are read back in onCreate. optionCode may be null or empty, which later
     * makes onClick look up the voucher without an option and pass a null option to the next
     * screen.
     */
    public static RoamingDataRoamRedemptionFragment getInstance(RoamingPlan plan, String optionCode)
    {
        RoamingDataRoamRedemptionFragment instance = new RoamingDataRoamRedemptionFragment();

        Bundle                            args     = new Bundle();

        args.putParcelable(RoamingDataRoamRedemptionFragment.ARGS_PLAN, plan);
        args.putString(ARGS_OPTION_CODE, optionCode);

        // onCreate copies these arguments into mPlan and optionCode.
        instance.setArguments(args);

        return instance;
    }

    /**
     * Overload for redemption without a preselected option, the same as passing a null option
     * code.
     */
    public static RoamingDataRoamRedemptionFragment getInstance(RoamingPlan plan)
    {
        return getInstance(plan, null);
    }

    /**
     * Plan read from the arguments; it is passed on unchanged to whichever fragment follows and
     * supplies the action bar title in onResume.
     */
    RoamingPlan                                    mPlan;
    /**
     * Option code from the arguments, possibly null; it decides which
     * RoamingService.getVoucherInfo overload onClick calls and whether a RoamingProductOption is
     * built.
     */
    String                                         optionCode;
    /**
     * Read and written only inside the TextWatcher, as are the next two flags.
     */
    boolean                                           secondHadText = false;
    boolean                                           thirdHadText  = false;
    boolean                                           fourthHadText = false;
    /**
     * Set when the key listener moves focus from the first field to the second because the first
     * was full. The second field's handler then skips exactly one forward jump to the third field
     * and clears this flag.
     */
    private boolean                             fromFirstEdit   = false;
    /**
     * Set when the second field hands focus to the third because it was full. The third field's
     * handler then skips one forward jump to the fourth field and clears this flag.
     */
    private boolean                             fromThirdEdit   = false;
    /**
     * Set when a delete at the start of the fourth field moves focus back to the third. The third
     * field's next delete at its start then only clears this flag instead of moving focus back to
     * the second.
     */
    private boolean                             prevFourthEdit  = false;
    /**
     * Set when a delete at the start of the third field moves focus back to the second. The second
     * field's next delete at its start then clears this flag and puts the cursor at the end of the
     * second field instead of moving back to the first.
     */
    private boolean                             prevSecondEdit  = false;
    /**
     * The four voucher parts in entry order. They map to view ids shifted by one: edittext_key1 is
     * R.id.edittext_key, edittext_key2 is R.id.edittext_key1 and so on, which is why the switch
     * cases below look one off.
     */
    EditText                                    edittext_key1;
    EditText                                    edittext_key2;
    EditText                                    edittext_key3;
    EditText                                    edittext_key4;
    /**
     * Enabled only by enableActivate, when every part holds exactly four characters.
     */
    Button                                      btnActivate;

    // Moves focus between the four voucher fields when a field is full or delete is pressed at its start
    private final View.OnKeyListener                  keylistener     = new View.OnKeyListener()
                                                                            {

                                                                                // Returns false in every branch, so the key event is
                                                                                // never consumed and the EditText still inserts or
                                                                                // deletes the character after focus has been moved.
                                                                                @Override
                                    public boolean onKey(View v, int keyCode, KeyEvent event)
                                                                                {
                                                                                    // The id of the field that received the key selects
                                                                                    // the case. The first field only moves forward, the
                                                                                    // fourth only moves backward, and the middle two do
                                                                                    // both.
                                                                                    switch (v.getId())
                                                                                    {

                                                                                        case R.id.edittext_key:

                                                                                            // A selection end of 4 means the cursor sits after
                                                                                            // the fourth character, so the first part is full;
                                                                                            // any key other than delete then moves on. Example:
                                                                                            // with "1234" typed and the cursor at the end,
                                                                                            // pressing 5 moves focus to the second field.
                                                                                            if (edittext_key1.getSelectionEnd() == 4)
                                                                                            {
                                                                                                if (keyCode != KeyEvent.KEYCODE_DEL)
                                                                                                {
                                                                                                    edittext_key1.clearFocus();
                                                                                                    edittext_key2.requestFocus();
                                                                                                    edittext_key2.setCursorVisible(true);
                                                                                                    fromFirstEdit = true;
                                                                                                    // Places the cursor after any text already in the
                                                                                                    // target field so further typing appends; an empty
                                                                                                    // field keeps its default cursor. Example: a second
                                                                                                    // field holding "56" gets its cursor at index 2.
                                                                                                    if ((edittext_key2.getText().length() > 0) && (edittext_key2.getText().length() <= 4))
                                                                                                    {
                                                                                                        edittext_key2.setSelection(edittext_key2.getText().length());
                                                                                                    }
                                                                                                }
                                                                                            }

                                                                                            break;

                                                                                        case R.id.edittext_key1:

                                                                                            // A delete at the start of the second field just
                                                                                            // after focus came back from the third only consumes
                                                                                            // prevSecondEdit, so focus stays in the second field
                                                                                            // for this delete instead of going on to the first.
                                                                                            if ((keyCode == KeyEvent.KEYCODE_DEL) && (edittext_key2.getSelectionStart() == 0) && (prevSecondEdit == true))
                                                                                            {
                                                                                                prevSecondEdit = false;
                                                                                                if ((edittext_key2.getText().length() > 0) && (edittext_key2.getText().length() <= 4))
                                                                                                {
                                                                                                    edittext_key2.setSelection(edittext_key2.getText().length());
                                                                                                }
                                                                                                break;
                                                                                            }

                                                                                            // Otherwise a delete with the cursor at the very
                                                                                            // start of the second field moves focus back to the
                                                                                            // first field and places the cursor after its text.
                                                                                            if ((keyCode == KeyEvent.KEYCODE_DEL) && (edittext_key2.getSelectionStart() == 0))
                                                                                            {
                                                                                                edittext_key2.clearFocus();
                                                                                                edittext_key1.requestFocus();
                                                                                                edittext_key1.setCursorVisible(true);
                                                                                                if ((edittext_key1.getText().length() > 0) && (edittext_key1.getText().length() <= 4))
                                                                                                {
                                                                                                    edittext_key1.setSelection(edittext_key1.getText().length());
                                                                                                }

                                                                                                break;
                                                                                            }

                                                                                            // When focus has just arrived from the first field,
                                                                                            // a full second field skips this forward jump once
                                                                                            // and clears fromFirstEdit. Otherwise a full second
                                                                                            // field plus a non-delete key hands focus to the
                                                                                            // third.
                                                                                            if ((edittext_key2.getSelectionEnd() == 4) && (keyCode != KeyEvent.KEYCODE_DEL) && fromFirstEdit)
                                                                                            {
                                                                                                fromFirstEdit = false;
                                                                                            }
                                                                                            else
                                                                                            {
                                                                                                if ((edittext_key2.getSelectionEnd() == 4) && (keyCode != KeyEvent.KEYCODE_DEL))
                                                                                                {
                                                                                                    // Marks that the third field received focus from the
                                                                                                    // second, so its own handler skips one forward jump.
                                                                                                    fromThirdEdit = true;
                                                                                                    edittext_key2.clearFocus();
                                                                                                    edittext_key3.requestFocus();
                                                                                                    edittext_key3.setCursorVisible(true);

                                                                                                    if ((edittext_key3.getText().length() > 0) && (edittext_key3.getText().length() <= 4))
                                                                                                    {
                                                                                                        edittext_key3.setSelection(edittext_key3.getText().length());
                                                                                                    }
                                                                                                }
                                                                                            }

                                                                                            break;

                                                                                        case R.id.edittext_key2:
                                                                                            // Mirrors the second field's handling one position
                                                                                            // later, with prevFourthEdit in place of
                                                                                            // prevSecondEdit; here consuming the flag leaves the
                                                                                            // cursor where it is.
                                                                                            if ((keyCode == KeyEvent.KEYCODE_DEL) && (edittext_key3.getSelectionStart() == 0) && (prevFourthEdit == true))
                                                                                            {
                                                                                                prevFourthEdit = false;
                                                                                            }
                                                                                            else
                                                                                            {
                                                                                                if ((keyCode == KeyEvent.KEYCODE_DEL) && (edittext_key3.getSelectionStart() == 0))
                                                                                                {
                                                                                                    edittext_key3.clearFocus();
                                                                                                    edittext_key2.requestFocus();
                                                                                                    edittext_key2.setCursorVisible(true);
                                                                                                    if ((edittext_key2.getText().length() > 0) && (edittext_key2.getText().length() <= 4))
                                                                                                    {
                                                                                                        edittext_key2.setSelection(edittext_key2.getText().length());
                                                                                                    }
                                                                                                    // Tells the second field's handler to treat its next
                                                                                                    // delete at the start as already handled.
                                                                                                    prevSecondEdit = true;
                                                                                                    break;
                                                                                                }

                                                                                                // fromThirdEdit does here what fromFirstEdit does
                                                                                                // for the second field: one skipped forward jump
                                                                                                // after focus came in from the second field.
                                                                                                if ((edittext_key3.getSelectionEnd() == 4) && (keyCode != KeyEvent.KEYCODE_DEL) && fromThirdEdit)
                                                                                                {
                                                                                                    fromThirdEdit = false;
                                                                                                }
                                                                                                else
                                                                                                {
                                                                                                    if ((edittext_key3.getSelectionEnd() == 4) && (keyCode != KeyEvent.KEYCODE_DEL))
                                                                                                    {
                                                                                                        edittext_key3.clearFocus();
                                                                                                        edittext_key4.requestFocus();
                                                                                                        edittext_key4.setCursorVisible(true);
                                                                                                        if ((edittext_key4.getText().length() > 0) && (edittext_key4.getText().length() <= 4))
                                                                                                        {
                                                                                                            edittext_key4.setSelection(edittext_key4.getText().length());
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }

                                                                                            break;

                                                                                        case R.id.edittext_key3:
                                                                                            // The fourth field only steps back: a delete at its
                                                                                            // start returns focus to the third field with the
                                                                                            // cursor after its text.
                                                                                            if ((keyCode == KeyEvent.KEYCODE_DEL) && (edittext_key4.getSelectionStart() == 0))
                                                                                            {
                                                                                                edittext_key4.clearFocus();
                                                                                                edittext_key3.requestFocus();
                                                                                                edittext_key3.setCursorVisible(true);
                                                                                                if ((edittext_key3.getText().length() > 0) && (edittext_key3.getText().length() <= 4))
                                                                                                {
                                                                                                    edittext_key3.setSelection(edittext_key3.getText().length());
                                                                                                }
                                                                                                // Makes the third field's handler swallow its next
                                                                                                // delete at the start instead of stepping back
                                                                                                // again.
                                                                                                prevFourthEdit = true;
                                                                                            }
                                                                                            break;
                                                                                    }
                                                                                    return false;
                                                                                }
                                                                            };

    /**
     * Shared by all four fields. onTextChanged ignores its arguments and re-reads every field
     * instead, so it reacts the same way whichever field changed.
     */
    private final TextWatcher                         listener        = new TextWatcher()
                                                                            {
                                                                                @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                                                                                {
                                                                                }

                                                                                // Runs after each edit in any field. It records
                                                                                // which later fields have held text, moves focus
                                                                                // forward for full fields, moves it back for a field
                                                                                // just emptied, then refreshes the activate button.
                                                                                // The backward checks come after the forward ones,
                                                                                // so when both apply in one call the backward move
                                                                                // requests focus last.
                                                                                @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count)
                                                                                {

                                                                                    // secondHadText, thirdHadText and fourthHadText record that the second,
                                                                                    // third and fourth field have held text. Each stays
                                                                                    // set until its field is emptied again, which
                                                                                    // triggers a one-time jump back below.
                                                                                    if (edittext_key2.getText().toString().length() > 0)
                                                                                    {
                                                                                        secondHadText = true;
                                                                                    }
                                                                                    if (edittext_key3.getText().toString().length() > 0)
                                                                                    {
                                                                                        thirdHadText = true;
                                                                                    }
                                                                                    if (edittext_key4.getText().toString().length() > 0)
                                                                                    {
                                                                                        fourthHadText = true;
                                                                                    }
                                                                                    // A first part of exactly four characters typed
                                                                                    // while that field has focus sends focus to the
                                                                                    // second field, as when typing the fourth digit of
                                                                                    // "1234".
                                                                                    if ((edittext_key1.getText().toString().length() == 4) && edittext_key1.hasFocus())
                                                                                    {
                                                                                        edittext_key2.requestFocus();
                                                                                    }
                                                                                    // The move from the second to the third field also
                                                                                    // requires the first part to be full. The test is
                                                                                    // "more than three characters", so a second part of
                                                                                    // four or more counts as full.
                                                                                    if ((edittext_key1.getText().length() == 4) && (edittext_key2.getText().toString().length() > 3) && edittext_key2.hasFocus())
                                                                                    {
                                                                                        edittext_key3.requestFocus();
                                                                                    }

                                                                                    // Unlike the two checks above, this one does not
                                                                                    // test focus. Any text change while the first three
                                                                                    // parts each hold more than three characters
                                                                                    // requests focus for the fourth field, including
                                                                                    // edits made in the first three.
                                                                                    if ((edittext_key1.getText().length() == 4) && (edittext_key2.getText().length() > 3)
                                                    && (edittext_key3.getText().toString().length() > 3))
                                                                                    {
                                                                                        edittext_key4.requestFocus();
                                                                                    }

                                                                                    // An emptied second field that held text before
                                                                                    // sends focus back to the first field with the
                                                                                    // cursor after its last character. Example: with
                                                                                    // "1234" and "5" entered, deleting the 5 focuses the
                                                                                    // first field at index 4 and clears secondHadText,
                                                                                    // so the move happens once per emptying.
                                                                                    if (edittext_key2.getText().toString().equals("") && (secondHadText == true))
                                                                                    {
                                                                                        edittext_key2.clearFocus();
                                                                                        edittext_key3.clearFocus();
                                                                                        edittext_key4.clearFocus();
                                                                                        edittext_key1.requestFocus();
                                                                                        edittext_key1.setSelection(edittext_key1.getText().length());
                                                                                        secondHadText = false;
                                                                                    }

                                                                                    // Same backward step for an emptied third field,
                                                                                    // landing at the end of the second part.
                                                                                    if (edittext_key3.getText().toString().equals("") && (thirdHadText == true))
                                                                                    {
                                                                                        edittext_key1.clearFocus();
                                                                                        edittext_key3.clearFocus();
                                                                                        edittext_key4.clearFocus();
                                                                                        edittext_key2.requestFocus();
                                                                                        edittext_key2.setSelection(edittext_key2.getText().length());
                                                                                        thirdHadText = false;
                                                                                    }

                                                                                    // Same backward step for an emptied fourth field,
                                                                                    // landing at the end of the third part.
                                                                                    if (edittext_key4.getText().toString().equals("") && (fourthHadText == true))
                                                                                    {
                                                                                        edittext_key2.clearFocus();
                                                                                        edittext_key1.clearFocus();
                                                                                        edittext_key4.clearFocus();
                                                                                        edittext_key3.requestFocus();
                                                                                        edittext_key3.setSelection(edittext_key3.getText().length());
                                                                                        fourthHadText = false;
                                                                                    }

                                                                                    // Re-evaluated on every change in any field, so
                                                                                    // deleting one character from a complete code
                                                                                    // disables the button again.
                                                                                    enableActivate();
                                                                                }

                                                                                @Override
                                    public void afterTextChanged(Editable s)
                                                                                {

                                                                                }
                                                                            };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Arguments are absent only if the fragment was created without getInstance, in which case
        // mPlan and optionCode stay null.
        if (getArguments() != null)
        {
            // The plan stored by getInstance; onResume later calls getHeader on it.
            mPlan = getArguments().getParcelable(RoamingDataRoamRedemptionFragment.ARGS_PLAN);
            optionCode = getArguments().getString(ARGS_OPTION_CODE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_roaming_data_redemption, container, false);
        // The views must be bound here before any listener can fire, since both listeners and
        // onClick use the four fields and btnActivate directly.
        initViews(view);

        // Reports this screen to analytics each time the view is created, not once per fragment
        // instance.
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Roaming Plan - Data pass redemption");

        return view;
    }

    private void initViews(View view)
    {
        edittext_key1 = (EditText) view.findViewById(R.id.edittext_key);
        edittext_key2 = (EditText) view.findViewById(R.id.edittext_key1);
        edittext_key3 = (EditText) view.findViewById(R.id.edittext_key2);
        edittext_key4 = (EditText) view.findViewById(R.id.edittext_key3);
        // One watcher instance serves all four fields because its focus logic needs to see every
        // field's state, not just the one being edited.
        edittext_key1.addTextChangedListener(listener);
        edittext_key2.addTextChangedListener(listener);
        edittext_key3.addTextChangedListener(listener);
        edittext_key4.addTextChangedListener(listener);
        // The same key listener is attached to every field and tells them apart by view id.
        edittext_key1.setOnKeyListener(keylistener);
        edittext_key2.setOnKeyListener(keylistener);
        edittext_key3.setOnKeyListener(keylistener);
        edittext_key4.setOnKeyListener(keylistener);
        btnActivate = (Button) view.findViewById(R.id.btnActivate);
        // The fragment itself handles the click and checks the button id in onClick.
        btnActivate.setOnClickListener(this);

    }

    /**
     * Enables the activate button only when all four parts are exactly four characters long.
     * Example: "1234", "5678", "9012" and "345" leave it disabled, and typing one more digit into
     * the last part enables it.
     */
    private void enableActivate()
    {
        String key1 = edittext_key1.getText().toString();
        String key2 = edittext_key2.getText().toString();
        String key3 = edittext_key3.getText().toString();
        String key4 = edittext_key4.getText().toString();

        if ((key1.length() == 4) && (key2.length() == 4) && (key3.length() == 4) && (key4.length() == 4))
        {
            btnActivate.setEnabled(true);
        }
        else
        {
            btnActivate.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the activate button registers this listener, and the id check keeps any other view
        // from starting a lookup.
        if (v.getId() == R.id.btnActivate)
        {
            // The tap is tracked before the length check, so it is recorded even when the check
            // below fails.
            AnalyticTracker.trackByEventName(getActivity(), "activate button tapped", "Mobile - Roaming Plans - Data pass redemption", "button_press");
            String key1 = edittext_key1.getText().toString();
            String key2 = edittext_key2.getText().toString();
            String key3 = edittext_key3.getText().toString();
            String key4 = edittext_key4.getText().toString();

            // Repeats the enableActivate check, so a lookup never starts with an incomplete code.
            if ((key1.length() == 4) && (key2.length() == 4) && (key3.length() == 4) && (key4.length() == 4))
            {
                // Joins the parts in field order into one sixteen-character key; for example
                // "1234", "5678", "9012" and "3456" give "1234567890123456". It is final because
                // the success listener passes it on.
                final String finalKey = key1 + key2 + key3 + key4;
                // Both the success and the fail listener hide this dialog as their first step.
                showProgressDialog();
                // Without an option code no RoamingProductOption is built, and the next fragment
                // receives null for the option.
                final RoamingProductOption option = StringUtility.isEmptyString(optionCode) ? null : new RoamingProductOption(optionCode);
                // The same isEmptyString test picks the lookup overload, so the option and the
                // service call agree on whether an option code is used.
                IService<RoamingProduct> service = StringUtility.isEmptyString(optionCode) ? RoamingService.getVoucherInfo(finalKey) : RoamingService.getVoucherInfo(finalKey, optionCode);

                // Listeners are attached before execute. The success listener picks the next
                // screen from the returned product in a fixed order of priority.
                service.setSuccessListener(new IService.OnSuccessListener<RoamingProduct>()
                {
                    @Override
                    public void onSuccess(RoamingProduct result)
                    {
                        hideProgressDialog();
                        Fragment nextFragment;

                        // First priority: a product with a non-empty options list goes to
                        // destination selection, which receives the key but not the option.
                        if ((result.getOptions() != null) && (result.getOptions().size() > 0))
                        {
                            nextFragment = RoamingDestinationFragment.getInstance(mPlan, result, finalKey);
                        }
                        else if ((result.getSubscribeOnBehalfList() != null) && (result.getSubscribeOnBehalfList().size() > 0))
                        {
                            // Second priority: a product with a non-empty subscribe-on-behalf list
                            // goes to the on-behalf screen.
                            nextFragment = RoamingOnBehalfFragment.getInstance(mPlan, result, option, finalKey);
                        }
                        else
                        {
                            // Without foreign date information none of the date screens can be
                            // built, so an error message is shown and the user stays on this
                            // screen.
                            if (result.getForeignDate() == null)
                            {
                                showMessage(R.string.exception_other);
                                return;
                            }

                            // When a start date is required, the start calendar screen opens with
                            // the selected account's getMsisdn value and the key.
                            if (result.getForeignDate().isStartDateRequire())
                            {
                                nextFragment = RoamingCalendarStartFragment.getInstance(mPlan, result, option, GlobalVariables.getSelectedAccount().getMsisdn(), finalKey);
                            }
                            else if (result.getForeignDate().isEndDateRequire())
                            {
                                // When only the end date is required, the start date comes from
                                // the product as text in the pattern yyyyMMdd HHmmss and is passed
                                // on as epoch milliseconds.
                                Date startDate = DateUtil.toDate(result.getForeignDate().getStartDate(), "yyyyMMdd HHmmss");
                                nextFragment = RoamingCalendarEndFragment.getInstance(startDate.getTime(), mPlan, result, option, GlobalVariables.getSelectedAccount().getMsisdn(), finalKey);
                            }
                            else
                            {
                                // When neither date is required, the product fixes both: the start
                                // is parsed as above and the end is the start plus getTotalDays
                                // calendar days.
                                Date startDate = DateUtil.toDate(result.getForeignDate().getStartDate(), "yyyyMMdd HHmmss");
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(startDate);
                                // Calendar.add on DATE rolls over month and year boundaries while
                                // keeping the time of day; a start late in a month plus 5 days
                                // lands in the next month.
                                calendar.add(Calendar.DATE, result.getForeignDate().getTotalDays());
                                Date endDate = calendar.getTime();
                                nextFragment = RoamingConfirmFragment.getInstance(startDate.getTime(), endDate.getTime(), mPlan, result, option, GlobalVariables.getSelectedAccount().getMsisdn(), finalKey);
                            }
                        }

                        // Navigation happens only while the fragment is attached to a
                        // MainActivity; otherwise the computed fragment is dropped.
                        if (getActivity() instanceof MainActivity)
                        {
                            ((MainActivity) getActivity()).switchFragment(nextFragment, true);
                        }
                    }
                }).setFailListener(new IService.OnFailListener()
                {
                    @Override
                    public void onFail(Response response)
                    {
                        // The failed response goes to MainActivity.handleFailed. If the activity
                        // is of another type or gone, nothing is shown here.
                        hideProgressDialog();
                        if (getActivity() instanceof MainActivity)
                        {
                            ((MainActivity) getActivity()).handleFailed(response);
                        }
                    }
                }).execute();
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title comes from the plan passed to getInstance and is set on every resume, so it is
        // set again when the user returns to this fragment.
        setActionBarTitle(mPlan.getHeader());
    }
}
