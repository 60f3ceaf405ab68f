/*
 * Rewards account summary, shown as an expandable list whose group titles and most child lists
 * come from the launching intent. Two sections are built here: one entry for delight lucky draw
 * chances (type 1) and two voucher record entries (type 0). The intent's transaction history,
 * lucky draw and voucher lists follow them, and RRAccountAdapter receives the group titles and
 * sections together. Tapping a child either opens a detail or list screen chosen by the entry's
 * type, or asks the adapter to show more rows.
 */
package com.fennofen.mysingtel.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.domain.RRAccountEntry;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.ui.adapters.RRAccountAdapter;

import java.util.ArrayList;

public class RRAccountSummaryActivity extends BaseActivity
  implements ExpandableListView.OnChildClickListener
{
  private TextView titleView;
  private ExpandableListView listView;
  private RRAccountAdapter adapter;
  private ArrayList groups;
  private ArrayList sections;
  private ArrayList luckyDraws;
  private ArrayList luckyDrawsDelight;
  private ArrayList transHistories;
  private ArrayList voucherHistories;
  private ArrayList voucherHistoriesDelight;
  private ArrayList pointBalances;
  private ArrayList luckyDrawSection;
  private ArrayList voucherSection;

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id)
  {
    boolean flag = true;

    // A selected entry is left alone and the method returns true, which marks the click as
    // handled. Any other entry is acted on and false is returned.
    if (!this.adapter.getEntry(groupPos, childPos).isSelected())
    {
      // Type 2 entries open details under the transaction history title. The adapter may mark one
      // of them as a "show more" row, and tapping that row grows the group instead.
      if (this.adapter.getEntry(groupPos, childPos).getType() == 2)
      {
        if (this.adapter.isShowMoreRow(groupPos, childPos)) {
          this.adapter.showMore(groupPos);
        } else {
          Intent detailIntent = new Intent(this, RRAccountSummaryDetailActivity.class);
          detailIntent.putParcelableArrayListExtra("items", this.adapter.getEntry(groupPos, childPos).getLabels());
          detailIntent.putExtra("title", getString(R.string.trans_history));
          startActivity(detailIntent);
        }

      }
      else if (this.adapter.getEntry(groupPos, childPos).getType() == 1)
      {
        Intent luckyDrawIntent = new Intent(this, RRLuckyDrawListActivity.class);
        luckyDrawIntent.putParcelableArrayListExtra("items", this.luckyDrawsDelight);
        luckyDrawIntent.putExtra("subtitle", getString(R.string.delight_lucky_draw_chances));
        startActivity(luckyDrawIntent);
      } else if (this.adapter.getEntry(groupPos, childPos).getType() == 0)
      {
        Intent intent;
        ArrayList items;
        String title;

        // In the voucher section, child 0 is the first header added below and any other position
        // is the delight header, matching the order of voucherSection.
        if (childPos == 0) {
          items = this.voucherHistories;
          title = getString(R.string.fennofen_voucher_records);
          intent = new Intent(this, RRVoucherListActivity.class);
        } else {
          items = this.voucherHistoriesDelight;
          title = getString(R.string.delight_voucher_records);
          intent = new Intent(this, RRDelightVoucherListActivity.class);
          // The subtitle extra is sent as the int resource id, not as the resolved string.
          intent.putExtra("subtitle", R.string.voucher);
        }
        intent.putParcelableArrayListExtra("items", items);
        intent.putExtra("title", title);
        startActivity(intent);
      }
      flag = false;
    }

    return flag;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    if (savedInstanceState != null) {
      finish();
    }
    setContentView(R.layout.activity_rr_account_summary);

    // groups supplies the group titles as plain strings. The other lists arrive as parcelable
    // extras.
    this.groups = getIntent().getStringArrayListExtra("groups");
    this.pointBalances = getIntent().getParcelableArrayListExtra("pointBalances");
    this.luckyDraws = getIntent().getParcelableArrayListExtra("luckyDraws");
    this.luckyDrawsDelight = getIntent().getParcelableArrayListExtra("luckyDrawsDelight");
    this.transHistories = getIntent().getParcelableArrayListExtra("transHistories");
    this.voucherHistories = getIntent().getParcelableArrayListExtra("voucherHistories");
    this.voucherHistoriesDelight = getIntent().getParcelableArrayListExtra("voucherHistoriesDelight");

    RRAccountEntry hGrandDraw = new RRAccountEntry();
    hGrandDraw.setDate(getString(R.string.grand_draw_chances));
    hGrandDraw.setType(1);

    RRAccountEntry hLuckyDraw = new RRAccountEntry();
    hLuckyDraw.setDate(getString(R.string.delight_lucky_draw_chances));
    hLuckyDraw.setType(1);

    // Only the delight lucky draw header goes into this section, so section 0 has exactly one
    // child.
    this.luckyDrawSection = new ArrayList();
    this.luckyDrawSection.add(hLuckyDraw);

    RRAccountEntry hVoucher1 = new RRAccountEntry();
    hVoucher1.setDate(getString(R.string.fennofen_voucher_records));
    hVoucher1.setType(0);

    RRAccountEntry hVoucher2 = new RRAccountEntry();
    hVoucher2.setDate(getString(R.string.delight_voucher_records));
    hVoucher2.setType(0);

    this.voucherSection = new ArrayList();
    this.voucherSection.add(hVoucher1);
    this.voucherSection.add(hVoucher2);

    // The adapter sees the sections in this order: the two built above first, then the lists from
    // the intent.
    this.sections = new ArrayList();
    this.sections.add(this.luckyDrawSection);
    this.sections.add(this.voucherSection);
    this.sections.add(this.transHistories);
    this.sections.add(this.luckyDrawsDelight);
    this.sections.add(this.voucherHistories);
    this.sections.add(this.voucherHistoriesDelight);

    Typeface tf = AppConfig.getRegularTypeface();

    this.titleView = ((TextView)findViewById(R.id.textview_title));
    this.titleView.setText(getString(R.string.fennofen_rewards));
    this.titleView.setTypeface(tf);

    this.listView = ((ExpandableListView)findViewById(android.R.id.list));
    this.listView.setOnChildClickListener(this);

    this.adapter = new RRAccountAdapter(this, this.groups, this.sections);

    this.listView.setAdapter(this.adapter);

    ((TextView)findViewById(R.id.textview_rr_account_summary)).setTypeface(AppConfig.getRegularTypeface());

    // Group 0 is opened on start, showing the lucky draw entry.
    this.listView.expandGroup(0);
  }
}
