/*
 * Shows mobile share usage for the selected account in three tabs (Data, Talktime, SMS). All three
 * tabs redraw one shared LinearLayout and disclaimer from the usage data held in GlobalVariables.
 * On each start it selects the Data tab and then either requests contact permission or runs a
 * contact task. That task writes contact names onto the usage entries and the account, so rows
 * read "number - name". Tab changes reach the three set*Usage methods through the listener. Data
 * rows for numbers other than GlobalVariables.msisdn are clickable and open DataLimitFragment
 * through MainActivity.
 */
package com.fennofen.mysingtel.ui.fragments.usage.local;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;
import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.Response;
import com.fennofen.mysingtel.domain.db.MultiLineEntry;
import com.fennofen.mysingtel.domain.profile.ServiceAccount;
import com.fennofen.mysingtel.domain.usage.local.SupplementaryDataUsage;
import com.fennofen.mysingtel.domain.usage.local.SupplementarySmsUsage;
import com.fennofen.mysingtel.domain.usage.local.SupplementaryVoiceUsage;
import com.fennofen.mysingtel.task.BaseTask;
import com.fennofen.mysingtel.task.ContactGetNumbersTask;
import com.fennofen.mysingtel.ui.BaseActivity;
import com.fennofen.mysingtel.ui.MainActivity;
import com.fennofen.mysingtel.ui.fragments.BaseFragment;
import com.fennofen.mysingtel.ui.widgets.AvenirBookTextView;
import com.fennofen.mysingtel.util.AnalyticTracker;
import com.fennofen.mysingtel.util.GlobalVariables;
import com.fennofen.mysingtel.util.StringUtility;

import java.util.ArrayList;

