// Stand-in for NiceDialog (com.othershe.nicedialog), which no registry serves: a small replacement
// of its listener that wires up the views of a dialog's inflated layout.
package com.othershe.nicedialog;

public abstract class ViewConvertListener {
    /** Called once the dialog's layout is inflated; holder finds its views. */
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
