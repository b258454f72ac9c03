package com.elririo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for the file items in the list.
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
	
	final LocationLogListActivity activity;
	
	/**
	 * Constructs an instance for the given activity.
	 * @param act Locations log list activity.
	 */
	FileItemClickListener(LocationLogListActivity act) {
		activity = act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The full path is built by joining the storage directory and the file name with "/". The
		// position indexes fileNames directly.
		String name = activity.storageDir.getAbsolutePath() + "/" + activity.fileNames[position];
		Intent it = new Intent(activity, FileViewerActivity.class);
		it.putExtra("type", "file");
		it.putExtra("name", name);
    	activity.startActivity(it);
	}
}
