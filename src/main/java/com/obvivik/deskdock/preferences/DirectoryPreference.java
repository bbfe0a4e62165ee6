/*
 * Lets the user browse directories in a dialog and stores the chosen path as a string preference,
 * which is also shown as the summary. A tap first checks storage write permission and then opens
 * the inherited dialog. On every show, onBindDialogView wires a fresh FolderAdapter to the list.
 * FolderAdapter.navigateTo is the only code that rebuilds the shared entries list. It also moves
 * currentDirectory, restores scroll positions and refreshes the path bar, and the click listener,
 * folder creation and setCurrentDirectory all navigate through it once an adapter exists. A level
 * with the path "/ " sits above the storage roots and lists them.
 */
package com.obvivik.deskdock.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivik.deskdock.pro.R;
import com.obvivik.deskdock.ui.PermissionRequestActivity;
import com.obvivik.deskdock.utils.FileHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

public class DirectoryPreference extends BetterDialogPreference  {

    /**
     * Starting directory and default value: a DeskDock folder under the external storage
     * directory.
     */
    public final static File defaultDirectory = new File(Environment.getExternalStorageDirectory(), "DeskDock/");
	private ListView folderList;
	private File currentDirectory;
	/**
	 * Upward navigation stops here. At this directory, at the internal storage directory or at the
	 * external storage path, the up entry leads to the "/ " level instead of the real parent.
	 */
	private File rootDirectory;
	private FolderAdapter folderAdapter;
	/**
	 * Holds the row index last clicked in each directory, keyed by that directory. navigateTo
	 * reads and removes the value when the user moves back up to that directory.
	 */
	private final HashMap<File, Integer> scrollPositions = new HashMap<File, Integer>();
	private TextView currentPathView;
	/**
	 * Holds the list rows in display order and is shared by the adapter and the click listener.
	 * Index 0 is the up entry, except at the "/ " level.
	 */
	private final ArrayList<File> entries = new ArrayList<File>();

