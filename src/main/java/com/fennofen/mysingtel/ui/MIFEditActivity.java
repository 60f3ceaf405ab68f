/*
 * Edits one MIF child number entry in one of two modes, chosen by the "fromAddNew" intent extra.
 * Add mode collects only a name and a number and sends them with AddMifNumberTask. Edit mode locks
 * the number and lets the user set a browsing filter and three timing-restriction profiles, which
 * are sent with UpdateMifNumberTask. onCreate binds the views, fills them from the MIFChildDetail
 * passed in the intent, and shows or hides rows by mode. The three TimingRestrictionWidget
 * instances report changes to onTimingChanged, which keeps their selected days apart, and the save
 * check in onClick rejects any day still shared; browsing filter and contact choices come back
 * through onDialogResult under request codes 1 and 2.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.MIFBrowserRestrict;
import com.fennofen.mysingtel.domain.MIFChildDetail;
import com.fennofen.mysingtel.domain.MIFTimeRestrictGroup;
import com.fennofen.mysingtel.domain.MultiLineEntry;
import com.fennofen.mysingtel.tasks.AddMifNumberTask;
import com.fennofen.mysingtel.tasks.ContactFetchTask;
import com.fennofen.mysingtel.tasks.UpdateMifNumberTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.dialogs.WebViewDialog;
import com.fennofen.mysingtel.ui.widgets.TimingChangeListener;
import com.fennofen.mysingtel.ui.widgets.TimingRestrictionWidget;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.PhoneNumberValidator;
import com.fennofen.mysingtel.util.StringUtils;

import java.util.ArrayList;

public class MIFEditActivity extends BaseActivity implements android.view.View.OnClickListener, android.view.View.OnTouchListener, DialogResultListener, TimingChangeListener
{
    private TextView titleText;
    /**
     * Entry being edited, read from the intent in onCreate; its browser restrictions and time
     * groups feed the dialogs, the widgets and the save request.
     */
    private MIFChildDetail childDetail;
    private ImageButton contactButton;
    private ImageView browsingRestrictionIcon;
    private ImageView cancelIcon;
    private ImageView headerSaveIcon;
    private EditText nameInput;
    private EditText numberInput;
    private RelativeLayout numberLayout;
    private RelativeLayout browsingLayout;
    private ImageView headerImage1;
    private ImageView headerImage2;
    private TextView nameLabel;
    private TextView numberLabel;
    private TextView browsingRestrictionLabel;
    private TextView browsingRestrictionValue;
    private TextView timingRestrictionLabel;
    private LinearLayout timingLayout;
    private ImageView footerImage1;
    private ImageView footerImage2;
    private TextView descriptionText;
    private TimingRestrictionWidget profile1Widget;
    private TextView profile1Text;
    private TimingRestrictionWidget profile2Widget;
    private TextView profile2Text;
    private TimingRestrictionWidget profile3Widget;
    private TextView profile3Text;
    private Typeface typeface;
    /**
     * True when opened to add a new number; decides which rows onCreate hides and which task the
     * save button runs.
     */
    private boolean isAddNew;
    private final int defaultMode = 1;

    public MIFEditActivity()
    {
        super();
    }

    /**
     * Sets the view and every descendant to GONE, recursing depth-first through any ViewGroup
     * children.
     */
    private void hideViewTree(View view)
    {
        view.setVisibility(View.GONE);
        if (view instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++)
                hideViewTree(parent.getChildAt(i));
        }
    }

    /**
     * Recursion is needed because setEnabled on a ViewGroup does not change its children, so
     * inputs inside the number row would stay editable without it.
     */
    private void setViewTreeEnabled(View view, boolean enabled)
    {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup)
        {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++)
                setViewTreeEnabled(parent.getChildAt(i), enabled);
        }
    }

    /**
     * Flips one profile's widget between shown and GONE and swaps the arrow on its header text to
     * match: up when expanded, down when collapsed.
     */
    private void toggleTimingWidget(TextView text, TimingRestrictionWidget widget)
    {
        if (widget.getVisibility() == View.VISIBLE)
        {
            widget.setVisibility(View.GONE);
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.mobile_number_bar_arrow_down), null);
        }
        else
        {
            widget.setVisibility(View.VISIBLE);
            text.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.mobile_number_bar_arrow_up), null);
        }
    }

    // Days chosen in one profile are unchecked and disabled in the other two.
    @Override
    public final void onTimingChanged()
    {
        // Listeners are detached while days are changed below, so no change notification from
        // these widgets can reach this method mid-update; they are reattached at the end.
        profile1Widget.setChangeListener(null);
        profile2Widget.setChangeListener(null);
        profile3Widget.setChangeListener(null);
        // Every day index from 0 to 7 is re-enabled first, so a day released in one profile
        // becomes selectable again in the others before the current selections are applied.
        for (int i = 0; i <= 7; i++)
        {
            profile1Widget.setDayEnabled(i, true);
            profile2Widget.setDayEnabled(i, true);
            profile3Widget.setDayEnabled(i, true);
        }

        // All three selection lists are read before any unchecking, so a day selected in two
        // profiles at once ends unchecked and disabled in both.
        ArrayList selectedDaysA = profile1Widget.getSelectedDays();
        ArrayList selectedDaysB = profile2Widget.getSelectedDays();
        ArrayList selectedDaysC = profile3Widget.getSelectedDays();
        // Whenever this profile has at least one selected day, day index 0 is also unchecked and
        // disabled in the other two profiles, besides each selected day itself.
        for (int i = 0; i < selectedDaysA.size(); i++)
        {
        	profile2Widget.uncheckDay(0);
        	profile2Widget.setDayEnabled(0, false);
        	
    		profile3Widget.uncheckDay(0);
    		profile3Widget.setDayEnabled(0, false);
        	
            profile2Widget.uncheckDay(((Integer)selectedDaysA.get(i)).intValue());
            profile2Widget.setDayEnabled(((Integer)selectedDaysA.get(i)).intValue(), false);
            
            profile3Widget.uncheckDay(((Integer)selectedDaysA.get(i)).intValue());
            profile3Widget.setDayEnabled(((Integer)selectedDaysA.get(i)).intValue(), false);  
            
        }

        // The same blocking is applied for days chosen in the second profile, this time to the
        // first and third.
        for (int i = 0; i < selectedDaysB.size(); i++)
        {
        	profile1Widget.uncheckDay(0);
        	profile1Widget.setDayEnabled(0, false);
        	
    		profile3Widget.uncheckDay(0);
    		profile3Widget.setDayEnabled(0, false);
        	
            profile1Widget.uncheckDay(((Integer)selectedDaysB.get(i)).intValue());
            profile1Widget.setDayEnabled(((Integer)selectedDaysB.get(i)).intValue(), false);
            
            profile3Widget.uncheckDay(((Integer)selectedDaysB.get(i)).intValue());
            profile3Widget.setDayEnabled(((Integer)selectedDaysB.get(i)).intValue(), false);
        }

        // The same blocking is applied for the third profile's days; after all three passes, a day
        // selected in any profile is disabled in the other two.
        for (int i = 0; i < selectedDaysC.size(); i++)
        {
        	profile1Widget.uncheckDay(0);
        	profile1Widget.setDayEnabled(0, false);
        	
    		profile2Widget.uncheckDay(0);
    		profile2Widget.setDayEnabled(0, false);
        	
            profile1Widget.uncheckDay(((Integer)selectedDaysC.get(i)).intValue());
            profile1Widget.setDayEnabled(((Integer)selectedDaysC.get(i)).intValue(), false);
            
            profile2Widget.uncheckDay(((Integer)selectedDaysC.get(i)).intValue());
            profile2Widget.setDayEnabled(((Integer)selectedDaysC.get(i)).intValue(), false);
        }

        profile1Widget.setChangeListener(this);
        profile2Widget.setChangeListener(this);
        profile3Widget.setChangeListener(this);
    }
    
    @Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data)
    {
        // Request code 1 comes from the browsing filter list opened in onTouch. An index of 0 or
        // less, including a missing extra, shows the Off text. Any higher index i maps to browser
        // restriction i-1; for example, selected_index 2 shows the description of
        // getBrowserRestrictions().get(1).
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            int i = data.getIntExtra("selected_index", 0);
            if (i <= 0)
                browsingRestrictionValue.setText(getString(R.string.off));
            else
            	browsingRestrictionValue.setText(((MIFBrowserRestrict)childDetail.getBrowserRestrictions().get(i-1)).getDescription());
        }
        else if (requestCode == 2)
        {
            // Request code 2 is the one passed to ContactFetchTask in onClick; the chosen entry's
            // second line is what goes into the number field.
            MultiLineEntry entry = (MultiLineEntry)data.getParcelableExtra("selected_item");
            
            if (entry != null)
            {
            	String strMobile;
            	
            	// Only the last 8 characters are kept, for example "001234567890" (12 characters)
            	// becomes "34567890"; values of 8 characters or fewer are used as they are.
            	if(entry.getLineTwo().length() > 8)
            		strMobile = entry.getLineTwo().substring(entry.getLineTwo().length() - 8, entry.getLineTwo().length());
            		else
            			strMobile = entry.getLineTwo();
                numberInput.setText(strMobile);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == cancelIcon)
        {
            return;
        }
        else if (v == contactButton)
        {
             // The request code 2 given here is how onDialogResult recognises the picked contact.
             new ContactFetchTask(this, this, 2).execute(new String[0]);
        }
        else if (v == browsingRestrictionIcon)
        {
            // Shows a web page in a WebViewDialog under the content filter title.
            WebViewDialog.showWebView(this, getString(R.string.content_filter), "http://portal.example/ecaps/parentalcontrol.jsp?a=contentcategories");
        }
        else if (v == headerSaveIcon)
        {
            // Add mode checks only the name and the number; the first failure found is shown and
            // nothing is sent.
            if (isAddNew)
            {
                String error = "";
                
                // An empty name is reported before the number is checked, so only one error
                // appears at a time.
                if (nameInput.length() == 0)
                    error = getString(R.string.invalid_name);
                else
                {
                	if(!PhoneNumberValidator.isValid(numberInput.getText().toString()))
                		error = getString(R.string.please_enter_a_valid_fennofen_num);
                }
                
                // Task arguments are number, name and session id, in that order.
                if (error.length() == 0)
                    new AddMifNumberTask(this, this).execute(new String[] {
                        numberInput.getText().toString(), nameInput.getText().toString(), AppConfig.sessionId 
                    });
                else
                    MessageDialog.show(this, error);
            }
            else
            {
                // Each profile's validate() result counts only when that profile's restriction is
                // on. An error from a switched-off profile is overwritten by the next check. The
                // first error from a switched-on profile stops the chain and is shown.
                String error = profile1Widget.validate();
                if (!profile1Widget.isRestrictionOn() || error.length() <= 0)
                {
                    error = profile2Widget.validate();
                    if (!profile2Widget.isRestrictionOn() || error.length() <= 0)
                    {
                        error = profile3Widget.validate();
                        if (!profile3Widget.isRestrictionOn() || error.length() <= 0)
                        {
                        	// With all profiles valid, the selected day lists are compared
                        	// pairwise: second against first, third against first, then third
                        	// against second. The first shared day found is reported by name
                        	// through the day_overlap string, and the remaining pairs are skipped.
                        	ArrayList selectedDaysA = profile1Widget.getSelectedDays();
                            ArrayList selectedDaysB = profile2Widget.getSelectedDays();
                            ArrayList selectedDaysC = profile3Widget.getSelectedDays();
                            // Clears any validate() text left by a switched-off third profile
                            // before the overlap checks.
                            error = "";

                            for (int i = 0; i < selectedDaysB.size(); i++)
                            {
                            	if(selectedDaysA.contains(selectedDaysB.get(i)))
                                {
                                	error = StringUtils.format(getString(R.string.day_overlap), TimingRestrictionWidget.dayName(((Integer)selectedDaysB.get(i)).intValue()));
                                    break;
                                }
                            }
                            
                            if (error.length() == 0)
                            {
                            	for (int i = 0; i < selectedDaysC.size(); i++)
                                {
                                	if(selectedDaysA.contains(selectedDaysC.get(i)))
                                    {
                                    	error = StringUtils.format(getString(R.string.day_overlap), TimingRestrictionWidget.dayName(((Integer)selectedDaysC.get(i)).intValue()));
                                        break;
                                    }
                                }
                            }
                            
                            if (error.length() == 0)
                            {
                            	for (int i = 0; i < selectedDaysC.size(); i++)
                                {
                                	if(selectedDaysB.contains(selectedDaysC.get(i)))
                                    {
		                            	error = StringUtils.format(getString(R.string.day_overlap), TimingRestrictionWidget.dayName(((Integer)selectedDaysC.get(i)).intValue()));
		                                break;
                                    }
                                }
                            }
                            
                        }
                    }
                }
                
                if (error.length() == 0)
                {
                    // restrictionFlag is N when the browsing value reads Off and Y otherwise.
                    // browser is Y when at least one timing profile is switched on. reason carries
                    // the browse id matched from the shown label, or 0 when the filter is off.
                    String restrictionFlag = "Y";
                    String reason = "";
                    String browser = "N";
                    if (browsingRestrictionValue.getText().equals(getString(R.string.off)))
                        restrictionFlag = "N";
                    if (!profile1Widget.isRestrictionOn() && !profile2Widget.isRestrictionOn() && !profile3Widget.isRestrictionOn())
                        browser = "N";
                    else
                        browser = "Y";
                    if (restrictionFlag.equals("Y"))
                        reason = childDetail.findBrowseId(browsingRestrictionValue.getText().toString());
                    else
                        reason = "0";
                    // Each of the three profiles becomes one timegrp element holding its group
                    // name, time ranges and days, in profile order 1, 2, 3, whether or not that
                    // profile is switched on.
                    String timerRestrictString = "<timerstrictgroups><timegrp><grpname>" + profile1Widget.getGroupName() + "</grpname><grpranges>" + profile1Widget.buildTimeRanges() + "</grpranges><grpdays>" + profile1Widget.buildDaysString() + "</grpdays></timegrp><timegrp><grpname>" + profile2Widget.getGroupName() + "</grpname><grpranges>" + profile2Widget.buildTimeRanges() + "</grpranges><grpdays>" + profile2Widget.buildDaysString() + "</grpdays></timegrp><timegrp><grpname>" + profile3Widget.getGroupName() + "</grpname><grpranges>" + profile3Widget.buildTimeRanges() + "</grpranges><grpdays>" + profile3Widget.buildDaysString() + "</grpdays></timegrp></timerstrictgroups>";
                    // Task arguments are number, name, restrictionFlag, browser, reason, the XML
                    // string and session id, in that order.
                    new UpdateMifNumberTask(this, this).execute(new String[] {
                        numberInput.getText().toString(), nameInput.getText().toString(), restrictionFlag, browser, reason, timerRestrictString, AppConfig.sessionId 
                    });
                }
                else
                {
                    MessageDialog.show(this, error);
                }
            }
        }
        else if (v == profile1Text)
        {
            // Works as an accordion: the tapped profile toggles and the other two are collapsed
            // with down arrows, so at most one profile is open at a time.
            toggleTimingWidget(profile1Text, profile1Widget);
            Drawable drawarrowDn = getResources().getDrawable(R.drawable.mobile_number_bar_arrow_down);
            profile2Widget.setVisibility(View.GONE);
            profile2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawarrowDn, null);
            profile3Widget.setVisibility(View.GONE);
            profile3Text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawarrowDn, null);
        }
        else if (v == profile2Text)
        {
            // Same accordion handling, with the second profile as the toggled one.
            toggleTimingWidget(profile2Text, profile2Widget);
            Drawable drawarrowDn = getResources().getDrawable(R.drawable.mobile_number_bar_arrow_down);
            profile1Widget.setVisibility(View.GONE);
            profile1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawarrowDn, null);
            profile3Widget.setVisibility(View.GONE);
            profile3Text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawarrowDn, null);
        }
        else if (v == profile3Text)
        {
            // Same accordion handling, with the third profile as the toggled one.
            toggleTimingWidget(profile3Text, profile3Widget);
            Drawable drawarrowDn = getResources().getDrawable(R.drawable.mobile_number_bar_arrow_down);
            profile1Widget.setVisibility(View.GONE);
            profile1Text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawarrowDn, null);
            profile2Widget.setVisibility(View.GONE);
            profile2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawarrowDn, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the window accepts feature requests only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A recreated instance is asked to finish, but the setup below still runs for it, since
        // finish() does not stop this method.
        if (savedInstanceState != null)
            finish();
        setContentView(R.layout.activity_mif_edit);
        Intent intent = getIntent();
        // onCreate reads the name, number, browser label and time groups from this object below,
        // so the intent must carry this extra.
        childDetail = (MIFChildDetail)intent.getParcelableExtra("MIFChildDetail");
        isAddNew = intent.getBooleanExtra("fromAddNew", false);
        typeface = AppConfig.getTypeface();
        nameLabel = (TextView)findViewById(R.id.textview_mif_edit_name_label);
        nameInput = (EditText)findViewById(R.id.edittext_mif_edit_name_value);
        numberLabel = (TextView)findViewById(R.id.textview_mif_edit_number_label);
        numberInput = (EditText)findViewById(R.id.edittext_mif_edit_number_value);
        browsingRestrictionLabel = (TextView)findViewById(R.id.textview_mif_edit_browsing_restriction_label);
        browsingRestrictionValue = (TextView)findViewById(R.id.textview_mif_edit_browsing_restriction_value);
        timingRestrictionLabel = (TextView)findViewById(R.id.textview_mif_edit_timing_restriction_label);
        descriptionText = (TextView)findViewById(R.id.textview_mif_edit_description);
        profile1Text = (TextView)findViewById(R.id.textview_mif_edit_profile1);
        profile2Text = (TextView)findViewById(R.id.textview_mif_edit_profile2);
        profile3Text = (TextView)findViewById(R.id.textview_mif_edit_profile3);
        browsingRestrictionIcon = (ImageView)findViewById(R.id.imageview_mif_edit_browsing_restriction);
        headerImage1 = (ImageView)findViewById(R.id.header_image_1);
        headerImage2 = (ImageView)findViewById(R.id.header_image_2);
        footerImage1 = (ImageView)findViewById(R.id.footer_image_1);
        footerImage2 = (ImageView)findViewById(R.id.footer_image_2);
        contactButton = (ImageButton)findViewById(R.id.imagebutton_mif_edit_contact);
        profile1Widget = (TimingRestrictionWidget)findViewById(R.id.trWidget_mif_edit_profile1);
        profile2Widget = (TimingRestrictionWidget)findViewById(R.id.trWidget_mif_edit_profile2);
        profile3Widget = (TimingRestrictionWidget)findViewById(R.id.trWidget_mif_edit_profile3);
        numberLayout = (RelativeLayout)findViewById(R.id.relativelayout_mif_edit_number);
        browsingLayout = (RelativeLayout)findViewById(R.id.relativelayout_mif_edit_br);
        timingLayout = (LinearLayout)findViewById(R.id.linearlayout_mif_edit_tr);
        browsingRestrictionIcon.setOnClickListener(this);
        // The browsing value uses a touch listener rather than a click listener; onTouch opens the
        // filter list when the finger lifts.
        browsingRestrictionValue.setOnTouchListener(this);
        profile1Text.setOnClickListener(this);
        profile2Text.setOnClickListener(this);
        profile3Text.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        // Registering here makes every user change in a widget run onTimingChanged.
        profile1Widget.setChangeListener(this);
        profile2Widget.setChangeListener(this);
        profile3Widget.setChangeListener(this);
        profile1Widget.setLabel(profile1Text.getText().toString());
        profile2Widget.setLabel(profile2Text.getText().toString());
        profile3Widget.setLabel(profile3Text.getText().toString());
        nameLabel.setTypeface(typeface, Typeface.BOLD);
        numberLabel.setTypeface(typeface, Typeface.BOLD);
        browsingRestrictionLabel.setTypeface(typeface, Typeface.BOLD);
        browsingRestrictionValue.setTypeface(typeface);
        timingRestrictionLabel.setTypeface(typeface, Typeface.BOLD);
        profile1Text.setTypeface(typeface);
        profile2Text.setTypeface(typeface);
        profile3Text.setTypeface(typeface);
        nameInput.setTypeface(typeface);
        numberInput.setTypeface(typeface);
        nameInput.setText(childDetail.getChildName());
        numberInput.setText(childDetail.getMsisdn());
        browsingRestrictionValue.setText(childDetail.getBrowserLabel());
        // Up to three time groups are bound by position to the three widgets; groups beyond the
        // third are ignored, and widgets without a group keep their defaults.
        if (childDetail.getTimeRestrictGroups().size() > 0)
        {
            profile1Widget.setToggleState(((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(0)).getGroupFlag());
            profile1Widget.setGroupName(((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(0)).getGroupName());
            profile1Widget.bindGroup((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(0));
        }
        if (childDetail.getTimeRestrictGroups().size() >= 2)
        {
            profile2Widget.setToggleState(((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(1)).getGroupFlag());
            profile2Widget.setGroupName(((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(1)).getGroupName());
            profile2Widget.bindGroup((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(1));
        }
        if (childDetail.getTimeRestrictGroups().size() >= 3)
        {
            profile3Widget.setToggleState(((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(2)).getGroupFlag());
            profile3Widget.setGroupName(((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(2)).getGroupName());
            profile3Widget.bindGroup((MIFTimeRestrictGroup)childDetail.getTimeRestrictGroups().get(2));
        }
        // Only the first profile starts expanded; the other two start collapsed, matching the
        // accordion in onClick.
        Drawable drawarrowDn = getResources().getDrawable(R.drawable.mobile_number_bar_arrow_down);
        profile2Widget.setVisibility(View.GONE);
        profile2Text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawarrowDn, null);
        profile3Widget.setVisibility(View.GONE);
        profile3Text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawarrowDn, null);
        // Add mode hides the restriction sections and the header and footer images. Edit mode
        // keeps those, but disables the whole number row and hides the description and contact
        // picker, so the number cannot be changed.
        if (isAddNew)
        {
            hideViewTree(timingLayout);
            hideViewTree(browsingLayout);
            hideViewTree(headerImage1);
            hideViewTree(headerImage2);
            hideViewTree(footerImage1);
            hideViewTree(footerImage2);
        }
        else
        {
            setViewTreeEnabled(numberLayout, false);
            hideViewTree(descriptionText);
            hideViewTree(contactButton);
        }
        titleText = (TextView)findViewById(R.id.textview_title);
        // The title shows the entry's number, or the generic filter title when the number is
        // empty.
        String strHeaderText = childDetail.getMsisdn().length() == 0 ? getString(R.string.mobile_internet_filter) : childDetail.getMsisdn();
        titleText.setText(strHeaderText);
        titleText.setTypeface(typeface);
        // The shared header icon view becomes the save button; its clicks reach the headerSaveIcon
        // branch of onClick.
        headerSaveIcon = (ImageView)findViewById(R.id.imageview_header_icon);
        headerSaveIcon.setVisibility(View.VISIBLE);
        headerSaveIcon.setImageResource(R.drawable.btn_save);
        headerSaveIcon.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Acts only on ACTION_UP so one tap opens the list once; request code 1 routes the choice
        // to onDialogResult. Returning false leaves the event unconsumed for the view's own
        // handling.
        if (event.getAction() == MotionEvent.ACTION_UP && v == browsingRestrictionValue)
            ListDialog.show(this, 1, getString(R.string.select_content_filter), childDetail.getBrowserOptions(), 0);
        return false;
    }
}
