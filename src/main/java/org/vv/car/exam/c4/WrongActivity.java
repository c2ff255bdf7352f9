package org.vv.car.exam.c4;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The wrong questions recorded in wrong.xml, paged, picked, explained and removed as favourites
 * are.
 */
public class WrongActivity extends FavoriteActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fileName = "wrong.xml";
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.item_3);
    }
}
