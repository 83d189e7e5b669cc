/*
 * A search box over one list: while there is text and the model has suggestions, the list shows
 * those strings, otherwise the selected tab's districts, brands or stations wrapped as Row. Each
 * model update and each tab click rebuilds rows through showRows. A row click, or the confirm
 * button with the typed text, hands the pick to the model and closes. Subclasses keep the layout
 * and override onContentReady to change the setup.
 */
package com.quavitia.hotel;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.quavitia.core.KxActModel;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.hotel.HotelSelectKeywordActModel;
import com.quavitia.model.hotel.HotelSelectKeywordActModel.KeyWord;

import java.util.ArrayList;

/**
 * The hotel home's keyword picker: typed text with the server's suggestions, or a district, brand
 * or station of the city. The pick is broadcast to the home's model by the picker's model.
 */
public class HotelSelectKeywordActivity extends KxUMActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Extras read by onContentReady: the city whose places are loaded, and the text to prefill.
	 */
	public static final String SelectedCity = "HotelSelectKeywordActivity.SelectedCity";
	public static final String SelectedSuggestion = "HotelSelectKeywordActivity.SelectedSuggestion";

	protected EditText keywordEdit;
	protected ListView list;
	/** The rows shown: suggestions (String) or the tab's places and brands (KeyWord) */
	protected final ArrayList<Object> rows = new ArrayList<Object>();
	/**
	 * Id of the tab button in use; it starts on districts, and any id other than brand or traffic
	 * falls back to districts.
	 */
	protected int tab = R.id.keyword_tab_district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hotel_select_keyword_activity);
		keywordEdit = (EditText) findViewById(R.id.keyword_edit);
		list = (ListView) findViewById(R.id.keyword_list);
		// The adapter wraps rows itself, so showRows refills that list and notifies instead of
		// building a new adapter.
		list.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(this);
		for (int id : new int[] { R.id.keyword_return, R.id.keyword_ensure, R.id.keyword_tab_district,
				R.id.keyword_tab_brand, R.id.keyword_tab_traffic }) {
			findViewById(id).setOnClickListener(this);
		}
		// onContentReady runs only after super.onCreate, since it needs getActModel.
		super.onCreate(savedInstanceState);
		onContentReady();
	}

	/** Fills the text and starts the city's places loading. */
	protected void onContentReady() {
		HotelSelectKeywordActModel model = (HotelSelectKeywordActModel) getActModel();
		// The prefill is set before the watcher is attached, so it does not start a suggestions
		// request.
		keywordEdit.setText(getIntent().getStringExtra(SelectedSuggestion));
		model.setCity(getIntent().getStringExtra(SelectedCity));
		keywordEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			// Every edit, including the clearing done by a tab click, asks the model for
			// suggestions for the new text.
			public void afterTextChanged(Editable s) {
				((HotelSelectKeywordActModel) getActModel()).httpSuggestions(s.toString());
			}
		});
	}

	@Override
	protected KxActModel onCreateActModel() {
		return new HotelSelectKeywordActModel(app);
	}

	@Override
	public void onUpdateViewsWithActModel(KxActModel m) {
		if (m == null || list == null) {
			return;
		}
		HotelSelectKeywordActModel model = (HotelSelectKeywordActModel) m;
		// The text is trimmed, so whitespace-only input counts as empty and the tab rows show.
		String text = keywordEdit.getText().toString().trim();
		// Suggestions win only with text and at least one suggestion; e.g. typed text with no
		// suggestions still shows the tab rows.
		showRows(text.length() > 0 && model.getSuggestions().size() > 0 ? new ArrayList<Object>(model.getSuggestions())
				: tabRows(model.getDistricts(), model.getBrands(), model.getTraffics()));
	}

	protected ArrayList<Object> tabRows(ArrayList<KeyWord> districts, ArrayList<KeyWord> brands,
			ArrayList<KeyWord> traffics) {
		// The brand and traffic ids map to their lists; any other tab id maps to districts.
		return new ArrayList<Object>(tab == R.id.keyword_tab_brand ? brands
				: tab == R.id.keyword_tab_traffic ? traffics : districts);
	}

	protected void showRows(ArrayList<Object> shown) {
		rows.clear();
		for (Object o : shown) {
			// KeyWords are wrapped so the ArrayAdapter shows each one's title through
			// Row.toString; suggestion strings are shown as they are.
			rows.add(o instanceof KeyWord ? new Row((KeyWord) o) : o);
		}
		((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Confirm sends the trimmed typed text as the pick, whatever the list shows.
		if (v.getId() == R.id.keyword_return) {
			finish();
		} else if (v.getId() == R.id.keyword_ensure) {
			((HotelSelectKeywordActModel) getActModel()).selectSuggestion(keywordEdit.getText().toString().trim());
			finish();
		} else {
			// Any other click is a tab: its id is remembered, the text cleared so the tab rows
			// show, and the list redrawn from the current model.
			tab = v.getId();
			keywordEdit.setText("");
			onUpdateViewsWithActModel(getActModel());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object row = rows.get(position);
		HotelSelectKeywordActModel model = (HotelSelectKeywordActModel) getActModel();
		// A Row holds a KeyWord; every other row is a suggestion string.
		if (row instanceof Row) {
			model.selectKeyWord(((Row) row).word);
		} else {
			model.selectSuggestion((String) row);
		}
		finish();
	}

	/** A place or brand as a list row. */
	protected static class Row {
		/**
		 * The wrapped place or brand, handed back to the model on a click.
		 */
		final KeyWord word;

		Row(KeyWord word) {
			this.word = word;
		}

		@Override
		public String toString() {
			// ArrayAdapter shows each row's toString, so this is the text of the list row.
			return word.title;
		}
	}
}
