/*
 * Shows one add-on product for a mobile internet plan and lets the user subscribe to it, or
 * upgrade to a higher package, through a chain of dialogs. Product, plan and screen title come in
 * as intent extras in onCreate. A subscribe tap builds the list of eligible package names and
 * opens a plan picker. onDialogResult then moves through three steps (plan chosen, terms accepted,
 * final proceed), sharing packageNames and selectedIndex between them. The last step maps the
 * chosen name back to a package code and starts SubscribeMifTask.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.MIF;
import com.fennofen.mysingtel.domain.MIFPackage;
import com.fennofen.mysingtel.tasks.SubscribeMifTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.StringUtils;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.ListDialog;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.ui.dialogs.WebViewDialog;

import java.util.ArrayList;

public class MIFSubscribeActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {
    
    // variables for UI views
    private TextView priceSummaryView, subscribeTitleView, detailView, tncView, titleView;    
    private Button subscribeButton;
        
    // variables for typeface
    private Typeface typeface;
    
    // variables for data
    private MIF mif;
    private String title;
    private AddOnProduct addOnProduct;
    /**
     * Names offered in the plan picker, rebuilt on each subscribe tap; selectedIndex indexes into
     * this list, so its order must stay as shown until the final step.
     */
    private ArrayList packageNames;
    /**
     * Position picked in the plan list, kept across the terms and proceed dialogs until the
     * package code is looked up.
     */
    private int selectedIndex;
    
    // variables for request code
    private final int requestSelectPlan = 1;
    /**
     * Request codes tell onDialogResult which dialog answered: plan picker, then terms
     * confirmation, then the final proceed prompt.
     */
    private final int requestSubscribe = 2;
    private final int requestConfirm = 3;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // When recreated from saved state the screen asks to close instead of restoring; finish
        // only schedules that, so the rest of onCreate still runs.
        if(savedInstanceState != null) {
            this.finish();
        }
        
        setContentView(R.layout.activity_mif_subscribe);
        
        Intent intent = getIntent();
        mif = intent.getParcelableExtra("MIF");
        title = intent.getStringExtra("title");
        addOnProduct = intent.getParcelableExtra("product");
        
        typeface = AppConfig.getTypeface();
        
        // assign views to variables
        subscribeTitleView = (TextView) findViewById(R.id.textview_mif_subscribe_title);
        priceSummaryView = (TextView) findViewById(R.id.textview_mif_pricesummary);
        detailView = (TextView) findViewById(R.id.textview_mif_subscribe_detail);
        tncView = (TextView) findViewById(R.id.textview_mif_subscribe_tnc);
        subscribeButton = (Button) findViewById(R.id.button_mif_subscribe_subscribe);
        
        // assign event listeners to views
        subscribeButton.setOnClickListener(this);
        
        // set typeface of views
        subscribeTitleView.setTypeface(typeface, Typeface.BOLD);
        detailView.setTypeface(typeface);
        tncView.setTypeface(typeface);
        subscribeButton.setTypeface(typeface);
        
        // assign event listeners to tnc text view.
        tncView.setOnClickListener(this);
        
        // set views texts
        detailView.setText(addOnProduct.getDescription());
        priceSummaryView.setText(addOnProduct.getPrice());
        
        ArrayList<String> pNames = new ArrayList<String>();
        
        if (mif.getCurrentPackageCode().length() > 0) {
            for (int i = 0; i < mif.getPackages().size(); i++) {
                if(Integer.parseInt(mif.getCurrentPackageCode()) < Integer.parseInt(((MIFPackage) mif.getPackages().get(i)).getPackageCode())) {
                    pNames.add(((MIFPackage) mif.getPackages().get(i)).getName());
                }
            }
        }
        
        // An add-on already marked selected gets a disabled, greyed button labelled as subscribed,
        // so the dialog chain cannot start.
        if (addOnProduct.isSelected()) { // already subscribed
            subscribeButton.setEnabled(false);
            subscribeButton.setTextColor(getResources().getColor(R.color.custom_gray_unlimited));
            subscribeButton.setText(getString(R.string.subscribed));
        } else {
            subscribeButton.setEnabled(true);            
        }
        
        titleView = (TextView) findViewById(R.id.textview_title);
        titleView.setText(title);
        titleView.setTypeface(typeface);
        
    }
    
    @Override
    public void onClick(View v) {
        if(v == subscribeButton) {
            packageNames = new ArrayList<String>();
            for(int i = 0; i < mif.getPackages().size(); i++) {
                // A non-empty current package code means an upgrade: only packages whose code is
                // numerically higher are listed, e.g. current "2" with packages "1", "2", "3"
                // lists only "3". Codes must parse as integers or parseInt throws.
                if (mif.getCurrentPackageCode().length() > 0) { // check if it is upgrade
                    if(Integer.parseInt(mif.getCurrentPackageCode()) < Integer.parseInt(((MIFPackage) mif.getPackages().get(i)).getPackageCode())) { // add packages only if it is a higher package allocation
                        packageNames.add(((MIFPackage) mif.getPackages().get(i)).getName());
                    }
                } else { // add packages if it is a subscription
                    packageNames.add(((MIFPackage) mif.getPackages().get(i)).getName());
                }
            }
            
            // No higher package exists, so only a message is shown and no picker opens.
            if(packageNames.size() == 0) {
                MessageDialog.show(this, getString(R.string.cannot_upgrade_further));
                
            } else {
                ListDialog.show(this, requestSelectPlan, getString(R.string.select_plan), packageNames, 0);
            }
            
        } else if(v == tncView) {
            WebViewDialog.showWebViewWithoutResult(getString(R.string.tnc), "http://mobile-portal.example/ecaps/mif/mif_tnc.jsp");
        }
    }
    
    @Override
    public final void onDialogResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == requestSelectPlan && resultCode == Activity.RESULT_OK) {
            // Falls back to index 0 if the result carries no index.
            selectedIndex = data.getIntExtra("selected_index", 0);
            // The accepted terms come back under requestConfirm, which leads to the proceed
            // prompt.
            WebViewDialog.showConfirmDialog(this, getString(R.string.tnc), "http://mobile-portal.example/ecaps/mif/mif_tnc.jsp", getString(R.string.accept), getString(R.string.decline));
            
        } else if(requestCode == requestConfirm && resultCode == Activity.RESULT_OK) {
            // The chosen package name is filled into the confirmation message shown with proceed
            // and cancel buttons.
            MessageDialog.show(this, requestSubscribe, StringUtils.format(getString(R.string.you_have_chosen_to_subscribe), (String) packageNames.get(selectedIndex)), getString(R.string.proceed), getString(R.string.cancel));
            
        } else if(requestCode == requestSubscribe && resultCode == Activity.RESULT_OK) {
            String packageCode = "";
            // Maps the chosen name back to its package code by the first package with an equal
            // name; if none matches, packageCode stays empty.
            for(int i = 0; i < mif.getPackages().size(); i++) {
                if(((MIFPackage) mif.getPackages().get(i)).getName().equals((String) packageNames.get(selectedIndex))) {
                    packageCode = ((MIFPackage) mif.getPackages().get(i)).getPackageCode();
                    break;
                }
            }
            
            SubscribeMifTask task = new SubscribeMifTask(this, this);
            // The task gets the package code first and the subscriber id second.
            task.execute(packageCode, AppConfig.subscriberId);
            
        }
    }
    
}