	public DirectoryPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentDirectory = defaultDirectory;
		rootDirectory = Environment.getExternalStorageDirectory();
		// just in case...
		if (rootDirectory == null)
			rootDirectory = new File("/");
	}

    /**
     * This method creates a new folder
     *
     * @param folderName
     *            the user-defined folder name.
     */
    private void createFolder(String folderName) {
        // The listing is reloaded from disk after mkdir, and the new folder's row is then looked
        // up in it. indexOf gives -1 if the folder is not listed, for instance when mkdir returned
        // false.
        File newFolder = new File(currentDirectory, folderName);
        newFolder.mkdir();
        folderAdapter.navigateTo(currentDirectory);

        final int position = entries.indexOf(newFolder);
        folderList.postDelayed(new Runnable() {
            @Override
            public void run() {
                folderList.requestFocusFromTouch();
                folderList.setSelection(position);
            }
        }, 300);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default attribute is not read; the default is always the DeskDock folder path.
        return defaultDirectory.getPath();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a state that is exactly a SavedState is unpacked. Null and any other state,
        // including the plain super state saved while the preference is persistent, go to the
        // superclass unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // persist is false, so restoring the browsed directory leaves the summary as it is.
        setCurrentDirectory(new File(savedState.path), false);
    }
	
	/**
	 * With an adapter, navigation reloads the list and moves currentDirectory; without one, only
	 * the field changes, and onBindDialogView navigates there later. When persist is true the
	 * summary shows the new directory; storing the path is left to the callers.
	 */
	public void setCurrentDirectory(File currentDirectory, boolean persist) {
		if(this.folderAdapter != null) {
			this.folderAdapter.navigateTo(currentDirectory);
		}
        else {
			// without an adapter, enqueue for later
			this.currentDirectory = currentDirectory;
		}
		if(persist) {
			setSummary(this.currentDirectory.getPath());
		}
	}

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        if (restorePersistedValue) {
            // The stored path, or the default folder path when none is stored, becomes the current
            // directory and the summary.
            setCurrentDirectory(new File(getPersistedString(defaultDirectory.getPath())), true);
        }
        else {
            // defaultValue comes from onGetDefaultValue, so this is the default folder path, which
            // is then written to storage.
            setCurrentDirectory(new File((String) defaultValue), true);
            persistString(currentDirectory.getPath());
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // A persistent preference already keeps its path in storage, so no extra state is added.
        if (isPersistent()) {
            return superState;
        }

        SavedState myState = new SavedState(superState);
        myState.path = currentDirectory.getPath();
        return myState;
    }
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
        scrollPositions.put(currentDirectory, 0);

		// The list and path views must be assigned before the adapter is created, because the
		// FolderAdapter constructor calls navigateTo, which uses both.
		folderList = (ListView) view.findViewById(R.id.folder_list);
		currentPathView = (TextView) view.findViewById(R.id.current_path);
		folderList.setOnItemClickListener(new FolderClickListener());
        folderList.setFastScrollEnabled(true);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            folderList.setFastScrollAlwaysVisible(true);
		folderAdapter = new FolderAdapter(getContext());
		folderList.setAdapter(folderAdapter);
        // Navigates again now that the adapter is in place. persist is false, so the summary stays
        // unchanged until OK is pressed.
        setCurrentDirectory(currentDirectory, false);
	}
	
	@Override
	protected View onCreateDialogView() {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.directory_picker_dialog, null, false);
        // Set here because BetterDialogPreference reads the neutral text only after it has called
        // onCreateDialogView.
        setNeutralText(getContext().getString(R.string.pref_directory_new_folder));
        return v;
	}

    @Override
    protected void onNeutralClick() {
        final EditText input = new EditText(getContext());
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext())
            .setTitle(getContext().getString(R.string.pref_directory_new_folder_title))
            .setMessage((CharSequence) null)
            .setView(input)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /** OK Button */
                    String newDirectoryName = input.getText().toString();
                    createFolder(newDirectoryName);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /** Cancel Button - do nothing. */
                }
            });
        alert.create().show(); // builds and shows it at the same time!
    }

	@Override
	protected void onPositiveClick() {
		// OK stores the directory being browsed, not a highlighted row.
		persistString(currentDirectory.getPath());
		setSummary(currentDirectory.getPath());
	}
	
	public class FolderClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
			// The clicked index is saved under the directory being left, before navigating.
			// Example: clicking row 5 in /a stores a→5. Later, clicking the up row in /a/b
			// navigates to /a, which is the parent of /a/b, so row 5 is selected again.
			File f = entries.get(index);
			scrollPositions.put(currentDirectory, index);
			folderAdapter.navigateTo(f);
		}
	}
	
	public class FolderAdapter extends BaseAdapter {
		private final Context context;
		
		public FolderAdapter(Context context) {
			this.context = context;
			navigateTo(currentDirectory);
		}
		
		/**
		 * The saved scroll position is used only when moving up to the parent of the previous
		 * directory; any other move starts at row 0.
		 */
		public void navigateTo(File dir) {
			entries.clear();
            final int scrollTo;

            // Must run before currentDirectory is replaced, because it compares dir with the
            // parent of the directory being left.
            if (dir.equals(currentDirectory.getParentFile()) && scrollPositions.containsKey(dir)) {
                scrollTo = scrollPositions.get(dir);
                scrollPositions.remove(dir);
            }
            else {
                scrollTo = 0;
            }
			currentDirectory = dir;
            // The "/ " level lists the external storage path, when FileHelper reports it
            // available, and the internal storage directory. OK and New folder are disabled, so
            // this level cannot be chosen or written into.
            if (dir.getPath().equals("/ ") ) {
                if (FileHelper.isExternalStorageAvailable())
                    entries.add(new File(FileHelper.getExternalStoragePath()));

                entries.add(Environment.getExternalStorageDirectory());

                AlertDialog dialog = (AlertDialog)getDialog();
                if (dialog != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
                }
            }
            else {
                AlertDialog dialog = (AlertDialog)getDialog();
                if (dialog != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(true);
                }
                // Do not allow the user to navigate above the root directory
                if (dir.equals(rootDirectory) || dir.equals(Environment.getExternalStorageDirectory()) || dir.getPath().equals(FileHelper.getExternalStoragePath()))
                    entries.add(new File("/ "));
                else
                    entries.add(dir.getParentFile());

                // Only subdirectories are listed. listFiles returns null when dir cannot be read
                // or is not a directory, which leaves just the up entry.
                File[] files = dir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return new File(dir, filename).isDirectory();
                    }
                });

                if (files != null) {
                    // Names are compared ignoring case, so "b" sorts before "C".
                    Arrays.sort(files, new Comparator<File>() {
                        public int compare(File f1, File f2) {
                            return f1.getName().compareToIgnoreCase(f2.getName());
                        }
                    });
                    entries.addAll(Arrays.asList(files));
                }
            }
			notifyDataSetChanged();

            folderList.requestFocusFromTouch();
            // Posted with zero delay, so the selection runs after the current call has returned
            // instead of inside it.
            folderList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    folderList.requestFocusFromTouch();
                    folderList.setSelection(scrollTo);
                }
            }, 0);

			// set path bar
			SpannableString contentString = new SpannableString(currentDirectory.getPath());
			contentString.setSpan(new UnderlineSpan(), 0, contentString.length(), 0);
			currentPathView.setText(contentString);
		}

        @Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public Object getItem(int index) {
			return entries.get(index);
		}

        @Override
		public long getItemId(int index) {
			return 0;
		}

        class FolderViewHolder {
            public TextView nameView;
            public ImageView iconView;
        }

        @Override
		public View getView(int index, View row, ViewGroup parent) {
			FolderViewHolder holder;
			if(row == null) {
				row = LayoutInflater.from(context).inflate(R.layout.directory_picker_dialog_row, parent, false);
				holder = new FolderViewHolder();
				holder.nameView = (TextView) row.findViewById(R.id.item_name);
				holder.iconView = (ImageView) row.findViewById(R.id.icon);
                row.setTag(holder);
			} else {
				holder = (FolderViewHolder) row.getTag();
			}

            File entry = entries.get(index);
            // The up entry, either the "/ " marker or the real parent, is shown as "..." with a
            // folder icon.
            if (entry.getPath().equals("/ ") || entry.equals(currentDirectory.getParentFile())) {
                Drawable folder_icon = FileHelper.getFolderIcon(getContext());
                holder.iconView.setImageDrawable(folder_icon);
                holder.nameView.setText("...");
            }
            else {
                if (entry.getPath().equals(FileHelper.getExternalStoragePath()))
                    holder.nameView.setText("External Storage");
                else if (entry.equals(Environment.getExternalStorageDirectory()))
                    holder.nameView.setText("Internal Storage");
                else
                    holder.nameView.setText(entry.getName());
                Drawable drawable = FileHelper.getFileIcon(getContext(), entry);

                holder.iconView.setImageDrawable(drawable);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.nameView.setGravity(Gravity.LEFT);
            }
			return row;
		}
	}
	
    private static class SavedState extends Preference.BaseSavedState {
    	String path;

        /**
         * Reads in the order writeToParcel wrote: the super state first, then path.
         */
        public SavedState(Parcel source) {
            super(source);
            path = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(path);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void onClick() {
        // On Android 6.0 and later without storage write permission, a permission request starts
        // instead and the dialog does not open. A later tap opens it once the permission is
        // granted.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            PermissionRequestActivity.request(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        else
            super.onClick();
    }
}
