package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.domain.TravelPass;
import com.fennofen.mysingtel.task.MIFLoadTask;
import com.fennofen.mysingtel.tasks.TravelPassTask;
import com.fennofen.mysingtel.ui.adapters.AddOnListAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.util.AppConfig;

import java.util.ArrayList;

/**
 * This activity class displays a list of add-on products.
 * 
 * 
 */
public class AddOnListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogResultListener {

  private ListView listView;
  private AddOnListAdapter adapter;
  private TextView titleText;
  private TextView instructionText;
  private TextView clickHereText;

  private Typeface mainTypeface;

  private ArrayList products;
  private String type;
  boolean prepaidDrs;

  /** Flag to indicate that a footer item is clicked. */
  boolean isFooterClicked;

  private String title;

  /**
   * Opens the add on detail.
   * 
   * @param product
   *          - Selected product
   * @param type
   *          - Product type
   */
  private void openAddOnDetail(AddOnProduct product, String type) {
    // Open the purchase detail page.
    Intent intent = new Intent(AddOnListActivity.this, AddOnDetailActivity.class);
    intent.putExtra("product_selected", product);
    intent.putExtra("type", type);
    intent.putExtra("title", title);
    intent.putExtra("display_subscribe_button", true);
    startActivity(intent);
  }

  /**
   * Opens the options of the selected product.
   * 
   * @param product
   *          This product.
   * @param options
   *          Options used to create the child list.
   * @param type
   *          Product type
   */
  private void openAddOnOptions(AddOnProduct product, ArrayList options, String type) {
    Intent intent = new Intent(AddOnListActivity.this, AddOnListOptionActivity.class);
    intent.putParcelableArrayListExtra("product", products);
    intent.putExtra("product_selected", product);
    intent.putExtra("option", options);
    intent.putExtra("type", type);
    intent.putExtra("title", title);
    intent.putExtra("prepaidDrs", prepaidDrs);
    startActivity(intent);
  }

  /**
   * Opens the Data Saver key entry page.
   */
  private void openDataSaverKeyEntry(AddOnProduct product, ArrayList options, String type) {
    Intent intent = new Intent(AddOnListActivity.this, DataSaverKeyEntryActivity.class);
    intent.putExtra("product_selected", product);
    intent.putExtra("option", options);
    intent.putExtra("title", title);
    intent.putExtra("type", type);
    startActivity(intent);
  }

