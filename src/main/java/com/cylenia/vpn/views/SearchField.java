/*
 * Wraps a search box and its clear control, both looked up in a given layout. Every edit shows or
 * hides the clear control and passes the whole current text to an optional listener. Tapping the
 * clear control empties the box, which runs that same watcher path with an empty string.
 */
package com.cylenia.vpn.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenia.vpn.R;

public class SearchField {

    public EditText searchEdittext;

    public TextView clearSearchTextview;
    public SearchInputListener searchInputListener;

    public SearchField(View mainView, SearchInputListener searchInputListener) {

        searchEdittext = mainView.findViewById(R.id.search_edittext);

        clearSearchTextview = mainView.findViewById(R.id.clear_search_textview);

        this.searchInputListener = searchInputListener;

        // The watcher field is set up before this constructor body runs, even though it is
        // declared further down, so it is not null when registered here.
        searchEdittext.addTextChangedListener(textWatcher);

        clearSearchTextview.setOnClickListener(v -> {
            searchEdittext.setText("");
        });
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // GONE rather than INVISIBLE also gives up the control's layout space while the box is
            // empty.
            clearSearchTextview.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);

            if (searchInputListener != null) {
                searchInputListener.onSearchInput(s.toString());
            }
        }
    };

    public interface SearchInputListener {
        void onSearchInput(String keyword);
    }

}
