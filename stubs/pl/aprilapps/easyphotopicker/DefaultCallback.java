/*
 * Stand-in for EasyImage's DefaultCallback: a small working replacement written for this project;
 * not the vendor's library. Subclasses implement the pick and error callbacks; cancelling does
 * nothing unless overridden.
 */
package pl.aprilapps.easyphotopicker;

public abstract class DefaultCallback implements EasyImage.Callbacks {

    public DefaultCallback() {
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
    }
}
