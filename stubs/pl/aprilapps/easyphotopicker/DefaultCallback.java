/*
 * Stand-in for EasyImage's DefaultCallback: a small working replacement written for this project;
 * not the vendor's library. Subclasses implement all three callbacks.
 */
package pl.aprilapps.easyphotopicker;

/**
 * EasyImage's DefaultCallback gives empty onImagePickerError and onCanceled; this one gives none.
 */
public abstract class DefaultCallback implements EasyImage.Callbacks {
}
