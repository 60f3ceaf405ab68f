/*
 * Shows the options of one add-on product handed over by the previous screen and turns a tapped
 * option into a purchase request. The "type" extra picks the request: "bdr" starts a
 * BdrPurchaseTask that includes the option code and the prepaidDrs flag, and "product" starts a
 * ProductPurchaseTask for the product alone. Dialog answers come back through onDialogResult,
 * keyed by request code, to confirm a subscription, buy the add-on option, or return to
 * MainActivity. selectedProduct is set once in onCreate, while selectedOption holds the last
 * tapped row and is read again when request code 2 is confirmed.
 */
package com.fennofen.mysingtel.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.AddOnOption;
import com.fennofen.mysingtel.domain.AddOnProduct;
import com.fennofen.mysingtel.tasks.BdrPurchaseTask;
import com.fennofen.mysingtel.tasks.AddOnPurchaseTask;
import com.fennofen.mysingtel.tasks.ConfirmSubscriptionTask;
import com.fennofen.mysingtel.tasks.ProductPurchaseTask;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.AddOnOptionAdapter;
import com.fennofen.mysingtel.ui.dialogs.DialogResultListener;

import java.util.ArrayList;

public class AddVocherListView extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DialogResultListener {

	private ArrayList optionList;
	private AddOnProduct selectedProduct;
	private AddOnOption selectedOption;
	private AddOnOptionAdapter optionAdapter;
	private ListView optionListView;
	private TextView titleView;
	private TextView returnView;
	private String type;
	private String title;

	/**
	 * Request codes compared in onDialogResult; a third code, 2, is matched there as a literal.
	 */
	private final int firstRequestCode = 0;
	private final int secondRequestCode = 1;

	public void onClick(View v) {
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A restored instance is closed rather than rebuilt; finish() only schedules the close, so
		// the setup below still runs for this call.
		if (savedInstanceState != null) {
			this.finish();
		}

		setContentView(R.layout.activity_roaming_option_dataroam);

		Intent intent = getIntent();

		// To get selected add on product and its option list from
		// previous activity
		this.selectedProduct = (AddOnProduct) intent
				.getParcelableExtra("product_selected");
		this.optionList = intent
				.getParcelableArrayListExtra("option");
		this.type = intent.getStringExtra("type");
		this.title = intent.getStringExtra("title");
		// Defaults to false when the extra is absent; forwarded to BdrPurchaseTask and
		// AddOnPurchaseTask.
		this.prepaidDrs = intent.getBooleanExtra("prepaidDrs", false); 

		this.optionAdapter = new AddOnOptionAdapter(this,
				this.optionList);

		this.optionListView = (ListView) this
				.findViewById(R.id.listview_roaming_option);

		this.returnView = (TextView) this
				.findViewById(R.id.return_to_dataRoam);
		this.returnView.setOnClickListener(this);
		this.optionListView.setAdapter(this.optionAdapter);
		this.optionListView.setOnItemClickListener(this);
		Typeface typeface = AppConfig.getTypeface();

		// For title
		this.titleView = (TextView) this.findViewById(R.id.textview_title);
		this.titleView.setText(title);
		this.titleView.setTypeface(typeface);
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == this.optionListView) {
			this.selectedOption = this.optionAdapter
					.getOption(position);

			// type must be present in the intent, since equalsIgnoreCase is called on it; the
			// match ignores case, and a value other than "bdr" or "product" starts no task.
			if (type.equalsIgnoreCase("bdr")) {

				new BdrPurchaseTask(this, this,
						this.selectedProduct.isSelected(),
						this.prepaidDrs).execute(AppConfig.userId, AppConfig.sessionId, this.selectedProduct
								.getProductCode(), this.selectedProduct.getProductType(),
						this.selectedOption.getCode(),
						AppConfig.deviceId);
			} else if (type.equalsIgnoreCase("product")) {
				// Unlike the bdr path, no option code is sent, only session data and the product's
				// code and type.
				new ProductPurchaseTask(this, this, 0).execute(
						AppConfig.userId, AppConfig.sessionId, this.selectedProduct
								.getProductCode(), this.selectedProduct.getProductType(),
						AppConfig.deviceId);
			}
		}
	}

	boolean prepaidDrs;

	@Override
	public final void onDialogResult(int requestCode, int resultCode, Intent data) {
		// Each branch acts only on BUTTON_POSITIVE; any other button leaves the screen as it is.
		if (requestCode == firstRequestCode) {
			if (resultCode == DialogInterface.BUTTON_POSITIVE) {
				new ConfirmSubscriptionTask(this, this,
						1).execute(AppConfig.userId, AppConfig.sessionId, this.selectedProduct
								.getProductCode(), this.selectedProduct.getProductType(),
						AppConfig.deviceId);

			}
		} else if (requestCode == secondRequestCode) {
			if (resultCode == DialogInterface.BUTTON_POSITIVE) {
				Intent intent = new Intent(this, MainActivity.class);
				// REORDER_TO_FRONT brings an existing MainActivity instance forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				this.startActivity(intent);
			}
		} else if (requestCode == 2) {
			if (resultCode == DialogInterface.BUTTON_POSITIVE) {
				// Reads selectedOption, which only onItemClick sets, so this path needs an option
				// to have been tapped first; an empty string is sent between the option code and
				// the device id.
				new AddOnPurchaseTask(this, this, 1, prepaidDrs)

				.execute(AppConfig.userId, AppConfig.sessionId, this.selectedProduct
						.getProductCode(), this.selectedProduct.getProductType(),
						this.selectedOption.getCode(), "",
						AppConfig.deviceId);
			}
		}	
	}
}
