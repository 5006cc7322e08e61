/*
 * Shows a single-choice AlertDialog built from a subclass's item count and labels, with the given
 * index checked. Tapping an item records it, dismisses the dialog and passes the index to
 * onItemSelected.
 */
package app.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class SingleChoiceDialog  {

    public Context context;
	public int selectedIndex;

	public abstract int getItemCount();
    public abstract String getItemLabel(int index);
    public abstract void onItemSelected(int index);

	public void showDialog(Context context, String title, int selectedIndex) {
		// An index of -1 shows the list with nothing checked.
		this.selectedIndex = selectedIndex;
        this.context = context;

        // Labels are collected once when the dialog opens, so later changes to the items do not
        // show until the next call.
        int count = getItemCount();
        String[] items = new String[count];
        for (int i = 0; i < count; ++i) {
            items[i] = getItemLabel(i);
        }
        new AlertDialog.Builder(this.context).setTitle(title)
                .setSingleChoiceItems(items, this.selectedIndex,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlg, int index) {
                                // The index is stored before the callback runs, so onItemSelected
                                // already sees the updated selectedIndex.
                                SingleChoiceDialog.this.selectedIndex = index;
                                dlg.dismiss();
                                onItemSelected(index);
                            }
                        }).show();
	}
	
}
