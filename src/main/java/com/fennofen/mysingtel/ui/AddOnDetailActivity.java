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
import com.fennofen.mysingtel.tasks.AddOnPurchaseTask2;
import com.fennofen.mysingtel.tasks.ConfirmSubscriptionTask;
import com.fennofen.mysingtel.tasks.ProductPurchaseTask;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;
import com.fennofen.mysingtel.ui.dialogs.MessageDialog;
import com.fennofen.mysingtel.util.AppConfig;

/**
 * This activity class displays the details of an add-on product and allows subscribing to it.
 * 
 */
public class AddOnDetailActivity extends BaseActivity implements View.OnClickListener, DialogResultListener {
  private final int requestConfirm = 1;
  private final int requestMain = 2;
  private final int requestSubmit = 3;

  /** Displays the title of the page. */
  private TextView headerTitleText;

  /** Displays the title of the product. */
  private TextView titleText;

  /** Displays the price summary of the product. */
  private TextView priceSummaryText;

  /** Displays the product detail. */
  private TextView detailText;

  /** Displays a message when the product cannot be subscribed. */
  private TextView ceasableText;

  /** Button to purchase or subscribe to the product. */
  private Button subscribeButton;

  /** Used to display the title and product detail. */
  private Typeface mainTypeface;

  /** Used to display price summary. */
  private Typeface priceTypeface;

  /** Button text to display for products that have confirmation. */
  private String subscribeButtonText;

  /** Flag to indicate whether a subscribe button text is provided. */
  private boolean hasSubscribeText;

  /** Page title to display. */
  private String title;

  /** Purchase type. */
  private String type;

  /** Flag to indicate whether the subscribe button is shown. */
  private boolean showSubscribeButton;

  /** Product that was selected. */
  private AddOnProduct product;

  /*
   * (non-Javadoc)
   * 
   * @see com.fennofen.mysingtel.ui.dialogs.DialogResultListener#onDialogResult(int, int, android.content.Intent)
   */
  @Override
  public final void onDialogResult(int requestId, int resultCode, Intent data) {
    if ((requestId == requestConfirm) && (resultCode == Activity.RESULT_OK)) {
      new ConfirmSubscriptionTask(this, this, requestMain).execute(AppConfig.userId, AppConfig.userToken, product.getProductCode(),
          product.getProductType(), AppConfig.sessionId);
    } else if ((requestId == requestMain) && (resultCode == Activity.RESULT_OK)) {
      // Go back to main page.
      Intent intent = new Intent(AddOnDetailActivity.this, MainActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      startActivity(intent);
    } else if ((requestId == requestSubmit) && (resultCode == Activity.RESULT_OK)) {
      String productRequired = "false";
      String price;
      
      if (product.getPrice() != null && product.getPrice().length() > 0) {
        price = product.getPrice();
      } else {
        price = product.getProductCode();
      }
      
      if (product.isRequired()) {
        productRequired = "true";
      }

      // Purchase the add-on product.
      new AddOnPurchaseTask2(this, this).execute(product.getProductType(), product.getDescription(), price, product.getId(), product
          .getAmount(), productRequired, product.getStartDate(), product.getEndDate(), product.getNote());
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public void onClick(View view) {
    if (view == subscribeButton) {
      // Display a confirmation dialog.
      if ((subscribeButtonText != null) && (subscribeButtonText.length() > 0)) {
        StringBuilder initialText = new StringBuilder();
        if (product.getStartDate() != null && product.getStartDate().length() > 0) {
          initialText.append(getString(R.string.penalty_amount));
          initialText.append(" " + product.getStartDate());
          initialText.append("\n");
          initialText.append(getString(R.string.contract_period));
          initialText.append(" " + product.getEndDate());
          initialText.append(" - ");
          initialText.append(product.getNote());
          initialText.append("\n\n");
        }
        initialText.append(product.getDescription());
        MessageDialog.show(this, requestSubmit, initialText, 
            getString(R.string.proceed), getString(R.string.cancel));
      } else {
        if (!type.equalsIgnoreCase("bdr")) {
         if(type.equalsIgnoreCase("product")){
            new ProductPurchaseTask(this, this, 1).execute(AppConfig.userId, AppConfig.userToken, product.getProductCode(), product.getProductType(), AppConfig.sessionId);
          }
        }
      }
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
    this.setContentView(R.layout.activity_addon_detail);

    Intent data = getIntent();
    product = (AddOnProduct) data.getParcelableExtra("product_selected");
    type = data.getStringExtra("type");
    title = data.getStringExtra("title");
    showSubscribeButton = data.getBooleanExtra("display_subscribe_button", false);
    subscribeButtonText = data.getStringExtra("subscribe_button_text");
    hasSubscribeText = (subscribeButtonText != null) && (subscribeButtonText.length() > 0);

    mainTypeface = AppConfig.getMainTypeface();
    priceTypeface = AppConfig.getPriceTypeface();
    titleText = (TextView) findViewById(R.id.textview_addon_title);
    priceSummaryText = (TextView) findViewById(R.id.textview_addon_pricesummary);
    detailText = (TextView) findViewById(R.id.textview_addon_detail);
    ceasableText = (TextView) findViewById(R.id.textview_addon_ceasable);
    subscribeButton = (Button) findViewById(R.id.button_addon_subscribe);
    if (showSubscribeButton) {
      subscribeButton.setVisibility(View.VISIBLE);
      subscribeButton.setOnClickListener(this);
    } else {
      subscribeButton.setVisibility(View.INVISIBLE);
    }

    titleText.setTypeface(mainTypeface);
    priceSummaryText.setTypeface(priceTypeface);
    detailText.setTypeface(mainTypeface);
    ceasableText.setTypeface(mainTypeface);
    subscribeButton.setTypeface(mainTypeface);

    titleText.setText(product.getId());
    priceSummaryText.setText(product.getPeriod());
    detailText.setText(product.getCategory());

    if (priceSummaryText.getText().length() == 0) {
      priceSummaryText.setVisibility(View.GONE);
    }

    // Show the specific subscribe button text if available.
    if (hasSubscribeText) {
      subscribeButton.setText(subscribeButtonText);

      if (!product.isRecurring()) {
        ceasableText.setVisibility(View.VISIBLE);
        subscribeButton.setEnabled(false);
        subscribeButton.setTextColor(getResources().getColor(R.color.custom_gray_unlimited));

        if (product.isVisible()) {
          String str = product.getLabel().replace("{0}", product.getId());
          if (str.length() > 0) {
            ceasableText.setText(str);
          } else {
            ceasableText.setVisibility(View.GONE);
          }
        } else {
          // For other products
          String str = product.getSubtitle().replace("{0}", product.getId());
          ceasableText.setText(str);
          if (str.length() > 0) {
            ceasableText.setText(str);
          } else {
            ceasableText.setVisibility(View.GONE);
          }
        }
      }
    } else {
      if (product.isEnabled()) {
        subscribeButton.setEnabled(false);
        subscribeButton.setTextColor(getResources().getColor(R.color.custom_gray_unlimited));
        subscribeButton.setText(getString(R.string.subscribed));
      } else {
        subscribeButton.setEnabled(true);
      }

    }

    // Set the header title text.
    headerTitleText = (TextView) findViewById(R.id.textview_title);
    headerTitleText.setText(title);
    headerTitleText.setTypeface(mainTypeface);
  }
}
