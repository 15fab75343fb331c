// Stand-in for NiceDialog (com.othershe.nicedialog), which no registry serves: a small
// replacement, the dialog that callers set up through BaseNiceDialog's setters.
package com.othershe.nicedialog;

public class NiceDialog extends BaseNiceDialog {
    /** A new dialog, to be set up and then shown. */
    public static NiceDialog init() {
        return new NiceDialog();
    }
}
