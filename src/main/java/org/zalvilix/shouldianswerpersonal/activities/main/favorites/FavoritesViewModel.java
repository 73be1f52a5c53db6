package org.zalvilix.shouldianswerpersonal.activities.main.favorites;

import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;

import org.zalvilix.shouldianswerpersonal.components.contacts.ContactAdapter;
import org.zalvilix.shouldianswerpersonal.components.contacts.ContactRepository;
import org.zalvilix.shouldianswerpersonal.components.contacts.ItemStore;
import org.zalvilix.shouldianswerpersonal.logging.AppLog;

/**
 * Keeps the favorites tab's repository and adapter across configuration changes. The adapter
 * starts empty; store is never set here.
 */
public class FavoritesViewModel extends ViewModel
{
    public ContactRepository repository;
    public ContactAdapter adapter;
    public ItemStore store;

    public FavoritesViewModel()
    {
        this.repository = ContactRepository.getInstance();
        this.adapter = new ContactAdapter(new ArrayList<>());
        AppLog.log("MODEL:CREATE: FavoritesViewModel");
    }

}
