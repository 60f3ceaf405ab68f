/*
 * Shows the application's about screen with no title bar. onCreate inflates the about layout and
 * applies the shared main typeface from AppConfig to three of its text views. It then writes the
 * version name from PhoneNumberValidator into the version view, prefixed with "Version ".
 */
package com.fennofen.mysingtel.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.fennofen.mysingtel.R;
import com.fennofen.mysingtel.util.AppConfig;
import com.fennofen.mysingtel.util.PhoneNumberValidator;

/**
 * The activity to display the information of the application.
 */
public class AboutActivity extends FragmentBaseActivity {

  private TextView copyrightText;
  private TextView rightsText;
  private TextView myFennofenText;
  private TextView versionText;

  private Typeface mainTypeface;

  /*
   * (non-Javadoc)
   * 
   * @see android.app.Activity#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The no-title feature must be requested before setContentView adds content, because Android
    // rejects window feature requests made after that.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.activity_about);

    myFennofenText = (TextView) findViewById(R.id.mysingtel);
    copyrightText = (TextView) findViewById(R.id.copyright);
    rightsText = (TextView) findViewById(R.id.rights);
    versionText = (TextView) findViewById(R.id.version);

    mainTypeface = AppConfig.getMainTypeface();
    myFennofenText.setTypeface(mainTypeface);
    rightsText.setTypeface(mainTypeface);
    versionText.setTypeface(mainTypeface);
    

    // Display the version.
    versionText.setText("Version " + PhoneNumberValidator.getVersionName(this));
  }
}
