// A stand-in for the library com.flask.colorpicker (ColorPickerView), written here: only the wheel
// type the app names. The dialog of ColorPickerDialogBuilder offers plain swatches whatever the type.
package com.flask.colorpicker;

public class ColorPickerView {

    public enum WHEEL_TYPE {
        FLOWER
    }
}
