/*
 * Lists the options of one add-on product and starts the purchase flow for the option the user
 * taps. onCreate reads the products, the selected product, its options, the type, the title and
 * the flags from intent extras. Depending on those flags it adds footer links, then binds the
 * options adapter. A tap stores selectedOption and, only for type "bdr", "product" or "zonalpack",
 * starts a task that receives this activity as both context and listener. The public open and set
 * methods continue the flow from outside, and onDialogResult chains the confirmation, notice, URL
 * and return-to-main steps by request code. selectedOption and price must be set by a tap before
 * those methods run.
 */
package com.fennofen.mysingtel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnOption;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.RoamingForeignDate;
import com.fennofen.mysingtel.domain.TravelPass;
import com.fennofen.mysingtel.tasks.AddOnPurchaseTask;
import com.fennofen.mysingtel.tasks.BdrPurchaseTask;
import com.fennofen.mysingtel.tasks.BdrSubscribeTask;
import com.fennofen.mysingtel.tasks.ConfirmSubscriptionTask;
import com.fennofen.mysingtel.tasks.ProductPurchaseTask;
import com.fennofen.mysingtel.tasks.ZonalPackTask;
import com.fennofen.mysingtel.ui.adapters.AddOnOptionAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

/**
 * This activity class is responsible for displaying the add on options.
 */
public class AddOnListOptionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogResultListener {
  /**
   * Request codes handed to dialogs and tasks and matched in onDialogResult; a notice confirmed
   * with requestNotice opens a second dialog under requestOpenUrl, and the code 2 is matched as a
   * literal there.
   */
  private final int requestSubscribe = 0;
  private final int requestNotice = 1;
  private final int requestOpenUrl = 5;
  private final int requestCancelled = 6;

  private ListView listView;
  private AddOnOptionAdapter optionAdapter;

  private TextView titleText;
  private TextView footerActionText;
  /**
   * Link to the plan destinations page.
   */
  private TextView planDestinationsText;

  /**
   * Null until the first list tap, then read by openZonalPack, openRoamingDetail and the purchase
   * branch of onDialogResult.
   */
  private AddOnOption selectedOption;
  private ArrayList options;
  private String title;
  private String type;
  private AddOnProduct product;

  private ArrayList products;
  /**
   * When true, a footer with a tappable text is added, and the value is forwarded to the purchase
   * tasks and to the detail page.
   */
  boolean prepaidDrs;
  private boolean isTravelDuration;
  private boolean isZonal;
  /**
   * Filled in through setUrl and opened after returning to the main screen.
   */
  private String url;
  /**
   * Filled in through setMessage; in the notice branch its first line becomes a bold heading and
   * its second line becomes the body.
   */
  private String message;

  /**
   * The footer tap starts BdrSubscribeTask only while this is false; it is public, so other
   * classes can set it.
   */
  public boolean isEnabled = false;

  /**
   * Copied from the tapped option in the zonal pack branch and later passed on to
   * ZonalPackActivity.
   */
  String price;

  /**
   * Brings the main screen back to the front.
   */
  private void returnToMain() {
    Intent intent = new Intent(AddOnListOptionActivity.this, MainActivity.class);
    // REORDER_TO_FRONT brings an existing MainActivity instance to the top instead of creating a
    // new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(intent);
  }

  /**
   * Opens the zonal pack page.
   * 
   * @param product
   *          Selected product.
   * @param pass
   *          TravelPass
   */
  public final void openZonalPack(AddOnProduct product, TravelPass pass) {
    // Forwards the option and price stored by the last tap, so this must run after onItemClick.
    Intent intent = new Intent(AddOnListOptionActivity.this, ZonalPackActivity.class);
    intent.putExtra("product_selected", product);
    intent.putExtra("option_selected", selectedOption);
    intent.putExtra("travel_pass", pass);
    intent.putExtra("price", price);
    startActivity(intent);
  }

