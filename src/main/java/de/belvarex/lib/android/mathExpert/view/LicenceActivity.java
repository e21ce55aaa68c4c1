/*
 * Shows the licence text from a raw HTML resource and, when it has not been accepted for the
 * current app version, offers accept and decline buttons. The choice is stored as a licence
 * version in PreferenceStore. Accepting saves the current version code; declining saves -1, which
 * CategoryListActivity treats as a reason to close.
 */
package de.belvarex.lib.android.mathExpert.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import de.belvarex.lib.android.mathExpert.R;
import de.belvarex.lib.android.mathExpert.util.PreferenceStore;
import de.belvarex.lib.android.mathExpert.util.UiUtils;

public class LicenceActivity extends Activity {

  public void onClickAckLicence(View v) {
    try {
      // Storing the current version code hides the buttons on the next visit until the version
      // code changes.
      PreferenceStore.saveLicenceVersion(this, PreferenceStore.getVersionCode(this));
      finish();
    } catch (Exception ex) {
      UiUtils.showException(this, ex);
    }
  }

  public void onClickNotAckLicence(View v) {
    try {
      PreferenceStore.saveLicenceVersion(this, -1);
      finish();
    } catch (Exception ex) {
      UiUtils.showException(this, ex);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.licence);
    try {
      LinearLayout lnrLyt = (LinearLayout) findViewById(R.id.lnrlytMain);
      LinearLayout lnrLytBtn = (LinearLayout) findViewById(R.id.lnrlytBtn);
      // Buttons are shown whenever the stored version differs from the current version code, so a
      // new app version asks again. INVISIBLE keeps their space in the layout.
      if (PreferenceStore.loadSettings(this).licenceVersion == PreferenceStore
          .getVersionCode(this)) {
        lnrLytBtn.setVisibility(View.INVISIBLE);
      } else {
        lnrLytBtn.setVisibility(View.VISIBLE);
        Button ackButton = (Button) findViewById(R.id.btnAckLicence);
        Button notAckButton = (Button) findViewById(R.id.btnNotAckLicence);
        ackButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onClickAckLicence(v);
          }
        });
        notAckButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onClickNotAckLicence(v);
          }
        });
      }
      // The licence text is added to the layout in both cases, with or without buttons.
      String strDescription = UiUtils.readRawResource(this, R.raw.formula_app_licence);
      WebView wv = new WebView(this);
      wv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.FILL_PARENT));
      wv.loadDataWithBaseURL(null, strDescription, "text/html", "UTF-8", null);
      lnrLyt.addView(wv);
    } catch (Exception ex) {
      UiUtils.showException(this, ex);
    }
  }

}
