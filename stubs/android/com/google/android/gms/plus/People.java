// Part of the Google+ stand-in (see Plus): the people API as the e-book launcher calls it.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {

    Person getCurrentPerson(GoogleApiClient client);

    interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }
}
