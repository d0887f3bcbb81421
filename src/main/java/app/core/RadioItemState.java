/*
 * Plain data holder that adds selection, enabled, cancel, button, message and tip fields to
 * AlertDialogParams.
 */
package app.core;

public final class RadioItemState extends AlertDialogParams {

    public boolean selected;

    public boolean enabled;

    public boolean cancelable;

    public String negativeText;

    public String positiveText;

    public boolean showMessage;

    public boolean showButtons;

    public String tipText;
}
