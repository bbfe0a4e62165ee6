/*
 * Edits a list of key remappings, each pairing an original key code with a replacement code, and
 * persists them as one string preference. A list dialog shows the mappings. Its add button and
 * each row open a detail dialog with two spinners, and closing the detail dialog with any of its
 * buttons reopens the list. Every add, edit or removal rewrites the whole string through
 * saveMappings, which then calls EventMap.load. onSetInitialValue fills the mappings list from
 * storage, and the dialogs and the list adapter share it.
 */
package com.obvivik.deskdock.preferences;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.obvivik.deskdock.b.EventMap;
import com.obvivik.deskdock.pro.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * Keymap Editor
 */
public class KeymapPreference extends Preference {
	
	/**
	 * The adapter reads this list directly, so each change here is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<KeymapEntry> mappings = new ArrayList<KeymapEntry>();
	private Dialog listDialog;
	private ListView mappingList;
	private Dialog detailDialog;
	/**
	 * Null while a new mapping is being added; otherwise the entry being edited in place.
	 */
	private KeymapEntry editingEntry;
	private Spinner originalSpinner, replacementSpinner;

	public KeymapPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void showListDialog() {
		if(listDialog == null) {
			// Built once. The list view and mappingList created here are kept and reused for later
			// change notifications.
			listDialog = new AlertDialog.Builder(getContext())
				.setTitle(R.string.pref_keymap)
				.setView(createListView())
				.setPositiveButton(R.string.pref_keymap_add, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDetailDialog(null);
					}
				})
				.setNegativeButton(R.string.pref_keymap_done, null)
				.create();
		}
		listDialog.show();
	}
	
	private void showDetailDialog(final KeymapEntry entry) {
		this.editingEntry = entry;
		// createDetailView runs inside this chain and assigns both spinners, which must happen
		// before the setSelection calls below.
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
		 	.setView(createDetailView())
			.setTitle(R.string.pref_keymap_detail_title)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@SuppressWarnings("unchecked")

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The items are maps from KeyCodes.getKeyCodeInfos, and their "code" value is
					// parsed as an int. If either spinner has no selection, nothing is changed,
					// but the list dialog still reopens.
					Map<String, String> originalKey = (Map<String, String>) originalSpinner.getSelectedItem();
					Map<String, String> replacementKey = (Map<String, String>) replacementSpinner.getSelectedItem();
					if(originalKey != null && replacementKey != null) {
						int originalCode = Integer.parseInt(originalKey.get("code"));
						int replacementCode = Integer.parseInt(replacementKey.get("code"));
						if(editingEntry == null) {
							mappings.add(new KeymapEntry(originalCode, replacementCode));
						} else {
							editingEntry.originalCode = originalCode;
							editingEntry.replacementCode = replacementCode;
						}
						((BaseAdapter) mappingList.getAdapter()).notifyDataSetChanged();
						saveMappings();
					}
					dialog.dismiss();
					showListDialog();
				}
			});
		if(entry != null) {
			builder.setNegativeButton(R.string.pref_keymap_remove, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Removal is saved at once, as an added or edited mapping is.
					mappings.remove(entry);
					((BaseAdapter) mappingList.getAdapter()).notifyDataSetChanged();
					saveMappings();
					dialog.dismiss();
					showListDialog();
				}
			});
			originalSpinner.setSelection(KeyCodes.getKeyCodes().indexOf(entry.originalCode));
			replacementSpinner.setSelection(KeyCodes.getKeyCodes().indexOf(entry.replacementCode));
		} else {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					showListDialog();
				}
			});
		}
		detailDialog = builder.create();
		detailDialog.show();
	}
	
	private View createListView() {
		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.keymap_list, null);
		mappingList = (ListView) view.findViewById(R.id.mapping);
		mappingList.setAdapter(new KeymapAdapter());
		mappingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetailDialog(mappings.get(position));
			}
		});
		return view;
	}
	
	private void saveMappings() {
		// Joins the entries as original,replacement pairs separated by ";". Example: mappings 1→2
		// and 3→4 give "1,2;3,4", and an empty list gives "".
		String mappingString = "";
		for(KeymapEntry entry : mappings) {
			if(mappingString.length() > 0) {
				mappingString += ";";
			}
			mappingString += entry.originalCode + "," + entry.replacementCode;
		}

		persistString(mappingString);
		EventMap.load(getContext());
	}
	
	private void loadMappings() {
		String mappingString = getPersistedString("");
		// An empty stored string splits into one empty piece, which is skipped, so nothing is
		// added. Entries are appended to mappings without clearing it first.
		for(String entry : mappingString.split(";")) {
			if(entry.length() == 0) {
				continue;
			}
			String[] parts = entry.split(",");
			int originalCode = Integer.parseInt(parts[0]);
			int replacementCode = Integer.parseInt(parts[1]);
			mappings.add(new KeymapEntry(originalCode, replacementCode));
		}
	}


	private View createDetailView() {
		ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.keymap_detail, null);
		originalSpinner = (Spinner) view.findViewById(R.id.original_spinner);
		// Both spinners list the same key code data, showing each code's name and description in
		// the row and in the drop-down.
		SimpleAdapter adapter = new SimpleAdapter(getContext(), KeyCodes.getKeyCodeInfos(), R.layout.keymap_keycode_item, new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2});
		adapter.setDropDownViewResource(R.layout.keymap_keycode_item);
		originalSpinner.setAdapter(adapter);
		replacementSpinner = (Spinner) view.findViewById(R.id.replacement_spinner);		
		SimpleAdapter adapter2 = new SimpleAdapter(getContext(), KeyCodes.getKeyCodeInfos(), R.layout.keymap_keycode_item, new String[]{"name", "description"}, new int[]{android.R.id.text1, android.R.id.text2});
		adapter2.setDropDownViewResource(R.layout.keymap_keycode_item);
		replacementSpinner.setAdapter(adapter2);
		return view;
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		super.onSetInitialValue(restorePersistedValue, defaultValue);
		// Runs after the superclass call, reading whatever string is persisted at that point.
		loadMappings();
	}

	@Override
	protected void onClick() {
		showListDialog();
	}
	
	/**
	 * Has no equals override, so mappings.remove(entry) removes this exact object. Editing changes
	 * its fields in place.
	 */
	private class KeymapEntry {
		
		public KeymapEntry(int originalCode, int replacementCode) {
			this.originalCode = originalCode;
			this.replacementCode = replacementCode;
		}
		
		public int originalCode;
		public int replacementCode;
		
	}
	
	public class KeymapAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mappings.size();
		}

		@Override
		public Object getItem(int position) {
			return mappings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

        class KeymapViewHolder {
            public TextView originalView;
            public TextView replacementView;
        }

        @Override
		public View getView(int position, View row, ViewGroup listView) {
			KeymapViewHolder holder;
			if(row == null) {
				row = LayoutInflater.from(KeymapPreference.this.getContext()).inflate(R.layout.keymap_item, listView, false);
				holder = new KeymapViewHolder();
				holder.originalView = (TextView) row.findViewById(R.id.original);
				holder.replacementView = (TextView) row.findViewById(R.id.replacement);
                row.setTag(holder);
			} else {
				holder = (KeymapViewHolder) row.getTag();
			}
			// Each row shows both codes as key names from KeyCodes.getKeyName.
			KeymapEntry entry = mappings.get(position);
			holder.originalView.setText(KeyCodes.getKeyName(entry.originalCode));
			holder.replacementView.setText(KeyCodes.getKeyName(entry.replacementCode));
			return row;
		}
		
	}

}