  /**
   * Opens the roaming detail.
   * 
   * @param date
   *          - Foreign date object.
   */
  public final void openRoamingDetail(RoamingForeignDate date, boolean prepaidDrs) {
    // The travel duration flag from the intent chooses the target screen; the same prepaidDrs
    // argument is sent under the key "travelduration" to TravelDetailActivity and under
    // "prepaidDrs" to RoamingDetailActivity.
    if (isTravelDuration) {
      Intent intent = new Intent(AddOnListOptionActivity.this, TravelDetailActivity.class);
      intent.putExtra("product_selected", product);
      intent.putExtra("option_selected", selectedOption);
      intent.putExtra("title", title);
      intent.putExtra("foreign_date", date);
      intent.putExtra("travelduration", prepaidDrs);
      startActivity(intent);
    } else {
      Intent intent = new Intent(AddOnListOptionActivity.this, RoamingDetailActivity.class);
      intent.putExtra("product_selected", product);
      intent.putExtra("option_selected", selectedOption);
      intent.putExtra("title", title);
      intent.putExtra("foreign_date", date);
      intent.putExtra("prepaidDrs", prepaidDrs);
      startActivity(intent);
    }
  }

  /**
   * Set the message.
   * 
   * @param message
   *          Message.
   */
  public final void setMessage(String message) {
    this.message = message;
  }

