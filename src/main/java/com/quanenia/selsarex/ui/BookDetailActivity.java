package com.quanenia.selsarex.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.performance.BookDetailFragment;

import com.quanenia.selsarex.R;

/**
 * The book detail on a phone (one pane): the shelf's BookDetailFragment, given the extras the shelf
 * starts it with ("position", "book_detail", "book_showhelp", "book_is_subscription_expired").
 */
public class BookDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);
        if (savedInstanceState == null) {
            BookDetailFragment fragment = new BookDetailFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.book_detail_activity_container, fragment)
                    .commit();
        }
    }
}