public class MobileShareFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private static final int PERMISSION_REQUEST_CONTACT = 1;
    private TabHost mTabHost;

    private LinearLayout llDetails;

    /**
     * Each string is both a tab tag and that tab's visible label, and the listener's switch
     * matches on it, so changing one changes both the label and the routing.
     */
    private static final String DATA = "Data";
    private static final String TALKTIME = "Talktime";
    private static final String SMS = "SMS";

    private ServiceAccount account;

    TextView tvDisclaimer;

    /**
     * This listener is registered after the tabs are added, so it does not fire for the first
     * (Data) tab as it is first shown. The onStart and permission paths draw the Data list instead.
     */
    private TabHost.OnTabChangeListener mTabChangeListener = new TabHost.OnTabChangeListener()
    {

        @Override
        public void onTabChanged(String tabId)
        {
            // A tag other than the three constants falls through and leaves the list as it was.
            // Each branch logs a screen view before redrawing, and the redraw method then logs its
            // own event.
            switch (tabId)
            {
                case DATA:
                    AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - Mobile Share - Data");
                    setDataUsage();
                    break;

                case TALKTIME:
                    AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - Mobile Share - Talktime");
                    setVoiceUsage();
                    break;

                case SMS:
                    AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - Mobile Share - SMS");
                    setSmsUsage();
                    break;
            }
        }
    };

    /**
     * Inflates tab_item with no parent and puts the tag text in its label; TabHost attaches the
     * returned view as the tab indicator.
     */
    private static View createTabView(final Context context, final String text)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.tabText);
        tv.setText(text);
        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mobile_share, container, false);

        initViews(view);
        AnalyticTracker.trackByScreenName(getActivity(), "Mobile - Local - MobileShare");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitle("MobileShare");
    }

    private void initViews(View view)
    {
        tvDisclaimer = (TextView) view.findViewById(R.id.tvDisclaimer);

        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is found with findViewById, because
        // addTab relies on the tab widget and content frame that setup() looks up.
        mTabHost.setup();

        // Each tab's content is a fresh, empty AvenirBookTextView; the visible rows are drawn into
        // llDetails, which all tabs share.
        mTabHost.addTab(setupTab(new AvenirBookTextView(getActivity()), DATA));

        mTabHost.addTab(setupTab(new AvenirBookTextView(getActivity()), TALKTIME));

        mTabHost.addTab(setupTab(new AvenirBookTextView(getActivity()), SMS));
        mTabHost.setOnTabChangedListener(mTabChangeListener);

        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);

        llDetails = (LinearLayout) view.findViewById(R.id.llDetails);

        // The account is read once per view creation; the contact task later sets a contact name
        // on the object held here, and the Talktime and SMS lists use it for their first row.
        account = GlobalVariables.getSelectedAccount();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start and selects the Data tab again, whose list is drawn here. Without the
        // permission, the Data list is drawn at once without names while the request is pending.
        // With it, drawing waits for the contact task to finish.
        mTabHost.setCurrentTab(0);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
        {
            requestContactPermission();
            setDataUsage();
        }
        else
        {
            AnalyticTracker.trackByEventName(getActivity(), "read contact", "Mobile - Local - MobileShare", "sms_permission_granted");
            // No setDataUsage call is needed here because loadContactData draws the Data list once
            // its task succeeds or fails.
            loadContactData();
        }
    }

    private void requestContactPermission()
    {
        final String[] permissions = new String[]{Manifest.permission.READ_CONTACTS};
        // This check is true when the user has denied before without asking not to be asked again.
        // In that case an indefinite snackbar appears, attached to the fragment's root view, and
        // the system dialog opens only when its OK action is tapped. In every other case the
        // dialog opens at once.
        if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS))
        {
            SnackbarManager.show(
                    Snackbar.with(getActivity())
                            .type(SnackbarType.MULTI_LINE)
                            .text(R.string.permission_contacts_message)
                            .textColor(Color.WHITE)
                            .actionLabel(R.string.ok)
                            .actionColor(Color.RED)
                            .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                            .actionListener(new ActionClickListener() {
                                                @Override
                                                public void onActionClicked(Snackbar snackbar) {
                                                    requestPermissions(permissions,
                                                            PERMISSION_REQUEST_CONTACT);
                                                }
                                            }
                            ), ((ViewGroup) getView()));
        }
        else
        {
            requestPermissions(permissions, PERMISSION_REQUEST_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a single result equal to PERMISSION_GRANTED counts as granted. An empty results
        // array, as a cancelled request returns, goes to the denied branch.
        if (requestCode == PERMISSION_REQUEST_CONTACT)
        {
            // Permission granted.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                AnalyticTracker.trackByEventName(getActivity(), "read contact", "Mobile - Local - MobileShare", "sms_permission_granted");
                loadContactData();
            }
            else
            {
                AnalyticTracker.trackByEventName(getActivity(), "read contact", "Mobile - Local - MobileShare", "sms_permission_denied");
                ((BaseActivity) getActivity()).showAlert(getString(R.string.permission_contacts_denied_mobile_share));
                // After a denial the Data list is still drawn; rows show any contact names stored
                // on the shared usage objects by an earlier successful run.
                setDataUsage();
            }
        }
    }

    /**
     * The progress dialog is hidden on both success and failure, each time after the Data list is
     * drawn. A fragment that has left its activity by then does neither.
     */
    private void loadContactData()
    {
        showProgressDialog();
        // A new task is created on each call, and onStart calls this on every start while
        // permission is held, so contacts are read again each time the fragment returns.
        ContactGetNumbersTask task = new ContactGetNumbersTask();
        task
                .setSuccessListener(new BaseTask.OnSuccessListener<ArrayList<MultiLineEntry>>()
                {
                    @Override
                    public void onSuccess(ArrayList<MultiLineEntry> result)
                    {
                        if (getActivity() == null) return;
                        //Voice
                        if(GlobalVariables.getLocalUsage().getUsageVoice() != null && GlobalVariables.getLocalUsage().getUsageVoice().getSupplementaryVoiceUsage() != null)
                        {
                            // For each supplementary voice line, the first contact whose
                            // sub-header equals the MSISDN, ignoring case, gives the name; lines
                            // with no match keep any name set earlier. Example: MSISDN "91234567"
                            // with contacts ("Ann","91234567") then ("Bo","91234567") gets "Ann".
                            // The comparison is exact apart from case, so "+65 9123 4567" would
                            // not match "91234567".
                            final ArrayList<SupplementaryVoiceUsage> supplementaryVoiceUsage = GlobalVariables.getLocalUsage().getUsageVoice().getSupplementaryVoiceUsage();
                            if (supplementaryVoiceUsage != null) {
                                for (SupplementaryVoiceUsage usage : supplementaryVoiceUsage) {
                                    for (MultiLineEntry contact : result) {
                                        if (usage.getMsisdn().equalsIgnoreCase(contact.getSubHeader())) {
                                            usage.setContactName(contact.getHeader());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        //SMS
                        if(GlobalVariables.getLocalUsage().getUsagesms() != null && GlobalVariables.getLocalUsage().getUsagesms().getSupplementarySMSUsage() != null)
                        {
                            // SMS lines use the same first-match rule, matching getMsisdn against
                            // each contact's sub-header.
                            final ArrayList<SupplementarySmsUsage> supplementarySmsUsage = GlobalVariables.getLocalUsage().getUsagesms().getSupplementarySMSUsage();
                            if (supplementarySmsUsage != null) {
                                for (SupplementarySmsUsage usage : supplementarySmsUsage) {
                                    for (MultiLineEntry contact : result) {
                                        if (usage.getMsisdn().equalsIgnoreCase(contact.getSubHeader())) {
                                            usage.setContactName(contact.getHeader());
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        //Data
                        if(GlobalVariables.getLocalUsage().getDataPlan() != null && GlobalVariables.getLocalUsage().getDataPlan().getSupplementaryDataUsage() != null)
                        {
                            // Data lines match on getSupplementaryMSISDN instead of getMsisdn,
                            // using the same first-match rule.
                            final ArrayList<SupplementaryDataUsage> supplementaryDataUsage = GlobalVariables.getLocalUsage().getDataPlan().getSupplementaryDataUsage();
                            if (supplementaryDataUsage != null) {
                                for (SupplementaryDataUsage usage : supplementaryDataUsage) {
                                    for (MultiLineEntry contact : result) {
                                        if (usage.getSupplementaryMSISDN().equalsIgnoreCase(contact.getSubHeader())) {
                                            usage.setContactName(contact.getHeader());
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // The account's own number is matched the same way; the name found here
                        // labels the first row of the Talktime and SMS lists.
                        for (MultiLineEntry contact : result)
                        {
                            if (account.getMsisdn().equalsIgnoreCase(contact.getSubHeader()))
                            {
                                account.setContactName(contact.getHeader());
                                break;
                            }
                        }
                        // Only the Data list is redrawn, because onStart selected the Data tab.
                        // Talktime and SMS show the new names when their tabs are next drawn,
                        // since the names are stored on the shared usage objects.
                        setDataUsage();
                        hideProgressDialog();
                    }
                })
                .setFailListener(new BaseTask.OnFailListener()
                {
                    @Override
                    public void onFail(Response response)
                    {
                        if (getActivity() == null) return;
                        setDataUsage();
                        hideProgressDialog();
                    }
                });
        task.execute();
    }

    /**
     * The view argument becomes the tab's content through the factory, which TabHost calls when
     * the tab is first shown; the indicator is a separate view built from the tag.
     */
    private TabHost.TabSpec setupTab(final View view, final String tag)
    {
        View tabview = createTabView(mTabHost.getContext(), tag);
        return mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(new TabHost.TabContentFactory()
        {
            public View createTabContent(String tag)
            {
                return view;
            }
        });
    }


    private void setVoiceUsage()
    {
        AnalyticTracker.trackByEventName(getActivity(), "mobile share talktime usage", "Mobile - Local - Mobile Share - Talkative", "tab_change");
        // Clearing first makes a tab switch replace the rows instead of adding to the previous
        // tab's rows.
        llDetails.removeAllViews();

        // With no voice usage the list stays empty, and the disclaimer keeps whatever visibility
        // and text the previous tab gave it.
        if(GlobalVariables.getLocalUsage().getUsageVoice() != null)
        {
            // The account's own row is added only when the usage message is empty or null.
            if (StringUtility.isEmptyString(GlobalVariables.getLocalUsage().getUsageVoice().getUsageMessage())) {
                // This row shows the account number, with " - name" when a contact name is set
                // (for example "91234567 - Ann"), and the account's current usage text. Its
                // details and arrow are hidden, and it gets no click listener.
                View itemView = LayoutInflater.from(GlobalVariables.context).inflate(R.layout.item_mobile_share, llDetails, false);
                ((TextView) itemView.findViewById(R.id.tvNumber)).setText(account.getMsisdn() + (account.getContactName() == null ? "" : " - " + account.getContactName()));
                ((TextView) itemView.findViewById(R.id.tvAmount)).setText(GlobalVariables.getLocalUsage().getUsageVoice().getCurrentUsageText());
                itemView.findViewById(R.id.tbDetails).setVisibility(View.GONE);
                itemView.findViewById(R.id.ivForward).setVisibility(View.GONE);
                llDetails.addView(itemView);
            }

            final ArrayList<SupplementaryVoiceUsage> supplementaryVoiceUsage = GlobalVariables.getLocalUsage().getUsageVoice().getSupplementaryVoiceUsage();
            if (supplementaryVoiceUsage != null) {
                for (SupplementaryVoiceUsage usage : supplementaryVoiceUsage)
                {
                    // The amount replaces "{0}" in the template with the outgoing usage and "{1}"
                    // with the unit. For example, template "{0} {1}" with usage "120" and unit
                    // "mins" gives "120 mins". replace is literal and swaps every occurrence of
                    // each placeholder.
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mobile_share, llDetails, false);
                    ((TextView) itemView.findViewById(R.id.tvNumber)).setText(usage.getMsisdn() + (usage.getContactName() == null ? "" : " - " + usage.getContactName()));
                    ((TextView) itemView.findViewById(R.id.tvAmount)).setText(usage.getUsageTemplate().replace("{0}", usage.getUsageVoiceOutgoing()).replace("{1}", usage.getUsageUnit()));
                    itemView.findViewById(R.id.tbDetails).setVisibility(View.GONE);
                    itemView.findViewById(R.id.ivForward).setVisibility(View.GONE);
                    llDetails.addView(itemView);
                }
            }

            // The disclaimer is parsed as HTML; an empty or null message hides the text view
            // entirely.
            if(StringUtility.isEmptyString(GlobalVariables.getLocalUsage().getUsageVoice().getMobileShareDisclaimerMessage()))
            {
                tvDisclaimer.setVisibility(View.GONE);
            }
            else
            {
                tvDisclaimer.setVisibility(View.VISIBLE);
                tvDisclaimer.setText(Html.fromHtml(GlobalVariables.getLocalUsage().getUsageVoice().getMobileShareDisclaimerMessage()));
            }
        }
    }

    private void setSmsUsage()
    {
        AnalyticTracker.trackByEventName(getActivity(), "mobile share sms usage", "Mobile - Local - Mobile Share - SMS", "tab_change");
        llDetails.removeAllViews();

        // This follows the same steps as the Talktime list but reads the SMS usage, and the
        // outgoing SMS count fills "{0}".
        if(GlobalVariables.getLocalUsage().getUsagesms() != null)
        {
            // The account's own row is added only when the SMS usage message is empty or null.
            if (StringUtility.isEmptyString(GlobalVariables.getLocalUsage().getUsagesms().getUsageMessage())) {
                View itemView = LayoutInflater.from(GlobalVariables.context).inflate(R.layout.item_mobile_share, llDetails, false);
                ((TextView) itemView.findViewById(R.id.tvNumber)).setText(account.getMsisdn() + (account.getContactName() == null ? "" : " - " + account.getContactName()));
                ((TextView) itemView.findViewById(R.id.tvAmount)).setText(GlobalVariables.getLocalUsage().getUsagesms().getCurrentUsageText());
                itemView.findViewById(R.id.tbDetails).setVisibility(View.GONE);
                itemView.findViewById(R.id.ivForward).setVisibility(View.GONE);
                llDetails.addView(itemView);
            }

            final ArrayList<SupplementarySmsUsage> supplementarySmsUsage = GlobalVariables.getLocalUsage().getUsagesms().getSupplementarySMSUsage();
            if (supplementarySmsUsage != null) {
                for (SupplementarySmsUsage usage : supplementarySmsUsage)
                {
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mobile_share, llDetails, false);
                    ((TextView) itemView.findViewById(R.id.tvNumber)).setText(usage.getMsisdn() + (usage.getContactName() == null ? "" : " - " + usage.getContactName()));
                    ((TextView) itemView.findViewById(R.id.tvAmount)).setText(usage.getUsageTemplate().replace("{0}", usage.getUsageSMSOutgoing()).replace("{1}", usage.getUsageUnit()));
                    itemView.findViewById(R.id.tbDetails).setVisibility(View.GONE);
                    itemView.findViewById(R.id.ivForward).setVisibility(View.GONE);
                    llDetails.addView(itemView);
                }
            }

            if(StringUtility.isEmptyString(GlobalVariables.getLocalUsage().getUsagesms().getMobileShareDisclaimerMessage()))
            {
                tvDisclaimer.setVisibility(View.GONE);
            }
            else
            {
                tvDisclaimer.setVisibility(View.VISIBLE);
                tvDisclaimer.setText(Html.fromHtml(GlobalVariables.getLocalUsage().getUsagesms().getMobileShareDisclaimerMessage()));
            }
        }
    }

    private void setDataUsage()
    {
        AnalyticTracker.trackByEventName(getActivity(), "mobile share data usage", "Mobile - Local - Mobile Share - Data", "tab_change");
        llDetails.removeAllViews();

        // The Data list has no separate row for the account; every row comes from a supplementary
        // line, including the owner's number if the list contains it.
        if(GlobalVariables.getLocalUsage().getDataPlan() != null)
        {
            final ArrayList<SupplementaryDataUsage> supplementaryDataUsage = GlobalVariables.getLocalUsage().getDataPlan().getSupplementaryDataUsage();
            if (supplementaryDataUsage != null) {
                for (SupplementaryDataUsage usage : supplementaryDataUsage)
                {
                    // The amount and the description use the same filled template. The description
                    // is passed through String.format with the mobile_share_data_description
                    // string.
                    View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_mobile_share, llDetails, false);
                    ((TextView) itemView.findViewById(R.id.tvNumber)).setText(usage.getSupplementaryMSISDN() + (usage.getContactName() == null ? "" : " - " + usage.getContactName()));
                    ((TextView) itemView.findViewById(R.id.tvAmount)).setText(usage.getUsageTemplate().replace("{0}", usage.getUsage()).replace("{1}", usage.getUsageUnit()));
                    ((TextView) itemView.findViewById(R.id.tvUsageDetails)).setText(String.format(getString(R.string.mobile_share_data_description), usage.getUsageTemplate().replace("{0}", usage.getUsage()).replace("{1}", usage.getUsageUnit())));
                    // The Wi-Fi line is set and shown only when Wi-Fi usage is non-empty, and its
                    // amount uses the Wi-Fi unit. Otherwise tvWifiUsageDetails keeps the
                    // visibility the layout gives it.
                    if(!StringUtility.isEmptyString(usage.getWifiUsage()))
                    {
                        itemView.findViewById(R.id.tvWifiUsageDetails).setVisibility(View.VISIBLE);
                        ((TextView) itemView.findViewById(R.id.tvWifiUsageDetails)).setText(String.format(getString(R.string.mobile_share_wifi_description),
                                usage.getUsageTemplate().replace("{0}", usage.getWifiUsage()).replace("{1}",usage.getWifiUsageUnit())));
                    }
                    itemView.findViewById(R.id.tbDetails).setVisibility(View.VISIBLE);

                    // The row for GlobalVariables.msisdn gets empty limit text and an invisible
                    // arrow that still takes space. It gets no tag and no click listener, so it
                    // cannot open the limit screen.
                    if(usage.getSupplementaryMSISDN().equals(GlobalVariables.msisdn))
                    {
                        itemView.findViewById(R.id.ivForward).setVisibility(View.INVISIBLE);
                        ((TextView) itemView.findViewById(R.id.tvLimit)).setText("");
                    }
                    else
                    {
                        // A plan limit of exactly "-1" shows "No Limit". Any other value is parsed
                        // as a float and shown to one decimal: limit "2", unit "GB" and template
                        // "{0}{1}" give "2.0GB Limit". Formatting uses the default locale, so the
                        // decimal mark may be a comma.
                        if (usage.getPlanLimit().contentEquals("-1"))
                            ((TextView) itemView.findViewById(R.id.tvLimit)).setText("No Limit");
                        else
                            ((TextView) itemView.findViewById(R.id.tvLimit)).setText(usage.getUsageTemplate().replace("{0}", String.format("%.1f", Float.parseFloat(usage.getPlanLimit()))).replace("{1}", usage.getUsageLimitUnit()) + " Limit");
                        itemView.findViewById(R.id.ivForward).setVisibility(View.VISIBLE);
                        // The tag carries the usage object to onClick, which reads the MSISDN,
                        // plan limit and limit unit from it.
                        itemView.setTag(usage);
                        itemView.setOnClickListener(this);
                    }
                    llDetails.addView(itemView);
                }
            }

            if(StringUtility.isEmptyString(GlobalVariables.getLocalUsage().getDataPlan().getMobileShareDisclaimerMessage()))
            {
                tvDisclaimer.setVisibility(View.GONE);
            }
            else
            {
                tvDisclaimer.setVisibility(View.VISIBLE);
                tvDisclaimer.setText(Html.fromHtml(GlobalVariables.getLocalUsage().getDataPlan().getMobileShareDisclaimerMessage()));
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        AnalyticTracker.trackByEventName(getActivity(), "data limit button tapped", "Mobile - Local - MobileShare", "button_press");
        // The analytics event is logged on every tap. Navigation happens only when the host is
        // MainActivity and the tapped view's tag is a SupplementaryDataUsage, which only the
        // clickable Data rows carry.
        if (getActivity() instanceof MainActivity) {
            Object tag = v.getTag();
            if (tag instanceof SupplementaryDataUsage) {
                SupplementaryDataUsage usage = (SupplementaryDataUsage) tag;
                ((MainActivity) getActivity()).switchFragment(DataLimitFragment.newInstance(usage.getSupplementaryMSISDN(), usage.getPlanLimit(), usage.getUsageLimitUnit()), true);
            }
        }
    }
}
