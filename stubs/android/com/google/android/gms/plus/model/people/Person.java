// Part of the Google+ stand-in (see com.google.android.gms.plus.Plus): a profile as the launcher reads it.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    Image getImage();

    interface Image {
        String getUrl();
    }
}
