// Stand-in for a type of the modified edmodo cropper fork (the served cropper 1.0.1 lacks it): the crop editor's state switches.
package com.edmodo.cropper.ppp057a;

public interface ICropEdit {
    void setRevertEnabled(boolean value);

    void setMosaicsRevertEnabled(boolean value);

    void setExitAllowed(boolean allowed);
}
