package org.zalvilix.shouldianswerpersonal.activities.alert;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.zalvilix.shouldianswerpersonal.R;
import org.zalvilix.shouldianswerpersonal.databinding.AlertBinding;
import org.zalvilix.shouldianswerpersonal.presenter.AlertPresenter;
import org.zalvilix.shouldianswerpersonal.model.numberInfo.NumberInfo;

public class AlertActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Get the binding
    AlertBinding binding = DataBindingUtil.setContentView(this, R.layout.alert);

    // get the values which were send to the activity by the intent
    Intent intent = getIntent();

    // make the background transparent
    getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    // Null if the intent carries no "numberInfo" extra; it is passed to the presenter as is.
    NumberInfo numberInfo = intent.getParcelableExtra("numberInfo");
    // Defaults to false, so the timer check runs only when the sender asks for it.
    boolean checkOnTimer = intent.getBooleanExtra("checkOnTimer", false);


    AlertPresenter presenter = new AlertPresenter(numberInfo, this);
    presenter.bind(binding);
    if (checkOnTimer) {
      // Runs after bind so the binding is already attached when the timer check starts.
      presenter.checkOnTimer(numberInfo);
    }
  }

}
