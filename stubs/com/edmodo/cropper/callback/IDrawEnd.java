// Stand-in for a type of the modified edmodo cropper fork (the served cropper 1.0.1 lacks it): told when a stroke has been drawn.
package com.edmodo.cropper.callback;

public interface IDrawEnd {
    void postRun();
}