  /**
   * Open another list of Add Ons.
   * 
   * @param products
   *          ArrayList<AddOnProduct> products to be displayed.
   */
  public final void openAddOnList(ArrayList products) {
    // Open another add-on list.
    Intent intent = new Intent(AddOnListOptionActivity.this, AddOnListActivity.class);
    // Passing prepaidDrs as false makes the list page show its list instead of opening its first
    // product at once.
    intent.putParcelableArrayListExtra("product", products);
    intent.putExtra("type", type);
    intent.putExtra("title", title);
    intent.putExtra("prepaidDrs", false);
    intent.putExtra("isFooterClicked", true);
    startActivity(intent);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fennofen.mysingtel.ui.dialogs.DialogResultListener#onDialogResult(int, int, android.content.Intent)
   */
  @Override
  public final void onDialogResult(int requestId, int resultCode, Intent data) {
    if ((requestId == requestSubscribe) && (resultCode == Activity.RESULT_OK)) {
      // The user confirmed the subscription dialog, so the selected product's code and type are
      // sent for confirmation.
      new ConfirmSubscriptionTask(this, this, 1).execute(AppConfig.userId, AppConfig.userToken, product.getProductCode(), product.getProductType(), AppConfig.sessionId);
    } else if ((requestId == requestNotice) && (resultCode == Activity.RESULT_OK)) {
      if (this.message != null) {
        String messageArray[] = this.message.split("\n");
        // For example, "Title\nBody" becomes a bold "Title", a blank line, then "Body"; a
        // single-line message is shown as is, and any lines after the second are dropped.
        Spanned msgContent = Html.fromHtml(messageArray.length > 1 ? "<html><b>" + messageArray[0] + "</b><br><br>" + messageArray[1] + "</html>" : messageArray[0]);
        MessageDialog.show(AddOnListOptionActivity.this, requestOpenUrl, msgContent, getString(R.string.ok),
            getString(R.string.cancel));
      }
    } else if ((requestId == requestOpenUrl) && (resultCode == Activity.RESULT_OK)) {
      // Go back to main page.
      returnToMain();
      // The main screen is brought forward first, so the browser view opened here sits on top of
      // it; an empty URL only returns to main.
      if (this.url.length() > 0) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(this.url));
        startActivity(i);
      }
    }
    else if ((requestId == requestOpenUrl) && (resultCode == Activity.RESULT_CANCELED)) {
      // Go back to main page.
      returnToMain();
    } else if ((requestId == requestNotice) && (resultCode == Activity.RESULT_CANCELED)) {
      // Go back to main page.
      returnToMain();
    } else if ((requestId == 2) && (resultCode == Activity.RESULT_OK)) {
      if (product.getProductType().equalsIgnoreCase("travelduration")) {
        // Travel duration products are purchased with the fixed type "mobilebdr" instead of their
        // own product type.
        new AddOnPurchaseTask(this, this, 1, prepaidDrs).execute(AppConfig.userId, AppConfig.userToken, product.getProductCode(), "mobilebdr",
            selectedOption.getCode(), "", AppConfig.sessionId);
      } else {
        new AddOnPurchaseTask(this, this, 1, prepaidDrs).execute(AppConfig.userId, AppConfig.userToken, product.getProductCode(), product.getProductType(),
            selectedOption.getCode(), "", AppConfig.sessionId);
      }
    }
  }

  /**
   * Set the URL.
   * 
   * @param url
   *          URL address.
   */
  public final void setUrl(String url) {
    this.url = url;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View view) {
    if (view == footerActionText) {
      if (!isEnabled) {
        new BdrSubscribeTask(this, this).execute("mobilebdr", AppConfig.sessionId);

      }
    }
    if (view == planDestinationsText) {
      Intent intent = new Intent(AddOnListOptionActivity.this, WebViewActivity.class);
      // Opens the plan destinations page inside the app's WebViewActivity, using a fixed address
      // and title.
      intent.putExtra("url", "http://www.carrier.example/zonalroaming");
      intent.putExtra("title", "Plan destinations");
      startActivity(intent);
    }

  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fennofen.mysingtel.ui.BaseActivity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    // If the activity is recreated by the system, close it.
    if (savedInstanceState != null) {
      // finish() only schedules the close, so the rest of onCreate still runs and still reads the
      // intent extras.
      finish();
    }
    this.setContentView(R.layout.activity_roaming_option_list);

    Intent data = getIntent();
    // These keys must match the extras put by the calling pages; missing boolean extras default to
    // false.
    products = getIntent().getParcelableArrayListExtra("product");
    product = (AddOnProduct) data.getParcelableExtra("product_selected");
    options = data.getParcelableArrayListExtra("option");
    type = data.getStringExtra("type");
    title = data.getStringExtra("title");
    prepaidDrs = data.getBooleanExtra("prepaidDrs", false);
    isTravelDuration = data.getBooleanExtra("travelduration", false);
    isZonal = data.getBooleanExtra("zonal", false);
    optionAdapter = new AddOnOptionAdapter(this, options);
    listView = (ListView) findViewById(R.id.listview_roaming_option);

    if (prepaidDrs) {
      LayoutInflater layoutInflater = LayoutInflater.from(this);
      // The footer is added as non-selectable, so tapping it does not reach onItemClick and is
      // handled through onClick instead.
      View headerLayout = layoutInflater.inflate(R.layout.activity_roaming_option_footer, null);
      footerActionText = (TextView) headerLayout.findViewById(R.id.textView1);

      footerActionText.setOnClickListener(this);
      // Footers are added before setAdapter, because older Android versions reject addFooterView
      // after an adapter is set.
      listView.addFooterView(headerLayout, null, false);

    }
    if (isZonal) {
      LayoutInflater layoutInflater = LayoutInflater.from(this);
      View footerLayout = layoutInflater.inflate(R.layout.activity_zonal_footer, null);
      planDestinationsText = (TextView) footerLayout.findViewById(R.id.plan_destinations);
      planDestinationsText.setOnClickListener(this);
      // If both prepaidDrs and zonal are true, both footers are shown.
      listView.addFooterView(footerLayout, null, false);

    }

    listView.setAdapter(optionAdapter);
    listView.setOnItemClickListener(this);

    Typeface mainTypeface = AppConfig.getMainTypeface();
    titleText = (TextView) findViewById(R.id.textview_title);
    titleText.setText(title);
    titleText.setTypeface(mainTypeface);

  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView , android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int index, long id) {
    // Triggered when the list item is clicked.
    if (parent == listView) {
      // Get the selected option.
      selectedOption = optionAdapter.getOption(index);
      Log.d(AddOnListOptionActivity.class.getCanonicalName(), "my zonal pack is task1111 " + type);

      // The type is compared ignoring case; any other type only records the tapped option. For
      // zonal packs, the list page sends the product type as the type.
      if (type.equalsIgnoreCase("bdr")) {

        // The product's selected flag and prepaidDrs are passed to the task, together with the
        // code of the tapped option.
        new BdrPurchaseTask(this, this, product.isSelected(), prepaidDrs).execute(AppConfig.userId, AppConfig.userToken, product.getProductCode(),
            product.getProductType(), selectedOption.getCode(), AppConfig.sessionId);
      } else if (type.equalsIgnoreCase("product")) {
        new ProductPurchaseTask(this, this, 0).execute(AppConfig.userId, AppConfig.userToken, product.getProductCode(), product.getProductType(),
            AppConfig.sessionId);
      } else if (type.equalsIgnoreCase("zonalpack")) {
       
        // The price is stored before the task starts so that openZonalPack can forward it later.
        price = selectedOption.getPrice();
        new ZonalPackTask(this, this, product, options).execute(AppConfig.userId, AppConfig.userToken, AppConfig.sessionId, product.getProductType(),
            product.getProductCode(), selectedOption.getCode());

      }
    }
  }
}