  /**
   * Opens the travel pack page.
   * 
   * @param product
   *          This product.
   * @param options
   *          Options used to create the child list.
   * @param pass
   *          TravelPass
   */
  public final void openTravelPack(AddOnProduct product, ArrayList options, TravelPass pass) {
    Intent intent = new Intent(AddOnListActivity.this, TravelPackActivity.class);
    intent.putExtra("product_selected", product);
    intent.putExtra("option", options);
    intent.putExtra("travel_pass", pass);
    startActivity(intent);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fennofen.mysingtel.ui.dialogs.DialogResultListener#onDialogResult(int, int, android.content.Intent)
   */
  @Override
  public final void onDialogResult(int requestId, int resultCode, Intent data) {
    // No code required here.
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View view) {
    if (view == clickHereText) {
      Intent intent = new Intent(AddOnListActivity.this, WebViewActivity.class);
      intent.putExtra("url", "http://www.carrier.example/dataroam");
      intent.putExtra("title", getString(R.string.roaming_plans));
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
      finish();
    }
    this.setContentView(R.layout.activity_roaming_product_list);

    products = getIntent().getParcelableArrayListExtra("product");
    type = getIntent().getStringExtra("type");
    title = getIntent().getStringExtra("title");
    prepaidDrs = getIntent().getBooleanExtra("prepaidDrs", false);
    isFooterClicked = getIntent().getBooleanExtra("isFooterClicked", false);

    boolean showFooter = false;
    for (int i = 0; i < this.products.size(); i++) {
      if (((AddOnProduct) products.get(i)).getName().length() > 0) {
        showFooter = true;
      }
    }

    adapter = new AddOnListAdapter(this, products, type, showFooter);

    listView = (ListView) findViewById(R.id.listview_roaming);
    instructionText = (TextView) findViewById(R.id.textview_addonlist_instruction);
    clickHereText = (TextView) findViewById(R.id.textview_addonlist_click_here);
    clickHereText.setOnClickListener(this);
    listView.setAdapter(adapter);

    // For prepaid DRS, open the first product directly and close this page.
    if (prepaidDrs) {
      AddOnProduct product = this.adapter.getProduct(0);
      ArrayList options = product.getOptions();
      if ((options != null) && (options.size() > 0)) {
        // Open the add-on option intent.
        Log.d("AddOnListActivity", "if " + product);
        openAddOnOptions(product, options, type);

      } else {
        
        if (product.getProductType().equals("mobileinternetfilter")) {
          // Get the list of Mobile Internet Filter.
          Log.d("AddOnListActivity", "else if mobile internet " + product);
          new MIFLoadTask(AddOnListActivity.this, null, AddOnListActivity.this, title, product).execute(AppConfig.sessionId);

        } else if ((product.getCategory() != null) && (product.getProductType().equalsIgnoreCase("prepaiddrs"))) {
          openDataSaverKeyEntry(product, options, type);
        } else if ((product.getCategory() != null) && (!product.getCategory().equals(""))) {
          // Open the purchase detail page.
          openAddOnDetail(product, type);
        }
      }

      finish();
    } else {
      listView.setOnItemClickListener(this);
    }

    // If it is a BDR instruction type, show the instruction text and link.
    if (type.equals("bdr")) {
      instructionText.setVisibility(View.VISIBLE);
      clickHereText.setVisibility(View.VISIBLE);
    }

    mainTypeface = AppConfig.getMainTypeface();

    instructionText.setTypeface(mainTypeface);
    clickHereText.setTypeface(mainTypeface);

    titleText = (TextView) findViewById(R.id.textview_title);
    titleText.setText(title);
    titleText.setTypeface(mainTypeface);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
   */
  @Override
  public void onItemClick(AdapterView parent, View view, int index, long id) {
    // Triggered when the list item is clicked.
    if (parent == listView) {
      // Get the selected product.
      AddOnProduct product = adapter.getProduct(index);
      ArrayList options = product.getOptions();

      if (product.getProductType().equalsIgnoreCase("travelduration")) {

        Intent intent = new Intent(AddOnListActivity.this, AddOnListOptionActivity.class);
        intent.putParcelableArrayListExtra("product", products);
        intent.putExtra("product_selected", product);
        intent.putExtra("option", options);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("travelduration", true);

        startActivity(intent);
        return;

      }

      if (product.getProductType().equalsIgnoreCase("zonalpack")) {
        Log.d(AddOnListOptionActivity.class.getCanonicalName(), "my addon list zonal " + product.getProductType());

        String subType = product.getProductType();
        Intent intent = new Intent(AddOnListActivity.this, AddOnListOptionActivity.class);
        intent.putParcelableArrayListExtra("product", products);
        intent.putExtra("product_selected", product);
        intent.putExtra("option", options);
        intent.putExtra("type", subType);
        intent.putExtra("title", title);
        intent.putExtra("zonal", true);

        startActivity(intent);
        return;

      }

      if (product.getProductType().equalsIgnoreCase("travelpass")) {
        // Load the travel pass.
        new TravelPassTask(this, this, product, options).execute(AppConfig.userId, AppConfig.userToken, AppConfig.sessionId,
            product.getProductType(), product.getProductCode());
        return;
      }

      if ((options != null) && (options.size() > 0)) {
        // Open the add-on option intent.
        openAddOnOptions(product, options, type);
      } else {
        if (product.getProductType().equals("mobileinternetfilter")) {
          // Get the list of Mobile Internet Filter.
          new MIFLoadTask(AddOnListActivity.this, null, AddOnListActivity.this, title, product).execute(AppConfig.sessionId);

        } else if ((product.getCategory() != null) && (product.getProductType().equalsIgnoreCase("prepaiddrs"))) {
          openDataSaverKeyEntry(product, options, type);
        } else if ((product.getCategory() != null) && (!product.getCategory().equals(""))) {
          // Open the purchase detail page.
          openAddOnDetail(product, type);
        }
      }
    }
  }
}
