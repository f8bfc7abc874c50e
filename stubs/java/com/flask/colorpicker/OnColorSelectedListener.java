// A stand-in for the library com.flask.colorpicker (OnColorSelectedListener), written here: told of
// each swatch tapped in the dialog of ColorPickerDialogBuilder.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
