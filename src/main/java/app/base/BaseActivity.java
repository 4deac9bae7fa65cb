/*
 * Abstract base activity that adds ButterKnife view binding to CrBaseActivity through its
 * bindViews override; its onCreate only passes the call up.
 */
package app.base;

import android.os.Bundle;

import butterknife.ButterKnife;

import net.valvinex.callrecorder.base.CrBaseActivity;

public abstract class BaseActivity extends CrBaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void bindViews() {
    ButterKnife.bind(this);
  }
}
