package org.zalvilix.shouldianswerpersonal.activities.dial;

import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;

import org.zalvilix.shouldianswerpersonal.components.data.ItemStore;
import org.zalvilix.shouldianswerpersonal.components.data.ContactAdapter;
import org.zalvilix.shouldianswerpersonal.components.data.ContactRepository;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;

/**
 * The dialer field is never assigned here and stays null until something else sets it.
 */
public class DialViewModel extends ViewModel {

  public ItemStore dialer;
  public ContactRepository repository;
  public ContactAdapter contactAdapter;

  public DialViewModel() {

    repository = ContactRepository.getInstance();
    // The adapter starts with an empty list, so no contacts show until it is given data.
    contactAdapter = new ContactAdapter(new ArrayList<>());
    AppLog.debug("MODEL:CREATE: DialViewModel");
  }
}
